/*
 * Shows a dialog with three permissions: overlay (type 0), notification access (type 1) and write
 * settings (type 2). A granted permission shows a check mark in place of its button. Tapping a
 * button opens that permission's system settings page, launches GuidePermissionActivity shortly
 * after and starts a Timer that polls for the grant. When the grant is seen, the caller's activity
 * is brought back, the dialog closes and an analytics event is sent. init must be given an
 * Activity context before showDialog, and any dismissal of the dialog stops the polling.
 */
package com.galnera.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.R;
import com.galnera.common.util.CommonUtils;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.util.PermissionUtils;
import com.galnera.helper.AnalyticsTracker;
import com.galnera.helper.PermissionStats;
import com.galnera.helper.VideoPrefs;
import com.galnera.ui.guide.GuidePermissionActivity;
import com.galnera.ui.main.MainTabActivity;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PermissionDialog implements DialogInterface.OnShowListener {

	private Dialog dialog;
	private View dialogView;

	private Context context;
	private TextView ringButtonText, callButtonText, screenButtonText;
	private ImageView ringCheck, callCheck, screenCheck;
	private RelativeLayout ringRow, callRow, screenRow;
	private View line, line1;
	/**
	 * Value passed to init and saved to VideoPrefs when the dialog shows; it is separate from the
	 * per-button type used for polling.
	 */
	private int type;

	/**
	 * Shared by schedulePermissionCheck and stopChecking, so at most one poll runs at a time.
	 */
	private Timer timer;
	/**
	 * The activity reopened after a grant; createDialog replaces it with the class name of the
	 * caller's context.
	 */
	private String activityName = MainTabActivity.class.getCanonicalName();
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 30 000 ms polling limit, counted in 200 ms steps.
	 */
	private int timeout = 1000 * 30;
	private int interval = 200;
	private int elapsed;

	public PermissionDialog() {

	}

	private Dialog createDialog(Context context) {
		this.context = context;
		if (this.context != null) {
			// The default Object.toString gives "ClassName@hash", so split[0] is the class name;
			// for example, "com.galnera.ui.main.MainTabActivity@1a2b" gives
			// "com.galnera.ui.main.MainTabActivity".
			String[] split = this.context.toString().split("@");
			if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
				activityName = split[0];
			}
		}
		// The dialog and its view are built only once; later init calls reuse them.
		if (dialogView == null || dialog == null) {
			dialogView =
					((Activity) context).getLayoutInflater().inflate(R.layout.dialog_callflash_permission, null);
			dialog = new Dialog(this.context,R.style.Dialog);
			dialog.setOnShowListener(this);
			dialog.setContentView(dialogView);
			WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
			lp.width = DisplayUtils.screenWidth(this.context) - DisplayUtils.dpToPx(this.context, 50.0f);
			dialog.getWindow().setAttributes(lp);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// Any dismissal, whether by the close icon or by the poll, cancels the polling timer.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					stopChecking();
				}
			});
		}
		return dialog;
	}

	private void launchGuideActivity(final int type) {
		// Posted 300 ms after the settings page is requested, so the guide starts after that page.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, GuidePermissionActivity.class);
				intent.putExtra("position", type);
				PendingIntent pendingIntent =
						PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		}, 300);
	}

	private void setCallVisibility(boolean display) {
		if (callButtonText != null) {
			// display true means granted: the button is hidden and the check mark is shown.
			callButtonText.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
		}
		if (callCheck != null) {
			callCheck.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Runs on every init and sets listeners again on the same dialogView.
	 */
	private void bindViews(Context context) {
		line = dialogView.findViewById(R.id.line);

		line1 = dialogView.findViewById(R.id.line1);

		screenRow = dialogView.findViewById(R.id.rl_screen);
		screenCheck = dialogView.findViewById(R.id.ivScreenCheck);
		screenButtonText = dialogView.findViewById(R.id.tvBtnScreen);
		screenButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order of steps: open the settings page, schedule the guide, start polling, then
				// log the events.
				PermissionUtils.openOverlaySettings(context);
				launchGuideActivity(0);
				schedulePermissionCheck(0);
				AnalyticsTracker.init(PermissionDialog.this.context)
												.trackEvent(PermissionDialog.this.context, "click_screen_permission");
				PermissionStats.trackPermissionEvent(PermissionDialog.this.context,
						"permission_window_system_click");
			}
		});

		callRow = dialogView.findViewById(R.id.rl_call);
		callCheck = dialogView.findViewById(R.id.ivCallCheck);
		callButtonText = dialogView.findViewById(R.id.tvBtnCall);
		callButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtils.openNotificationAccessSettings(context);
				launchGuideActivity(1);
				schedulePermissionCheck(1);
				AnalyticsTracker.init(PermissionDialog.this.context)
												.trackEvent(PermissionDialog.this.context, "click_call_permission");
			}
		});

		ringRow = dialogView.findViewById(R.id.rl_ring);
		ringCheck = dialogView.findViewById(R.id.ivRingCheck);
		ringButtonText = dialogView.findViewById(R.id.tvBtnRing);
		ringButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PermissionUtils.openWriteSettings(context);
				launchGuideActivity(2);
				schedulePermissionCheck(2);
				AnalyticsTracker.init(PermissionDialog.this.context)
												.trackEvent(PermissionDialog.this.context, "click_ring_permission");
				PermissionStats.trackPermissionEvent(PermissionDialog.this.context,
						"permission_ring_system_click");
			}
		});

		ImageView close = dialogView.findViewById(R.id.ivClose);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog();
			}
		});
	}

	private void setScreenVisibility(boolean display) {
		if (screenButtonText != null) {
			screenButtonText.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
		}
		if (screenCheck != null) {
			screenCheck.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Polls every 200 ms after a 100 ms delay and gives up after 30 seconds; type 1 has no poll
	 * condition here, so it only times out. A new check replaces one still polling.
	 */
	private void schedulePermissionCheck(final int type) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		elapsed = 0;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				elapsed += interval;
				// At about 150 ticks (150 × 200 = 30 000 ms) polling stops and elapsed returns to
				// 0, but this last tick still checks for the grant below.
				if (elapsed >= timeout) {
					stopChecking();
				}
				// Type 1 matches neither condition, so its poll only ends by timeout or dismissal.
				if ((type == 0 && PermissionUtils.canDrawOverlays(context)) ||
						(type == 2 && PermissionUtils.canWriteSettings(context))) {
					stopChecking();
					ComponentName componentName =
							new ComponentName(PermissionDialog.this.context.getPackageName(), activityName);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity to the
					// front and delivers this intent to it, without stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("FROM_SYSTEM_SETTING_PAGE_ENGER_BEFORE_SOURCE", type);
					// These extras tell the reopened activity which permission was granted and
					// that it is returning from a settings page.
					intent.putExtra("um_from_system_setting_page_enter", true);
					intent.setComponent(componentName);
					PermissionDialog.this.context.startActivity(intent);
					dismissDialog();
					String action = "";
					switch (type) {
						case 0:
							action = "granted_screen_permission";
							break;
						case 1:
							action = "granted_call_permission";
							break;
						case 2:
							action = "granted_ring_permission";
							break;
					}
					// The event is sent only when the type has an event name and a context is set.
					if (!TextUtils.isEmpty(action) && context != null)
						AnalyticsTracker.init(context).trackEvent(context, action);
				}
			}
		}, 100, interval);
	}

	private void setRingVisibility(boolean display) {
		if (ringButtonText != null) {
			ringButtonText.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
		}
		if (ringCheck != null) {
			ringCheck.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public PermissionDialog init(Context context, int type) {
		this.type = type;
		createDialog(context);
		bindViews(context);
		// The check marks reflect permission state at init and are not refreshed while the dialog
		// stays open.
		setCallVisibility(PermissionUtils.isNotificationListenerEnabled(context));
		setScreenVisibility(PermissionUtils.canDrawOverlays(context));
		setRingVisibility(PermissionUtils.canWriteSettings(context));
		return this;
	}

	/**
	 * Cancels the timer, then dismisses only while CommonUtils reports the activity alive. When
	 * the dismiss listener calls this method again, timer is already null and the dialog is no
	 * longer showing, so the second pass does nothing more.
	 */
	public void stopChecking() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		elapsed = 0;
		if (CommonUtils.isActivityAlive(context)) {
			dismissDialog();
		}
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Each time the dialog appears, it records the init type and logs the show events.
		VideoPrefs.setSettingItem(type);
		AnalyticsTracker.init(context).trackEvent(context, "show_enable_call_flash");
		PermissionStats.trackPermissionEvent(context, "permission_enable_call_flash_show");
	}
}
