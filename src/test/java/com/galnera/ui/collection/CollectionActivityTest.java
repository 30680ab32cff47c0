/*
 * Tests the favourites screen, CollectionActivity. favourThreeFromHotList loads the main screen,
 * waits until its videos are in the database, binds the downloader and favours three videos out of
 * list order. ids turns both the favoured videos and the grid's stable ids into lists of sid hash
 * codes, so grid order, saved order and favour order can be compared directly. unfavourInDetails
 * takes a tile through the details page and back, covering the collection's pause, stop and
 * restart as Android would, so the tests can check that the grid and the saved list drop the
 * video.
 */
package com.galnera.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.util.JsonHelper;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;
import com.galnera.helper.CollectionHelper;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionActivityTest extends AppTest {

    /** Loads the HOT list (the loader stores its videos) and favours videos 3, 0, 5 in that order. */
    private List<SkyeTones> favourThreeFromHotList() {
        hotList(Robolectric.buildActivity(MainTabActivity.class).setup().get());
        List<SkyeTones> tones = VideoPrefs.getFirstTabVideos();
        // Database reads run on a separate thread on each poll, as the app does; the wait ends
        // once every listed video is stored.
        waitFor("the videos stored", () -> inBackground(() -> DbHelper.getInstance(app()).getVideos().size()) >= tones.size());
        bindDownloader();
        List<SkyeTones> favoured = new ArrayList<>();
        // Favoured out of list order, so the grid must follow favour order rather than list order.
        for (int i : new int[] {3, 0, 5}) {
            CollectionHelper.toggleCollected(tones.get(i));
            favoured.add(tones.get(i));
        }
        return favoured;
    }

    private static List<Long> ids(List<SkyeTones> tones) {
        List<Long> ids = new ArrayList<>();
        // The sid's hash code as a long, to match the grid adapter's item ids.
        for (SkyeTones tone : tones) ids.add((long) tone.getSid().hashCode());
        return ids;
    }

    /** The grid's stable ids: the adapter takes them from the sids of its videos. */
    private static List<Long> ids(RecyclerView grid) {
        List<Long> ids = new ArrayList<>();
        // Reads every adapter position, including positions not laid out as views.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) ids.add(grid.getAdapter().getItemId(i));
        return ids;
    }

    private static List<SkyeTones> saved() {
        // The favourites list the app saves as JSON in KvStore under this key.
        return JsonHelper.parseList(KvStore.getInstance().getString("um_collection_video_list"), SkyeTones.class);
    }

    private static RecyclerView grid(CollectionActivity activity, int count) {
        RecyclerView grid = activity.findViewById(R.id.rv_collect);
        // Waits for the child count as well as the adapter count, so the cards are laid out before
        // they are tapped or measured.
        waitFor(count + " cards", () -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return grid;
    }

    /** Taps the tile, unfavours its video on the details page and returns to the collection. */
    private static void unfavourInDetails(ActivityController<CollectionActivity> collection, View tile) {
        tile.performClick();
        Intent started = nextStarted(collection.get());
        // The collection is paused and stopped, as it would be while the details page covers it.
        collection.pause().stop();

        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class, started).setup();
        ViewPager pager = details.get().findViewById(R.id.vertical_viewpager);
        // Reaches the fragment of the shown page through the pager's adapter to tap its favour
        // icon.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.getView().findViewById(R.id.iv_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details.pause().stop().destroy();
        // Restarting and resuming the collection is the return from details that should refresh
        // the grid.
        collection.restart().start().resume();
    }

    @Test
    public void collectionShowsFavouritesInOrderInThreeColumnsAndCardOpensDetails() {
        List<SkyeTones> favoured = favourThreeFromHotList();
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView grid = grid(activity, 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Both the grid and the saved list must list the videos in favour order, 3, 0, 5.
        assertEquals(ids(favoured), ids(grid));
        assertEquals(ids(favoured), ids(saved()));
        // Cards 0 and 2 share a top, so three cards fill one row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = nextStarted(activity);
        assertEquals(VideoDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The details page is told it comes from the collection and which grid position was
        // tapped.
        assertEquals("collection", started.getStringExtra("resource"));
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void videoUnfavouredInDetailsIsGoneOnReturnAndSavedListFollows() {
        List<SkyeTones> favoured = favourThreeFromHotList();
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class).setup();
        unfavourInDetails(collection, grid(collection.get(), 3).findViewHolderForAdapterPosition(0).itemView);

        // Tile 0 was the first favoured video, so the grid and saved list should keep the other
        // two in the same order.
        favoured.remove(0);
        assertEquals(ids(favoured), ids(grid(collection.get(), 2)));
        assertEquals(ids(favoured), ids(saved()));
        assertEquals(2, CollectionHelper.countCollected());
    }

    @Test
    public void favouriteWithoutGifShowsItsPhotoAndUnfavouringTheLastEmptiesTheSavedList() {
        bindDownloader();
        SkyeTones tone = new SkyeTones();
        tone.setSid("still-1");
        tone.setSname("Still");
        // The list server started for these tests also serves the media these URLs point to.
        String server = System.getProperty("galnera.server");
        // Only a photo and a video are set, so the tile has to show the photo.
        tone.setPhoto_url(server + "/media/cover.png");
        tone.setVoideo_url(server + "/media/video.mp4");
        // Stored off the main thread; the null return only fits the Callable.
        inBackground(() -> {
            DbHelper.getInstance(app()).saveVideos(Arrays.asList(tone));
            return null;
        });
        CollectionHelper.toggleCollected(tone);
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class).setup();
        View tile = grid(collection.get(), 1).findViewHolderForAdapterPosition(0).itemView;
        // The photo loads after the grid appears, so the test waits for the drawable.
        waitFor("the photo", () -> ((ImageView) tile.findViewById(R.id.iv_conver)).getDrawable() != null);
        unfavourInDetails(collection, tile);

        // Unfavouring the only favourite leaves no cards and an empty saved list.
        assertEquals(0, grid(collection.get(), 0).getChildCount());
        assertEquals(0, saved().size());
    }
}
