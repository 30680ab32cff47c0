package com.galnera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.R;

/**
 * Rounded button that fills from the left with the download progress and draws its text on top:
 * while downloading (state 1) the text carries the percentage, when ready (state 3) the button is
 * filled and shows the current text.
 */
public class DownloadProgressButton extends View {
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_READY = 3;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int state;
    private int maxProgress = 100;
    private int progress;
    private String currentText = "";

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(R.color.progress_button_track));
        fillPaint.setColor(getResources().getColor(R.color.progress_button_fill));
        textPaint.setColor(getResources().getColor(R.color.progress_button_text));
        textPaint.setTextSize(getResources().getDimension(R.dimen.progress_button_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Shows the text followed by the percentage of progress against the max, e.g. "Loading 45%".
     */
    public void setProgressText(String text, int progress) {
        this.progress = progress;
        // The percentage uses the max in place now; a later setMaxProgress does not rewrite this
        // text.
        currentText = text + " " + getPercent() + "%";
        invalidate();
    }

    public void setCurrentText(String text) {
        currentText = text;
        invalidate();
    }

    /**
     * 0 to 100; an unknown size (max of 0 or less) counts as 0.
     */
    private int getPercent() {
        if (maxProgress <= 0) {
            return 0;
        }
        // The long product keeps a progress above about 21 million from overflowing. Example: 45
        // of 200 gives 22; results are clamped to 0..100.
        return (int) Math.max(0, Math.min(100, progress * 100L / maxProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        // Half the height makes both ends full semicircles.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, trackPaint);
        // The track is always drawn first; states other than 1 and 3 show only the track and the
        // text.
        if (state == STATE_READY) {
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        } else if (state == STATE_DOWNLOADING) {
            // The filled shape is clipped to the progress width so its rounded ends stay intact.
            canvas.save();
            // Example: 300 px wide at 45% clips at 135 px.
            canvas.clipRect(0, 0, getWidth() * getPercent() / 100f, getHeight());
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            canvas.restore();
        }
        // Ascent is negative and descent positive, so this puts the middle of the glyphs at the
        // vertical center.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(currentText, getWidth() / 2f, baseline, textPaint);
    }
}
