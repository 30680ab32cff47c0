/*
 * Shows a guide overlay that fills the screen width, with a title chosen from the launching intent
 * and a gesture image that slides sideways in a loop. Tapping anywhere closes it. onCreate
 * inflates the layout and calls initViews, which builds and starts the animation. initViews stores
 * the animation in a field so that onStop can cancel it and onRestart can start it again on the
 * same image.
 */
package com.galnera.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.common.util.DisplayUtils;

public class GuidePermissionActivity extends Activity {

    /**
     * Set only in initViews; the lifecycle methods below reuse it.
     */
    TranslateAnimation gestureAnimation;

    private void initViews() {
        TextView titleTv = findViewById(R.id.title);
        ImageView imgGesture = findViewById(R.id.iv_gesture);
        RelativeLayout root = findViewById(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Forces the root's width to the screen width in pixels, whatever width the layout
        // declares.
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        root.setLayoutParams(layoutParams);
        root.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // These coordinates are read during onCreate. TranslateAnimation treats them as pixel
        // offsets from the view's own position. For x = 0, the image moves from 0 to 130 px right,
        // with no vertical change.
        float x = imgGesture.getX();
        float y = imgGesture.getY();
        gestureAnimation = new TranslateAnimation(x, x + 130, y, y);
        gestureAnimation.setDuration(1200);
        // Runs until cancelled; onStop cancels it so it does not keep animating off screen, and
        // onRestart starts it again.
        gestureAnimation.setRepeatCount(Animation.INFINITE);
        imgGesture.startAnimation(gestureAnimation);
        // A position of 1 or 2 picks a specific title. Any other value, including a missing extra
        // (default 0), keeps the default title.
        final int position = getIntent().getIntExtra("position", 0);
        int titleResId = R.string.to_show_your_call_screen;
        switch (position) {
            case 1:
                titleResId = R.string.to_answer_the_call_in_call_screen;
                break;
            case 2:
                titleResId = R.string.to_answer_the_call_with_ring_tone;
                break;
        }
        titleTv.setText(titleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        initViews();
    }

    @Override protected void onStop() {
        super.onStop();
        if (gestureAnimation != null) gestureAnimation.cancel();
    }

    @Override protected void onRestart() {
        super.onRestart();
        findViewById(R.id.iv_gesture).startAnimation(gestureAnimation);
    }
}
