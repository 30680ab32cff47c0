/*
 * Checks the rating dialog: it appears after the second apply-for-all but not the first or the
 * third, and five stars open the app's store page. A lower rating opens a feedback dialog that
 * refuses empty text and then starts a mail intent with the typed text. Stars are tapped with
 * synthetic touch events once the rating bar is visible and laid out.
 */
package com.galnera.ui.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.ApplyVideoTest;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class RatingFeedbackTest extends AppTest {

    /** Waits for the rating dialog's stars and taps the given one. */
    private static Dialog rate(int stars) {
        // Taken before the wait, so it is the dialog showing when rate is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View bar = dialog.findViewById(R.id.ratingbar);
        // A width above zero is needed because the touch point is worked out from it.
        waitFor("the stars", () -> bar.getVisibility() == View.VISIBLE && bar.getWidth() > 0);
        // Aims at the centre of the chosen star: 5 stars gives 4.5/5, 90% of the width, and 3
        // gives 2.5/5, 50%.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
        return dialog;
    }

    @Test
    public void secondApplyAsksForRatingAndFiveStarsOpenTheStorePage() throws Exception {
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = ApplyVideoTest.openDownloaded(main, false).get();
        details.findViewById(R.id.tv_all_contact).performClick();
        // For all contacts the video-and-music option is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_music).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        waitFor("the first apply", () -> "Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar));

        // Clearing toasts makes the next wait see the toast of the coming apply, not the first
        // one.
        ShadowToast.reset();
        ApplyVideoTest.setForAll(details, R.id.tv_video);
        waitFor("the rating dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar) != null);
        Dialog rating = rate(5);
        waitFor("the second apply", () -> "Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the store page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galnera", store.getDataString());
        // The store intent is aimed at the store app's package.
        assertEquals("com.android.vending", store.getPackage());
        waitFor("the rating dialog to close", () -> !rating.isShowing());

        ShadowToast.reset();
        ApplyVideoTest.setForAll(details, R.id.tv_video);
        waitFor("the third apply", () -> "Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A third apply does not ask for a rating again.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar));
    }

    @Test
    public void lowRatingOpensFeedbackThatMailsTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built on a plain Activity to test the dialog on its own.
        new RatingDialog(activity).build().show();
        waitFor("the rating dialog", () -> ShadowDialog.getLatestDialog() != null);
        // The test shows the dialog itself and sees it at once: the picture first, the stars after it.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_rating).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ratingbar).getVisibility());
        Dialog rating = rate(3);
        // The feedback dialog replaces the rating dialog, and nothing is started.
        waitFor("the feedback dialog", () -> ShadowDialog.getLatestDialog() != rating && ShadowDialog.getLatestDialog() != null);
        assertFalse(rating.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.tv_feedback).performClick();
        // Empty feedback only shows a toast and keeps the dialog open.
        assertEquals("Please input your comments.", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Too loud");
        feedback.findViewById(R.id.tv_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The typed text is sent as EXTRA_TEXT.
        assertEquals("Too loud", mail.getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the feedback dialog to close", () -> !feedback.isShowing());
    }
}
