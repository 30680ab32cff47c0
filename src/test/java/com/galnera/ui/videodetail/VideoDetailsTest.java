/*
 * Robolectric tests of the vertical video details pager. They cover which video a list opens on,
 * swiping, downloading and preloading, the sound and favourite icons, the swipe guide, the result
 * returned on back, and ads counted by pages. Each test builds tone lists and registers a duration
 * per cache path, 100 plus index and so on, so the playing page is identified by its duration. It
 * saves the list where the screen reads it and opens VideoDetailsActivity with a position and
 * resource. The helpers open, frames and swipe share the controller, the drawing canvas and the
 * pager's last scroll state.
 */
package com.galnera.ui.videodetail;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.c.e;
import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.ads.AdConfig;
import com.galnera.bean.SkyeTones;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.CollectionHelper;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.settings.SettingsActivity;
import com.galnera.ui.video.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * In legacy graphics mode the canvas shadow records drawn text, which drawnText reads back.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoDetailsTest extends AppTest {
    /**
     * Base URL of the test server, read once from the galnera.server system property.
     */
    private static final String SERVER = System.getProperty("galnera.server");
    /**
     * Current details screen; open destroys the previous one before building the next.
     */
    private ActivityController<VideoDetailsActivity> details;
    /**
     * 320 by 470 bitmap canvas that frames draws the window into, recreated by each open.
     */
    private Canvas canvas;
    /**
     * Last state reported by the pager's listener; swipe waits until it is idle again.
     */
    private int scrollState;

    @Before
    public void bindDownloaderAndSkipGuide() {
        bindDownloader();
        // Marks the guide as seen, so most tests run without the guide overlay; the guide tests
        // set it back to 0.
        KvStore.getInstance().put("um_guide2", 1);
    }

    @Test
    public void opensOnChosenVideoOfItsListAndSwipesToNeighbours() throws Exception {
        // Durations start at 100, 200 and 300 per list, so category position 1 plays 201 and
        // collection position 2 plays 302.
        List<SkyeTones> hot = tones("h", 35), category = tones("c", 3), collection = tones("f", 3);
        videoFiles(hot, 100, true);
        videoFiles(category, 200, true);
        videoFiles(collection, 300, true);
        VideoPrefs.saveFirstTabVideos(hot);
        VideoPrefs.saveCategoryVideos(category);
        // The collection list is stored as JSON directly under its KvStore key.
        KvStore.getInstance().put("um_collection_video_list", JsonHelper.toJson(collection));
        open("category", 1);
        frames("category video 1", () -> playing() == 201);
        open("collection", 2);
        frames("collection video 2", () -> playing() == 302);
        // createDate equals the index, so NEWEST opens on tone 34 (duration 134) and its pager
        // holds 30 of the 35 tones.
        open("new", 0);
        frames("the newest video", () -> playing() == 134);
        assertEquals(30, pager().getAdapter().getCount());
        open("hot", 1);
        frames("hot video 1", () -> playing() == 101);
        // Swiping up from hot 1 reaches 2 (102), and two swipes down go back to 0 (100).
        swipe(true);
        assertEquals(102, playing());
        swipe(false);
        swipe(false);
        assertEquals(100, playing());

        // NEWEST saves its list newest first; videos of one date keep that order here.
        hot.get(33).setCreateDate(34);
        Collections.reverse(hot);
        VideoPrefs.saveFirstTabVideos(hot);
        open("new", 1);
        frames("the second newest video", () -> playing() == 133);

        // A video of unknown duration stops when its page is left.
        ShadowMediaMetadataRetriever.reset();
        // With the retriever reset, no duration is registered and the playing page reports 0.
        open("hot", 1);
        frames("the video of unknown duration", () -> playing() == 0);
        // The object from the page being left is kept so its play state can be checked after the
        // swipe.
        e left = player();
        swipe(true);
        assertNotEquals(e.STATE_PLAYING, left.getCurrentPlayState());

        // With no list saved the screen closes.
        VideoPrefs.saveFirstTabVideos(null);
        open("hot", 0);
        assertTrue(details.get().isFinishing());
    }

    @Test
    public void videoNotYetDownloadedLoadsThenPlaysRefreshesListAndPreloadsNext() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = hotList(main);
        // Card 1 starts with the not-downloaded icon.
        assertEquals(R.drawable.ic_list_download, listIcon(list, 1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        List<SkyeTones> tones = VideoPrefs.getFirstTabVideos();
        // Durations from 100 are registered without writing files, so no video counts as
        // downloaded.
        videoFiles(tones, 100, false);
        // chosen is the position the card click put into the intent.
        int chosen = intent.getIntExtra("position", -1);
        // The chosen video comes from a server that holds it back until the loading state is seen.
        CountDownLatch seen = new CountDownLatch(1);
        // The served body is read from stubs/server/media/video.mp4, relative to the working
        // directory.
        byte[] video = Files.readAllBytes(new File("stubs/server/media/video.mp4").toPath());
        // Port 0 binds an ephemeral loopback port, read back when building the url.
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/media/", exchange -> {
            try {
                // Each request blocks up to 20 seconds on the latch, so the download cannot finish
                // before the loading state has been seen; the finally block also releases it so
                // the server can stop.
                seen.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        gate.start();
        try {
            // Only the chosen tone's url points at the gated server, and the list is saved again
            // so the screen reads the change.
            tones.get(chosen).setVoideo_url("http://127.0.0.1:" + gate.getAddress().getPort() + "/media/video.mp4");
            VideoPrefs.saveFirstTabVideos(tones);
            open(intent);
            View button = page().getView().findViewById(R.id.progress);
            View select = page().getView().findViewById(R.id.il_select);
            assertEquals(View.INVISIBLE, select.getVisibility());
            // The loading text is read from what the progress view draws, not from a text
            // property.
            frames("the loading state", () -> drawnText(button).contains("Loading"));
            assertEquals(View.VISIBLE, button.getVisibility());
            // Nothing is cached while the server holds the response back.
            assertFalse(cached(tones.get(chosen)).exists());
            seen.countDown();
            // Once released, the chosen video downloads and plays with duration 100 plus chosen,
            // and the select bar replaces the progress view.
            frames("the downloaded video", () -> playing() == 100 + chosen);
            assertEquals(View.VISIBLE, select.getVisibility());
            assertEquals(View.INVISIBLE, button.getVisibility());
            // HOT card 1 on the still-open main screen switches to the downloaded icon.
            waitFor("the list icon", () -> listIcon(list, 1) == R.drawable.ic_list_downloaded);
            // The video after the chosen one is also fetched into the cache.
            waitFor("the next video", () -> cached(tones.get(chosen + 1)).exists());
        } finally {
            seen.countDown();
            gate.stop(0);
        }
    }

    @Test
    public void downloadedAndBundledVideosPlayAtOnce() throws Exception {
        SkyeTones bundled = tones("b", 1).get(0);
        bundled.setSid("Sparkleheart-f98b6775-f8f4-46e1-aa44-9e0b63dbd2e1");
        // The url is an android.resource uri into the app's own package, so this tone plays
        // without a cache file.
        bundled.setVoideo_url("android.resource://" + app().getPackageName() + "/2131558401");
        List<SkyeTones> tones = tones("d", 2);
        tones.set(0, bundled);
        // Tone 1 points at none.mp4, but its cache file is written, so it plays from the cache
        // with duration 101.
        tones.get(1).setVoideo_url(SERVER + "/media/none.mp4");
        videoFiles(tones.subList(1, 2), 101, true);
        // The duration 100 is registered for the resource uri itself, since this tone has no cache
        // path to register.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app(), Uri.parse(bundled.getVoideo_url())), METADATA_KEY_DURATION, "100");
        VideoPrefs.saveFirstTabVideos(tones);
        open("hot", 0);
        // No frames wait precedes this check, so both videos must play as soon as their page
        // shows.
        assertEquals(100, playing());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.il_select).getVisibility());
        assertFalse(cached(bundled).exists());
        swipe(true);
        assertEquals(101, playing());
    }

    @Test
    public void soundIconMutesAndIsRememberedUntilScreenCloses() throws Exception {
        pagesOf(3);
        open("hot", 0);
        frames("video 0", () -> playing() == 100);
        assertFalse(player().n());
        // The flag read through player() flips on click and stays flipped on the next page.
        page().getView().findViewById(R.id.iv_sound).performClick();
        assertTrue(player().n());
        swipe(true);
        assertTrue(player().n());
        page().getView().findViewById(R.id.iv_sound).performClick();
        assertFalse(player().n());
        // The um_video_details_sound key follows the icon: 0 after the second click, 1 after the
        // third.
        assertEquals(0, KvStore.getInstance().getInt("um_video_details_sound"));
        page().getView().findViewById(R.id.iv_sound).performClick();
        assertEquals(1, KvStore.getInstance().getInt("um_video_details_sound"));
        // Destroying the screen writes 0 back, so the choice lasts only while the screen is open.
        details.pause().stop().destroy();
        assertEquals(0, KvStore.getInstance().getInt("um_video_details_sound"));
    }

    @Test
    public void favouriteIconTogglesCollectionAndSettingsCount() throws Exception {
        List<SkyeTones> tones = pagesOf(2);
        // The settings screen is opened first and stays alive, so its count must update while the
        // details screen toggles.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View count = settings.findViewById(R.id.tv_collections_count);
        open("hot", 1);
        ImageView favourite = page().getView().findViewById(R.id.iv_collection);
        favourite.performClick();
        assertTrue(CollectionHelper.isCollected(tones.get(1).getSid()));
        assertEquals(R.drawable.ic_collect_detail_on, resId(favourite));
        waitFor("the count", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) count).getText().toString());
        favourite.performClick();
        assertFalse(CollectionHelper.isCollected(tones.get(1).getSid()));
        assertEquals(R.drawable.ic_collect_detail_off, resId(favourite));
        waitFor("no count", () -> count.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void slideGuideShowsOnceAndItsDragKeepsThePage() throws Exception {
        // 0 makes the guide show on the next opening.
        KvStore.getInstance().put("um_guide2", 0);
        pagesOf(3);
        open("hot", 1);
        frames("the guide", () -> details.get().findViewById(R.id.iv_finger) != null);
        // The guide overlay is the parent of the finger view; it goes GONE when the guide ends.
        View guide = (View) details.get().findViewById(R.id.iv_finger).getParent();
        frames("the guide to end", () -> guide.getVisibility() == View.GONE);
        // After the guide the key is 1, and the pager is still on page 1 despite the guide's drag.
        assertEquals(1, KvStore.getInstance().getInt("um_guide2"));
        assertEquals(1, pager().getCurrentItem());
        open("hot", 0);
        // The second opening draws frames for one second of uptime and must show no finger view.
        long end = SystemClock.uptimeMillis() + 1000;
        frames("a second", () -> SystemClock.uptimeMillis() > end);
        assertNull(details.get().findViewById(R.id.iv_finger));
    }

    @Test
    public void backWhileGuideShowsReturnsNoRange() throws Exception {
        KvStore.getInstance().put("um_guide2", 0);
        pagesOf(2);
        open("hot", 0);
        frames("the guide", () -> details.get().findViewById(R.id.iv_finger) != null);
        details.get().onBackPressed();
        assertTrue(details.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details.get()).getResultCode());
    }

    @Test
    public void backReturnsVisitedRangeAndSearchRedrawsThoseCards() throws Exception {
        // Six saved tones named Beat s0 to Beat s5, all matching the search for Beat.
        List<SkyeTones> saved = tones("s", 6);
        inBackground(() -> {
            DbHelper.getInstance(app()).saveVideos(saved);
            return null;
        });
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.title_name);
        input.setText("Beat");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rv_video);
        // Waits until at least four results are laid out.
        waitFor("the results", () -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The search starts the details for a result; the tones it then reads come from the
        // category list in VideoPrefs.
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        List<SkyeTones> tones = VideoPrefs.getCategoryVideos();
        videoFiles(tones, 100, false);
        open(intent);
        frames("video 0", () -> playing() == 100);
        // Video 0 plays and video 1 is preloaded; after a swipe to 1, video 2 is preloaded.
        waitFor("video 1", () -> cached(tones.get(1)).exists());
        swipe(true);
        waitFor("video 2", () -> cached(tones.get(2)).exists());
        details.get().onBackPressed();
        // Back returns result code 35 with min 0 and max 1, the first and last pages visited.
        assertEquals(35, shadowOf(details.get()).getResultCode());
        Intent result = shadowOf(details.get()).getResultIntent();
        assertEquals(0, result.getIntExtra("min", -1));
        assertEquals(1, result.getIntExtra("max", -1));
        // Card 2 keeps its download icon until receiveResult delivers the range; after that, the
        // redraw shows its preloaded video as downloaded.
        assertEquals(R.drawable.ic_list_download, listIcon(list, 2));
        shadowOf(search).receiveResult(intent, 35, result);
        waitFor("cards 0 to 2 redrawn", () -> listIcon(list, 2) == R.drawable.ic_list_downloaded);
    }

    @Test
    public void exitAdOnBackAfterThreeVideosAndRewardAdFromFourthPage() throws Exception {
        pagesOf(5);
        open("hot", 0);
        frames("video 0", () -> playing() == 100);
        swipe(true);
        swipe(true);
        // After videos 0, 1 and 2 have been shown, back opens an exit ad dialog instead of
        // finishing; closing it finishes with result 35 and max 2.
        details.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(details.get().isFinishing());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.fl_ad)).getChildCount());
        dialog.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.get().isFinishing());
        assertEquals(35, shadowOf(details.get()).getResultCode());
        assertEquals(2, shadowOf(details.get()).getResultIntent().getIntExtra("max", -1));

        // On a fresh screen two swipes leave the page count at 3, and the third swipe brings the
        // reward ad, which resets the count to 0.
        open("hot", 0);
        swipe(true);
        swipe(true);
        assertEquals(3, AdConfig.getInstance().getDetailPageCount());
        swipe(true);
        frames("the reward ad", () -> AdConfig.getInstance().getDetailPageCount() == 0);
        details.get().onBackPressed();
        // This back finishes at once, and the shown-dialog list still holds only the earlier exit
        // dialog.
        assertTrue(details.get().isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Tone i gets sid prefix plus i, name Beat plus that sid, createDate i, and video, cover and
     * gif urls on the test server.
     */
    private static List<SkyeTones> tones(String prefix, int count) {
        List<SkyeTones> tones = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SkyeTones tone = new SkyeTones();
            tone.setSid(prefix + i);
            tone.setSname("Beat " + prefix + i);
            tone.setCreateDate(i);
            tone.setVoideo_url(SERVER + "/media/video.mp4");
            tone.setPhoto_url(SERVER + "/media/cover.png");
            tone.setGif_url(SERVER + "/media/cover.gif");
            tones.add(tone);
        }
        return tones;
    }

    /** A hot list of downloaded videos whose durations (100 + index) tell them apart. */
    private static List<SkyeTones> pagesOf(int count) throws Exception {
        List<SkyeTones> tones = tones("p", count);
        // Writes a cache file for every tone, so each counts as downloaded and plays at once.
        videoFiles(tones, 100, true);
        VideoPrefs.saveFirstTabVideos(tones);
        return tones;
    }

    private static File cached(SkyeTones tone) {
        // Cache path videoDir plus sid plus .mp4, used both for the written files and for the
        // registered durations.
        return new File(CacheDirs.videoDir + tone.getSid() + ".mp4");
    }

    /**
     * Registers duration firstDuration plus i for each tone's cache path, for example 100, 101 and
     * 102 for three tones. When downloaded is true, it also writes a one-byte file there.
     */
    private static void videoFiles(List<SkyeTones> tones, int firstDuration, boolean downloaded) throws Exception {
        for (int i = 0; i < tones.size(); i++) {
            if (downloaded) {
                Files.write(cached(tones.get(i)).toPath(), new byte[]{0});
            }
            ShadowMediaMetadataRetriever.addMetadata(cached(tones.get(i)).getPath(), METADATA_KEY_DURATION, String.valueOf(firstDuration + i));
        }
    }

    private void open(String resource, int position) {
        // Builds the details intent with the position and resource extras the screen reads.
        open(new Intent(app(), VideoDetailsActivity.class).putExtra("position", position).putExtra("resource", resource));
    }

    private void open(Intent intent) {
        // Destroys any live previous screen first, so only one details screen runs at a time.
        if (details != null && !details.get().isDestroyed()) {
            details.pause().stop().destroy();
        }
        details = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
        canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Swipes compute their coordinates from the pager's size, so a laid-out pager is awaited
        // first.
        frames("the pager's layout", () -> pager().getWidth() > 0);
        // Added after layout on each new screen, so scrollState tracks only the current pager.
        pager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    private ViewPager pager() {
        return details.get().findViewById(R.id.vertical_viewpager);
    }

    /** Runs the main looper and draws the screen (which moves the pager) until the condition holds. */
    private void frames(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            details.get().getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    private void swipe(boolean up) {
        View pager = pager();
        long time = SystemClock.uptimeMillis();
        // The gesture runs down the vertical centre line from 90% to 10% of the height for up, and
        // the reverse for down; at a height of 470 that is y 423 to y 47.
        float x = pager.getWidth() / 2f, from = pager.getHeight() * (up ? 0.9f : 0.1f), to = pager.getHeight() * (up ? 0.1f : 0.9f);
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        // Nineteen moves after the down fill all 20 places of Robolectric's velocity tracker, whose
        // cleared places otherwise keep an older gesture's samples that can turn the fling around.
        for (int i = 1; i <= 19; i++) {
            // Move i lies i/19 of the way along and 10 ms after the previous one, so move 19
            // reaches the end point at 190 ms and the up follows at 200 ms.
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 19, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, to, 0));
        // Draws frames until the pager reports it is idle again.
        frames("the swipe to settle", () -> scrollState == ViewPager.SCROLL_STATE_IDLE);
    }

    private VideoDetailFragment page() {
        for (Fragment fragment : details.get().getSupportFragmentManager().getFragments()) {
            // The visible page is the VideoDetailFragment whose user-visible hint is set; null if
            // there is none.
            if (fragment instanceof VideoDetailFragment && fragment.getUserVisibleHint()) {
                return (VideoDetailFragment) fragment;
            }
        }
        return null;
    }

    private e player() {
        ViewGroup box = page().getView().findViewById(R.id.container);
        // First child of the page's container, or null while the container is empty.
        return box.getChildCount() == 0 ? null : (e) box.getChildAt(0);
    }

    /** Duration of the video the visible page plays, -1 while none plays. */
    private int playing() {
        e player = player();
        return player != null && player.getCurrentPlayState() == e.STATE_PLAYING ? player.getDuration() : -1;
    }

    private static int listIcon(RecyclerView list, int position) {
        // Download icon of the list card at that position; the card must be laid out, or the call
        // fails on a null holder.
        return resId(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_download_status));
    }

    private static String drawnText(View view) {
        // A fresh canvas whose shadow keeps each drawn text in order; the pieces are joined into
        // one string.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text);
        }
        return text.toString();
    }
}
