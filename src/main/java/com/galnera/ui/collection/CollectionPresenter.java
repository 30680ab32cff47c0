/*
 * Runs the collection screen: attaching the view builds a three-column grid, starts the background
 * load of collected videos and registers a local receiver for refresh broadcasts. Loaded videos
 * are saved as JSON in the key-value store and shown on the main thread. A refresh broadcast for a
 * listed video removes it and marks the list changed, and the activity's resume call writes the
 * changed list back. Tapping a tone opens the video detail screen at that position.
 */
package com.galnera.ui.collection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.adapter.SpacingItemDecoration;
import com.galnera.adapter.ToneCollectionAdapter;
import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;
import com.galnera.common.view.FixGirdLayoutManager;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import java.util.List;

class CollectionPresenter extends BasePresenter<CollectionView> implements View.OnClickListener,
    ToneCollectionAdapter.OnToneClickListener,CollectionLoader.LoadCallback {

    private List<SkyeTones> videoList;
    private Activity activity;
    private ToneCollectionAdapter adapter;
    private RefreshReceiver refreshReceiver;
    /**
     * Set when a refresh broadcast removes a video, and cleared only after saveCollectionIfChanged
     * writes the list, so an unsaved removal waits for the next resume.
     */
    private boolean listChanged;
    private CollectionLoader loader;

    CollectionPresenter(Activity activity) {
        this.activity = activity;
        loader = new CollectionLoader();
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        // The same action string that onReceive checks again before acting.
        refreshFilter.addAction("um_action_refresh_video_list");
        LocalBroadcastHelper.registerReceiverWithFilter(
                activity, refreshFilter, refreshReceiver);
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("um_action_refresh_video_list")) {
                    // Broadcasts flagged as a finished download are ignored; only other refreshes
                    // remove a video.
                    boolean downloadFinish = intent.getBooleanExtra("isDownloadFinish", false);
                    if (downloadFinish) return;
                    String vid = intent.getStringExtra("video_id");
                    int vSort = intent.getIntExtra("video_sort", 0);
                    // A probe built from the id and sort score; contains and remove find the
                    // listed video only if SkyeTones equality matches on these fields.
                    SkyeTones tone = new SkyeTones();
                    tone.setSid(vid);
                    tone.setSort_score(vSort);
                    // Nothing happens before a non-empty load has set videoList, or when the video
                    // is not in the list.
                    if (CommonUtils.isNotEmpty(videoList) && adapter != null &&
                            videoList.contains(tone)) {
                        videoList.remove(tone);
                        adapter.setTones(videoList);
                        listChanged = true;
                    }
                }
            }
        }
    }

    public void unregisterRefreshReceiver() {
        LocalBroadcastHelper.unregisterReceiver(activity, refreshReceiver);
    }

    private void initViews() {
        TextView tv_title = activity.findViewById(R.id.title_name);
        tv_title.setText(R.string.my_collections);
        activity.findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView rvCollection = activity.findViewById(R.id.rv_collect);
        // Three columns, with the same count given to the spacing decoration, which gets 25 dp
        // gaps converted to pixels.
        FixGirdLayoutManager manager = new FixGirdLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        rvCollection.setLayoutManager(manager);
        rvCollection.addItemDecoration(
                new SpacingItemDecoration(3, DisplayUtils.dpToPx(activity, 25.0F), true));
        rvCollection.setHasFixedSize(true);
        adapter = new ToneCollectionAdapter(activity);
        adapter.setHasStableIds(true);
        adapter.setOnToneClickListener(this);
        rvCollection.setAdapter(adapter);
        rvCollection.setItemViewCacheSize(2);
        // Started after the adapter exists, since onLoaded hands the result straight to it.
        loader.loadCollectionVideos(activity,this);
    }


    @Override
    public void attachView(CollectionView view) {
        super.attachView(view);
        // The views are built before the receiver is registered, so the adapter is in place before
        // any refresh broadcast can reach it.
        initViews();
        registerRefreshReceiver();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            activity.finish();
        }
    }

    @Override
    public void onToneClick(final View view, final int position, SkyeTones tone) {
        // The click position becomes the detail screen's start position, tagged with the
        // collection source.
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, VideoDetailsActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("noScroll", false);
                intent.putExtra("resource", "collection");
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onLoaded(final List<SkyeTones> tones) {
        // Runs on the loader's background thread; the JSON is written even for an empty result,
        // replacing the previously saved list.
        KvStore.getInstance().put("um_collection_video_list", JsonHelper.toJson(tones));
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // An empty result leaves videoList and the adapter untouched, so later refresh
                // broadcasts have nothing to remove.
                if (CommonUtils.isNotEmpty(tones)) {
                    videoList = tones;
                    adapter.setTones(tones);
                }
            }
        });
    }

    public void saveCollectionIfChanged() {
        if (listChanged) {
            // A list emptied by removals is saved empty too.
            if (videoList != null) {
                KvStore.getInstance().put("um_collection_video_list",
                        JsonHelper.toJson(videoList));
                listChanged = false;
            }
        }
    }
}
