/*
 * Moves the given service to the foreground with a silent, low-visibility notification on Android
 * O and newer. It builds the notification and a "default" channel with no sound, no vibration and
 * secret lockscreen visibility. It registers the channel and then calls startForeground.
 */
package com.galnera.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galnera.R;
import com.galnera.daemon.app.util.LaunchIntentHelper;

public class NotificationHelper {
  public static void showForegroundNotification(Intent intent, Context context, Service service) {
    // Below O it returns without calling startForeground.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    // A null intent also skips startForeground.
    if (intent == null) {
      return;
    }
    Notification.Builder builder = new Notification.Builder(context);
    builder.setContentTitle(context.getResources().getString(R.string.front_service_title));
    builder.setDefaults(Notification.DEFAULT_LIGHTS);
    builder.setSmallIcon(R.drawable.notify_default_icon);
    builder.setSound(null);
    builder.setVibrate(null);
    builder.setAutoCancel(true);
    // The content intent is set only when a launch PendingIntent can be built; otherwise tapping
    // the notification opens nothing.
    if (LaunchIntentHelper.buildLaunchPendingIntent(context) != null) {
      builder.setContentIntent(LaunchIntentHelper.buildLaunchPendingIntent(context));
    }
    NotificationChannel nc = new NotificationChannel("default", "Default Channel",
        NotificationManager.IMPORTANCE_NONE);
    nc.setSound(null, null);
    nc.setVibrationPattern(null);
    nc.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    NotificationManager nm =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Creating a channel whose id already exists does not add a second one, so repeated calls keep
    // a single "default" channel.
    nm.createNotificationChannel(nc);
    builder.setChannelId("default");
    Notification notification = builder.build();
    // Notification id 1000; another call with the same id replaces the notification shown.
    service.startForeground(1000, notification);
  }
}
