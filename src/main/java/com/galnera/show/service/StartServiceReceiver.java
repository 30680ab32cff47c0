/*
 * Listens for one local broadcast action and starts the call service through CallServiceHelper
 * when that action arrives. Each register call adds a new receiver instance through
 * LocalBroadcastHelper.
 */
package com.galnera.show.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galnera.helper.CallServiceHelper;
import com.galnera.helper.LocalBroadcastHelper;

public class StartServiceReceiver extends BroadcastReceiver {
  public static synchronized void register(Context context) {
    if (context == null) return;
    StartServiceReceiver receiver = new StartServiceReceiver();
    IntentFilter filter = new IntentFilter();
    try {
      filter.addAction("um_start_core_service_receiver");
    } catch (Exception e) {
      e.printStackTrace();
    }
    LocalBroadcastHelper.registerReceiverWithFilter(context, filter, receiver);
  }

  @Override public void onReceive(Context context, Intent intent) {
    // A null intent or an empty action is ignored, which also keeps the equals call below from
    // running on null.
    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
      return;
    }
    // This string has to match the action added in register.
    if (intent.getAction().equals("um_start_core_service_receiver")) {
      CallServiceHelper.startCallService(context);
    }
  }
}
