/*
 * Receives the list of tones that a presenter has finished loading.
 */
package com.galnera.ui.tones.view;

import com.galnera.bean.SkyeTones;

import java.util.List;

public interface TonesView {
    void onTonesLoaded(List<SkyeTones> tones);
}
