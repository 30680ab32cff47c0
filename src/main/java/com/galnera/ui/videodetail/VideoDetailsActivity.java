/*
 * Hosts the vertical video detail screen and the ads around it, passing view setup, paging and the
 * slide guide to VideoDetailsPresenter through the inherited presenter field. onCreate loads three
 * ads (pre-apply, reward, exit) and then asks the presenter to build the views. Applying a tone
 * shows the pre-apply ad first when it is ready, then confirms the tone, advances a rating counter
 * and records a stat. Leaving the screen either shows the exit ad in a dialog or returns the
 * smallest and largest visited positions with result code 35. Ad timing is shared through
 * lastAdTime and the AdConfig counters, which onDestroy resets.
 */
package com.galnera.ui.videodetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnera.R;
import com.galnera.ads.AdConfig;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.BasePresenter;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.dynamodb.StatType;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.util.KvStore;
import com.galnera.ui.dialog.NativeAdDialog;
import com.galnera.ui.dialog.RatingDialog;
import com.inanition.ads.AdRequest;
import com.inanition.ads.NativeAd;

import java.io.Serializable;
import java.util.Collections;

public class VideoDetailsActivity extends BaseMvpActivity implements VideoDetailsView {
    private NativeAd exitAd;
    private AdRequest rewardVideoAd;
    private AdRequest preApplyAd;
    /**
     * Time in ms when a reward or pre-apply ad was last shown. While it is still 0, the 10 s gap
     * checked in onBackPressed is met at once.
     */
    private long lastAdTime = 0;

    /**
     * Any earlier exit ad is destroyed before a fresh one loads, so only one instance is held.
     */
    private void loadExitAd() {
        if (exitAd != null) {
            exitAd.destroy();
            exitAd = null;
        }
        exitAd = new NativeAd();
        exitAd.load("YOUR_EXIT_NATIVE_AD_UNIT_ID", new NativeAd.NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                // Resets the ready-video count when the exit ad loads; onBackPressed needs it back
                // at 3 or more.
                AdConfig.getInstance().setVideoReadyCount(0);
            }
        });
    }

    /**
     * The ad reloads itself each time it closes, so a new one is pending after every showing. A
     * showing stamps lastAdTime and zeroes the detail page count.
     */
    private void loadRewardAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
        rewardVideoAd = new AdRequest();
        rewardVideoAd.load(this, "YOUR_REWARD_AD_UNIT_ID", new AdRequest.AdRequestListener() {
            @Override
            public void onAdClosed(AdRequest ad) {
                loadRewardAd();
            }

            @Override
            public void onAdShown(AdRequest ad) {
                lastAdTime = System.currentTimeMillis();
                AdConfig.getInstance().setDetailPageCount(0);
            }
        });
    }

    /**
     * This ad loads with no listener; applyTone attaches one just before showing it.
     */
    private void loadPreApplyAd() {
        if (preApplyAd != null) {
            preApplyAd.destroy();
            preApplyAd = null;
        }
        preApplyAd = new AdRequest();
        preApplyAd.load(this, "YOUR_PRE_APPLY_AD_UNIT_ID");
    }

    /**
     * When the pre-apply ad is loaded, onApplied waits until that ad closes, and a replacement
     * then loads. Otherwise the tone is confirmed at once.
     */
    public void applyTone(final String tone) {
        if (preApplyAd != null && preApplyAd.isLoaded()) {
            preApplyAd.setListener(new AdRequest.AdRequestListener() {
                @Override
                public void onAdClosed(AdRequest ad) {
                    onApplied(tone);
                    loadPreApplyAd();
                }

                @Override
                public void onAdShown(AdRequest ad) {
                    lastAdTime = System.currentTimeMillis();
                }
            });
            preApplyAd.show();
        } else {
            onApplied(tone);
        }
    }

    public void onApplied(String tone) {
        Toast.makeText(VideoDetailsActivity.this,
                getString(R.string.apply_successfully), Toast.LENGTH_SHORT).show();

        // Trace: a stored 0 becomes 1 and is saved back. A stored 1 becomes 2, is not saved, and
        // the rating dialog is posted to the main thread.
        int needRatingCount = KvStore.getInstance().getInt("um_need_show_rating");
        needRatingCount++;
        if (needRatingCount == 2) {    // 只弹一次
            AsyncExecutor.runOnMain(new Runnable() {
                @Override
                public void run() {
                    new RatingDialog(VideoDetailsActivity.this).build()
                            .show();
                }
            });
        } else if (needRatingCount < 2) {
            KvStore.getInstance().put("um_need_show_rating", needRatingCount);
        }

        // 统计应用
        StaticsRecorder.recordStat(tone, StatType.APPLY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_details;
    }

    /**
     * These overrides of the base class hooks delegate to newPresenter and getViewInstance, which
     * a subclass can override instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected Object createView() {
        return getViewInstance();
    }

    @Override
    public void onBackPressed() {
        // The exit ad shows only if at least 10 s (10 * 1000 ms) have passed since any ad was
        // shown, the ready-video count is at least 3, and a loaded ad view exists.
        if (System.currentTimeMillis() - lastAdTime >= 10 * 1000
                && AdConfig.getInstance().getVideoReadyCount() >= 3
                && exitAd != null && exitAd.isLoaded() && exitAd.getAdView() != null) {
            // The exit ad dialog finishes the screen itself when it is dismissed, so
            // super.onBackPressed is not called on this branch.
            showExitAd();
        } else {
            // 需要传递position
            if (!((VideoDetailsPresenter) presenter).isGuideShowing) {
                // No result is set while the slide guide is showing. Otherwise the lowest and
                // highest visited positions go back with code 35; visited {2, 5, 3} gives min 2
                // and max 5. If building the result throws, the exception is printed and the back
                // press still goes ahead.
                try {
                    Intent data = new Intent();
                    data.putExtra("min", Collections.min(((VideoDetailsPresenter) presenter).visitedPositions));
                    data.putExtra("max", Collections.max(((VideoDetailsPresenter) presenter).visitedPositions));
                    setResult(35, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads load before the presenter builds views. The host activity is set only if the
        // presenter has none, and initViews then reads the intent extras and fills the pager.
        loadPreApplyAd();
        loadRewardAd();
        loadExitAd();
        if (((VideoDetailsPresenter) presenter).getHostActivity() == null) {
            ((VideoDetailsPresenter) presenter).setHostActivity(this);
        }
        ((VideoDetailsPresenter) presenter).initViews();
    }

    @Override
    protected void onDestroy() {
        // The stored sound setting and both AdConfig counters are reset, so the next detail screen
        // starts from zero. Then whichever ads exist are destroyed.
        super.onDestroy();
        ((VideoDetailsPresenter) presenter).resetSoundSetting();
        AdConfig.getInstance().setDetailPageCount(0);
        AdConfig.getInstance().setVideoReadyCount(0);
        if (preApplyAd != null) {
            preApplyAd.destroy();
        }
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
        if (exitAd != null) {
            exitAd.destroy();
        }
    }

    /**
     * 处理系统设置页返回
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the returning intent before the presenter reads
        // its settings-page extras.
        setIntent(intent);
        ((VideoDetailsPresenter) presenter).handleSystemSetting(intent);
    }

    /**
     * Factory hooks that subclasses can override; by default the activity itself serves as the
     * view.
     */
    protected VideoDetailsPresenter newPresenter() {
        return new VideoDetailsPresenter(this);
    }

    protected VideoDetailsView getViewInstance() {
        return this;
    }

    /**
     * While the guide runs, isGuideShowing stops onBackPressed from setting a result.
     */
    public void showGuide() {
        ((VideoDetailsPresenter) presenter).showSlideGuide();
    }

    /**
     * Does nothing until the reward ad has loaded.
     */
    public void showRewardAd() {
        if (rewardVideoAd != null && rewardVideoAd.isLoaded()) {
            rewardVideoAd.show();
        }
    }

    /**
     * Repeats the readiness checks from onBackPressed, so a direct call with no ad does nothing.
     * Dismissing the dialog sets the same min/max result as a normal back press. It then calls the
     * superclass back handling directly, so this class's override cannot show the exit ad again.
     */
    public void showExitAd() {
        if (exitAd != null && exitAd.isLoaded() && exitAd.getAdView() != null) {
            NativeAdDialog dialog = new NativeAdDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        Intent data = new Intent();
                        data.putExtra("min", Collections.min(((VideoDetailsPresenter) presenter).visitedPositions));
                        data.putExtra("max", Collections.max(((VideoDetailsPresenter) presenter).visitedPositions));
                        setResult(35, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    VideoDetailsActivity.super.onBackPressed();
                }
            });
            dialog.addAdView(exitAd.getAdView());
            dialog.show();
        }
    }

    /**
     * Reports the presenter's downward-slide flag.
     */
    public boolean canSlideDown() {
        return ((VideoDetailsPresenter) presenter).canSlideDown();
    }
}
