/*
 * Hosts the collection screen, handing the base MVP activity its layout, presenter and view
 * through overridable factory methods, and forwarding lifecycle events to the presenter.
 */
package com.galnera.ui.collection;

import com.galnera.R;
import com.galnera.base.BaseMvpActivity;

public class CollectionActivity extends BaseMvpActivity<CollectionPresenter, CollectionView> implements
    CollectionView {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return createCollectionPresenter();
    }

    @Override
    protected CollectionView createView() {
        return getCollectionView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the refresh receiver that the presenter registered when it attached.
        presenter.unregisterRefreshReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume saves the list if refresh broadcasts removed videos since the last save.
        presenter.saveCollectionIfChanged();
    }

    protected CollectionPresenter createCollectionPresenter() {
        return new CollectionPresenter(this);
    }

    protected CollectionView getCollectionView() {
        return this;
    }
}
