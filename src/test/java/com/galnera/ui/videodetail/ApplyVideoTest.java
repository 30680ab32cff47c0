/*
 * Robolectric tests of applying a downloaded video from its details screen as the theme for all
 * contacts. openDownloaded is public so other tests can share it: it picks a HOT card, creates the
 * card's video file with a registered audio track, opens the details from the card click and waits
 * for the select bar. setForAll then drives the choice dialog. The tests cover the permissions
 * asked for before an apply, what a successful apply with music stores, and that a video without
 * an audio track is not applied.
 */
package com.galnera.ui.videodetail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.VideoFiles;
import com.galnera.helper.VideoPrefs;
import com.galnera.show.service.CallService;
import com.galnera.ui.main.MainTabActivity;

import pl.droidsonroids.gif.GifDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ApplyVideoTest extends AppTest {
    /** Opens the details of the first HOT card whose video has (or lacks) sound, already downloaded. */
    public static ActivityController<VideoDetailsActivity> openDownloaded(MainTabActivity main, boolean sound) throws Exception {
        bindDownloader();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        RecyclerView hot = hotList(main);
        // The loop has no upper bound; a position with no laid-out holder gives null, so it fails
        // if no visible card matches.
        for (int pos = 0; ; pos++) {
            View card = hot.findViewHolderForAdapterPosition(pos).itemView;
            String name = ((TextView) card.findViewById(R.id.tv_video_name)).getText().toString();
            // Maps the card's name back to its tone in the saved first-tab list; get() throws if
            // no tone has that name.
            SkyeTones tone = VideoPrefs.getFirstTabVideos().stream().filter(t -> t.getSname().equals(name)).findFirst().get();
            // Skips tones whose sound flag differs from the one asked for, and tones marked local.
            if (tone.isSound() != sound || tone.isLocal()) continue;
            File video = VideoFiles.getVideoFile(tone, app());
            // Creates an empty file at the tone's video path, so the details screen finds the
            // video on disk.
            new FileOutputStream(video).close();
            // One AAC stereo track at 44100 Hz with the four sample bytes 1, 2, 3, 4 is registered
            // for that path. The applied audio file is later expected to be exactly those 4 bytes
            // long.
            MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), audio, new byte[]{1, 2, 3, 4});
            // The click starts the details activity, which is then built from the intent taken off
            // the main screen's shadow.
            card.performClick();
            ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            View select = details.get().findViewById(R.id.il_select);
            // The select bar becomes visible once the screen treats the video as downloaded.
            waitFor("the downloaded video", () -> select.getVisibility() == View.VISIBLE);
            return details;
        }
    }

    /** Clicks "set for all" and the given row of the choice dialog. */
    public static void setForAll(VideoDetailsActivity details, int row) {
        details.findViewById(R.id.tv_all_contact).performClick();
        // The choice dialog is taken as the latest dialog, so the first click must be what showed
        // it.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    @Test
    public void missingPermissionsAreAskedForBeforeTheApply() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ActivityController<VideoDetailsActivity> controller = openDownloaded(main, true);
        VideoDetailsActivity details = controller.get();
        // With no permissions granted, choosing music requests code 4369 with every call
        // permission, and the choice dialog closes.
        setForAll(details, R.id.tv_video_music);
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertEquals(4369, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(CALL_PERMISSIONS)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The grant goes to the shadow app and is reported back. A new int array is all zeros, and
        // PERMISSION_GRANTED is 0.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        details.onRequestPermissionsResult(4369, request.requestedPermissions, granted);
        waitFor("the permission dialog", () -> details.getPermissionDialog() != null && details.getPermissionDialog().getDialog().isShowing());

        // Overlay drawing is allowed, and the activity is paused and resumed; after that the apply
        // completes and the label becomes Current Theme.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        TextView all = details.findViewById(R.id.tv_all_contact);
        waitFor("the apply", () -> "Current Theme".equals(all.getText().toString()));
    }

    @Test
    public void setForAllWithMusicMakesItTheRingtoneAndTheCurrentTheme() throws Exception {
        // Every permission, overlay drawing included, is granted up front, so the apply runs
        // without permission dialogs.
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = openDownloaded(main, true).get();
        TextView all = details.findViewById(R.id.tv_all_contact);
        assertEquals("Set for all", all.getText().toString());
        all.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The music row is offered for a video that has sound.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tv_video_music).getVisibility());
        while (shadowOf(app()).getNextStartedService() != null) ;
        choice.findViewById(R.id.tv_video_music).performClick();
        // The latest dialog is now the applying dialog, which must stay shown until the apply
        // ends.
        Dialog applying = ShadowDialog.getLatestDialog();
        assertTrue(applying.isShowing());
        assertEquals(CallService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Success is seen through the toast text; after it, the label has changed and the applying
        // dialog is gone.
        waitFor("the toast", () -> "Applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Current Theme", all.getText().toString());
        assertFalse(applying.isShowing());
        String sid = VideoPrefs.getApplyVideoId();
        // The applied id is mapped back to its tone in the detail list, whose name and video path
        // must be stored.
        SkyeTones tone = VideoPrefs.getDetailVideos().stream().filter(t -> t.getSid().equals(sid)).findFirst().get();
        assertEquals(tone.getSname(), VideoPrefs.getApplyVideoName());
        assertEquals(VideoFiles.getVideoFile(tone, app()).getPath(), VideoPrefs.getVideoPath());
        // The audio file at audioDir plus the sid holds the 4 bytes of the registered track
        // sample.
        assertEquals(4, new File(CacheDirs.audioDir + sid).length());
        assertTrue(Settings.System.getString(app().getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/"));
        // The stat for this sid must count exactly one apply, written asynchronously.
        waitFor("the apply stat", () -> StaticsRecorder.loadStatics().containsKey(sid)
                && StaticsRecorder.loadStatics().get(sid).getMNApply() == 1);

        RecyclerView hot = main.findViewById(R.id.rv_video);
        // On the main screen, the applied video's HOT card must show a GifDrawable cover. Only
        // laid-out children are scanned, so the card has to be on screen.
        waitFor("the playing card", () -> {
            for (int i = 0; i < hot.getChildCount(); i++) {
                View card = hot.getChildAt(i);
                if (tone.getSname().equals(((TextView) card.findViewById(R.id.tv_video_name)).getText().toString())) {
                    return ((ImageView) card.findViewById(R.id.iv_conver)).getDrawable() instanceof GifDrawable;
                }
            }
            return false;
        });
    }

    @Test
    public void musicOfAVideoWithoutAudioTrackIsNotApplied() throws Exception {
        shadowOf(app()).grantPermissions(CALL_PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        VideoDetailsActivity details = openDownloaded(main, true).get();
        // Clearing the extractor after the details open leaves the video with no audio track when
        // music is chosen.
        ShadowMediaExtractor.reset();
        setForAll(details, R.id.tv_video_music);
        boolean[] extracted = {false};
        // The test treats this marker task's run on AsyncExecutor as the end of the extraction
        // queued before it.
        AsyncExecutor.runAsync(() -> extracted[0] = true);
        waitFor("the extraction to end", () -> extracted[0]);
        // Nothing is applied: no ringtone, no applied id, and the label is unchanged.
        assertNull(Settings.System.getString(app().getContentResolver(), Settings.System.RINGTONE));
        assertNull(VideoPrefs.getApplyVideoId());
        assertEquals("Set for all", ((TextView) details.findViewById(R.id.tv_all_contact)).getText().toString());
    }
}
