/*
 * Drives the main tab screen. attachView fills the three tab titles and then calls setupTabs.
 * setupTabs wires a pager of Hot, Newest and Sort fragments to the tab bar. It also sends a wake
 * broadcast when video mode is on and storage permission is held, resets a stored sound value,
 * uploads stats left from a previous session, and hooks up the search and settings icons.
 * handleNewIntent can jump to the second tab and relies on setupTabs having set viewPager.
 */
package com.galnera.ui.main;

import android.content.Intent;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.galnera.R;
import com.galnera.base.BasePresenter;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.dynamodb.StaticsUploader;
import com.galnera.common.dynamodb.UMDO;
import com.galnera.common.util.KvStore;
import com.galnera.common.util.PermissionUtils;
import com.galnera.common.view.NoScrollPager;
import com.galnera.daemon.broadcast.WakeBroadcaster;
import com.galnera.ui.setting.CallFlashMode;
import com.galnera.ui.settings.SettingsActivity;
import com.galnera.ui.video.hot.HotVideoFragment;
import com.galnera.ui.video.latest.LatestVideoFragment;
import com.galnera.ui.video.sort.SortFragment;
import com.galnera.ui.video.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainView> implements View.OnClickListener {
    /**
     * MainTabActivity reads this flag. While it is true, the back key and onBackPressed are both
     * ignored.
     */
    public boolean backHandled;
    /**
     * Holds the fragment most recently created for each page index, 0 to 2.
     */
    private Fragment[] fragments = new Fragment[3];
    private List<String> tabTitles = new ArrayList<>();
    private NoScrollPager viewPager;
    private MainTabActivity activity;

    MainPresenter(MainTabActivity activity) {
        this.activity = activity;
    }

    private void setupTabs() {
        final TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        viewPager = activity.findViewById(R.id.scrollpager);
        // A limit of 2 keeps every other page of the three within range of any current page, so no
        // page is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle, so tabTitles must already be filled
        // when this runs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).select();
        if (CallFlashMode.isVideoModeOrDefault()) {
            if (PermissionUtils.hasStoragePermissions(activity)) {
                WakeBroadcaster.sendWakeBroadcast(activity);
            }
        }
        // Stores 0 under this key each time the tabs are set up.
        KvStore.getInstance().put("um_video_details_sound", 0);
        Map<String, UMDO> statics = StaticsRecorder.loadPreviousStatics();
        // Uploads only when the previous-session map is non-null and has at least one entry.
        if (statics != null && statics.size() > 0) {
            StaticsUploader.upload(statics);
        }
        ImageView imgSetting = activity.findViewById(R.id.src_setting);
        ImageView imgSearch = activity.findViewById(R.id.src_search);
        imgSearch.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
    }

    public void handleNewIntent(Intent intent) {
        if (intent == null) return;
        boolean exchangeTheme = intent.getBooleanExtra("exchangeTheme", false);
        // When the extra is true, the pager jumps to index 1, the NEWEST tab. A missing extra
        // defaults to false and leaves the page unchanged.
        if (exchangeTheme) { viewPager.setCurrentItem(1); }
    }

    @Override public void attachView(MainView view) {
        super.attachView(view);
        // Titles are added in page order: index 0 HOT, 1 NEWEST, 2 SORT. getPageTitle indexes this
        // list directly.
        tabTitles.add("HOT");
        tabTitles.add("NEWEST");
        tabTitles.add("SORT");
        setupTabs();
    }

    @Override public void onClick(View v) {
        // Each icon opens its own screen. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.src_search:
                activity.startActivity(new Intent(activity, SearchActivity.class));
                break;
            case R.id.src_setting:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for that position is held by the
         * FragmentManager. Each call creates a new instance and overwrites that slot of the array.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragments[0] = new HotVideoFragment();
                    return fragments[0];
                case 1:
                    fragments[1] = new LatestVideoFragment();
                    return fragments[1];
                case 2:
                    fragments[2] = new SortFragment();
                    return fragments[2];
            }
            // Reached only for positions outside 0 to 2, which getCount never produces.
            return null;
        }

        @Override public int getCount() {
            return 3;
        }

        @Override public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
