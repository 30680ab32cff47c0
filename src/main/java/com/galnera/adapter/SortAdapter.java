/*
 * Shows Sort categories as square cells, two per row in a grid, with each cell's side computed
 * once from the screen width. Binding sets the cell height, loads the background resource at that
 * square size and sets the name. A click reports the Sort at the cell's current layout position.
 */
package com.galnera.adapter;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.bean.Sort;
import com.galnera.common.image.ImageLoader;
import com.galnera.common.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表的adapter
 */

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.SortViewHolder> {

    private int itemSize;
    private List<Sort> sorts = new ArrayList<>();
    private Context context;
    private OnSortClickListener listener;

    public SortAdapter(Context context) {
        this.context = context;
        int width = DisplayUtils.getScreenWidth(context);
        // Leaves 36dp of total horizontal room and halves the rest. On a 1080 px screen at density
        // 3: (1080 - 108) / 2 = 486 px per side.
        itemSize = (width - DisplayUtils.dp2px(context, 36)) / 2;
    }

    @Override
    public SortAdapter.SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
        return new SortViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SortAdapter.SortViewHolder holder, final int position) {
        final Sort sort = this.sorts.get(position);

        // A listener set after binding reaches only rows bound later.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time rather than the captured one, so a shifted
                    // list still reports the Sort now shown.
                    int layoutPosition = holder.getLayoutPosition();
                    listener.onSortClick(SortAdapter.this.sorts.get(layoutPosition));
                }
            });
        }

        // Only the height is forced; the grid span sets the width, which together makes the cell
        // square.
        holder.itemView.getLayoutParams().height = itemSize;
        ImageLoader.loadResource(context, sort.getBg(), itemSize, itemSize, holder.coverView);
        holder.nameView.setText(sort.getName());
    }

    public void setOnSortClickListener(OnSortClickListener listener) {
        this.listener = listener;
    }

    public void setSorts(List<Sort> sorts) {
        // Keeps the caller's list and redraws every row.
        this.sorts = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the name's hash, so two names with the same hash share an id when stable
        // ids are on.
        return sorts.get(position).getName().hashCode();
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
                    // Each item spans half the grid, e.g. span count 2 gives 1, so two cells fit
                    // per row.
                    return gridManager.getSpanCount() / 2;
                }
            });
        }
    }

    class SortViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView nameView;

        SortViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_bg);
            nameView = itemView.findViewById(R.id.tv_sort_name);
        }
    }

    public interface OnSortClickListener {
        void onSortClick(Sort sort);
    }
}
