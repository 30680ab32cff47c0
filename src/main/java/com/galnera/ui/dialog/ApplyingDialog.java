/*
 * A dialog fixed at 110 by 110 dp and centred in its window, which shows the dialog_applying
 * layout and cannot be cancelled by the user.
 */
package com.galnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galnera.R;
import com.galnera.common.util.DisplayUtils;

public class ApplyingDialog extends Dialog {

    private Context context;

    public ApplyingDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_applying, null);
        setContentView(content);
        // Neither the back key nor a tap outside closes it, so the code that shows it must also
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The layout params exist because setContentView has attached the view, so this step must
        // stay after that call.
        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // Converted for the screen density; for example, 110 dp is 330 px at density 3.
        lp.width = DisplayUtils.dpToPx(context, 110);
        lp.height = DisplayUtils.dpToPx(context, 110);
        content.setLayoutParams(lp);

        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }
}
