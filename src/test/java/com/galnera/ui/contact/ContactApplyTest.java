/*
 * Drives the flow where a downloaded video is applied to chosen contacts only. The details screen
 * starts the contact picker, the picker's result comes back to it, and the apply dialog then
 * writes the choice to the database and to each contact's ringtone. Contacts come from a
 * FakeContacts provider registered under the contacts authority, and screens are built with
 * Robolectric and moved along by clicks, touch events and waitFor polls. The row helpers read and
 * tap rows only after the list has laid them out, because a view holder exists only for a bound
 * row. Other cases check the permission request before the picker, and that an abandoned contact
 * choice does not block a later apply-for-all.
 */
package com.galnera.ui.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.database.DbHelper;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.VideoFiles;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.ApplyVideoTest;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContactApplyTest extends AppTest {

    /** Each row as header letter (or "-" when hidden), name and switch state (+/-). */
    private static String rows(RecyclerView list) {
        // Each row adds its letter (or "-"), its name and a switch mark followed by a space, and
        // the last space is trimmed, giving text such as "AAlice- -Adam-"; every adapter position
        // is read, so all rows must be bound or the holder lookup yields null.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView letter = row.findViewById(R.id.tv_first_letter);
            rows.append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "-")
                    .append(((TextView) row.findViewById(R.id.tv_name)).getText())
                    .append(resId(row.findViewById(R.id.iv_check)) == R.drawable.ic_switch_on ? "+ " : "- ");
        }
        return rows.toString().trim();
    }

    private static void toggle(RecyclerView list, String name) {
        redrawn(list);
        // The loop has no upper bound, so the name must be on a bound row; waiting for the redraw
        // first makes positions follow the current order, which changes as rows are checked.
        for (int i = 0; ; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.performClick();
                // Redraws again so the caller sees the row's new switch state and position.
                redrawn(list);
                return;
            }
        }
    }

    private static void redrawn(RecyclerView list) {
        // Ready means no layout is pending and the first position has a holder, which the row
        // helpers need before they look up views.
        waitFor("the list to redraw", () -> !list.isLayoutRequested() && list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void chosenContactsGetTheVideoAndItsMusic() throws Exception {
        // Registered under the contacts authority so the app's contact queries and ringtone writes
        // reach it; its ringtones map is checked at the end.
        FakeContacts phone = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = ApplyVideoTest.openDownloaded(main, true).get();
        // The tone is looked up by the position extra the details screen was opened with, so later
        // assertions compare against the exact video on screen.
        SkyeTones tone = VideoPrefs.getDetailVideos().get(details.getIntent().getIntExtra("position", -1));
        details.findViewById(R.id.iv_single_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // The picker intent must carry resource 1; CurrentThemeTest opens the same screen with 2.
        assertEquals(1, pick.intent.getIntExtra("resource", 0));

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick.intent).setup().get();
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // Four fake contacts; waiting for the holder at position 3 makes sure the last row is
        // bound before rows() reads them all.
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Contacts", ((TextView) contacts.findViewById(R.id.title_name)).getText().toString());
        // Rows sharing a first letter show the letter only on the first of them, so the second A
        // row reads "-", and the CJK name is listed under Z.
        assertEquals("AAlice- -Adam- BBob- Z张伟-", rows(list));
        View sideBar = contacts.findViewById(R.id.side_bar);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 25.5/27 of the bar's height, the middle of the 26th of 27 equal
        // bands, which the test expects to show "Z" in the popup letter view.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 25.5f / 27, 0));
        TextView letter = contacts.findViewById(R.id.tv_dialog);
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());

        TextView count = contacts.findViewById(R.id.tv_select_count);
        toggle(list, "Bob");
        assertEquals("Done (1)", count.getText().toString());
        // Checking a row moves it to the top and sets the count in the Done label to 1.
        assertEquals("BBob+ AAlice- -Adam- Z张伟-", rows(list));
        contacts.findViewById(R.id.tv_cancel).performClick();
        // Cancel clears the choice and hides the count, while the row order stays as it was, as
        // the next assertion shows.
        assertEquals(View.GONE, count.getVisibility());
        redrawn(list);
        assertEquals("BBob- AAlice- -Adam- Z张伟-", rows(list));
        toggle(list, "Alice");
        toggle(list, "张伟");
        assertEquals("Done (2)", count.getText().toString());
        count.performClick();
        assertEquals(101, shadowOf(contacts).getResultCode());
        Intent chosen = shadowOf(contacts).getResultIntent();
        // Only the rows checked after the cancel come back, contact ids 2 and 3; they are sorted
        // because the list order is not fixed.
        assertEquals("[2, 3]", ((List<Contact>) chosen.getSerializableExtra("changeList")).stream().map(Contact::getCid).sorted().toList().toString());

        // Feeding the picker's result to the details screen brings up the apply dialog, and its
        // video-and-music option applies to those contacts.
        shadowOf(details).receiveResult(pick.intent, 101, chosen);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_music).performClick();
        waitFor("the apply", () -> "Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The database read goes through inBackground, off the main thread.
        List<Contact> saved = inBackground(() -> DbHelper.getInstance(app()).getContacts());
        String path = VideoFiles.getVideoFile(tone, app()).getPath();
        // Each saved contact links the chosen video's id, name and downloaded file path.
        assertEquals("[2 " + tone.getSid() + " " + tone.getSname() + " " + path + ", 3 " + tone.getSid() + " " + tone.getSname() + " " + path + "]",
                saved.stream().map(c -> c.getCid() + " " + c.getVid() + " " + c.getVideoName() + " " + c.getVideoPath()).sorted().toList().toString());
        // Both contacts get the same ringtone: a file URI in the audio cache dir named by the
        // video id.
        String audio = Uri.fromFile(new File(CacheDirs.audioDir + tone.getSid())).toString();
        assertEquals(Map.of("2", audio, "3", audio), phone.ringtones);
        // A contacts-only apply leaves the global applied-video id unset.
        assertNull(VideoPrefs.getApplyVideoId());
    }

    @Test
    public void contactsPermissionIsAskedBeforeThePicker() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = ApplyVideoTest.openDownloaded(main, false).get();
        details.findViewById(R.id.iv_single_contact).performClick();
        // Without contacts permission the tap requests it instead of starting the picker;
        // Robolectric records the request as a started activity with the permission action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(details).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertEquals(4371, request.requestCode);
        assertEquals("[android.permission.READ_CONTACTS, android.permission.WRITE_CONTACTS]", Arrays.toString(request.requestedPermissions));
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // An all-zero grant array means both were granted, since PERMISSION_GRANTED is 0.
        details.onRequestPermissionsResult(4371, request.requestedPermissions, new int[2]);
        // Peeks rather than takes, so the picker intent stays queued for the next line.
        waitFor("the picker", () -> ContactActivity.class.getName().equals(
                shadowOf(details).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("resource", 0));
    }

    @Test
    public void setForAllAfterAnAbandonedContactChoiceAppliesToAll() throws Exception {
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = ApplyVideoTest.openDownloaded(main, false).get();
        details.findViewById(R.id.iv_single_contact).performClick();
        Contact bob = new Contact();
        bob.setCid("1");
        // A result naming one contact is delivered without the picker screen ever being built.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, 101,
                new Intent().putExtra("changeList", new ArrayList<>(List.of(bob))));
        // Cancelling the dialog abandons the contact choice.
        ShadowDialog.getLatestDialog().cancel();
        ApplyVideoTest.setForAll(details, R.id.tv_video);
        TextView all = details.findViewById(R.id.tv_all_contact);
        // The apply-for-all is done once the button reads "Current Theme", and by then this video
        // is stored as the global applied one.
        waitFor("the apply for all", () -> "Current Theme".equals(all.getText().toString()));
        assertEquals(VideoPrefs.getDetailVideos().get(details.getIntent().getIntExtra("position", -1)).getSid(), VideoPrefs.getApplyVideoId());
    }
}
