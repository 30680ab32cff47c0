/*
 * Defines how the list of call videos is fetched, with either the full list or an error message
 * reported through a Callback.
 */
package com.galnera.ui.videolist;

import android.content.Context;

import com.galnera.bean.SkyeTones;

import java.util.List;

public interface VideoListLoader {

    interface Callback {
        void onLoaded(List<SkyeTones> videos);

        void onError(String errorMessage);
    }

    /**
     * 加载视频列表
     *
     * @param forceRefresh 是否是强制刷新
     */
    void loadVideos(Context context, Callback callback, boolean forceRefresh);
}
