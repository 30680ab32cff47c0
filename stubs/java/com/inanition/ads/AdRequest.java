// Stand-in for the ad service's full-screen ad: loads a placeholder at once; show() reports shown, then closed.
package com.inanition.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad, shown once per load. Loading and the shown/closed reports happen on the main
 * thread.
 */
public class AdRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdRequestListener listener;
    private boolean loaded;

    public void load(Context context, String adUnitId, AdRequestListener listener) {
        this.listener = listener;
        load(context, adUnitId);
    }

    public void load(Context context, String adUnitId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown(AdRequest.this);
                    listener.onAdClosed(AdRequest.this);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        listener = null;
    }

    public interface AdRequestListener {
        void onAdClosed(AdRequest ad);

        void onAdShown(AdRequest ad);
    }
}
