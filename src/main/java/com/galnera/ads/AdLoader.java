/*
 * Starts an ad load for a key, using the given view group as parent.
 */
package com.galnera.ads;

import android.view.ViewGroup;

public interface AdLoader {
    void loadInto(String adKey, ViewGroup viewGroup);
}
