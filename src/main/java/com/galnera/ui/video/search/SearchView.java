/*
 * Callbacks through which a search reports its matches or reports that none were found.
 */
package com.galnera.ui.video.search;

import com.galnera.bean.SkyeTones;

import java.util.Set;

public interface SearchView {
    void showResults(Set<SkyeTones> videos);

    void showNotFound();
}
