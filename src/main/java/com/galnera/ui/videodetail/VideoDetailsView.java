/*
 * Empty view contract that VideoDetailsActivity implements for its presenter.
 */
package com.galnera.ui.videodetail;

public interface VideoDetailsView {
}
