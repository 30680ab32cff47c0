/*
 * Callback that receives the category list to display.
 */
package com.galnera.ui.video.sort;

import com.galnera.bean.Sort;

import java.util.List;

public interface SortListView {
    void showSorts(List<Sort> sorts);
}
