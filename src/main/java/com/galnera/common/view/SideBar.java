package com.galnera.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnera.common.R;

/**
 * A-Z index strip: draws the letters top to bottom and reports the letter under the finger; the
 * dialog text shows that letter while the strip is touched.
 */
public class SideBar extends View {
    /**
     * 27 entries. Cell height and touch index both divide by this count, so "#" is the last cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int selectedColor;
    /**
     * Index of the letter under the finger, -1 while the strip is not touched.
     */
    private int selected = -1;
    private TextView dialog;
    private OnLetterSelectedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getResources().getColor(R.color.side_bar_text);
        selectedColor = getResources().getColor(R.color.side_bar_text_selected);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.side_bar_text_size));
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The text view is shown with the touched letter and hidden again when the finger lifts.
     */
    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // e.g. a 540 px strip gives 20 px per letter.
        float cellHeight = getHeight() / (float) LETTERS.length;
        // Centres each letter vertically in its cell.
        float baselineOffset = cellHeight / 2 - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? selectedColor : textColor);
            // x is the centre, as the paint aligns text to CENTER.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Reset so that the next touch reports even the same letter again.
            selected = -1;
            if (dialog != null) {
                dialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // e.g. y = 45 on a 540 px strip gives 45 / 540 * 27 = 2.25, index 2, "C". The cast
        // truncates toward zero, so y between -20 and 0 still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A move outside the strip or onto the same letter reports nothing.
        if (index != selected && index >= 0 && index < LETTERS.length) {
            selected = index;
            if (listener != null) {
                listener.onLetterSelected(LETTERS[index]);
            }
            if (dialog != null) {
                dialog.setText(LETTERS[index]);
                dialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consumes every event; returning true on ACTION_DOWN is what keeps the rest of the
        // gesture coming here.
        return true;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }
}
