package com.galnera.daemon.broadcast;

import android.content.Context;
import android.content.Intent;

import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.show.service.CallService;

public class WakeBroadcaster {

    /**
     * Asks StartServiceReceiver, inside the app, to start the call service.
     */
    public static void sendWakeBroadcast(Context context) {
        // The action must equal the one StartServiceReceiver is registered for, or nothing starts.
        LocalBroadcastHelper.sendLocalBroadcast(context, new Intent("um_start_core_service_receiver"));
    }

    /**
     * Stops the call service.
     */
    public static void sendSleepBroadcast(Context context) {
        // A direct call, not a broadcast; it does nothing when the service is not running.
        context.stopService(new Intent(context, CallService.class));
    }
}
