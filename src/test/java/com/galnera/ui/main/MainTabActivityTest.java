/*
 * Checks the main screen's start: three tabs with HOT selected, the hot list loaded and
 * CallService started. It also checks back-key handling, where a first back shows a press-again
 * toast and only a second back within two seconds finishes the activity.
 */
package com.galnera.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;

import com.galnera.AppTest;
import com.galnera.MainApplication;
import com.galnera.R;
import com.galnera.show.service.CallService;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends AppTest {

    @Test
    public void appStartsOnThreeTabsWithHotListFromServer() {
        assertTrue(app() instanceof MainApplication);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("HOT", tabs.getTabAt(0).getText().toString());
        assertEquals("NEWEST", tabs.getTabAt(1).getText().toString());
        assertEquals("SORT", tabs.getTabAt(2).getText().toString());
        assertTrue(tabs.getTabAt(0).isSelected());
        hotList(activity);
        // A fresh install counts as video mode, so the call service is woken.
        waitFor("the call service", () -> shadowOf(app()).peekNextStartedService() != null);
        // The first started service must be CallService.
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backShowsPressAgainAndSecondBackWithinTwoSecondsCloses() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        // Waits 2.1 s of wall clock, past the 2 s window, so the next back counts as a first press
        // again and shows a second toast instead of closing.
        long end = System.currentTimeMillis() + 2100;
        waitFor("more than 2 s", () -> System.currentTimeMillis() > end);
        activity.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        // This back comes right after the last one, inside the window, so the activity finishes.
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
