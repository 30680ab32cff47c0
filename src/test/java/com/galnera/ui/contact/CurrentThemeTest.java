package com.galnera.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
import java.util.concurrent.CompletableFuture;

public class CurrentThemeTest extends AppTest {

    /** Android's contacts provider: Bob (1), Alice (2), Carl (3). */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "lookup", "display_name", "photo_thumb_uri", "sort_key"});
            cursor.addRow(new Object[] {1, "l1", "Bob", null, "Bob"});
            cursor.addRow(new Object[] {2, "l2", "Alice", null, "Alice"});
            cursor.addRow(new Object[] {3, "l3", "Carl", null, "Carl"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    private static void grantContacts() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** Bob has his own video, stored as the apply-for-chosen-contacts screen stores it. */
    private static void giveBobOwnVideo(String vid) {
        Contact bob = new Contact();
        bob.setCid("1");
        bob.setVid(vid);
        bob.setVideoName("Own video");
        CompletableFuture.runAsync(() -> DbHelper.getInstance(app()).saveContacts(Collections.singletonList(bob))).join();
    }

    /** Binds the downloader's service as Android would (its singletons outlive a test). */
    /** Opens settings, taps "current theme" and returns the contact screen it starts. */
    private static Activity openCurrentTheme(SettingsActivity settings) {
        settings.findViewById(R.id.linear_current_theme).performClick();
        Intent[] started = new Intent[1];
        waitFor("the contacts screen", () -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(ContactActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, started[0].getIntExtra("resource", 0));
        return Robolectric.buildActivity(ContactActivity.class, started[0]).setup().get();
    }

    private static View row(Activity contacts, String name) {
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        waitFor("the contacts", () -> list.getChildCount() == 3);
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
        assertEquals(View.INVISIBLE, settings.<View>findViewById(R.id.tv_current_theme_count).getVisibility());
        Activity contacts = openCurrentTheme(settings);
        assertEquals("Current theme", ((TextView) contacts.findViewById(R.id.title_name)).getText().toString());
        assertEquals("Own video", videoOf(contacts, "Bob"));
        assertEquals(contacts.getString(R.string.not_yet_set_caller), videoOf(contacts, "Alice"));

        SkyeTones applied = new SkyeTones();
        applied.setSid("v-applied");
        applied.setSname("Applied video");
        VideoPrefs.saveApplyVideo(applied, "/videos/v-applied.mp4");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView badge = settings.findViewById(R.id.tv_current_theme_count);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        contacts = openCurrentTheme(settings);
        assertEquals("Own video", videoOf(contacts, "Bob"));
        assertEquals("Applied video", videoOf(contacts, "Alice"));
    }

    @Test
    public void withoutContactsPermissionCurrentThemeAsksForIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.linear_current_theme).performClick();
        assertEquals(4372, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void changeReturnsToMainScreenOnNewest() throws Exception {
        grantContacts();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), MainTabActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        Activity contacts = openCurrentTheme(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        row(contacts, "Alice").findViewById(R.id.tv_goto_exchange).performClick();
        Intent back = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        TabLayout tabs = main.get().findViewById(R.id.tab_layout);
        assertTrue(tabs.getTabAt(1).isSelected());
        waitFor("the contacts screen to close", contacts::isFinishing);
    }

    @Test
    public void contactOpensDetailsOfItsOwnElseTheAppliedVideo() {
        grantContacts();
        bindDownloader();
        RecyclerView hot = Robolectric.buildActivity(MainTabActivity.class).setup().get().findViewById(R.id.rv_video);
        waitFor("the HOT list", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        List<SkyeTones> tones = VideoPrefs.getFirstTabVideos();
        giveBobOwnVideo(tones.get(2).getSid());
        VideoPrefs.saveApplyVideo(tones.get(4), "/videos/applied.mp4");
        Activity contacts = openCurrentTheme(Robolectric.buildActivity(SettingsActivity.class).setup().get());

        row(contacts, "Bob").performClick();
        Intent[] started = new Intent[1];
        waitFor("Bob's video", () -> (started[0] = shadowOf(contacts).getNextStartedActivity()) != null);
        assertEquals(VideoDetailsActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(2, started[0].getIntExtra("position", -1));
        VideoDetailsActivity details = Robolectric.buildActivity(VideoDetailsActivity.class, started[0]).setup().get();
        ViewPager pager = details.findViewById(R.id.vertical_viewpager);
        assertEquals(tones.get(2).getSid(), VideoPrefs.getDetailVideos().get(pager.getCurrentItem()).getSid());

        row(contacts, "Alice").performClick();
        waitFor("the applied video", () -> (started[0] = shadowOf(contacts).getNextStartedActivity()) != null);
        assertEquals(4, started[0].getIntExtra("position", -1));
    }
}
