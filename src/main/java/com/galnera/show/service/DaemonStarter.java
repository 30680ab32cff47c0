/*
 * Builds a DaemonConfig from the app's name and package name and passes it to DaemonHelper for the
 * ":service" process, with a sync interval of 30 and a retry count of 4.
 */
package com.galnera.show.service;

import android.content.Context;

import com.galnera.R;
import com.galnera.daemon.DaemonConfig;
import com.galnera.daemon.DaemonHelper;

public class DaemonStarter {
  public static void startDaemon(Context context) {
    DaemonConfig.DaemonConfigBuilder builder =
        new DaemonConfig.DaemonConfigBuilder().setTag(context.getResources().getString(R.string.app_name))
            .setProcessName(":service")
            .setContext(context)
            .setLabel(context.getPackageName())
            .setSyncInterval(30)
            .setRetryCount(4);
    DaemonHelper.setupForProcess(builder.build());
  }
}
