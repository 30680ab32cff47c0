package com.galnera.helper;

import android.content.Context;

import com.galnera.R;
import com.galnera.bean.SkyeTones;

/**
 * Icon and apply-button state derived from a tone's local file and the applied video.
 */
public class DownloadStatus {

    /** The bundled tone counts as downloaded; any other tone once its video file exists. */
    public static int getDownloadIcon(Context context, SkyeTones tone) {
        // isLocal short-circuits, so the bundled tone never triggers the raw copy in getVideoFile
        // here.
        boolean downloaded = tone.isLocal() || VideoFiles.getVideoFile(tone, context).exists();
        return downloaded ? R.drawable.ic_list_downloaded : R.drawable.ic_list_download;
    }

    /** "Current theme" for the applied tone, "set for all" for any other. */
    public static ButtonState buildApplyState(SkyeTones tone) {
        // A null tone gets "set for all".
        if (tone != null && VideoFiles.isCurrentApply(tone.getSid())) {
            return new ButtonState(R.string.current_theme, 15.0F);
        }
        // The sizes are in sp and travel with the text they fit.
        return new ButtonState(R.string.set_for_all, 13.0F);
    }

    /** Text of the apply button and its size in sp. */
    public static class ButtonState {
        private final int textRes;
        private final float textSize;

        public ButtonState(int textRes, float textSize) {
            this.textRes = textRes;
            this.textSize = textSize;
        }

        public int getTextRes() {
            return textRes;
        }

        public float getTextSize() {
            return textSize;
        }
    }
}
