/*
 * Holds the attached view through a WeakReference, so the presenter alone does not keep the view
 * alive. clearView drops the reference.
 */
package com.galnera.base;

import java.lang.ref.WeakReference;

/**
 * mvp presenter基类
 */

public class BasePresenter<VIEW> {
    private WeakReference<VIEW> view;

    public void clearView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    public void attachView(VIEW mvpView) {
        view = new WeakReference<VIEW>(mvpView);
    }
}
