/*
 * Gives the layout activity_category to the inherited video activity as this screen's layout.
 */
package com.galnera.ui.video.category;

import com.galnera.R;
import com.galnera.ui.video.BaseVideoActivity;

public class CategoryActivity extends BaseVideoActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }
}
