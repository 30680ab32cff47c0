package com.galnera.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.R;
import com.galnera.adapter.SpacingItemDecoration;
import com.galnera.adapter.VideoAdapter;
import com.galnera.ads.NativeAdView;
import com.galnera.base.BaseMvpFragment;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.view.FixGirdLayoutManager;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.helper.SdkConfig;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.tones.presenter.TonesPresenter;
import com.galnera.ui.tones.view.TonesView;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of the main screen that shows the video list in a two-column grid; subclasses name the
 * resource ("hot", "new") the details screen reads and may reorder the list in onNormalReady.
 */
public abstract class BaseVideoFragment extends BaseMvpFragment<TonesPresenter, TonesView>
        implements TonesView, VideoAdapter.OnVideoClickListener {
    /**
     * True shows the whole list; false keeps the first 30, as the details screen does for "hot"
     * and "new". Set to true in onActivityCreated, so subclasses change it after that call.
     */
    protected boolean showAllNormal;
    /**
     * Every loaded video that is not an ad, in load order until onNormalReady reorders it.
     */
    protected List<SkyeTones> allNormalTones = new ArrayList<>();
    /**
     * The videos of allNormalTones that the grid shows, chosen in onNormalReady.
     */
    protected List<SkyeTones> displayNormalTones = new ArrayList<>();
    /**
     * This holds ads at their server positions; onAdsReady uses these indexes to place them.
     */
    private List<SkyeTones> loadedTones = new ArrayList<>();
    private List<SkyeTones> adTones = new ArrayList<>();
    private VideoAdapter adapter;
    private BroadcastReceiver refreshReceiver;

    /**
     * The "resource" extra of the details screen.
     */
    public abstract String getResourceName();

    @Override
    protected TonesPresenter createPresenter() {
        return new TonesPresenter(this);
    }

    @Override
    protected TonesView createView() {
        return this;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new FixGirdLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, DisplayUtils.dpToPx(getActivity(), 15.0F), true));
        recyclerView.setHasFixedSize(true);
        adapter = new VideoAdapter(getActivity());
        adapter.setOnVideoClickListener(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // 缓存离屏的条目视图
        recyclerView.setItemViewCacheSize(2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showAllNormal = true;
        // Registered before loading, so the first ad-loaded broadcast is not missed.
        registerRefreshReceiver();
        presenter.loadTones(getActivity(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is dropped with the view; onActivityCreated registers a new one when the
        // view is built again.
        LocalBroadcastHelper.unregisterReceiver(getActivity(), refreshReceiver);
    }

    /**
     * Called off the main thread, once with the cached list and again with fresh server data.
     */
    @Override
    public void onTonesLoaded(final List<SkyeTones> tones) {
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each call rebuilds all three lists, so the cached and fresh results never mix.
                loadedTones = new ArrayList<>(tones);
                allNormalTones = new ArrayList<>();
                adTones = new ArrayList<>();
                for (SkyeTones tone : loadedTones) {
                    if (tone.isIsad()) {
                        adTones.add(tone);
                    } else {
                        allNormalTones.add(tone);
                    }
                }
                // This runs before the save, so a subclass reorder is also what the details screen
                // pages through.
                onNormalReady();
                // The contacts screens and the details screen read this list.
                VideoPrefs.saveFirstTabVideos(allNormalTones);
                // This is a copy because displayNormalTones may be a subList view of
                // allNormalTones, and a later change to that list breaks the view.
                adapter.setVideos(new ArrayList<>(displayNormalTones));
                // Ads are placed after the videos are set, since onAdsReady builds on
                // displayNormalTones.
                loadAds();
            }
        });
    }

    /**
     * allNormalTones is loaded; chooses displayNormalTones from it.
     */
    protected void onNormalReady() {
        // With 45 videos and showAllNormal false, the grid shows 30; with 12, all 12. This is a
        // view, not a copy.
        displayNormalTones = showAllNormal ? allNormalTones
                : allNormalTones.subList(0, Math.min(30, allNormalTones.size()));
    }

    /**
     * Some ad views have loaded: shows each loaded ad among the videos at its place in the loaded
     * list.
     */
    protected void onAdsReady() {
        // This is a copy, so inserting ads never touches displayNormalTones, which may be
        // allNormalTones itself.
        List<SkyeTones> tones = new ArrayList<>(displayNormalTones);
        for (SkyeTones ad : adTones) {
            NativeAdView adView = SdkConfig.cacheMap.get(ad.getSid());
            if (adView != null && adView.isAdShown()) {
                // Loaded [v0, ad1, v2, ad3] with both ads shown gives [v0, ad1, v2, ad3]. If ad1
                // is not shown, ad3's index 3 is clamped to 2, the end. An ad beyond the 30 shown
                // also goes last.
                tones.add(Math.min(loadedTones.indexOf(ad), tones.size()), ad);
            }
        }
        adapter.setVideos(tones);
    }

    /**
     * Each ad entry gets one native ad view, kept in SdkConfig.cacheMap under its sid (where
     * VideoAdapter looks for it) and loaded with the sid as its key.
     */
    private void loadAds() {
        // Ads already loaded sent their broadcast earlier, so they are placed right away.
        boolean anyLoaded = false;
        for (SkyeTones ad : adTones) {
            NativeAdView cached = SdkConfig.cacheMap.get(ad.getSid());
            if (cached != null) {
                anyLoaded |= cached.isAdShown();
                continue;
            }
            NativeAdView adView = new NativeAdView(getActivity());
            adView.setAdEventListener(new NativeAdView.AdEventListener() {
                @Override
                public void onAdLoaded(String key) {
                    // Both tabs may list this ad, so every list is told (see registerRefreshReceiver).
                    LocalBroadcastHelper.sendLocalBroadcast(adView.getContext(), new Intent("um_action_refresh_video_list"));
                }

                @Override
                public void onAdFailed(String key) {
                    // Dropped so that the next load tries this ad again.
                    SdkConfig.cacheMap.remove(key);
                }
            });
            // The view is cached before loading, so a reload while it is pending does not create a
            // second view. onAdFailed finds it by the same sid.
            SdkConfig.cacheMap.put(ad.getSid(), adView);
            adView.loadAd(ad.getSid());
        }
        if (anyLoaded) {
            onAdsReady();
        }
    }

    /**
     * The details screen reads the first-tab list; it is saved again here so that it is this
     * tab's list (both tabs save it when they load).
     */
    @Override
    public void onVideoClick(View view, int position, SkyeTones video) {
        VideoPrefs.saveFirstTabVideos(allNormalTones);
        Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
        // Ads shown in the grid are not in the details list, so the position is the video's
        // place among the shown videos.
        intent.putExtra("position", displayNormalTones.indexOf(video));
        intent.putExtra("noScroll", false);
        intent.putExtra("resource", getResourceName());
        startActivity(intent);
    }

    /**
     * A download finished, a video was applied or (un)collected, or an ad loaded: the cards redraw
     * their icons and the playing video, with any ad that has loaded.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("um_action_refresh_video_list".equals(intent.getAction())) {
                    // This redraws the videos even when no ad is shown, which download and apply
                    // refreshes rely on.
                    onAdsReady();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("um_action_refresh_video_list");
        LocalBroadcastHelper.registerReceiverWithFilter(getActivity(), filter, refreshReceiver);
    }
}
