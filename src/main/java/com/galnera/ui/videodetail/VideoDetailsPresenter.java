/*
 * Drives the detail screen's vertical pager. initViews picks the video list from the intent's
 * "resource" extra, orders and trims it, and saves it when the adapter is created. onPageSelected
 * records the slide direction and current position. When the pager goes idle,
 * onPageScrollStateChanged adds the position to visitedPositions and logs slide counts; the
 * activity reads that set and canSlideDown. The presenter also logs whether system settings pages
 * granted permissions, plays the slide-guide finger animation while isGuideShowing is true, and
 * routes the back icon to the activity. initViews needs the host activity's views to exist, since
 * it finds them by id.
 */
package com.galnera.ui.videodetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galnera.R;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;
import com.galnera.common.util.PermissionUtils;
import com.galnera.common.util.TouchSimulator;
import com.galnera.common.view.verticalviewpager.VerticalViewPager;
import com.galnera.helper.AnalyticsTracker;
import com.galnera.helper.PermissionStats;
import com.galnera.helper.VideoPrefs;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoDetailsPresenter extends BasePresenter<VideoDetailsView> implements View.OnClickListener {

    private ViewStub guideStub;
    private View guideView;
    private VerticalViewPager pager;
    private List<SkyeTones> videoList;
    /**
     * Set by initViews so that idle callbacks at the starting page are skipped. It is cleared by
     * the first callback at a different position.
     */
    private boolean skipNextSelect;
    /**
     * The page predicted at the last counted idle state. A later prediction equal to it is treated
     * as a repeat or half swipe and dropped.
     */
    private int lastSelectedPosition = -1;
    private int currentPosition;
    /**
     * The last distinct selected position, starting at 0. onPageSelected compares against it to
     * set the sliding flags.
     */
    private int previousPosition;
    private boolean isSlidingUp;
    private boolean isSlidingDown;

    /**
     * Positions counted as visited; onBackPressed and the exit ad dialog return its min and max.
     */
    public Set<Integer> visitedPositions = new HashSet<>();
    private BaseMvpActivity hostActivity;
    /**
     * True from showSlideGuide until the finger animation ends.
     */
    public boolean isGuideShowing;

    /**
     * The activity must be a BaseMvpActivity, or the cast throws ClassCastException.
     */
    VideoDetailsPresenter(Activity activity) {
        hostActivity = (BaseMvpActivity) activity;
    }

    public void setHostActivity(BaseMvpActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public BaseMvpActivity getHostActivity() {
        return hostActivity;
    }

    public boolean canSlideDown() {
        return isSlidingDown;
    }

    public void initViews() {
        VideoPrefs.clearSettingItem();
        hostActivity.findViewById(R.id.iv_back).setOnClickListener(this);

        pager = (VerticalViewPager) hostActivity.findViewById(R.id.vertical_viewpager);
        pager.setOffscreenPageLimit(0);

        // "hot" and "new" share the first-tab list, "category" has its own list, "collection"
        // parses a saved JSON list, and any other value falls back to the first tab.
        String resource = hostActivity.getIntent().getStringExtra("resource");
        switch (resource) {
            case "hot":
            case "new":
                videoList = VideoPrefs.getFirstTabVideos();
                break;

            case "category":
                videoList = VideoPrefs.getCategoryVideos();
                break;

            case "collection":
                String json = KvStore.getInstance().getString("um_collection_video_list");
                videoList = JsonHelper.parseList(json, SkyeTones.class);
                break;

            default:
                videoList = VideoPrefs.getFirstTabVideos();
                break;
        }
        // A missing or empty list closes the screen with nothing shown.
        if (!CommonUtils.isNotEmpty(videoList)) {
            hostActivity.finish();
            return;
        }

        // 处理最新和最热，只取前30个
        if (resource.equals("new") || resource.equals("hot")) {
            if (resource.equals("new")) {
                // 按照时间排序
                Collections.sort(videoList, new Comparator<SkyeTones>() {
                    @Override
                    public int compare(SkyeTones lhs, SkyeTones rhs) {
                        // Newest first; equal dates keep the saved order.
                        return Long.compare(rhs.getCreateDate(), lhs.getCreateDate());
                    }
                });
            }
            // subList keeps a view of at most the first 30: a list of 12 stays at 12, and one of
            // 50 keeps indexes 0 to 29.
            videoList = videoList.subList(0, Math.min(30, videoList.size()));
        }

        // The start page and the scroll lock come from the intent; position defaults to 0 and
        // noScroll to false.
        currentPosition = hostActivity.getIntent().getIntExtra("position", 0);
        boolean noScroll = hostActivity.getIntent().getBooleanExtra("noScroll", false);
        pager.setNoScroll(noScroll);
        // Creating the adapter stores the ordered, trimmed list before any page is made.
        VideoPagerAdapter adapter = new VideoPagerAdapter(hostActivity.getSupportFragmentManager(), noScroll);
        pager.setAdapter(adapter);

        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {  // 停下后switch position
                    // nextItem is the page one step further in the slide direction. It is 0 at
                    // either end or when no direction is set; sliding down at position 4 gives 3,
                    // and sliding up at the last index gives 0.
                    int nextItem = 0;
                    if (isSlidingDown) {
                        if (currentPosition != 0)
                            nextItem = currentPosition - 1;
                    } else if (isSlidingUp) {
                        if (currentPosition != videoList.size() - 1)
                            nextItem = currentPosition + 1;
                    }
                    // After initViews, callbacks are ignored while currentPosition still equals
                    // the start position. The first one at another position clears the flag and is
                    // counted.
                    if (skipNextSelect) {
                        if (lastSelectedPosition != currentPosition) {
                            skipNextSelect = false;
                        } else {   // 重复回调，跳过
                            return;
                        }
                    } else if (nextItem == lastSelectedPosition) {    // 半滑跳过
                        return;
                    }
                    // Counting a slide stores the prediction, marks the page visited, and logs a
                    // directional count plus the total slide count. With no direction, the
                    // directional key stays empty.
                    lastSelectedPosition = nextItem;
                    visitedPositions.add(currentPosition);
                    String key = "";
                    if (isSlidingDown) {
                        key = "slide_down_count";
                    } else if (isSlidingUp) {
                        key = "slide_up_count";
                    }
                    PermissionStats.logCount(hostActivity, key);
                    PermissionStats.logCount(hostActivity, "slide_count");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is clamped into 0..size-1 before it is compared with
                // previousPosition. A higher position sets isSlidingDown, a lower one sets
                // isSlidingUp, and the same one clears both; previous 3 and new 4 marks sliding
                // down.
                if (position < 0) {
                    position = 0;
                } else if (position > videoList.size() - 1) {
                    position = videoList.size() - 1;
                }
                currentPosition = position;
                if (position == previousPosition) {
                    isSlidingDown = false;
                    isSlidingUp = false;
                } else if (position > previousPosition) {
                    isSlidingDown = true;
                    isSlidingUp = false;
                    previousPosition = position;
                } else {
                    isSlidingUp = true;
                    isSlidingDown = false;
                    previousPosition = position;
                }
            }
        });

        // 设置默认的position
        lastSelectedPosition = currentPosition;
        // These flags prime the listener for the programmatic move. The start page is marked
        // visited up front because the idle callback at it is skipped.
        skipNextSelect = true;
        isSlidingDown = true;
        visitedPositions.add(currentPosition);
        pager.setCurrentItem(currentPosition);
    }

    /**
     * Makes a new VideoDetailFragment for each position, passing the scroll lock. The page count
     * follows videoList's size, or is 0 when the list is null.
     */
    class VideoPagerAdapter extends FragmentStatePagerAdapter {
        private boolean noScroll;

        VideoPagerAdapter(FragmentManager fm, boolean noScroll) {
            super(fm);
            this.noScroll = noScroll;
            VideoPrefs.saveDetailVideos(videoList);
        }

        @Override
        public Fragment getItem(int position) {
            return VideoDetailFragment.newInstance(position, noScroll);
        }

        @Override
        public int getCount() {
            return videoList != null ? videoList.size() : 0;
        }
    }

    /**
     * 处理系统设置授权页返回
     * 动态权限获取页包括应用内桌面适配的动态权限页和引导授权页
     */
    public void handleSystemSetting(Intent intent) {
        // Only intents flagged as returning from a system settings page are handled. Source 0 logs
        // whether overlay drawing is now allowed, and source 2 whether writing system settings is.
        // Any other source, including the default -1, logs nothing.
        if (intent != null) {
            boolean fromSystemSetting = intent.getBooleanExtra("um_from_system_setting_page_enter",
                    false);
            if (fromSystemSetting) {
                int fromBeforeSource = intent.getIntExtra("FROM_SYSTEM_SETTING_PAGE_ENGER_BEFORE_SOURCE",
                        -1);
                switch (fromBeforeSource) {
                    case 0:
                        if (PermissionUtils.canDrawOverlays(hostActivity)) {
                            PermissionStats.logEvent(hostActivity, "permission_window_system_grant");
                        } else {
                            PermissionStats.logEvent(hostActivity, "permission_window_system_deny");
                        }
                        break;

                    case 2:
                        if (PermissionUtils.canWriteSettings(hostActivity)) {
                            PermissionStats.logEvent(hostActivity, "permission_ring_system_grant");
                        } else {
                            PermissionStats.logEvent(hostActivity, "permission_ring_system_deny");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Stores 0 under the sound key; the activity calls this from onDestroy.
     */
    public void resetSoundSetting() {
        KvStore.getInstance().put("um_video_details_sound", 0);
    }

    public void showSlideGuide() {
        // The flag is set before any lookup. The stub and the inflated guide view are cached, so a
        // second call reuses them instead of inflating again.
        isGuideShowing = true;
        try {
            if (guideStub == null) {
                guideStub = (ViewStub) hostActivity.findViewById(R.id.stub_guide2);
            }
            if (guideView == null) {
                guideView = guideStub.inflate();
            }
            // 引导模拟
            if (pager != null) {
                TouchSimulator.getInstance(hostActivity).startSimulation(pager);
            }
            final ImageView finger = (ImageView) guideView.findViewById(R.id.iv_finger);
            // The finger moves from 0 to -500 px, linearly over 1250 ms per pass. Repeat count 2
            // in reverse mode gives three passes (up, back down, up again), ending at -500.
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, -500f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    finger.setTranslationY(value);
                }
            });
            animator.setDuration(1250);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // When the animation ends, the inflated guide is hidden, the flag is cleared
                    // so back presses return results again, and a finish event is tracked.
                    guideStub.setVisibility(View.GONE);
                    isGuideShowing = false;
                    AnalyticsTracker.init(hostActivity).
                            trackEvent(hostActivity, "v_details_second_guide_finish");
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.setRepeatCount(2);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new LinearInterpolator());
            // The animation starts 130 ms later on the main thread. The guide is marked seen under
            // um_guide2 and both guide events are logged right away, before it runs.
            AsyncExecutor.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 130);
            KvStore.getInstance().put("um_guide2", 1);
            PermissionStats.logEvent(hostActivity, "show_slide_up_guide");
            PermissionStats.logEvent(hostActivity, "show_set_video_guide");
        } catch (Exception e) {
            // Any exception is printed, and the guide stops at the step that failed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled. A click event is tracked when a tracker exists, then the
        // activity's onBackPressed chooses between the exit ad and returning.
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    if (hostActivity != null) {
                        AnalyticsTracker tracker = AnalyticsTracker.init(hostActivity);
                        if (tracker != null) {
                            tracker.trackEvent(hostActivity, "click_video_details_back");
                        }
                        hostActivity.onBackPressed();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
