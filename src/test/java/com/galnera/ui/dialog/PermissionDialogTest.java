/*
 * Covers permission handling on two screens. On the details screen, the permission dialog shows a
 * check or a button for each of three permissions, sends the user to system settings plus a guide
 * screen, and is closed once the write-settings app-op is allowed. On the main screen, answering
 * the permission request creates the audio cache folder, logs one grant or deny line per group
 * under the PermissionStats tag, and broadcasts an open or close action. The write-settings grant
 * is set through the AppOpsManager shadow, and answers to requests are built from the app's
 * current permission state.
 */
package com.galnera.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.ui.guide.GuidePermissionActivity;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PermissionDialogTest extends AppTest {

    @Test
    public void dialogClosesOrLeadsToSettingsAndGuideAndComesBackOnceGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        // Write settings starts refused so the ring row shows its button.
        writeSettings(AppOpsManager.MODE_ERRORED);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        hotList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        bindDownloader();
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        VideoDetailsActivity activity = details.get();
        // The first dialog is closed with its close icon; the main looper is idled so the
        // dismissal runs before the check.
        Dialog closed = showDialog(activity);
        closed.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closed.isShowing());
        Dialog dialog = showDialog(activity);
        // Overlay drawing is allowed while call permissions and write settings are not, so only
        // the screen row shows a check.
        assertEquals("check button button", shown(dialog, R.id.ivScreenCheck, R.id.tvBtnScreen) + " "
                + shown(dialog, R.id.ivCallCheck, R.id.tvBtnCall) + " " + shown(dialog, R.id.ivRingCheck, R.id.tvBtnRing));

        dialog.findViewById(R.id.tvBtnRing).performClick();
        Intent settings = shadowOf(app()).getNextStartedActivity();
        // The ring button opens the write-settings screen for this package.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
        // The guide starts after the settings screen, so the test waits for a second started
        // activity.
        waitFor("the guide", () -> shadowOf(app()).peekNextStartedActivity() != null);
        GuidePermissionActivity guide = Robolectric.buildActivity(GuidePermissionActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals(app().getString(R.string.to_answer_the_call_with_ring_tone),
                ((TextView) guide.findViewById(R.id.title)).getText().toString());
        assertTrue(guide.findViewById(R.id.iv_gesture).getAnimation() instanceof TranslateAnimation);

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Allowing the app-op makes the app start the details screen again; newIntent delivers it
        // to the running instance, which logs the grant and closes the dialog.
        waitFor("the way back", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), back.getComponent().getClassName());
        details.newIntent(back);
        assertTrue(logged("event permission_ring_system_grant"));
        waitFor("the dialog closed", () -> !dialog.isShowing());
    }

    @Test
    public void permissionResultsBroadcastOpenOrCloseMakeTheFoldersAndLogEachGroup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        List<String> actions = new ArrayList<>();
        // The receiver listens for both local actions and records them in arrival order.
        IntentFilter filter = new IntentFilter("um_action_check_phonecolor_switch_open");
        filter.addAction("um_action_check_phonecolor_switch_close");
        LocalBroadcastHelper.registerReceiverWithFilter(app(), filter, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        });
        activity.requestPermissionsIfNeeded(true, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4369, request.requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // First answer, with only storage granted: the audio dir is made on external storage, and
        // the phone and contact groups log deny.
        answer(activity, request.requestedPermissions);
        assertTrue(CacheDirs.audioDir.startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertTrue(new File(CacheDirs.audioDir).isDirectory());
        assertTrue(logged("process permission_phone_deny") && logged("process permission_contact_deny")
                && logged("process permission_external_storage_grant"));

        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // The first answer broadcast the close action and this all-granted one the open action, in
        // that order.
        answer(activity, request.requestedPermissions);
        assertEquals("[um_action_check_phonecolor_switch_close, um_action_check_phonecolor_switch_open]", actions.toString());
    }

    private static void answer(MainTabActivity activity, String[] permissions) {
        int[] grants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Grant results mirror the app's current state, so a test sets permissions before
            // calling.
            grants[i] = app().checkSelfPermission(permissions[i]);
        }
        activity.onRequestPermissionsResult(4369, permissions, grants);
        // Idling runs posted work such as broadcasts and folder creation before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog showDialog(VideoDetailsActivity activity) {
        // Keeps the current dialog so the wait can see a new one replace it.
        PermissionDialog shown = activity.getPermissionDialog();
        activity.showPermissionDialog(2);
        waitFor("the dialog", () -> activity.getPermissionDialog() != shown);
        assertTrue(activity.getPermissionDialog().getDialog().isShowing());
        return activity.getPermissionDialog().getDialog();
    }

    private static String shown(Dialog dialog, int check, int button) {
        boolean checked = dialog.findViewById(check).getVisibility() == View.VISIBLE;
        // A row must show exactly one of its check and its button, or this fails.
        assertEquals(checked, dialog.findViewById(button).getVisibility() != View.VISIBLE);
        return checked ? "check" : "button";
    }

    private static boolean logged(String message) {
        // Matches whole messages logged under that tag.
        return ShadowLog.getLogsForTag("PermissionStats").stream().anyMatch(log -> log.msg.equals(message));
    }

    private static void writeSettings(int mode) {
        // Sets the write-settings app-op mode for this app's uid and package in the shadow.
        shadowOf(app().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), mode);
    }
}
