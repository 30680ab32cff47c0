package com.galnera.ui.video.latest;

import android.os.Bundle;

import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.ui.video.BaseVideoFragment;

import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the "new" resource, sorted newest first by creation date.
 */
public class LatestVideoFragment extends BaseVideoFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showAllNormal = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videolist;
    }

    @Override
    public String getResourceName() {
        return "new";
    }

    @Override
    protected void onNormalReady() {
        // Sorts allNormalTones in place, newest createDate first; equal dates keep the load order.
        Collections.sort(allNormalTones, new Comparator() {

            public int compareTones(SkyeTones o1, SkyeTones o2) {
                return Long.compare(o2.getCreateDate(), o1.getCreateDate());
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTones((SkyeTones) lhs, (SkyeTones) rhs);
            }
        });
        // When showAllNormal is false, this keeps at most the first 30 items, as a view backed by
        // allNormalTones.
        displayNormalTones = showAllNormal ? allNormalTones : allNormalTones.subList(0, Math.min(30, allNormalTones.size()));
    }
}
