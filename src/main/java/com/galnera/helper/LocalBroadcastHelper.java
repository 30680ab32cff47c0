/*
 * Wraps LocalBroadcastManager so that in-process broadcasts are registered, sent and unregistered
 * by static calls; each call fetches the manager from the given context.
 */
package com.galnera.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts through LocalBroadcastManager.
 */
public class LocalBroadcastHelper {

    public static void registerReceiverWithFilter(Context context, IntentFilter filter, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Only receivers registered through these calls whose filter matches the intent get it, queued
     * for the main thread.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Unregistering a receiver that is not registered does nothing. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
