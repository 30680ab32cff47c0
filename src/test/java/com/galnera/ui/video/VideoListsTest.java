/*
 * Robolectric tests that reach each video list the way a user does: the MainTabActivity tabs, the
 * category screen opened from a tile, and the search screen. Each test first waits until the
 * list's adapter holds the expected count of entries served by the test server. It then reads card
 * names by binding detached view holders through that adapter, and reads icons from cards scrolled
 * into view. One main screen per test is created lazily by tab, and open and assertDetails read
 * the activities it starts from its shadow.
 */
package com.galnera.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.AppTest;
import com.galnera.R;
import com.galnera.ads.NativeAdView;
import com.galnera.bean.SkyeTones;
import com.galnera.database.DbHelper;
import com.galnera.helper.CollectionHelper;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.video.category.CategoryActivity;
import com.galnera.ui.video.hot.HotVideoFragment;
import com.galnera.ui.video.latest.LatestVideoFragment;
import com.galnera.ui.video.search.SearchActivity;
import com.galnera.ui.video.sort.SortFragment;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Supplier;

/** HOT, NEWEST and SORT tabs, category and search screens, each as the user reaches it. */
public class VideoListsTest extends AppTest {
    /**
     * Created on the first tab call and reused for the rest of the test, so started activities are
     * read from one shadow.
     */
    private MainTabActivity main;

    @Test
    public void hotTabShowsServerListAsTwoColumnCardsWithAd() {
        // HOT must hold 31 adapter entries, of which names finds 30 video cards of view type 0;
        // the remaining entry is the ad card checked at position 4.
        RecyclerView hot = tab(HotVideoFragment.class, 31);
        assertEquals(2, ((GridLayoutManager) hot.getLayoutManager()).getSpanCount());
        List<String> names = names(hot);
        assertEquals(30, names.size());
        assertEquals(Arrays.asList("Sparkleheart", "Duck Parade"), names.subList(0, 2));
        assertTrue(names.contains("Rose"));
        View first = card(hot, 0);
        // Covers load asynchronously, so the test waits for the first card's image to get a
        // drawable.
        waitFor("the cover", () -> ((ImageView) first.findViewById(R.id.iv_conver)).getDrawable() != null);
        // The first video counts as downloaded and the second does not, which selects different
        // download icons.
        assertEquals(R.drawable.ic_list_downloaded, icon(first, R.id.iv_download_status));
        assertEquals(R.drawable.ic_list_download, icon(card(hot, 1), R.id.iv_download_status));
        assertEquals(R.drawable.ic_collect_list_off, icon(first, R.id.iv_collection_status));
        ViewGroup ad = card(hot, 4).findViewById(R.id.container);
        assertTrue(ad.getChildAt(0) instanceof NativeAdView);
        assertTrue(ad.findViewById(R.id.native_ad_title) != null);
        // Waits until DbHelper's saved list holds 32 videos, counted off the main thread by
        // savedCount.
        waitFor("the saved list", () -> savedCount() == 32);
    }

    @Test
    public void newestTabShowsNewestThirty() {
        // Same server data as HOT, but NEWEST starts with other videos, ends with Rose at index 29
        // and leaves out Sparkleheart.
        List<String> names = names(tab(LatestVideoFragment.class, 31));
        assertEquals(30, names.size());
        assertEquals(Arrays.asList("New Year Fireworks", "Pumpkin Glow"), names.subList(0, 2));
        assertEquals("Rose", names.get(29));
        assertFalse(names.contains("Sparkleheart"));
    }

    @Test
    public void favouriteIconTogglesAndRedrawsOnlyItsCard() {
        RecyclerView hot = tab(HotVideoFragment.class, 31);
        // The holder at position 1 is kept so the test can check later that the toggle rebinds
        // this holder instead of replacing it.
        RecyclerView.ViewHolder holder = hot.findViewHolderForAdapterPosition(1);
        holder.itemView.findViewById(R.id.iv_collection_status).performClick();
        // Reads icons only after the adapter has applied its pending updates.
        waitFor("the redraw", () -> !hot.hasPendingAdapterUpdates());
        // The sid of the second HOT card is v027-duck-parade.
        assertTrue(CollectionHelper.isCollected("v027-duck-parade"));
        assertSame(holder, hot.findViewHolderForAdapterPosition(1));
        assertEquals(R.drawable.ic_collect_list_on, icon(holder.itemView, R.id.iv_collection_status));
        // Card 0 keeps its off icon, so only the clicked card changed.
        assertEquals(R.drawable.ic_collect_list_off, icon(card(hot, 0), R.id.iv_collection_status));
        holder.itemView.findViewById(R.id.iv_collection_status).performClick();
        waitFor("the redraw", () -> !hot.hasPendingAdapterUpdates());
        assertFalse(CollectionHelper.isCollected("v027-duck-parade"));
        assertEquals(R.drawable.ic_collect_list_off, icon(card(hot, 1), R.id.iv_collection_status));
    }

    @Test
    public void cardsOpenDetailsOnTheirVideo() {
        // Adapter position 5 comes after the ad at 4, so the details intent carries position 4,
        // the index among videos rather than among adapter entries.
        card(tab(HotVideoFragment.class, 31), 5).performClick();
        assertDetails(main, 4, "hot");
    }

    @Test
    public void sortTabTileOpensCategoryListedFromServer() {
        // SORT has 11 tiles; the loop scrolls to each one and waits for its background image.
        RecyclerView tiles = tab(SortFragment.class, 11);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            View tile = card(tiles, i);
            names.add(((TextView) tile.findViewById(R.id.tv_sort_name)).getText().toString());
            waitFor("tile image " + i, () -> ((ImageView) tile.findViewById(R.id.iv_bg)).getDrawable() != null);
        }
        assertEquals(Arrays.asList("ALL", "LOVE", "DANCE", "POP", "FILM & TV", "PSYCHEDELIC", "CUTE",
                "SCENERY", "ABSTRACT & GLOW", "FUNNY", "HOLIDAY"), names);

        // Tile 4 is FILM & TV; its click starts CategoryActivity, which open builds from the
        // started intent.
        card(tiles, 4).performClick();
        Activity category = open(main, CategoryActivity.class);
        assertEquals("FILM & TV", ((TextView) category.findViewById(R.id.title_name)).getText().toString());
        RecyclerView list = category.findViewById(R.id.rv_video);
        // The category screen loads its 3 entries from the server after setup, so the count is
        // awaited.
        waitFor("the category list", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Credits Roll", "Spotlight", "Movie Reel"), names(list));
        card(list, 1).performClick();
        // Category card 1 opens the details at position 1 with resource "category" and also passes
        // the category name as an extra.
        assertEquals("FILM & TV", assertDetails(category, 1, "category").getStringExtra("category"));
    }

    @Test
    public void allCategoryFirstShowsTheSavedList() throws Exception {
        // One saved video has only a gif url and the other only a photo url, so the cover is drawn
        // from the photo url when no gif exists.
        SkyeTones saved = new SkyeTones();
        saved.setSid("saved-1");
        saved.setSname("Saved One");
        saved.setGif_url("x");
        // The server base URL is kept both to point the cover at the test server and to restore
        // the property afterwards.
        String server = System.getProperty("galnera.server");
        SkyeTones still = new SkyeTones();
        still.setSid("saved-2");
        still.setSname("Saved Two");
        still.setPhoto_url(server + "/media/cover.png");
        // DbHelper is written through inBackground, off the main thread.
        inBackground(() -> {
            DbHelper.getInstance(app()).saveVideos(Arrays.asList(saved, still));
            return null;
        });
        // The server property is pointed at loopback port 1, so the list shown must come from the
        // saved rows; the finally block restores the property for later tests.
        System.setProperty("galnera.server", "http://127.0.0.1:1");
        try {
            Activity all = Robolectric.buildActivity(CategoryActivity.class,
                    new Intent(app(), CategoryActivity.class).putExtra("category", "ALL")).setup().get();
            RecyclerView list = all.findViewById(R.id.rv_video);
            // The saved list reaches the adapter asynchronously, so the count of 2 is awaited.
            waitFor("the saved list", () -> list.getAdapter().getItemCount() == 2);
            assertEquals(Arrays.asList("Saved One", "Saved Two"), names(list));
            // A video without a gif still gets its cover and icons.
            View card = card(list, 1);
            assertEquals(R.drawable.ic_collect_list_off, icon(card, R.id.iv_collection_status));
            waitFor("its cover", () -> ((ImageView) card.findViewById(R.id.iv_conver)).getDrawable() != null);
        } finally {
            System.setProperty("galnera.server", server);
        }
    }

    @Test
    public void searchFromMainScreenListsSavedVideosByNameOrTag() {
        // Opening HOT first fills the saved list with 32 videos, and search queries those.
        tab(HotVideoFragment.class, 31);
        waitFor("the saved list", () -> savedCount() == 32);
        main.findViewById(R.id.src_search).performClick();
        Activity search = open(main, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_video);
        // "glow" matches by name or tag; the three results are compared as a set because their
        // order is not asserted.
        search(search, "glow");
        waitFor("the results", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("Glow Lines", "Pumpkin Glow", "Prism Flash")), new HashSet<>(names(list)));
        // A search card opens the details with resource "category" and its own position, here 2.
        card(list, 2).performClick();
        assertDetails(search, 2, "category");
    }

    @Test
    public void searchWithoutMatchSaysNotFoundAndClearBringsTipsBack() {
        // Built directly without the main screen, so the saved list may be empty and no result is
        // expected.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView notFound = search.findViewById(R.id.tv_not_tips);
        search(search, "zzz");
        waitFor("not found", () -> notFound.getVisibility() == View.VISIBLE);
        assertEquals("No video found for \"zzz\"", notFound.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.tv_tips).getVisibility());
        // The cancel icon clears the text and restores the starting state: tips visible, not-found
        // text and list gone.
        search.findViewById(R.id.iv_cancel).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.title_name)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.GONE, notFound.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rv_video).getVisibility());
    }

    /**
     * Sets the text and fires the IME search action that the keyboard's search key sends.
     */
    private static void search(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.title_name);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Consumes the next intent that from started, checks its target type and builds that activity
     * from the same intent, so its extras arrive as they would in the app.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Consumes the next started intent and checks that it targets VideoDetailsActivity with the
     * given position and resource. noScroll is read with a default of true, so the assertion fails
     * both when the extra is missing and when it is true; the intent is returned for further extra
     * checks.
     */
    private static Intent assertDetails(Activity from, int position, String resource) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("position", -1));
        assertFalse(intent.getBooleanExtra("noScroll", true));
        assertEquals(resource, intent.getStringExtra("resource"));
        return intent;
    }

    /** The list of that tab of the main screen once it holds count entries. */
    private RecyclerView tab(Class<? extends Fragment> type, int count) {
        if (main == null) {
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        }
        // Looks the fragment up on every call instead of caching it, because the fragment manager
        // may not have added it yet; it yields null until then.
        Supplier<Fragment> tab = () -> main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null);
        waitFor(type.getSimpleName(), () -> tab.get() != null && tab.get().getView() != null);
        RecyclerView list = tab.get().getView().findViewById(R.id.rv_video);
        // The count includes non-video entries such as the ad.
        waitFor(count + " entries", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The card at that place, scrolled into view as the user would. */
    private static View card(RecyclerView list, int position) {
        // scrollToPosition only requests a layout, so the holder for that position is awaited
        // before use.
        list.scrollToPosition(position);
        waitFor("card " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names the video cards show, each card bound by the list's own adapter. */
    private static List<String> names(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only view type 0 counts as a video card; the ad and any other types are skipped.
            if (adapter.getItemViewType(i) == 0) {
                // A detached holder is created and bound for each entry, so names reach cards that
                // are off screen without scrolling.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                names.add(((TextView) holder.itemView.findViewById(R.id.tv_video_name)).getText().toString());
            }
        }
        return names;
    }

    private static int icon(View card, int id) {
        // Resource id of the drawable on that view, as reported by resId.
        return resId(card.findViewById(id));
    }

    private static int savedCount() {
        // The database query runs through inBackground, off the main thread.
        return inBackground(() -> DbHelper.getInstance(app()).queryVideos().size());
    }
}
