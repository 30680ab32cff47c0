/*
 * A single shared wrapper around the system Vibrator that plays a repeating pattern until it is
 * cancelled. cancel also discards the shared instance, so the next getInstance builds a new one.
 */
package com.galnera.vibrate;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

  private static VibratorHelper instance;

  private Context context;
  private Vibrator vibrator;

  private VibratorHelper(Context context) {
    // Only the application context is stored; the Vibrator is looked up through the context passed
    // in.
    this.context = context.getApplicationContext();
    if (vibrator == null) {
      vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
  }

  public static VibratorHelper getInstance(Context context) {
    if (instance == null) {
      synchronized (VibratorHelper.class) {
        if (instance == null) {
          instance = new VibratorHelper(context);
        }
      }
    }
    return instance;
  }

  public void vibrate() {
    if (vibrator != null) {
      // Durations are in ms and alternate off and on, starting with a 500 ms wait. Repeat index 1
      // goes back to the first 350 ms on element after the last one, and the pattern keeps going
      // until cancel.
      long[] pattern = { 500, 350, 500, 350 };
      vibrator.vibrate(pattern, 1);
    }
  }

  public void cancel() {
    if (vibrator != null) vibrator.cancel();
    if (instance != null) {
      // After this, getInstance creates a fresh helper with a new Vibrator lookup.
      instance = null;
    }
    if (context == null) {
      context = null;
    }
  }
}
