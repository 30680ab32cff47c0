// Stand-in for android-gif-drawable's GifImageView: a plain ImageView that holds GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for GIF covers; the drawable is set by the caller.
 */
public class GifImageView extends ImageView {

    /**
     * A GIF given as src in XML stays a plain ImageView drawable here; android-gif-drawable's view
     * would load it as a GifDrawable.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
