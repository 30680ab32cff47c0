/*
 * Builds and shows a rate-this-app dialog that first plays an animation in an image and then swaps
 * it for a five-star bar. build() inflates the view and creates the Dialog, and it must run before
 * show(), which does nothing while the dialog is null. Both show and dismiss post their work to
 * the main thread through AsyncExecutor. Picking a rating waits 500 ms, sends high scores to the
 * app's store page and low ones to a FeedbackDialog, and then closes this dialog.
 */
package com.galnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.util.ExternalLinks;
import com.galnera.common.util.KvStore;
import com.galnera.ui.widget.CustomRatingBar;

public class RatingDialog {
    private Dialog dialog;
    private Context context;
    /**
     * Set in build(). show() and its delayed task swap the visibility of this image and the rating
     * bar below.
     */
    private ImageView ratingImage;
    private CustomRatingBar ratingBar;

    public RatingDialog(Context context) {
        this.context = context;
    }

    /**
     * Posted to the main thread, and guarded so it only dismisses a dialog that exists and is
     * visible.
     */
    private void dismissDialog() {
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public RatingDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rating, null, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(Html.fromHtml(context.getResources().getString(R.string.if_you_enjoy_call_flash_please_give_us_5_stars_to_encourage_us)));
        ratingImage = view.findViewById(R.id.iv_rating);
        ratingImage.setImageResource(R.drawable.rating);
        ratingBar = view.findViewById(R.id.ratingbar);
        ratingBar.setCountNum(5);
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(final int rating) {
                AsyncExecutor.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The threshold is inclusive: ratings 4 and 5 open the store page for this
                        // package, while 1 to 3 open the feedback dialog.
                        if (rating >= 4) {
                            ExternalLinks.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                        }
                        else {
                            new FeedbackDialog(context).build().showOnUi();
                        }
                        dismissDialog();
                    }
                }, 500L);
            }
        });
        dialog = new Dialog(context, R.style.RatingDialogStyle);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Sets the window width to the screen width less 50 dp converted to pixels.
        layoutParams.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 50.0F);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }


    public void show() {
        AsyncExecutor.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The isShowing check means a show() call while the dialog is already visible does
                // nothing, including the KvStore write below.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                    ratingImage.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.GONE);
                    ratingImage.setImageResource(R.drawable.rating);
                    if (ratingImage.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ratingImage.getDrawable()).start();
                    }
                    AsyncExecutor.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The swap to the rating bar happens only when the drawable is an
                            // AnimationDrawable. Otherwise the image stays visible and the bar
                            // stays hidden.
                            if (ratingImage.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) ratingImage.getDrawable()).stop();
                                ratingImage.setVisibility(View.GONE);
                                ratingBar.setVisibility(View.VISIBLE);
                            }

                        }
                    }, 2000L);
                    // Writes 3 under this key each time the dialog is actually shown.
                    KvStore.getInstance().put("um_need_show_rating", 3);
                }
            }
        });
    }
}
