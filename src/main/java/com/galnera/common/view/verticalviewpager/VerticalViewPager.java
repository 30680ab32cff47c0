package com.galnera.common.view.verticalviewpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 上下滑动的ViewPager
 */

public class VerticalViewPager extends ViewPager{
    /**
     * 是否禁止滑动
     */
    private boolean noScroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //The majority of the magic happens here
        setPageTransformer(false, new VerticalPageTransformer());
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapTouchAxes(MotionEvent ev) {
        // Maps the touch point across the diagonal of the view, e.g. in a 200x400 view, y=100
        // becomes x=50 and x=50 becomes y=100.
        float width = getWidth();
        float height = getHeight();

        float swappedX = (ev.getY() / height) * width;
        float swappedY = (ev.getX() / width) * height;

        // Mutates and returns the same event, so the caller sees the swapped coordinates.
        ev.setLocation(swappedX, swappedY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // noScroll starts as true here, so swiping stays off until setNoScroll(false).
        if (noScroll) {
            return false;
        }
        //  super.onInterceptTouchEvent(...) is intercepting our touch events.
        // This is why we need to swap our X and Y coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapTouchAxes(ev));
        //Return the touch coords to their original reference system
        swapTouchAxes(ev);
        // The event was swapped a second time above so children that receive it after this see
        // their own coordinates.
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        // Not swapped back, since the pager itself consumes this event.
        return super.onTouchEvent(swapTouchAxes(ev));
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
