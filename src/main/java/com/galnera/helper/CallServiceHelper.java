package com.galnera.helper;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.galnera.show.service.CallService;

public class CallServiceHelper {

    /**
     * Starts the call service; from API 26 as a foreground service, which then shows its
     * notification.
     */
    public static void startCallService(Context context) {
        // Below API 26 this is a plain start. From API 26 CallService must go foreground promptly.
        ContextCompat.startForegroundService(context, new Intent(context, CallService.class));
    }
}
