/*
 * Marker view interface for the main screen; it declares no methods.
 */
package com.galnera.ui.main;

public interface MainView {
}
