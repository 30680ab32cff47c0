/*
 * Checks the settings "current theme" path into the contact screen in resource mode 2, where each
 * row shows its contact's video and row taps lead to video details or back to the main screen. A
 * FakeContacts provider is registered before each test, and tests store a contact video in the
 * database or an applied video in VideoPrefs before building the screens that read it. The helpers
 * open the contact screen from a settings screen and find rows by name once all four are attached.
 * Contacts permission is granted per test, and one test leaves it out to see the request.
 */
package com.galnera.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.database.DbHelper;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.settings.SettingsActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

public class CurrentThemeTest extends AppTest {

    @Before
    public void contacts() {
        // Registered before every test, so any screen querying contacts gets the four fake rows.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    private static void grantContacts() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Bob has his own video, stored as the apply-for-chosen-contacts screen stores it. */
    private static void giveBobOwnVideo(String vid) {
        // Contact id 1 is the row whose video name the tests expect to read "Own video"; it is
        // saved through inBackground before any screen is built.
        Contact bob = new Contact();
        bob.setCid("1");
        bob.setVid(vid);
        bob.setVideoName("Own video");
        inBackground(() -> DbHelper.getInstance(app()).saveContacts(Collections.singletonList(bob)));
    }

    /** Opens settings, taps "current theme" and returns the contact screen it starts. */
    private static Activity openCurrentTheme(SettingsActivity settings) {
        settings.findViewById(R.id.linear_current_theme).performClick();
        // The tap must start the contact screen with resource 2, unlike the picker's 1 in
        // ContactApplyTest.
        Intent started = nextStarted(settings);
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("resource", 0));
        return Robolectric.buildActivity(ContactActivity.class, started).setup().get();
    }

    private static View row(Activity contacts, String name) {
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // Uses attached child views rather than adapter positions, so it waits for all four rows,
        // and fails with an AssertionError naming the row when none match.
        waitFor("the contacts", () -> list.getChildCount() == 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static String videoOf(Activity contacts, String name) {
        return ((TextView) row(contacts, name).findViewById(R.id.tv_video_name)).getText().toString();
    }

    @Test
    public void contactsShowOwnVideoElseAppliedElseNotYetSetAndBadgeCountsThemOnceApplied() {
        grantContacts();
        giveBobOwnVideo("v-own");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With nothing applied the badge is invisible, not gone.
        assertEquals(View.INVISIBLE, settings.<View>findViewById(R.id.tv_current_theme_count).getVisibility());
        Activity contacts = openCurrentTheme(settings);
        assertEquals("Current theme", ((TextView) contacts.findViewById(R.id.title_name)).getText().toString());
        assertEquals("Own video", videoOf(contacts, "Bob"));
        // A contact with no video of its own and nothing applied shows the not-yet-set caller
        // text.
        assertEquals(contacts.getString(R.string.not_yet_set_caller), videoOf(contacts, "Alice"));

        SkyeTones applied = new SkyeTones();
        applied.setSid("v-applied");
        applied.setSname("Applied video");
        VideoPrefs.saveApplyVideo(applied, "/videos/v-applied.mp4");
        // A new settings screen is built so it reads the applied video saved just above.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView badge = settings.findViewById(R.id.tv_current_theme_count);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge shows 4, every fake contact, the one with its own video included.
        assertEquals("4", badge.getText().toString());
        contacts = openCurrentTheme(settings);
        assertEquals("Own video", videoOf(contacts, "Bob"));
        // A contact's own video wins over the applied one; the rest fall back to the applied
        // video's name.
        assertEquals("Applied video", videoOf(contacts, "Alice"));
    }

    @Test
    public void withoutContactsPermissionCurrentThemeAsksForIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.linear_current_theme).performClick();
        // Without permission the tap requests contacts access with code 4372, READ_CONTACTS first,
        // instead of opening the screen.
        assertEquals(4372, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void changeReturnsToMainScreenOnNewest() throws Exception {
        grantContacts();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), MainTabActivity.class), 0);
        // The main screen is declared singleTask, which is why the later intent is delivered
        // through newIntent to the same instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        Activity contacts = openCurrentTheme(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        row(contacts, "Alice").findViewById(R.id.tv_goto_exchange).performClick();
        Intent back = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        TabLayout tabs = main.get().findViewById(R.id.tab_layout);
        // Delivering the intent to the running main screen selects its second tab, index 1.
        assertTrue(tabs.getTabAt(1).isSelected());
        // The contact screen finishes itself after starting the main screen.
        waitFor("the contacts screen to close", contacts::isFinishing);
    }

    @Test
    public void contactOpensDetailsOfItsOwnElseTheAppliedVideoElseNothing() {
        grantContacts();
        bindDownloader();
        // Loads the first tab's videos so VideoPrefs has a list for the details screen to index.
        hotList(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        List<SkyeTones> tones = VideoPrefs.getFirstTabVideos();
        // The contact's own video is the third in that list, index 2, which is the position the
        // details intent should carry.
        giveBobOwnVideo(tones.get(2).getSid());
        Activity contacts = openCurrentTheme(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        assertEquals(contacts.getString(R.string.not_yet_set_caller), videoOf(contacts, "Alice"));
        // This row has no video of its own and nothing is applied yet.
        row(contacts, "Alice").performClick();

        // Alice's tap opens nothing, so the first screen started is Bob's.
        row(contacts, "Bob").performClick();
        Intent started = nextStarted(contacts);
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("position", -1));
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, started).setup().get();
        ViewPager pager = details.findViewById(R.id.vertical_viewpager);
        // The details pager opens on the same video the position pointed at.
        assertEquals(tones.get(2).getSid(), VideoPrefs.getDetailVideos().get(pager.getCurrentItem()).getSid());

        // Once the fifth video, index 4, is applied, the row without its own video opens that one.
        VideoPrefs.saveApplyVideo(tones.get(4), "/videos/applied.mp4");
        row(contacts, "Alice").performClick();
        assertEquals(4, nextStarted(contacts).getIntExtra("position", -1));
    }
}
