/*
 * Settings screen with three toggles (video caller mode, vibrate and LED flash), a count beside
 * the current-theme row, a collection count and several links. onCreate registers a local receiver
 * for eight actions and then calls initViews. initViews sets the toggles from stored state and
 * shows the collection count. If contacts permission is held, it also starts a contacts loader
 * whose row count fills the theme count. The shared contactsVerified flag decides whether tapping
 * the theme row opens contacts or asks for permission. Toggle changes store the new state, send
 * wake or sleep broadcasts and log analytics events. The receiver is unregistered in onDestroy.
 */
package com.galnera.ui.settings;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.base.BaseMvpActivity;
import com.galnera.base.BasePresenter;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.ExternalLinks;
import com.galnera.common.util.PermissionUtils;
import com.galnera.helper.AnalyticsTracker;
import com.galnera.helper.CollectionHelper;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.helper.VideoPrefs;
import com.galnera.flash.FlashBlinker;
import com.galnera.daemon.broadcast.WakeBroadcaster;
import com.galnera.ui.setting.CallFlashMode;
import com.galnera.ui.setting.FlashLampSwitch;
import com.galnera.ui.setting.VibrateSwitch;
import com.galnera.ui.collection.CollectionActivity;
import com.galnera.ui.contact.ContactActivity;
import com.galnera.ui.contact.ContactListPresenter;

public class SettingsActivity extends BaseMvpActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingsView {

    /**
     * Kept as a field so that the broadcast receiver can check or uncheck it.
     */
    private CheckBox vividCallerBox;
    private TextView currentThemeCount;
    private TextView collectionsCount;
    /**
     * Set to true when the count is shown or the contact check succeeds. Set to false when the
     * count is hidden or the check fails. It decides what a tap on the theme row does.
     */
    private boolean contactsVerified;

    /**
     * The flag is set at once on the calling thread, while the view change is posted through
     * AsyncExecutor.runOnMain.
     */
    private void showThemeCount(final int count) {
        contactsVerified = true;
        AsyncExecutor.runOnMain(new Runnable() {
            @Override public void run() {
                currentThemeCount.setVisibility(View.VISIBLE);
                currentThemeCount.setText(String.valueOf(count));
            }
        });
    }

    private void refreshThemeCount(int count) {
        // The count shows only when a video path is stored and the count is positive. For example,
        // 12 contacts with an empty path hide the count.
        if (!TextUtils.isEmpty(VideoPrefs.getVideoPath()) && count > 0) {
            showThemeCount(count);
        } else {
            hideThemeCount();
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_name)).setText(R.string.setting);
        findViewById(R.id.linear_current_theme).setOnClickListener(this);
        findViewById(R.id.linear_item_my_collection).setOnClickListener(this);
        findViewById(R.id.linear_item_contact_us).setOnClickListener(this);
        findViewById(R.id.linear_like_us).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        currentThemeCount = findViewById(R.id.tv_current_theme_count);
        collectionsCount = findViewById(R.id.tv_collections_count);
        vividCallerBox = findViewById(R.id.setting_item_vivid_caller);
        CheckBox vibrateBox = findViewById(R.id.setting_item_vibrate_feedback);
        CheckBox ledFlashBox = findViewById(R.id.setting_item_led_flash);
        vividCallerBox.setChecked(CallFlashMode.isVideoModeOrDefault());
        vibrateBox.setChecked(VibrateSwitch.isOn());
        ledFlashBox.setChecked(FlashLampSwitch.isOn());
        vividCallerBox.setOnCheckedChangeListener(this);
        vibrateBox.setOnCheckedChangeListener(this);
        ledFlashBox.setOnCheckedChangeListener(this);
        refreshCollectionCount();
        initContactLoader();
    }

    private void initContactLoader() {
        boolean hasPermission = PermissionUtils.hasContactsPermission(this);
        // Loader id 1 matches the only id onCreateLoader handles. Without permission nothing is
        // loaded, and the theme count keeps the visibility set by the layout.
        if (hasPermission) getSupportLoaderManager().initLoader(1, null, this);
    }

    private void refreshCollectionCount() {
        int count = CollectionHelper.countCollected();
        // A count of 0 makes the view INVISIBLE, so the row keeps its space.
        if (count > 0) {
            collectionsCount.setVisibility(View.VISIBLE);
            collectionsCount.setText(String.valueOf(count));
        } else {
            collectionsCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates toggles, flags and counts for the actions registered in onCreate. A null or empty
     * action, or an action no case matches, is ignored.
     */
    class SettingsReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) return;
            switch (action) {
                case "um_action_set_photo_color_refresh_settings":
                    break;

                case "um_action_check_phonecolor_switch_open":
                    // setChecked fires onCheckedChanged only when the state actually changes. When
                    // it does, the toggle handler also runs, with its permission check, mode
                    // switch and analytics event.
                    vividCallerBox.setChecked(true);
                    CallFlashMode.enableVideoMode();
                    break;

                case "um_action_check_phonecolor_switch_close":
                    vividCallerBox.setChecked(false);
                    CallFlashMode.enableFlashMode();
                    break;

                case "um_action_set_flash_light_success":
                    // Makes the flashlight blink at most 3 times and stores the lamp switch as on.
                    // The LED checkbox is not touched here.
                    FlashBlinker.init(SettingsActivity.this).setMaxBlinkCount(3).setBlinking(true);
                    FlashLampSwitch.turnOn();
                    break;
                case "um_action_set_flash_light_fail":
                    break;
                // A successful check marks contacts as verified and goes straight to the contacts
                // screen.
                case "um_action_s_check_contact_success": {
                    contactsVerified = true;
                    openContacts();
                    break;
                }
                case "um_action_s_check_contact_fail": {
                    contactsVerified = false;
                    break;
                }
                case "um_action_refresh_collocation_size":
                    refreshCollectionCount();
                    break;
            }
        }
    }

    private void openContacts() {
        // Permission is checked at call time, not taken from contactsVerified. If it is granted,
        // ContactActivity opens with "resource" set to 2. Otherwise a permission check is started
        // with the code 4372.
        int contactCheckResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        if (contactCheckResult == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(SettingsActivity.this, ContactActivity.class);
            intent.putExtra("resource", 2);
            startActivity(intent);
        } else {
            checkContactPermissions(4372);
        }
    }

    private void hideThemeCount() {
        contactsVerified = false;
        AsyncExecutor.runOnMain(new Runnable() {
            @Override public void run() {
                currentThemeCount.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Id 1 loads contacts whose display name is non-empty and that are in a visible group,
        // sorted by sort_key. Any other id gets no loader.
        if (id == 1) {
            return new CursorLoader(
                    this, ContactListPresenter.ContactsQuery.CONTENT_URI,
                    ContactListPresenter.ContactsQuery.PROJECTION,
                    "display_name<>'' AND in_visible_group=1", null, "sort_key"
            );
        }
        return null;
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty result leaves the count as it is rather than hiding it. Only a positive
        // row count reaches refreshThemeCount.
        if (data != null && data.getCount() > 0) refreshThemeCount(data.getCount());
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override protected Object createView() {
        return createSettingsView();
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AnalyticsTracker analytics;
        String key;
        String value;
        // Each case sets the analytics key and value, which are logged once after the switch. The
        // default case returns, so buttons not listed log nothing.
        switch (buttonView.getId()) {
            case R.id.setting_item_vivid_caller: {
                if (isChecked) {
                    // If any permission is missing, permissions are requested and the mode is not
                    // switched here. The checkbox still stays checked.
                    if (CommonUtils.isNotEmpty(getMissingPermissions())) {
                        requestPermissionsIfNeeded(false);
                    } else {
                        // Video mode is switched on and the wake broadcast sent from a task posted
                        // through runOnMain, not inline.
                        AsyncExecutor.runOnMain(new Runnable() {
                            @Override public void run() {
                                CallFlashMode.enableVideoMode();
                                WakeBroadcaster.sendWakeBroadcast(SettingsActivity.this);
                            }
                        });
                    }
                } else {
                    AsyncExecutor.runOnMain(new Runnable() {
                        @Override public void run() {
                            CallFlashMode.enableFlashMode();
                            // Unchecking always returns to flash mode and sends the sleep
                            // broadcast, with no permission check.
                            WakeBroadcaster.sendSleepBroadcast(SettingsActivity.this);
                        }
                    });
                }
                analytics = AnalyticsTracker.init(this);
                key = "click_enable_call_flash";
                // For example, unchecking the box logs the value "close" under
                // "click_enable_call_flash".
                value = isChecked ? "open" : "close";
                break;
            }

            case R.id.setting_item_vibrate_feedback: {
                if (isChecked) {
                    VibrateSwitch.turnOn();
                } else {
                    VibrateSwitch.turnOff();
                }
                analytics = AnalyticsTracker.init(this);
                key = "click_vibrate";
                value = isChecked ? "open" : "close";
                break;
            }

            case R.id.setting_item_led_flash:
                // Starts or stops the blinker to match the new state, limited to 3 blinks, before
                // the stored lamp switch is updated.
                FlashBlinker.init(this).setMaxBlinkCount(3).setBlinking(isChecked);
                if (isChecked) {
                    FlashLampSwitch.turnOn();
                } else {
                    FlashLampSwitch.turnOff();
                }
                analytics = AnalyticsTracker.init(this);
                key = "click_led_flash";
                value = isChecked ? "open" : "close";
                break;

            default:
                return;
        }
        analytics.trackValueEvent(this, key, value);
    }

    @Override public void onClick(View v) {
        AnalyticsTracker analytics;
        // Left null for rows that log nothing, such as back. The theme row returns before reaching
        // the tracking step.
        String key = null;
        switch (v.getId()) {
            case R.id.linear_current_theme:
                // When contacts are verified, openContacts still rechecks the permission. When
                // they are not, a permission check with the same code is started directly.
                if (contactsVerified) {
                    openContacts();
                } else {
                    checkContactPermissions(4372);
                }
                return;

            case R.id.linear_item_my_collection:
                key = "click_my_collections";
                startActivity(new Intent(this, CollectionActivity.class));
                break;

            case R.id.linear_item_contact_us:
                key = "click_contact_us";
                ExternalLinks.sendEmail(this, "feedback@mail.example");
                break;

            case R.id.linear_like_us:
                key = "click_like_us";
                ExternalLinks.openLikeUsPage(this);
                break;

            case R.id.iv_back:
                finish();
                break;
        }

        if (key != null) {
            analytics = AnalyticsTracker.init(this);
            analytics.trackEvent(this, key);
        }
    }

    /**
     * Created in onCreate. The same instance must be passed to unregister in onDestroy.
     */
    private SettingsReceiver settingsReceiver;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsReceiver = new SettingsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("um_action_check_phonecolor_switch_close");
        filter.addAction("um_action_check_phonecolor_switch_open");
        filter.addAction("um_action_s_check_contact_success");
        filter.addAction("um_action_s_check_contact_fail");
        filter.addAction("um_action_set_photo_color_refresh_settings");
        filter.addAction("um_action_set_flash_light_success");
        filter.addAction("um_action_set_flash_light_fail");
        filter.addAction("um_action_refresh_collocation_size");
        // The filter lists the same eight actions the receiver's switch handles.
        LocalBroadcastHelper.registerReceiverWithFilter(this, filter, settingsReceiver);
        initViews();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.unregisterReceiver(this, settingsReceiver);
    }

    protected SettingsPresenter createPresenter() {
        return new SettingsPresenter(this);
    }

    protected SettingsView createSettingsView() {
        return this;
    }
}
