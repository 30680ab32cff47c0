/*
 * Marker view interface for the settings screen; it declares no methods.
 */
package com.galnera.ui.settings;

public interface SettingsView {
}
