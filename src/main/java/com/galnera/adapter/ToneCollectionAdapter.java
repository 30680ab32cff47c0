/*
 * Shows collected SkyeTones covers as a three-column grid. Each cell's width and height are
 * computed once from the screen width. Binding forces the height and loads the photo URL at the
 * cell size. A click passes the cell view, its current layout position and the tone to
 * OnToneClickListener.
 */
package com.galnera.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnera.R;
import com.galnera.bean.SkyeTones;
import com.galnera.common.image.ImageLoader;
import com.galnera.common.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏的adapter
 */

public class ToneCollectionAdapter extends RecyclerView.Adapter<ToneCollectionAdapter.CollectionViewHolder> {

    private int itemWidth;
    private int itemHeight;
    private Context context;
    private OnToneClickListener listener;
    private List<SkyeTones> tones = new ArrayList<>();

    public ToneCollectionAdapter(Context context) {
        this.context = context;
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Leaves 80dp of horizontal room and splits the rest in three, then makes the height 1.45
        // times the width. On a 1080 px screen at density 3: (1080 - 240) / 3 = 280 wide and (int)
        // 406.0 = 406 tall.
        itemWidth = (screenWidth - DisplayUtils.dp2px(context, 80)) / 3;
        itemHeight = (int) (itemWidth * 1.45);
    }

    @Override
    public ToneCollectionAdapter.CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
        return new CollectionViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ToneCollectionAdapter.CollectionViewHolder holder, final int position) {
        final SkyeTones tone = this.tones.get(position);

        // A listener set after a row is bound reaches that row only on its next bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, so the reported tone matches the cell as
                    // it stands after list changes.
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onToneClick(holder.itemView, layoutPosition, ToneCollectionAdapter.this.tones.get(layoutPosition));
                }
            });
        }

        // The grid span sets the width; only the height is fixed here.
        holder.itemView.getLayoutParams().height = itemHeight;
        String photo_url = tone.getPhoto_url();
        // Items without a photo URL keep whatever cover the recycled view last showed, because the
        // photo load is skipped.
        if (TextUtils.isEmpty(photo_url)) return;
        ImageLoader.loadSized(context, photo_url, itemWidth, itemHeight, holder.cover);
    }

    public void setOnToneClickListener(OnToneClickListener listener) {
        this.listener = listener;
    }

    public void setTones(List<SkyeTones> tones) {
        // Keeps the caller's list reference and redraws all cells.
        this.tones = tones;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tones.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the sid's hash, so a tone with a null sid would throw here.
        return tones.get(position).getSid().hashCode();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, each item takes one span, giving three cells per
                    // row.
                    return gridManager.getSpanCount() / 3;
                }
            });
        }
    }

    class CollectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up but not read by the binding code.
         */
        FrameLayout frame;
        ImageView cover;

        CollectionViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.conver_frame);
            cover = itemView.findViewById(R.id.iv_conver);
        }

    }

    public interface OnToneClickListener {
        void onToneClick(View view, int position, SkyeTones tone);
    }
}
