/*
 * Shows the fixed list of video categories as a two-column grid and opens CategoryActivity for the
 * one tapped. initView builds the RecyclerView and its adapter, then asks SortPresenter for the
 * list, which comes back at once through showSorts.
 */
package com.galnera.ui.video.sort;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.galnera.R;
import com.galnera.adapter.SortAdapter;
import com.galnera.adapter.SpacingItemDecoration;
import com.galnera.base.BaseMvpFragment;
import com.galnera.base.BasePresenter;
import com.galnera.bean.Sort;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.view.FixGirdLayoutManager;
import com.galnera.ui.video.category.CategoryActivity;

import java.util.List;

public class SortFragment extends BaseMvpFragment implements SortAdapter.OnSortClickListener, SortListView {
    private SortAdapter adapter;

    @Override
    public void onSortClick(Sort sort) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        // The category name, such as ALL, is passed to the new activity as its category extra.
        intent.putExtra("category", sort.getName());
        startActivity(intent);
    }

    @Override
    public void showSorts(List<Sort> sorts) {
        // An empty list leaves the adapter unchanged.
        if (CommonUtils.isNotEmpty(sorts)) {
            adapter.setSorts(sorts);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newSortPresenter();
    }

    @Override
    protected Object createView() {
        return getSortView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_video);
        recyclerView.setLayoutManager(new FixGirdLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, DisplayUtils.dpToPx(activity, 15.0F), true));
        recyclerView.setHasFixedSize(true);
        // The adapter has to exist before loadSorts below runs, because the presenter calls
        // showSorts right away and showSorts uses the adapter.
        adapter = new SortAdapter(getActivity());
        adapter.setOnSortClickListener(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // 缓存离屏的条目视图
        recyclerView.setItemViewCacheSize(2);
        ((SortPresenter) presenter).loadSorts();
    }

    /**
     * Overridable factory used by createPresenter, so a subclass can supply another presenter.
     */
    protected SortPresenter newSortPresenter() {
        return new SortPresenter(this);
    }

    protected SortListView getSortView() {
        return this;
    }
}
