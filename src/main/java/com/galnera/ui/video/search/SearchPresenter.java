/*
 * Searches the local database by name and by tag on a background task, merges the matches and
 * reports them to SearchView.
 */
package com.galnera.ui.video.search;

import android.content.Context;

import com.galnera.base.BasePresenter;
import com.galnera.bean.SkyeTones;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.database.DbHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchPresenter extends BasePresenter<SearchView> {
    private SearchView view;

    SearchPresenter(SearchView view) {
        this.view = view;
    }

    public void search(final Context context, final String keyword) {
        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                List<SkyeTones> nameResults = DbHelper.getInstance(context).searchByName(keyword);
                List<SkyeTones> tagResults = DbHelper.getInstance(context).searchByTag(keyword);
                // Removing the tag matches before adding them back keeps one copy of a video found
                // by both queries, as far as SkyeTones equality allows.
                nameResults.removeAll(tagResults);
                nameResults.addAll(tagResults);
                // The HashSet drops any further duplicates but loses the database order; an empty
                // set leads to showNotFound, and with no view nothing is reported.
                Set<SkyeTones> set = new HashSet<>(nameResults);
                if (view != null) {
                    if (set.size() > 0) {
                        view.showResults(set);
                    } else {
                        view.showNotFound();
                    }
                }
            }
        });
    }
}
