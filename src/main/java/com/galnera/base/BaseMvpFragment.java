/*
 * Base fragment for MVP. onCreate stores the host activity and builds the presenter, onCreateView
 * inflates the layout once and reuses it on later calls, and onViewCreated attaches the view from
 * createView to the presenter. A static cache of Client objects, keyed by the fragment's canonical
 * class name, is shared by all fragments. onDestroy releases and removes the entry for this
 * fragment's class.
 */
package com.galnera.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnera.common.concurrent.AsyncExecutor;
import com.gyf.immersionbar.ImmersionBar;
import com.inanition.client.Client;

import java.util.Map;

/**
 * mvp 中 fragment实现
 */

public abstract class BaseMvpFragment<PRESENTER extends BasePresenter<VIEW>, VIEW> extends
        Fragment {

    protected BaseMvpActivity activity;
    protected PRESENTER presenter;
    private View rootView;
    /**
     * Keyed by getClass().getCanonicalName(), so all instances of one fragment class map to the
     * same Client entry.
     */
    public static Map<String, Client> sClientCache = new ArrayMap<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView runs only on the first inflation. A reused root is first detached from its old
        // parent, because Android will not add a view that already has a parent to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            initView(rootView);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseMvpActivity) getActivity();
        presenter = createPresenter();
        // After 500 ms, refreshes the activity reference and initialises ImmersionBar only if
        // getActivity() is still non-null.
        AsyncExecutor.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null){
                    activity = (BaseMvpActivity) getActivity();
                    ImmersionBar.with(BaseMvpFragment.this).init();
                }
            }
        }, 500);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created in onCreate(), which runs before this, so it is normally set here.
        if (presenter != null) {
            presenter.attachView(createView());
        }
    }

    /**
     * 创建presenter
     */
    protected abstract PRESENTER createPresenter();

    /**
     * 创建view
     */
    protected abstract VIEW createView();

    /**
     * 初始化视图
     */
    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    /**
     * Returns null until onCreateView has inflated the root view.
     */
    protected <T extends View> T findView(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.destroy(this);
        // The release and removal only happen when this class has an entry, so fragments that
        // never stored a Client do nothing here.
        if (sClientCache.containsKey(getClass().getCanonicalName())) {
            Client client = sClientCache.get(getClass().getCanonicalName());
            if (client != null) {
                client.release();
            }
            sClientCache.remove(getClass().getCanonicalName());
        }
    }
}
