/*
 * Thin static wrappers over Glide that load a drawable resource or a path string into an
 * ImageView, with each request tied to the given context's lifecycle. Two of the three calls pass
 * width and height to override, which sets the decoded size in place of the view's measured size.
 */
package com.galnera.common.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class ImageLoader {

    public static void loadResource(Context context, int res, int width, int height,
                                    ImageView view) {
        // The image is decoded at the given width and height.
        Glide.with(context).load(res).override(width, height).into(view);
    }

    public static void loadSized(Context context, String path, int width, int height, ImageView view) {

        Glide
                .with(context)
                .load(path)
                .override(width, height)
                .into(view);
    }

    /**
     * Without override, Glide sizes the decode from the target view's dimensions.
     */
    public static void loadImage(Context context, String path, ImageView view) {

        Glide
                .with(context)
                .load(path)
                .into(view);
    }
}
