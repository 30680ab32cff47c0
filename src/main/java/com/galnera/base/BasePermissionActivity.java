/*
 * Base activity that asks for runtime permissions and reports the outcomes as local broadcasts.
 * requestPermissionsIfNeeded requests whatever getMissingPermissions finds under code 4369, or
 * shows a PermissionDialog when nothing is missing. checkContactPermissions does the same for
 * contacts under a code the caller chooses. onRequestPermissionsResult dispatches on the request
 * code. For 4369 it broadcasts the overall result, sets up cache dirs when storage is available
 * and logs per-group stats. For 4370 it reports a flash-light result, and for 4371 and 4372 it
 * reports contact checks, so callers must use these codes for their results to be handled.
 */
package com.galnera.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galnera.common.util.PermissionUtils;
import com.galnera.helper.CacheDirs;
import com.galnera.helper.LocalBroadcastHelper;
import com.galnera.helper.PermissionStats;
import com.galnera.ui.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity基类
 */

public abstract class BasePermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Main-looper handler used to post the delayed dialog display.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the dialog made by the latest delayed post in showPermissionDialog. It is null until
     * the first post runs.
     */
    PermissionDialog permissionDialog;

    private void reportFlashLightResult(boolean success) {
        sendBroadcastAction(success ? "um_action_set_flash_light_success" : "um_action_set_flash_light_fail");
    }

    /**
     * Only codes 4371 and 4372 map to an action, and each code has its own success and fail pair.
     */
    private void reportContactCheckResult(boolean success, int requestCode) {
        String action = "";
        switch (requestCode) {
            case 4371:
                action = success ? "um_action_d_check_contact_success" : "um_action_d_check_contact_fail";
                break;
            case 4372:
                action = success ? "um_action_s_check_contact_success" : "um_action_s_check_contact_fail";
                break;
            default:
                break;
        }
        sendBroadcastAction(action);
    }

    private void reportPhoneColorOpen() {
        sendBroadcastAction("um_action_check_phonecolor_switch_open");
    }

    private void reportPhoneColorClose() {
        sendBroadcastAction("um_action_check_phonecolor_switch_close");
    }

    /**
     * Broadcast through LocalBroadcastHelper with this activity as context, carrying only the
     * action and no extras.
     */
    public void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastHelper.sendLocalBroadcast(this, intent);
    }

    /**
     * At least one dialog type is required when alertDialog is true, or dialogTypes[0] throws.
     */
    public void requestPermissionsIfNeeded(boolean alertDialog, int... dialogTypes) {
        // When permissions are missing no dialog is shown here, and the answer arrives later in
        // onRequestPermissionsResult under code 4369.
        List<String> missingPermissions = getMissingPermissions();
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 4369);
        } else {
            if (alertDialog) {
                showPermissionDialog(dialogTypes[0]);
            }
        }
    }

    /**
     * 检测通讯录权限
     */
    public void checkContactPermissions(int requestCode) {
        List<String> missingPermissions = new ArrayList<>();
        // Below API 23 permissions are granted at install time, so the list stays empty and
        // success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), requestCode);
        } else {
            // Nothing needs asking for, so success is broadcast without a permission request.
            reportContactCheckResult(true, requestCode);
        }
    }

    /**
     * 权限不通过dialog
     */
    public void showPermissionDialog(final int type) {
        // When both overlay and write-settings access are already allowed, the open event is
        // broadcast instead of a dialog. Otherwise the dialog is built 200 ms later on the main
        // thread.
        if (PermissionUtils.canDrawOverlays(this) && PermissionUtils.canWriteSettings(this)) {
            reportPhoneColorOpen();
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    permissionDialog = new PermissionDialog();
                    permissionDialog.init(BasePermissionActivity.this, type).showDialog();
                }
            }, 200);
        }
    }

    /**
     * ANSWER_PHONE_CALLS only exists from API 26, so it has its own version check, while the other
     * six are runtime permissions from API 23. The list keeps the check order, so if only contacts
     * are missing the result is [READ_CONTACTS, WRITE_CONTACTS].
     */
    public List<String> getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.CALL_PHONE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return missingPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4369: {
                // allGranted decides the one broadcast for the whole batch, and the map below
                // gives the per-group results.
                if (PermissionUtils.allGranted(grantResults)) {
                    reportPhoneColorOpen();
                } else {
                    reportPhoneColorClose();
                }
                // Checks the current storage state rather than grantResults, so the dirs are also
                // set up when storage was granted earlier.
                if (PermissionUtils.hasStoragePermissions(this)) {
                    CacheDirs.initDirs(this);
                }
                // Each of the "phone", "contact" and "storage" keys that is present with a
                // non-null value logs its grant or deny event plus a show event.
                Map<String, Boolean> permissionMap = PermissionStats.buildPermissionMap(permissions, grantResults);
                if (permissionMap != null && permissionMap.size() > 0) {
                    if (permissionMap.containsKey("phone") && permissionMap.get("phone") != null) {
                        String grantEvent = permissionMap.get("phone") ? "permission_phone_grant" : "permission_phone_deny";
                        PermissionStats.trackOtherProcess(this, grantEvent);
                        PermissionStats.trackShow(this, "permission_phone_show");
                    }
                    if (permissionMap.containsKey("contact") && permissionMap.get("contact") != null) {
                        String grantEvent = permissionMap.get("contact") ? "permission_contact_grant" : "permission_contact_deny";
                        PermissionStats.trackOtherProcess(this, grantEvent);
                        PermissionStats.trackShow(this, "permission_contact_show");
                    }
                    if (permissionMap.containsKey("storage") && permissionMap.get("storage") != null) {
                        String grantEvent = permissionMap.get("storage") ? "permission_external_storage_grant" : "permission_external_storage_deny";
                        PermissionStats.trackOtherProcess(this, grantEvent);
                        PermissionStats.trackShow(this, "permission_external_storage_show");
                    }
                }
                break;
            }
            case 4370:
                reportFlashLightResult(PermissionUtils.allGranted(grantResults));
                break;
            case 4371:
            case 4372:
                // Both contact codes share this branch, and reportContactCheckResult picks the
                // action from the code.
                reportContactCheckResult(PermissionUtils.allGranted(grantResults), requestCode);
                break;
            default:
                break;
        }
    }

    public PermissionDialog getPermissionDialog() {
        return permissionDialog;
    }
}
