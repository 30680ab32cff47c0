/*
 * Loads a native ad for a key and turns it into a view built from one fixed layout. It then
 * reports either that view or the failure message to the AdContainer passed to the constructor.
 * Loading is asynchronous: loadInto returns at once, and one of the two listener callbacks fires
 * later.
 */
package com.galnera.ads;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galnera.R;
import com.inanition.ads.NativeAd;
import com.inanition.ads.NativeAdLayout;

public class NativeAdLoader implements AdLoader {
    private AdContainer listener;
    NativeAdLoader(AdContainer container) {
        listener = container;
    }

    @Override
    public void loadInto(final String key, final ViewGroup viewGroup) {
        // A null or empty key returns quietly, so the container gets neither callback.
        if (TextUtils.isEmpty(key)) return;

        new NativeAd().load(key, new NativeAd.LoadListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                // The view group is only handed to createView as the parent; NativeAdView, as
                // container, adds the returned view to itself.
                View view = ad.createView(viewGroup, new NativeAdLayout.Builder(R.layout.video_native_ad_item)
                        .titleId(R.id.native_ad_title)
                        .clickableIds(new int[]{R.id.native_ad_call_to_action, R.id.native_ad_icon_fb})
                        .callToActionId(R.id.native_ad_call_to_action)
                        .descriptionId(R.id.native_ad_desc)
                        .sponsoredLabelId(R.id.native_ad_sponsored_label)
                        .fbIconId(R.id.native_ad_icon_fb)
                        .admobIconId(R.id.native_ad_icon_admob)
                        .fbMediaId(R.id.native_ad_media_fb)
                        .admobMediaId(R.id.native_ad_media_admob)
                        .adChoicesContainerId(R.id.ad_choices_container)
                        .build());
                listener.onAdViewReady(view);
            }

            @Override
            public void onFailed(NativeAd ad, String msg) {
                listener.onAdFailed(msg);
            }
        });
    }
}
