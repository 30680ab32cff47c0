/*
 * A dialog that cannot be cancelled and holds one ad view inside a container; only its close icon
 * dismisses it. The content view is set in addAdView, so the dialog has no content until that
 * method is called.
 */
package com.galnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnera.R;

public class NativeAdDialog extends Dialog {

  private FrameLayout adContainer;
  private View adView;

  public NativeAdDialog(Context context) {
    super(context, R.style.Dialog);

    setCancelable(false);
    setCanceledOnTouchOutside(false);

    adView =
        LayoutInflater.from(getContext()).inflate(R.layout.back_up_native_ad, null, false);
    adContainer = adView.findViewById(R.id.fl_ad);
    // Clears whatever the layout placed inside the container, so the only child is the ad that
    // addAdView adds.
    adContainer.removeAllViews();
    ImageView close = adView.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
  }

  public void addAdView(View view) {
    // addView throws if the view already has a parent. Each call also sets adView as the content
    // view again.
    adContainer.addView(view);
    setContentView(adView);
  }
}
