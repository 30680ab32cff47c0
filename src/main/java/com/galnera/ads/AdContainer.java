/*
 * Receives a loader's result: the created ad view, or a failure message.
 */
package com.galnera.ads;

import android.view.View;

public interface AdContainer {
    void onAdViewReady(View view);

    void onAdFailed(String msg);
}
