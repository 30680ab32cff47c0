/*
 * Replays a scripted vertical drag on the parent of a given view. startSimulation queues a down,
 * twenty moves and an up as Handler messages, and handleMessage turns each one into a MotionEvent
 * and dispatches it. Positions come from the screen size, read once when the singleton is created,
 * and every event shares that creation-time downTime.
 */
package com.galnera.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchSimulator implements Handler.Callback {
    private int startX, startY, moveStep;
    private long downTime;
    private Handler handler;
    private View targetView;
    private static TouchSimulator instance;

    private TouchSimulator(Context context) {
        startX = DisplayUtils.getScreenWidth(context) / 2;
        startY = DisplayUtils.getScreenHeight(context) / 3;
        // Example: on a 1920-pixel-tall screen startY is 640 and moveStep is 6, so each move's y
        // is 6 times its message factor.
        moveStep = (int) (startY * 0.01);
        downTime = SystemClock.uptimeMillis();
        handler = new Handler(this);
    }

    public static TouchSimulator getInstance(Context context) {
        if (instance == null) {
            instance = new TouchSimulator(context);
        }
        return instance;
    }

    private void dispatchEvent(MotionEvent event) {
        if (targetView != null) {
            // The parent must be a ViewGroup. Each event is recycled after dispatch, even when no
            // view is set.
            ViewGroup parent = (ViewGroup) targetView.getParent();
            parent. dispatchTouchEvent(event);
        }
        if (event != null) {
            event.recycle();
        }
    }

    public void startSimulation(View targetView) {
        this.targetView = targetView;

        //start down
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = 1.0;
        handler.sendMessage(msg);

        //move every 75 ms
        int moveCount = 20;
        for (int i = 0; i < moveCount; i++) {
            Message moveMsg = handler.obtainMessage();
            moveMsg.what = 1;
            // Factors fall from 0.3 at i=0 to 0.0245 at i=19. With moveStep 6 that gives y from
            // 1.8 down to about 0.15, sent 500 to 1925 ms after the down.
            moveMsg.obj = 0.3 - i * 0.29 / moveCount;
            handler.sendMessageDelayed(moveMsg, 500 + i * 75);
        }

        //end up
        Message upMsg = handler.obtainMessage();
        upMsg.what = 2;
        upMsg.obj = 0.010000000000000002;
        handler.sendMessageDelayed(upMsg, 3000);
    }


    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Every message this class sends carries a Double in obj, which this cast relies on.
        double factor = (double) msg.obj;
        MotionEvent event;

        if (what == 0) {
            // 发生触摸
            event = MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_DOWN, startX, startY, 0);
        } else if (what == 2) {
            // 发生离开
            event = MotionEvent.obtain(downTime, downTime + 1000, MotionEvent.ACTION_UP, startX, (float) (moveStep * factor), 0);
            dispatchEvent(event);
            // Drops any moves still queued, so nothing is dispatched after the up.
            handler.removeCallbacksAndMessages(null);
            return false;
        } else if (what == 1) {
            // 发生滑动
            event = MotionEvent.obtain(downTime, downTime + 1000, MotionEvent.ACTION_MOVE, startX, (float) (moveStep * factor), 0);
        } else {
            return false;
        }
        dispatchEvent(event);
        return false;
    }

}
