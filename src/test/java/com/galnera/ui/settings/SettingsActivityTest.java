/*
 * Robolectric tests of the settings screen that build a SettingsActivity, click its views and
 * check what follows: call service starts and stops, permission requests, stored switch states,
 * torch changes and started activities. The helpers open and box shorten the build-and-find steps.
 * State set through CallFlashMode, VibrateSwitch, FlashLampSwitch and CollectionHelper carries
 * over from one opened screen to the next within a test, and the remembered-choice checks rely on
 * that.
 */
package com.galnera.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.helper.CollectionHelper;
import com.galnera.show.service.CallService;
import com.galnera.ui.collection.CollectionActivity;
import com.galnera.ui.setting.CallFlashMode;
import com.galnera.ui.setting.FlashLampSwitch;
import com.galnera.ui.setting.VibrateSwitch;
import com.galnera.ui.video.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes app(), waitFor, CALL_PERMISSIONS and backCameraWithFlash from its AppTest base.
 */
public class SettingsActivityTest extends AppTest {

    /**
     * setup() runs the whole create, start and resume sequence, so the views are laid out and
     * clickable before a test touches them.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * findViewById infers the CheckBox type from the return, so an id of another view type fails
     * with a ClassCastException at the call site.
     */
    private static CheckBox box(SettingsActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void vividCallerOnWakesCallServiceInVideoModeAndOffSleepsItInFlashMode() {
        // Call and both storage permissions are granted up front, so toggling the box switches
        // modes without stopping for a permission request.
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        CheckBox vivid = controller.get().findViewById(R.id.setting_item_vivid_caller);
        // A fresh install counts as video mode.
        assertTrue(vivid.isChecked());
        // The stop is reported asynchronously, so the test polls the stopped-service queue instead
        // of reading it at once.
        vivid.performClick();
        // A one-element array lets the lambda hand the stopped intent back out.
        Intent[] stopped = new Intent[1];
        waitFor("the call service to stop", () -> (stopped[0] = shadowOf(app()).getNextStoppedService()) != null);
        assertEquals(CallService.class.getName(), stopped[0].getComponent().getClassName());
        assertFalse(CallFlashMode.isVideoModeOrDefault());
        // Checking again returns to video mode; peekNextStartedService leaves the start queued
        // rather than consuming it.
        vivid.performClick();
        waitFor("the call service to start", () -> {
            Intent started = shadowOf(app()).peekNextStartedService();
            return started != null && CallService.class.getName().equals(started.getComponent().getClassName());
        });
        assertTrue(CallFlashMode.isVideoMode());

        // A closed settings screen no longer follows a denied permission elsewhere.
        controller.pause().stop().destroy();
        // The result goes to another activity with the same request code 4369 and a denied
        // contacts permission; after the main looper idles, the mode must still be video.
        Robolectric.buildActivity(SearchActivity.class).setup().get().onRequestPermissionsResult(4369,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CallFlashMode.isVideoMode());
    }

    @Test
    public void vividCallerWithAPermissionMissingAsksForPermissions() {
        // Starts from flash mode, so the click tries to switch to video mode.
        CallFlashMode.enableFlashMode();
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        // Only read storage is granted, leaving WRITE_EXTERNAL_STORAGE as the one permission the
        // click has to request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity activity = open();
        box(activity, R.id.setting_item_vivid_caller).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4369, request.requestCode);
        // The request lists only the missing permission, not the ones already granted.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Even with the looper idle, the pending request keeps flash mode and starts no service.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CallFlashMode.isVideoMode());
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    @Test
    public void vibrateAndLedFlashAreRememberedAndLedFlashBlinksTorchThreeTimes() {
        CameraManager cameras = backCameraWithFlash();
        AtomicInteger on = new AtomicInteger();
        AtomicInteger off = new AtomicInteger();
        // Counts each torch change on the main looper, on and off separately, so three blinks
        // appear as at least three of each.
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override public void onTorchModeChanged(String id, boolean enabled) {
                (enabled ? on : off).incrementAndGet();
            }
        }, new Handler(Looper.getMainLooper()));

        SettingsActivity activity = open();
        box(activity, R.id.setting_item_vibrate_feedback).performClick();
        box(activity, R.id.setting_item_led_flash).performClick();
        // Waits for the third on and off, then waits another 800 ms of real time (800,000,000 ns)
        // so that a fourth blink starting late would push the on count past 3.
        waitFor("three blinks", () -> on.get() >= 3 && off.get() >= 3);
        long end = System.nanoTime() + 800_000_000L;
        waitFor("blinking to stay stopped", () -> System.nanoTime() > end);
        assertEquals(3, on.get());
        // The torch of camera "0" must end off.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertTrue(VibrateSwitch.isOn() && FlashLampSwitch.isOn());

        // A second screen reads both switches back as checked; the final open() after unchecking
        // vibrate shows the off state is stored too.
        SettingsActivity again = open();
        assertTrue(box(again, R.id.setting_item_vibrate_feedback).isChecked());
        assertTrue(box(again, R.id.setting_item_led_flash).isChecked());
        box(again, R.id.setting_item_vibrate_feedback).performClick();
        assertFalse(box(open(), R.id.setting_item_vibrate_feedback).isChecked());
    }

    @Test
    public void myCollectionsShowsFavouriteCountAndOpensCollection() {
        // Two tones with sids a and b are collected before the screen opens, so the count label
        // reads 2.
        for (String sid : new String[] {"a", "b"}) {
            SkyeTones tone = new SkyeTones();
            tone.setSid(sid);
            CollectionHelper.toggleCollected(tone);
        }
        SettingsActivity activity = open();
        TextView count = activity.findViewById(R.id.tv_collections_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        activity.findViewById(R.id.linear_item_my_collection).performClick();
        assertEquals(CollectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactUsMailsFeedbackLikeUsOpensStorePageAndBackCloses() {
        SettingsActivity activity = open();
        // With nothing collected, the count label is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.<View>findViewById(R.id.tv_collections_count).getVisibility());
        // Each click's intent is taken from the shadow's started-activity queue in click order:
        // first the ACTION_SENDTO mail, then the ACTION_VIEW store page.
        activity.findViewById(R.id.linear_item_contact_us).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        activity.findViewById(R.id.linear_like_us).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galnera", store.getDataString());
        assertFalse(activity.isFinishing());
        // The back icon finishes the activity.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
