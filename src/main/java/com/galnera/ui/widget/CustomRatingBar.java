/*
 * Draws a row of star shapes whose count comes from setCountNum, and lets a touch choose how many
 * are lit. onMeasure sizes the view from the star size, the gap and the padding. onDraw and
 * onTouchEvent both split the padded width into one equal cell per star, so a touch at a given x
 * lands in the cell drawn there. onTouchEvent writes rating and onDraw reads it to pick each
 * star's colour; the listener hears only the finger lift, while every handled touch event redraws.
 */
package com.galnera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnera.R;

/**
 * A row of drawn stars; touching a star fills it and every star before it, and lifting the finger
 * reports that rating (1 to the star count).
 */
public class CustomRatingBar extends View {
    /**
     * One paint serves every star; onDraw switches its colour before each star is drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each star: buildStar resets and refills it, so drawing allocates no new path.
     */
    private final Path starPath = new Path();
    private final int onColor;
    private final int offColor;
    private final int starSize;
    private final int starGap;
    /**
     * Starts at 0, so until setCountNum is called nothing is drawn and touches go to the default
     * View handling.
     */
    private int countNum;
    /**
     * 0 means no star is lit; only onTouchEvent changes it.
     */
    private int rating;
    private OnRatingChangeListener listener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.rating_star_on);
        offColor = getResources().getColor(R.color.rating_star_off);
        starSize = getResources().getDimensionPixelSize(R.dimen.rating_star_size);
        starGap = getResources().getDimensionPixelSize(R.dimen.rating_star_gap);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The measured width depends on the count, so a new layout pass is requested as well as a
     * redraw.
     */
    public void setCountNum(int countNum) {
        this.countNum = countNum;
        requestLayout();
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 5 stars of 40 px with an 8 px gap and no padding give 5*40 + 4*8 = 232; the max
        // keeps a count of 0 from subtracting a gap.
        int width = countNum * starSize + Math.max(0, countNum - 1) * starGap
                + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (countNum <= 0) {
            return;
        }
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) countNum;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The gap is taken out of each cell so neighbouring stars do not touch; a 48 px cell, 8 px
        // gap and 40 px height give radius min(40, 40)/2 = 20.
        float radius = Math.min(cellWidth - starGap, contentHeight) / 2f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < countNum; i++) {
            // With rating 3, stars 0, 1 and 2 take the on colour and the rest the off colour.
            paint.setColor(i < rating ? onColor : offColor);
            buildStar(getPaddingLeft() + cellWidth * i + cellWidth / 2f, centerY, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    /**
     * Five-pointed star: ten corners alternating between the outer radius and 0.4 of it, the
     * first point straight up.
     */
    private void buildStar(float centerX, float centerY, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // Steps of 36 degrees starting at -90; canvas y grows downward, so corner 0 sits
            // straight above the centre.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Even corners are the outer points and odd corners the inner notches.
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (countNum <= 0) {
            return super.onTouchEvent(event);
        }
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) countNum;
        // Example: 240 px wide, no padding, 5 stars gives 48 px cells; x = 100 gives 2.08,
        // truncated to index 2, so the rating becomes 3.
        int index = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
        // A touch left of the first star still counts as one star, right of the last as all.
        rating = Math.max(0, Math.min(countNum - 1, index)) + 1;
        invalidate();
        // Moves only update the highlight, and the chosen value is reported once, when the finger
        // lifts.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onRatingChanged(rating);
        }
        // Returning true claims the gesture, so the later move and up events keep arriving here.
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }
}
