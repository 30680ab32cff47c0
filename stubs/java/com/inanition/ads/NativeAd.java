// Stand-in for the ad service's native ad: loads a placeholder ad whose view is the caller's layout, unfilled (a plain label when loaded without one).
package com.inanition.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A native ad. Loading finishes on the main thread; it fails only without an ad unit id.
 * {@link #createView} inflates the layout given in {@link NativeAdLayout}; the placeholder has no
 * ad content to fill into it. An ad loaded with a {@link NativeAdListener} gets a plain label view.
 */
public class NativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private View adView;

    public void load(final String adUnitId, final LoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onFailed(NativeAd.this, "No ad unit id");
                } else {
                    loaded = true;
                    listener.onLoaded(NativeAd.this);
                }
            }
        });
    }

    public void load(final String adUnitId, final NativeAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) {
                    loaded = true;
                    adView = placeholder();
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The view made by {@link #createView} or the placeholder of a load without a layout; null
     * until then.
     */
    public View getAdView() {
        return adView;
    }

    /**
     * Inflates the layout against the parent without attaching it.
     */
    public View createView(ViewGroup parent, NativeAdLayout layout) {
        adView = LayoutInflater.from(parent.getContext()).inflate(layout.layoutId, parent, false);
        return adView;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        adView = null;
    }

    /** The ad of a load without a layout: a plain "Ad" label made with the app's context. */
    private static View placeholder() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            TextView view = new TextView(app);
            view.setText("Ad");
            return view;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public interface LoadListener {
        void onLoaded(NativeAd ad);

        void onFailed(NativeAd ad, String message);
    }

    public interface NativeAdListener {
        void onAdLoaded(NativeAd ad);
    }
}
