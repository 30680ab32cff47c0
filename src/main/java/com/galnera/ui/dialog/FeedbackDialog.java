/*
 * Shows a dialog with a text box and a send label. Non-empty text is passed to
 * ExternalLinks.sendEmail and the dialog closes; empty text shows a toast instead. build must run
 * before showOnUi, because showOnUi does nothing while dialog is null. Showing and dismissing are
 * posted to the main thread, so either can be called from any thread.
 */
package com.galnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnera.R;
import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.util.DisplayUtils;
import com.galnera.common.util.ExternalLinks;

public class FeedbackDialog implements View.OnClickListener {

	private Dialog dialog;
	private Context context;
	private EditText feedbackInput;

	/**
	 * Package-private, so only classes in this package can create the dialog.
	 */
	FeedbackDialog(Context context) {
		this.context = context;
	}

	private void dismissOnUi() {
		AsyncExecutor.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	public FeedbackDialog build() {

		View view = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null, false);
		TextView tv = view.findViewById(R.id.tv_feedback);
		tv.setOnClickListener(this);
		feedbackInput = view.findViewById(R.id.et_feedback);

		dialog = new Dialog(context, R.style.RatingDialogStyle);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is the screen width minus 50 dp; for example, a 1080 px screen at density 3 gives
		// 1080 − 150 = 930 px.
		lp.width = DisplayUtils.screenWidth(context) - DisplayUtils.dpToPx(context, 50.0f);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);

		return this;
	}

	public void showOnUi() {
		AsyncExecutor.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_feedback) {
			// Only an empty string is rejected, so text made only of spaces still gets sent.
			if (feedbackInput != null && !TextUtils.isEmpty(feedbackInput.getText().toString())) {
				ExternalLinks.sendEmail(context, "feedback@mail.example", feedbackInput.getText().toString());
				dismissOnUi();
			} else {
				Toast.makeText(context, "Please input your comments.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
