/*
 * Sets the gaps around each grid cell from one spacing value: half on the left and right, three
 * quarters below, and none above. Cells of VideoAdapter and SortAdapter at positions 0 and 1 also
 * get a 10dp top gap. VideoAdapter's ad cells (view type 1) get an extra 22dp below.
 */
package com.galnera.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.galnera.common.util.DisplayUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spanCount;
    private int spacing;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spacing 20: bottom 15, left and right 10 each, so neighbouring cells sit 20 apart.
        outRect.bottom = spacing * 3 / 4;
        outRect.left = spacing/2;
        outRect.right = spacing/2;
        outRect.top = 0;

        RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter instanceof VideoAdapter) {
            // For a view already removed from the adapter, position is -1. VideoAdapter maps that
            // to type -1, so neither branch applies and the default bottom stays.
            int itemViewType = adapter.getItemViewType(position);
            if(itemViewType == 0) {
                outRect.bottom = spacing * 3 / 4;
            } else if (itemViewType == 1) {
                // Ad cells get 22dp more below than video cards.
                outRect.bottom = spacing * 3 / 4 + DisplayUtils.dp2px(view.getContext(),22);
            }

            // In a two-column grid, positions 0 and 1 form the first row.
            if(position == 0 || position == 1) {
                outRect.top = DisplayUtils.dp2px(view.getContext(),10);
            }

        } else if (adapter instanceof SortAdapter) {
            if (position == 0 || position == 1) {
                outRect.top = DisplayUtils.dp2px(view.getContext(), 10);
            }
        }
    }
}
