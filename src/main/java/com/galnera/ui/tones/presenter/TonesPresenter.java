/*
 * Forwards tone-load requests to a VideoListLoaderImpl and relays each loaded list to the view
 * passed to its constructor; loader errors are dropped, so the view hears only successful loads.
 */
package com.galnera.ui.tones.presenter;

import android.content.Context;

import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.ui.videolist.VideoListLoader;
import com.galnera.ui.videolist.VideoListLoaderImpl;
import com.galnera.ui.tones.view.TonesView;

import java.util.List;

public class TonesPresenter extends BasePresenter<TonesView> implements
    VideoListLoader.Callback {

    private TonesView tonesView;
    private VideoListLoader model;

    public TonesPresenter(TonesView view) {
        super();
        this.tonesView = view;
        model = new VideoListLoaderImpl();
    }

    public void loadTones(Context context,boolean forceRefresh) {

        // forceRefresh is passed through unchanged for the loader to act on.
        model.loadVideos(context, TonesPresenter.this, forceRefresh);

    }

    @Override
    public void onLoaded(List<SkyeTones> tones) {
        if (tonesView != null) {
            tonesView.onTonesLoaded(tones);
        }
    }

    @Override
    public void onError(String message) {
        // do nothing
    }
}
