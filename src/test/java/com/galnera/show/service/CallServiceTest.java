/*
 * Tests CallService and the job that restarts it. startService grants the phone-state permission,
 * lets CallServiceHelper issue its start intent, takes that intent from the shadow application and
 * builds the service from it, since Robolectric does not create started services itself. ring
 * changes the shadowed call state and runs the main looper, so the service's reaction can be
 * checked on the shadowed Vibrator and on camera "0" from backCameraWithFlash. The last test
 * checks that the periodic job is already pending and that running it starts CallService again.
 */
package com.galnera.show.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.daemon.DaemonJobService;
import com.galnera.helper.CallServiceHelper;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.setting.FlashLampSwitch;
import com.galnera.ui.setting.VibrateSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.concurrent.TimeUnit;

public class CallServiceTest extends AppTest {

    @Test
    public void serviceRunsInForegroundAndVibratesAndBlinksWhileThePhoneRings() throws Exception {
        // Both switches are turned on here; the second test leaves them untouched to check that
        // nothing reacts.
        VibrateSwitch.turnOn();
        FlashLampSwitch.turnOn();
        CameraManager cameras = backCameraWithFlash();
        CallService service = startService().get();
        ShadowService shadow = shadowOf(service);
        // The foreground notification uses id 1000 and the "default" channel, and its tap target
        // opens MainTabActivity.
        assertEquals(1000, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals("default", notification.getChannelId());
        assertEquals(app().getString(R.string.front_service_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.notify_default_icon, notification.getSmallIcon().getResId());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Vibrator vibrator = service.getSystemService(Vibrator.class);
        ring(service, TelephonyManager.CALL_STATE_RINGING);
        // Vibration starts by the time the looper is idle, while the lamp is waited for because it
        // blinks rather than lighting at once.
        assertTrue(shadowOf(vibrator).isVibrating());
        waitFor("the lamp on", () -> shadowOf(cameras).getTorchMode("0"));
        // Answering the call stops both vibration and lamp.
        ring(service, TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(shadowOf(vibrator).isVibrating());
        waitFor("the lamp off", () -> !shadowOf(cameras).getTorchMode("0"));
        // Half a second of real time for any pending blink to turn the lamp back on, which must
        // not happen after the call is answered.
        Thread.sleep(600);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void ringingWithBothSwitchesOffNeitherVibratesNorBlinks() throws Exception {
        CameraManager cameras = backCameraWithFlash();
        CallService service = startService().get();
        ring(service, TelephonyManager.CALL_STATE_RINGING);
        // Same half-second pause, so a late blink or vibration would be caught.
        Thread.sleep(600);
        assertFalse(shadowOf(service.getSystemService(Vibrator.class)).isVibrating());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void syncJobRestartsCallService() {
        // Nothing in this test schedules the job, so it is already pending from application start.
        JobInfo job = app().getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(DaemonJobService.class.getName(), job.getService().getClassName());
        // Repeats every 30 minutes and carries a retry_count extra of 4.
        assertEquals(TimeUnit.MINUTES.toMillis(30), job.getIntervalMillis());
        assertEquals(4, job.getExtras().getInt("retry_count"));
        DaemonJobService daemon = Robolectric.buildService(DaemonJobService.class).create().get();
        // JobParameters are built by hand with the pending job's id and extras; onStartJob
        // returning true means the work goes on after the call.
        assertTrue(daemon.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        // Runs what the job posted to the main thread, which is where the service start is issued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(daemon).getIsJobFinished());
    }

    private static ServiceController<CallService> startService() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CallServiceHelper.startCallService(app());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(CallService.class.getName(), start.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(CallService.class, start).create().startCommand(0, 1);
    }

    private static void ring(CallService service, int state) {
        // Sets the call state together with an incoming number, then idles the looper so the
        // service's callbacks run.
        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(state, "555");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
