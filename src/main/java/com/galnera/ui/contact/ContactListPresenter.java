/*
 * Drives the contact list screen. Attaching the view wires the widgets, reads the launch mode from
 * the intent and starts a cursor loader over named, visible device contacts. On a background task,
 * the first cursor delivery becomes a list of contacts carrying video data from matching stored
 * contacts; the list is sorted and shown on the main thread, and stale stored contacts are
 * deleted. Check changes keep a running count and a selected list, which the count button returns
 * as result 101. Tapping a contact opens the detail screen for its video.
 */
package com.galnera.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.adapter.ContactAdapter;
import com.galnera.base.BasePresenter;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.InitialLetter;
import com.galnera.common.view.SideBar;
import com.galnera.database.DbHelper;
import com.galnera.helper.ContactLookup;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListPresenter extends BasePresenter<ContactView> implements LoaderManager.LoaderCallbacks<Cursor>,
    View.OnClickListener, ContactAdapter.ContactActionListener,
    SideBar.OnLetterSelectedListener {

    private Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    private TextView dialogText, selectCountView, cancelButton;
    /**
     * resource holds the launch mode from the intent extra: 1 and 2 pick the title, every value is
     * passed to the adapter as its mode, and 0 remains when the extra is absent.
     */
    private int selectedCount,resource;
    /**
     * Contacts checked in the list, in check order; the whole list is returned as the activity
     * result.
     */
    private List<Contact> selectedContacts = Collections.synchronizedList(new ArrayList<Contact>());
    private List<Contact> contacts = Collections.synchronizedList(new ArrayList<Contact>());
    /**
     * Filled from the database when the cursor loads, and read by onItemClick to find a contact's
     * video id.
     */
    private List<Contact> cachedContacts = Collections.synchronizedList(new ArrayList<Contact>());

    /**
     * Set on the first cursor delivery and not cleared in this class, so later deliveries are
     * skipped and contacts is filled only once.
     */
    private boolean loading;
    private ContactAdapter adapter;
    private LoaderManager loaderManager;

    ContactListPresenter(Activity activity, LoaderManager loaderManager) {
        this.activity = activity;
        this.loaderManager = loaderManager;
    }

    private void initViews() {
        TextView tv_title = activity.findViewById(R.id.title_name);
        cancelButton = activity.findViewById(R.id.tv_cancel);
        selectCountView = activity.findViewById(R.id.tv_select_count);
        cancelButton.setOnClickListener(this);
        selectCountView.setOnClickListener(this);
        activity.findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ContactAdapter(activity);
        if (activity.getIntent() != null && activity.getIntent().hasExtra("resource")) {
            resource = activity.getIntent().getIntExtra("resource", 0);
        }
        // Modes other than 1 and 2 leave the layout's title text unchanged.
        switch (resource) {
            case 1:
                tv_title.setText(activity.getString(R.string.contact));
                break;
            case 2:
                tv_title.setText(activity.getString(R.string.current_theme_lower));
                break;
        }
        adapter.setMode(resource);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        dialogText = activity.findViewById(R.id.tv_dialog);
        SideBar sideBar = activity.findViewById(R.id.side_bar);
        sideBar.setOnLetterSelectedListener(this);
        sideBar.setDialog(dialogText);
        // Loader id 1 is the only id onCreateLoader answers.
        loaderManager.initLoader(1, null, this);
    }

    @Override
    public void attachView(ContactView view) {
        super.attachView(view);
        initViews();
    }

    @Override
    public void onExchangeClick(int pos, Contact contact) {
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.putExtra("exchangeTheme", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // This screen finishes half a second after the main tab screen is launched with the
        // exchangeTheme flag, rather than at once.
        AsyncExecutor.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        }, 500);
    }

    @Override
    public void onLetterSelected(String letter) {
        dialogText.setText(letter);
        // Only the first character of the chosen letter is compared with each contact's stored
        // initial: for B the list scrolls to the first contact whose initial is B, and with no
        // match the position stays.
        char letterChar = letter.charAt(0);
        for (int i = 0, size = contacts.size(); i < size; i++) {
            String firstLetter = contacts.get(i).getFirstLetter();
            if (TextUtils.equals(letterChar + "", firstLetter) && layoutManager != null) {
                layoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onCheckChanged(boolean isChecked, int pos) {
        // The count moves by one per event: checking two contacts and then unchecking one gives 1,
        // so the count and cancel buttons stay visible, with 1 in the formatted text.
        selectedCount = isChecked ? selectedCount + 1 : selectedCount - 1;
        if (selectedCount > 0) {
            selectCountView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            selectCountView.setText(
                    String.format(activity.getResources().getString(R.string.select_contact_count),
                            selectedCount));
        } else {
            selectCountView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        // Taken before sorting, since the sort may move checked contacts.
        Contact contact = contacts.get(pos);
        contact.setCheck(isChecked);
        // Sorting can reorder contacts, so the adapter is given the list again, and later
        // positions refer to the new order.
        Collections.sort(contacts);
        adapter.setContacts(contacts);
        if (isChecked) {
            selectedContacts.add(contact);
        } else {
            // Removal relies on Contact equality to find the entry that was added when the contact
            // was checked.
            selectedContacts.remove(contact);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // The selection drops contacts with an empty display name or outside visible groups,
            // and rows come ordered by sort key; any other id yields no loader.
            return new CursorLoader(activity, ContactsQuery.CONTENT_URI, ContactsQuery.PROJECTION,
                    "display_name<>'' AND in_visible_group=1", null, "sort_key");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        if (loading) return;
        loading = true;
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity == null) {
                        return;
                    }
                    // Contacts saved earlier in the database, used both to restore video data and
                    // to decide which stored entries to delete.
                    List<Contact> storedContacts = Collections.synchronizedList(DbHelper.getInstance(activity).getContacts());
                    boolean isCachedNotEmpty= CommonUtils.isNotEmpty(storedContacts);
                    if (isCachedNotEmpty) {
                        // cachedContacts gets its own copy of the entries before storedContacts is
                        // trimmed further down.
                        cachedContacts.addAll(storedContacts);
                    }
                    if (data != null && data.getCount() > 0) {
                        // Reading starts from the cursor's current position, which for a fresh
                        // cursor is before the first row.
                        while (data.moveToNext()) {
                            Contact contact = new Contact();
                            // column 2 is the display name, column 0 the contact id
                            String name = data.getString(2);
                            // An empty name gets # as its initial instead of a computed one.
                            String firstLetter = TextUtils.isEmpty(name) ? "#" : InitialLetter.getInitial(name);
                            int cid = data.getInt(0);
                            contact.setCname(name);
                            contact.setFirstLetter(firstLetter);
                            contact.setCid(String.valueOf(cid));
                            // Matching uses Contact equality; indexOf picks the first stored entry
                            // equal to the new contact, and its video path and name are copied
                            // over.
                            if (isCachedNotEmpty && storedContacts.contains(contact)) {
                                Contact storedContact = storedContacts.get(storedContacts.indexOf(contact));
                                if (storedContact != null) {
                                    contact.setVideoPath(storedContact.getVideoPath());
                                    contact.setVideoName(storedContact.getVideoName());
                                }
                            }
                            contacts.add(contact);
                        }
                    }
                    if (CommonUtils.isNotEmpty(contacts)) {
                        // Sorting and the adapter update run on the main thread, while this task
                        // goes on with the cleanup below.
                        AsyncExecutor.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                Collections.sort(contacts);
                                if (adapter != null) {
                                    adapter.setContacts(contacts);
                                }
                            }
                        });
                        List<Contact> intersections = ContactLookup.intersectContacts(storedContacts, contacts);
                        // Stored entries are deleted only when the stored list was non-empty, the
                        // intersection is non-empty, removing it changed the list, and something
                        // remains: stored A, B, C with intersection A, B leaves C, and C is
                        // deleted.
                        if (isCachedNotEmpty && CommonUtils.isNotEmpty(intersections) &&
                                storedContacts.removeAll(intersections) && CommonUtils.isNotEmpty(storedContacts)) {
                            DbHelper.getInstance(activity).deleteContacts(storedContacts);
                        }
                    }
                } catch (Exception e) {
                    // A failure is only printed; the contacts gathered so far stay in the list.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, final Contact contact) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                if (contact == null) return;
                List<SkyeTones> tones = VideoPrefs.getFirstTabVideos();
                String videoId;
                // A contact found in the cached database list supplies its own video id; any other
                // contact falls back to the applied video id.
                if (CommonUtils.isNotEmpty(cachedContacts) && cachedContacts.contains(contact)) {
                    int pos = cachedContacts.indexOf(contact);
                    Contact cachedContact = cachedContacts.get(pos);
                    videoId = cachedContact.getVid();
                } else {
                    videoId = VideoPrefs.getApplyVideoId();
                }

                // pos becomes the index of the first first-tab video with that id; it stays -1
                // when the list is empty or nothing matches, and then no screen opens.
                int pos = -1;
                if (CommonUtils.isNotEmpty(tones)) {
                    for (int i = 0; i < tones.size(); i++) {
                        SkyeTones tone = tones.get(i);
                        if (tone.getSid().equals(videoId)) {
                            pos = i;
                            break;
                        }
                    }
                }
                if (pos != -1 && activity != null) {
                    Intent intent = new Intent(activity, VideoDetailsActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtra("noScroll", true);
                    intent.putExtra("resource", "contact");
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel clears every check mark, restores the adapter mode and resets the count
                // and the selection, returning the screen to its unselected state.
                for (Contact contact : contacts) {
                    contact.setCheck(false);
                }
                adapter.setMode(resource);
                adapter.setContacts(contacts);
                selectCountView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                selectedCount = 0;
                selectedContacts.clear();
                return;
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_select_count:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The selected contacts go back under changeList with result code 101 before the
                // screen closes.
                bundle.putSerializable("changeList", (Serializable) selectedContacts);
                intent.putExtras(bundle);
                activity.setResult(101, intent);
                activity.finish();
                break;
        }
    }

    /**
     * Nothing is released on reset; contacts keeps the values already copied out of the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public interface ContactsQuery {
        /**
         * Columns are read by position in onLoadFinished, so reordering this array changes which
         * values those indexes return.
         */
        String[] PROJECTION = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.SORT_KEY_PRIMARY,
        };

        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
    }
}
