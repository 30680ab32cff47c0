/*
 * Tests how StaticsRecorder keeps per-video statistics locally and merges them into remote rows
 * through DynamoDbManager's mapper. Records end up as a JSON string in KvStore under
 * StaticsRecorder.saveFileName, and the tests poll that string with waitFor rather than reading it
 * at once. Remote rows are keyed by the md5 of the video id: seed writes a starting row and row
 * reads it back, so each test can check that the local counts were added to the seeded values. The
 * merge is driven by the next start, by closing the main screen, or by calling
 * StaticsUploader.upload directly.
 */
package com.galnera.common.dynamodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.KvStore;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class StatisticsTest extends AppTest {

    @Test
    public void favoursAreMergedIntoTheirRowsOnTheNextStartAndOnClose() throws Exception {
        // hotList returns only after both tabs have loaded, so the cards tapped below exist.
        RecyclerView hot = hotList(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        String first = favour(hot, 0);
        // The seeded row holds 5 applies and 2 favours; the tap adds one favour, so the merged row
        // should read 3.
        seed(first, 5, 2);
        // Kept so the old session's entry can still be checked after the restart below.
        String firstKey = StaticsRecorder.saveFileName;
        waitFor("the favour stored", () -> stored(firstKey).contains(first));

        // Clearing the singletons stands in for the process ending; startSession then opens a new
        // session as the next start would.
        dropSingletons();  // the process ends without closing the main screen; the next start:
        StaticsRecorder.startSession();
        ActivityController<MainTabActivity> next = Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor("the merged row", () -> row(first).getMNFavor() == 3);
        // The favour merge must leave the applies at their seeded 5.
        assertEquals(5, row(first).getMNApply(), 0);
        // Once merged, the old session's entry is removed from the store.
        assertNull(KvStore.getInstance().getString(firstKey));

        String second = favour(hotList(next.get()), 1);
        // 4 seeded favours plus this tap should give 5, merged only when the screen closes.
        seed(second, 0, 4);
        waitFor("the favour stored", () -> stored(StaticsRecorder.saveFileName).contains(second));
        next.pause().stop().destroy();
        waitFor("the row merged on close", () -> row(second).getMNFavor() == 5);
        // The first video's row must stay at 3, so it was not merged a second time.
        assertEquals(3, row(first).getMNFavor(), 0);
    }

    @Test
    public void recordingKeepsFlagsCountsAndWatchMilestones() {
        // 60 passes the 0, 25 and 50 marks; the later 10 clears none of them, and the 100 mark
        // stays unset.
        StaticsRecorder.recordWatch("m1", StatType.WATCHPROCESS, 60);
        StaticsRecorder.recordWatch("m1", StatType.WATCHPROCESS, 10);
        StaticsRecorder.recordStat("m1", StatType.APPLY);
        StaticsRecorder.recordStat("m1", StatType.APPLY);
        // Two favours followed by two unfavours leave the favour field at 0.
        StaticsRecorder.recordStat("m1", StatType.FAVOR);
        StaticsRecorder.recordStat("m1", StatType.FAVOR);
        StaticsRecorder.recordStat("m1", StatType.UMFAVOR);
        StaticsRecorder.recordStat("m1", StatType.UMFAVOR);
        StaticsRecorder.recordStat("m1", StatType.DISABLESOUND);
        StaticsRecorder.recordStat("m1", StatType.ENABLESOUND);
        StaticsRecorder.recordStat("m1", StatType.MUTE);
        StaticsRecorder.recordStat("m1", StatType.DOWNLOAD);
        // The download is the last record made, so its presence in the stored JSON is what the
        // wait keys on.
        waitFor("the records", () -> stored(StaticsRecorder.saveFileName).contains("mNDownload\":1"));
        UMDO m = StaticsRecorder.loadStatics().get("m1");
        assertEquals("[1.0, 1.0, 1.0, 0.0]", Arrays.toString(
                new double[] {m.getMNWatch0(), m.getMNWatch25(), m.getMNWatch50(), m.getMNWatch100()}));
        assertEquals(2, m.getMNApply(), 0);
        assertEquals(0, m.getMNFavor(), 0);
        assertEquals(0, m.getMNDisableSound(), 0);
        assertEquals(1, m.getMNMute(), 0);
        // Reaching 100 finally sets the full-watch mark.
        StaticsRecorder.recordWatch("m1", StatType.WATCHPROCESS, 100);
        waitFor("the full watch", () -> StaticsRecorder.loadStatics().get("m1").getMNWatch100() == 1);
    }

    @Test
    public void aVideoWithoutRowIsNotUploadedAndTheKeyIsDropped() throws Exception {
        // Only "known" gets a remote row (1 apply); "unknown" has none.
        seed("known", 1, 0);
        StaticsRecorder.recordStat("unknown", StatType.APPLY);
        StaticsRecorder.recordStat("known", StatType.APPLY);
        waitFor("the records", () -> stored(StaticsRecorder.saveFileName).contains("\"known\""));
        StaticsUploader.upload(StaticsRecorder.loadStatics());
        // 1 seeded apply plus 1 recorded gives 2.
        waitFor("the known row merged", () -> row("known").getMNApply() == 2);
        // No row is created for a video that had none.
        assertNull(row("unknown"));
        // After the upload the stored entry is removed, including the unmatched key.
        assertNull(KvStore.getInstance().getString(StaticsRecorder.saveFileName));
        StaticsRecorder.recordStat("known", StatType.MUTE);
        waitFor("the next record", () -> stored(StaticsRecorder.saveFileName).contains("\"known\""));
        // A fresh record after the upload must not bring the unmatched video back.
        assertFalse(stored(StaticsRecorder.saveFileName).contains("unknown"));
    }

    /** Taps the favour icon of the card at that position; returns the card's video id. */
    private static String favour(RecyclerView list, int position) {
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        String name = ((TextView) card.findViewById(R.id.tv_video_name)).getText().toString();
        card.findViewById(R.id.iv_collection_status).performClick();
        // Maps the card's shown name back to its id through the stored HOT list; no match fails
        // with that name.
        for (SkyeTones tone : VideoPrefs.getFirstTabVideos()) {
            if (tone.getSname().equals(name)) return tone.getSid();
        }
        throw new AssertionError(name);
    }

    private static void seed(String mid, double applies, double favours) {
        UMDO row = new UMDO();
        row.setMid(CommonUtils.md5(mid));
        row.setMNApply(applies);
        row.setMNFavor(favours);
        // With UPDATE_SKIP_NULL_ATTRIBUTES only the attributes set here are written, so other
        // fields of an existing row are left alone.
        DynamoDbManager.getInstance().getMapper()
                .save(row, new DynamoDBMapperConfig(DynamoDBMapperConfig.SaveBehavior.UPDATE_SKIP_NULL_ATTRIBUTES));
    }

    private static UMDO row(String mid) {
        // The mapper returns null when no row has that key, which the unknown-video test relies
        // on.
        return DynamoDbManager.getInstance().getMapper().load(UMDO.class, CommonUtils.md5(mid));
    }

    private static String stored(String key) {
        String json = KvStore.getInstance().getString(key);
        // A missing entry becomes an empty string, so contains checks just return false.
        return json == null ? "" : json;
    }
}
