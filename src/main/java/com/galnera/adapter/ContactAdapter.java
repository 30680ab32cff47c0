/*
 * Binds a list of Contact beans into item_contact rows. Each row shows the name, a first-letter
 * header and a video name, plus either an on/off switch or a change button, chosen by mode.
 * setMode and setListener are read at bind time, so set them before setContacts triggers the
 * redraw. Every click is only forwarded to ContactActionListener with the bound position and
 * contact. The adapter never changes a contact's check state itself; the listener must update the
 * data and refresh the rows.
 */
package com.galnera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.bean.Contact;
import com.galnera.bean.SkyeTones;
import com.galnera.helper.VideoPrefs;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values other than 1 and 2, including the default 0, leave both the switch and the change
     * button as the layout defines them and attach no click handlers.
     */
    private int mode; // 1：显示开关，2：显示更换按钮
    private Context context;
    private ContactActionListener listener;
    private List<SkyeTones> tones;
    /**
     * Starts empty. setContacts may replace it with null, which getItemCount reports as zero rows.
     */
    private List<Contact> contacts = new ArrayList<>();

    public ContactAdapter(Context context) {
        this.context = context;
        tones = VideoPrefs.getFirstTabVideos();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference. Later edits to that list appear only after another notify
     * call.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Guards the bind against an empty list. A null list never reaches here, because
        // getItemCount returns 0 for it.
        if (contacts.size() > 0) {
            if (holder instanceof ContactViewHolder) {
                final Contact contact = contacts.get(position);
                ContactViewHolder vh = (ContactViewHolder) holder;
                vh.nameView.setText(contact.getCname());
                // Must not be null, because the header check below calls equals on it.
                String firstLetter = contact.getFirstLetter();

                vh.firstLetterView.setText(firstLetter);

                // 展示从联系人中保存的视频名称，如果没有，则获取本地已设置的视频名称，如果也没有，则展示默认提示
                if (TextUtils.isEmpty(contact.getVideoName())) {
                    String applyVideoName = VideoPrefs.getApplyVideoName();
                    if (TextUtils.isEmpty(applyVideoName)) {
                        applyVideoName = context.getResources().getString(R.string.not_yet_set_caller);
                    }
                    vh.videoNameView.setText(applyVideoName);
                } else {
                    vh.videoNameView.setText(contact.getVideoName());
                }


                // The letter header shows only on the first row of a run with the same letter. For
                // letters A, A, B, headers appear at positions 0 and 2 and are hidden at 1, so the
                // list is expected to arrive sorted by first letter.
                if (position != 0 && contacts.get(position - 1) != null && firstLetter.equals(contacts.get(position - 1).getFirstLetter())) {
                    vh.firstLetterView.setVisibility(View.GONE);
                } else {
                    vh.firstLetterView.setVisibility(View.VISIBLE);
                }

                // Switch mode: the whole row acts as the toggle, and the image mirrors the
                // contact's current check flag.
                if (mode == 1) {
                    vh.gotoExchangeView.setVisibility(View.GONE);
                    vh.checkView.setVisibility(View.VISIBLE);
                    if (contact.isCheck()) {
                        vh.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_switch_on));
                    } else {
                        vh.checkView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_switch_off));
                    }
                    vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Passes the negated current state as the requested new state. The
                                // switch image changes only after the listener updates the contact
                                // and the row is rebound.
                                listener.onCheckChanged(!contact.isCheck(), position);
                            }
                        }
                    });

                } else if (mode == 2) {
                    // Change mode: the button and the row body report separate events, each with
                    // the same position and contact.
                    vh.checkView.setVisibility(View.GONE);
                    vh.gotoExchangeView.setVisibility(View.VISIBLE);
                    vh.gotoExchangeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onExchangeClick(position, contact);
                            }
                        }
                    });

                    vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(position, contact);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(convertView);
    }

    /**
     * Caches the row's child views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView firstLetterView;
        private TextView videoNameView;
        private TextView gotoExchangeView;
        private ImageView checkView;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            firstLetterView = itemView.findViewById(R.id.tv_first_letter);
            videoNameView = itemView.findViewById(R.id.tv_video_name);
            gotoExchangeView = itemView.findViewById(R.id.tv_goto_exchange);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }

    /**
     * Callbacks for the two modes: onCheckChanged for switch mode, and onExchangeClick and
     * onItemClick for change mode.
     */
    public interface ContactActionListener {

        void onCheckChanged(boolean isCheck, int position);

        void onExchangeClick(int position, Contact contact);

        void onItemClick(int position, Contact contact);
    }
}
