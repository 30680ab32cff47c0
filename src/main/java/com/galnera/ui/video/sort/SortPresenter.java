/*
 * Builds a fixed list of eleven categories, each pairing a title with an icon, and hands it to the
 * view.
 */
package com.galnera.ui.video.sort;

import com.galnera.R;
import com.galnera.base.BasePresenter;
import com.galnera.bean.Sort;

import java.util.ArrayList;
import java.util.List;

public class SortPresenter extends BasePresenter<SortListView> {
    /**
     * titles and icons are parallel lists: the title and the icon at the same index make up one
     * category.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();
    private SortListView view;

    SortPresenter(SortListView view) {
        this.view = view;
    }

    public void loadSorts() {
        // With no view, nothing is built.
        if (view != null) {
            titles.add("ALL");
            titles.add("LOVE");
            titles.add("DANCE");
            titles.add("POP");
            titles.add("FILM & TV");
            titles.add("PSYCHEDELIC");
            titles.add("CUTE");
            titles.add("SCENERY");
            titles.add("ABSTRACT & GLOW");
            titles.add("FUNNY");
            titles.add("HOLIDAY");

            icons.add(R.drawable.sort_all);
            icons.add(R.drawable.sort_love);
            icons.add(R.drawable.sort_dance);
            icons.add(R.drawable.sort_pop);
            icons.add(R.drawable.sort_film);
            icons.add(R.drawable.sort_psych);
            icons.add(R.drawable.sort_cute);
            icons.add(R.drawable.sort_scen);
            icons.add(R.drawable.sort_abs);
            icons.add(R.drawable.sort_funny);
            icons.add(R.drawable.sort_holi);

            List<Sort> sorts = new ArrayList<>();
            // The count 11 matches the entries added above. Each call appends to both lists again,
            // so after a second call they hold 22 items, but only the first 11 are read and the
            // result is the same.
            for (int i = 0; i < 11; i++) {
                Sort sort = new Sort();
                sort.setBg(icons.get(i));
                sort.setName(titles.get(i));
                sorts.add(sort);
            }
            view.showSorts(sorts);
        }
    }
}
