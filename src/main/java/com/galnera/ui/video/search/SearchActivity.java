/*
 * Search screen that finds videos by keyword and lists them in a two-column grid. Pressing the
 * keyboard's search action sends a non-empty keyword to SearchPresenter, which calls back
 * showResults or showNotFound. Each of these sets which of the tips text, the not-found text and
 * the result list is visible. Tapping a result stores the whole result list through VideoPrefs and
 * opens VideoDetailsActivity at that position; when that screen returns result code 35, the cards
 * around the range it reports are redrawn. Touching outside the focused edit box hides the
 * keyboard.
 */
package com.galnera.ui.video.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.adapter.SpacingItemDecoration;
import com.galnera.adapter.VideoAdapter;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.view.FixGirdLayoutManager;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseMvpActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, VideoAdapter.OnVideoClickListener, SearchView {
    private VideoAdapter adapter;
    private EditText searchInput;
    private TextView tipsView;
    private TextView notFoundView;
    private RecyclerView resultList;
    /**
     * Results in display order; null until the first successful search and emptied by
     * showNotFound.
     */
    private List<SkyeTones> results;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 编辑框内容为空的情况下
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchInput == null) {
            return;
        }
        // Only an emptied box matters here: with no results the tips text comes back, while
        // existing results stay visible after the text is cleared.
        String text = searchInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            return;
        }
        if (!CommonUtils.isNotEmpty(results)) {
            tipsView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard(IBinder token) {
        // A null window token is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 触摸事件不在编辑框上
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText is tested; any other focused view, or null, returns false, so
        // the keyboard stays up.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are exclusive and taken from the view's position in the window, e.g. for a
            // box at left 40 with width 200, an x strictly between 40 and 240 is inside and x 40
            // itself is outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serch;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter and the view both come from overridable factory methods, so a subclass can
        // replace either one.
        return newSearchPresenter();
    }

    protected SearchPresenter newSearchPresenter() {
        return new SearchPresenter(this);
    }

    protected SearchView getSearchView() {
        return this;
    }

    @Override
    protected Object createView() {
        return getSearchView();
    }

    @Override
    public void onVideoClick(View view, int position, SkyeTones video) {
        // The full result list is saved so the details screen can move through it; request code 34
        // is matched again in onActivityResult.
        if (results.size() > 0) {
            VideoPrefs.saveCategoryVideos(results);
            Intent intent = new Intent(this, VideoDetailsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("noScroll", false);
            intent.putExtra("resource", "category");
            startActivityForResult(intent, 34);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only result code 35 on request 34 triggers a redraw; the surrounding catch ends the
            // block quietly if, for example, data or results is null.
            if (requestCode == 34 && resultCode == 35) {
                int min = data.getIntExtra("min", 0);
                int max = data.getIntExtra("max", 0);
                // The reported range is widened by one card on each side and clamped to the list,
                // e.g. min 3 and max 5 with 10 results become 2 and 6, so 5 cards are redrawn; min
                // 0 stays 0 and max 9 stays 9.
                min = (--min) <= 0 ? 0 : min;
                max = (++max) >= results.size() ? results.size() - 1 : max;
                if (adapter != null) {
                    // The adapter learns which video is now applied before the range is redrawn.
                    adapter.setPlayingSid(VideoPrefs.getApplyVideoId());
                    // The second argument is an item count: the cards min to max.
                    adapter.notifyItemRangeChanged(min, max - min + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action returns true even when the box is empty, which marks it handled; other
        // actions return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = searchInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                ((SearchPresenter) presenter).search(this, keyword);
                hideKeyboard(v.getWindowToken());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Clearing the text also fires afterTextChanged, which brings back the tips text
                // when there are no results.
                if (searchInput != null) {
                    searchInput.setText("");
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to the normal dispatch, so
        // the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultList = findViewById(R.id.rv_video);
        // Two vertical columns with 15 dp spacing between cards.
        FixGirdLayoutManager layoutManager = new FixGirdLayoutManager(this, 2, StaggeredGridLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultList.addItemDecoration(new SpacingItemDecoration(2, DisplayUtils.dpToPx(this, 15.0F), true));
        resultList.setHasFixedSize(true);
        adapter = new VideoAdapter(this);
        adapter.setOnVideoClickListener(this);
        adapter.setHasStableIds(true);
        resultList.setAdapter(adapter);
        // 缓存离屏的条目视图
        resultList.setItemViewCacheSize(2);

        tipsView = findViewById(R.id.tv_tips);
        notFoundView = findViewById(R.id.tv_not_tips);
        searchInput = findViewById(R.id.title_name);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showResults(final Set<SkyeTones> videos) {
        // SearchPresenter calls back from a background task, so the view changes are posted to the
        // main thread.
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                tipsView.setVisibility(View.GONE);
                notFoundView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                // The set is copied into a new list, so the display order follows the set's
                // iteration order and adapter changes do not touch the presenter's set.
                results = new ArrayList<>(videos);
                adapter.setVideos(results);
            }
        });

    }

    @Override
    public void showNotFound() {
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (results != null) {
                    // Clearing results makes onVideoClick do nothing until the next successful
                    // search, since it needs a non-empty list.
                    results.clear();
                }

                tipsView.setVisibility(View.GONE);
                // The message is built from the search_not_found string with the current box text
                // put into it.
                notFoundView.setText(String.format(getResources().getString(R.string.search_not_found),
                        searchInput.getText().toString()));
                notFoundView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            }
        });
    }
}
