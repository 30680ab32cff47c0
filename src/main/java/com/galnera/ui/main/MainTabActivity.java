/*
 * Hosts the main tab screen. It supplies its layout, itself as the MainView, and a MainPresenter
 * through the overrides below. The back key needs a second press within 2 seconds to close the
 * screen, and it is swallowed entirely while the presenter's backHandled flag is set. New intents
 * are forwarded to the presenter. On destroy, recorded stats are uploaded on a background task.
 */
package com.galnera.ui.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galnera.R;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.BasePresenter;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.dynamodb.StaticsUploader;
import com.galnera.common.dynamodb.UMDO;

import java.util.Map;

public class MainTabActivity extends BaseMvpActivity implements MainView {

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long lastBackPressTime;

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override protected Object createView() {
        return createMainView();
    }

    @Override public void onBackPressed() {
        if (!((MainPresenter) presenter).backHandled) {
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // upload the recorded statics
        AsyncExecutor.runAsync(new Runnable() {
            @Override public void run() {
                Map<String, UMDO> statics = StaticsRecorder.loadStatics();
                if (statics != null && statics.size() > 0) StaticsUploader.upload(statics);
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled here. Repeated events (count > 0) and other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (((MainPresenter) presenter).backHandled) return true;
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest intent rather than the one that first
        // started the activity.
        setIntent(intent);
        ((MainPresenter) presenter).handleNewIntent(intent);
    }

    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    protected MainView createMainView() {
        return this;
    }

    public void handleBackPress() {
        // Example: a press at 10,000 ms with the last toast at 0 differs by more than 2000, so it
        // shows the toast and records 10,000. A second press at 11,500 differs by 1500, so the
        // activity finishes.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.press_again, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
