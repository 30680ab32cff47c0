/*
 * Settings presenter; it stores the activity it was built with and adds no behaviour.
 */
package com.galnera.ui.settings;

import android.app.Activity;

import com.galnera.base.BasePresenter;

class SettingsPresenter extends BasePresenter<SettingsView> {
    private Activity activity;

    SettingsPresenter(Activity activity) {
        this.activity = activity;
    }
}
