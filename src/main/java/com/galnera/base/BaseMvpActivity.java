/*
 * Base activity for the MVP pattern. onCreate builds the presenter, sets the layout from
 * getLayoutId, attaches the view from createView, registers the activity with ActivityStack and
 * initialises ImmersionBar. onDestroy clears the presenter's view and removes the activity from
 * the stack.
 */
package com.galnera.base;

import android.os.Bundle;

import com.galnera.common.activity.ActivityStack;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseMvpActivity<PRESENTER extends BasePresenter<VIEW>, VIEW> extends
        BasePermissionActivity {
    protected PRESENTER presenter;

    protected abstract int getLayoutId();

    protected abstract PRESENTER createPresenter();

    protected abstract VIEW createView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter assigned before onCreate is kept, and createPresenter runs only when none is
        // set.
        if (presenter == null) {
            presenter = createPresenter();
        }
        setContentView(getLayoutId());
        // createPresenter may return null, in which case no view is attached.
        if (presenter != null) {
            presenter.attachView(createView());
        }
        ActivityStack.getInstance().push(this);
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clearView();
        }
        ActivityStack.getInstance().removeActivity(this);
    }
}
