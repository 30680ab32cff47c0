/*
 * FrameLayout that loads a native ad into itself. Construction creates a NativeAdLoader with this
 * view as its container, and loadAd records the key and starts the load. The loader's callbacks
 * then mark the ad shown, add its view as a child and forward the outcome, by key, to an optional
 * AdEventListener.
 */
package com.galnera.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout implements AdContainer{

    protected Context context;
    protected String adKey;
    protected boolean adShown;
    protected AdLoader loader;
    private AdEventListener listener;


    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createLoader();
    }

    private void createLoader() {
        loader = new NativeAdLoader(this);
    }

    @Override
    public void onAdViewReady(View view) {

        // A null view is ignored: adShown stays false and the listener hears nothing.
        if (view != null) {
            adShown = true;
            if (listener != null) {
                listener.onAdLoaded(adKey);
            }
            addView(view);
        }
    }

    public void loadAd(String adKey) {
        this.adKey = adKey;
        loader.loadInto(adKey, this);
    }

    public boolean isAdShown() {
        return adShown;
    }

    @Override
    public void onAdFailed(String msg) {

        // The failure message is dropped; the listener only gets the stored key.
        if (listener != null) {
            listener.onAdFailed(adKey);
        }
    }

    public void setAdEventListener(AdEventListener onAdListener) {
        this.listener = onAdListener;
    }

    public interface AdEventListener {
        void onAdLoaded(String key);

        void onAdFailed(String key);
    }
}
