/*
 * ViewPager whose swiping can be switched off. While noScroll is true, both touch methods return
 * false, so the pager neither intercepts nor consumes touches.
 */
package com.galnera.common.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollPager extends ViewPager {

	public NoScrollPager(Context context) {
		super(context);
	}

	public NoScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean noScroll = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	/**
	 * noScroll defaults to false, so swiping works until this is called with true.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
}
