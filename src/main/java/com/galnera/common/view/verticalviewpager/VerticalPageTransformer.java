/*
 * Makes horizontal paging look vertical. Each page is shifted back by its horizontal offset and
 * moved down by position times its height, with alpha held at 1.
 */
package com.galnera.common.view.verticalviewpager;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

/**
 * 只实现了垂直方向的过渡动画
 */

public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(1.0f);

        view.setTranslationX( view.getWidth() * -position);

        view.setTranslationY(position * view.getHeight());
    }
}
