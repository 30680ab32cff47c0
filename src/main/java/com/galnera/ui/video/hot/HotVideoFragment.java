package com.galnera.ui.video.hot;

import android.os.Bundle;

import com.galnera.R;
import com.galnera.ui.video.BaseVideoFragment;

/**
 * Fragment for the "hot" resource list; it only overrides layout, resource name and the
 * showAllNormal flag.
 */
public class HotVideoFragment extends BaseVideoFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videolist;
    }

    @Override
    public String getResourceName() {
        return "hot";
    }

    @Override
    protected void onAdsReady() {
        super.onAdsReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super.onActivityCreated, so it overrides whatever the base class assigned
        // there.
        showAllNormal = false;
    }

}
