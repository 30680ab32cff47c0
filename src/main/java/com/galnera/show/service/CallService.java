package com.galnera.show.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;


import com.galnera.flash.FlashBlinker;
import com.galnera.notification.NotificationHelper;
import com.galnera.ui.setting.FlashLampSwitch;
import com.galnera.ui.setting.VibrateSwitch;
import com.galnera.vibrate.VibratorHelper;

/**
 * Foreground service that vibrates and blinks the flash lamp while the phone rings, each as its
 * switch says, and stops both once the call is answered or ends.
 */
public class CallService extends Service {

    /**
     * Blink cycles per ring (about 25 seconds); set on every ring because the settings preview
     * leaves its own count on the shared blinker.
     */
    private static final int RING_BLINK_COUNT = 50;

    private TelephonyManager telephonyManager;
    private PhoneStateListener callStateListener;
    private boolean alerting;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs first because after startForegroundService the service must go foreground
        // soon. On a sticky restart the intent is null.
        NotificationHelper.showForegroundNotification(intent, this, this);
        // onStartCommand runs on every start and restart, while listenCallState registers only
        // once.
        listenCallState();
        // The system recreates the service after killing it, so the listener comes back.
        return START_STICKY;
    }

    private void listenCallState() {
        if (callStateListener != null) {
            return;
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Idle and off-hook both stop the alert, covering both an answered and an ended
                // call.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    startAlert();
                } else {
                    stopAlert();
                }
            }
        };
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void startAlert() {
        // The flag lets stopAlert do nothing when no ring started, e.g. for the idle state
        // reported right after listen registers.
        alerting = true;
        if (VibrateSwitch.isOn()) {
            VibratorHelper.getInstance(this).vibrate();
        }
        if (FlashLampSwitch.isOn()) {
            FlashBlinker.init(getApplicationContext()).setMaxBlinkCount(RING_BLINK_COUNT).setBlinking(true);
        }
    }

    /**
     * Stops both, whichever switch is on now, since a switch may change during the ring.
     */
    private void stopAlert() {
        if (!alerting) {
            return;
        }
        alerting = false;
        VibratorHelper.getInstance(this).cancel();
        FlashBlinker.init(getApplicationContext()).setBlinking(false);
    }

    @Override
    public void onDestroy() {
        if (callStateListener != null) {
            // LISTEN_NONE detaches the listener so it stops calling into a destroyed service.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        // This stops a ring still in progress when the service is destroyed.
        stopAlert();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
