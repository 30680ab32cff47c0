/*
 * Callback that receives each list of tones produced while a category loads.
 */
package com.galnera.ui.video.category;

import com.galnera.bean.SkyeTones;

import java.util.List;

public interface CategoryListener {
    void onTonesLoaded(List<SkyeTones> categoryList);
}
