/*
 * Fragment that defers loading until it is first visible. lazyLoad runs once, on whichever of
 * onViewCreated or setUserVisibleHint(true) first sees both a view and visibility, and
 * onVisibleChanged reports later shown and hidden changes. lazyView is set in onViewCreated and
 * gates setUserVisibleHint, so visibility hints that arrive before the view exists only reach the
 * superclass.
 */
package com.galnera.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

/**
 * 懒加载
 */
public abstract class LazyFragment extends Fragment {

	private final static String TAG = BaseMvpFragment.class.getSimpleName();
	private boolean isFirstLoad; // 第一次加载
	private boolean isDataLoaded = false;// 改变页面数据是否加载了
	private boolean isViewPrepared;// view准备好了 判断View是否首次初始化
	private View lazyView; // 第一次加载的View

	/**
	 * Called from both onCreate and onDestroy, so a reused instance starts again with lazyLoad
	 * pending.
	 */
	private void resetLazyState() {
		isFirstLoad = true;
		isDataLoaded = false;
		lazyView = null;
		isViewPrepared = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetLazyState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (lazyView == null) {
			lazyView = view;
			if (getUserVisibleHint()) {// 判断组件是否可见
				if (isFirstLoad) {// 第一次加载Fragment时
					lazyLoad();
					isFirstLoad = false;
				}
				onVisibleChanged(true); // 第一次为显示状态 调用onVisibleChanged改变数据
				isDataLoaded = true; // 显示并处理了数据 置为true
			}
		}
		super.onViewCreated(isViewPrepared && lazyView != null ? lazyView : view, savedInstanceState);
	}

	/**
	 * 可见状态发生变化，一般可见或2次可见不可见切换才产生变化
	 * 例如 viewPager.setCurItem 横向滑动切换item
     */
	protected void onVisibleChanged(boolean isVisibility) {

	}

	/**
	 * 懒加载，只在fragment第一次显示时调用一次，一般viewPager中的fragment切换会自行实例化，注意懒加载与onResume中的load命令时机
	 */
	protected void lazyLoad() {

	}

	/**
	 * 可见不可见改变回调
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (lazyView == null) {
			return;
		}
		if (isFirstLoad && isVisibleToUser) {
			this.lazyLoad();
			isFirstLoad = false;
		}
		if (isVisibleToUser) {
			this.onVisibleChanged(true);
			isDataLoaded = true;
			return;
		}
		// onVisibleChanged(false) is sent only after a matching true, so repeated hide hints fire
		// it once.
		if (isDataLoaded) {
			isDataLoaded = false;
			this.onVisibleChanged(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		resetLazyState();
	}

}
