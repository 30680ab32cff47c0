package com.galnera.ui.tones.presenter;

import android.content.Context;

import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.ui.videolist.VideoListLoader;
import com.galnera.ui.videolist.VideoListLoaderImpl;
import com.galnera.ui.tones.view.TonesView;

import java.util.List;

/**
 * Presenter for the tones screen; it forwards loaded tones to the view given at construction, kept
 * in its own field rather than the base presenter's.
 */
public class TonesPresenter extends BasePresenter<TonesView> implements
    VideoListLoader.Callback {

    private TonesView view2;
    private VideoListLoader model;

    public TonesPresenter(TonesView view) {
        super();
        this.view2 = view;
        model = new VideoListLoaderImpl();
    }

    public void loadTones(Context context,boolean isShowProgress) {

        model.loadVideos(context, TonesPresenter.this, isShowProgress);

    }

    @Override
    public void onLoaded(List<SkyeTones> tones) {
        if (view2 != null) {
            view2.onTonesLoaded(tones);
        }
    }

    @Override
    public void onError(String message) {
        // do nothing
    }
}
