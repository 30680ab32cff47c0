/*
 * Loads one category and keeps the grid in step with it: onCreate reads the category, sets up the
 * grid and starts CategoryLoader, whose results reach onTonesLoaded and replace the shown list on
 * the main thread. A tap saves that same list to VideoPrefs and opens the details screen at the
 * tapped position, so the details pager pages through exactly what the grid showed.
 */
package com.galnera.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.R;
import com.galnera.adapter.SpacingItemDecoration;
import com.galnera.adapter.VideoAdapter;
import com.galnera.base.BaseMvpActivity;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.view.FixGirdLayoutManager;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.video.category.CategoryListener;
import com.galnera.ui.video.category.CategoryLoader;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos of the category named by the "category" extra in a two-column grid; the layout
 * (getLayoutId) needs iv_back, title_name and rv_video.
 */
public abstract class BaseVideoActivity extends BaseMvpActivity<CategoryLoader, CategoryListener>
        implements CategoryListener, VideoAdapter.OnVideoClickListener {
    private String category;
    private VideoAdapter adapter;
    /**
     * Replaced by a new list on every load rather than changed in place, so a click always saves
     * the list the adapter last received.
     */
    private List<SkyeTones> videos = new ArrayList<>();

    @Override
    protected CategoryLoader createPresenter() {
        return new CategoryLoader(this);
    }

    @Override
    protected CategoryListener createView() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the title then shows empty and null goes on to the
        // loader and the details screen.
        category = getIntent().getStringExtra("category");
        ((TextView) findViewById(R.id.title_name)).setText(category);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new FixGirdLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, DisplayUtils.dpToPx(this, 15.0F), true));
        recyclerView.setHasFixedSize(true);
        adapter = new VideoAdapter(this);
        adapter.setOnVideoClickListener(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // 缓存离屏的条目视图
        recyclerView.setItemViewCacheSize(2);
        presenter.loadCategory(this, category);
    }

    /**
     * Called off the main thread, up to three times per load (cache, database, server).
     */
    @Override
    public void onTonesLoaded(final List<SkyeTones> categoryList) {
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Copied so that later changes to the loader's list cannot alter what the grid
                // shows or what a click saves.
                videos = new ArrayList<>(categoryList);
                adapter.setVideos(videos);
            }
        });
    }

    /**
     * The details screen reads the category list from VideoPrefs, so it is saved before opening.
     */
    @Override
    public void onVideoClick(View view, int position, SkyeTones tones) {
        VideoPrefs.saveCategoryVideos(videos);
        Intent intent = new Intent(this, VideoDetailsActivity.class);
        // Valid as an index into the saved list because the grid shows that list one to one.
        intent.putExtra("position", position);
        intent.putExtra("noScroll", false);
        // Tells the details screen to page through the category list saved above.
        intent.putExtra("resource", "category");
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
