/*
 * Shows a bottom-anchored, full-width sheet with a video option and an optional music option,
 * forwards the tap to a Listener, and then closes. Call setShowMusic before the dialog is first
 * shown. onCreate reads the flag once when it builds the view, so changing it later does not alter
 * the layout that was already built.
 */
package com.galnera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnera.R;

public class ApplyVideoDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. When it is null, taps are still handled and the dialog still closes.
     */
    private Listener  listener;
    private Context   mContext;
    /**
     * When false, both the music option and its divider line are set to GONE. It defaults to
     * false.
     */
    private boolean showMusic;

    public ApplyVideoDialog(Context context) {
        super(context, R.style.BottomDialog);
        mContext = context;
    }

    public interface Listener {

        void onVideoSelected();

        void onMusicSelected();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowMusic(boolean showMusic) {
        this.showMusic = showMusic;
    }

    public boolean isShowMusic() {
        return showMusic;
    }

    @Override
    public void onClick(View v) {
        // Only the two option ids close the dialog. Any other view id returns early without
        // dismissing.
        switch (v.getId()) {
            case R.id.tv_video:
                if (listener != null) {
                    listener.onVideoSelected();
                }
                break;
            case R.id.tv_video_music:
                if (listener != null) {
                    listener.onMusicSelected();
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_apply_video, null);
        TextView tvVideo = content.findViewById(R.id.tv_video);
        tvVideo.setOnClickListener(this);
        TextView tvVideoMusic = content.findViewById(R.id.tv_video_music);
        View vLine = content.findViewById(R.id.v_line);
        tvVideoMusic.setOnClickListener(this);
        tvVideoMusic.setVisibility(showMusic ? View.VISIBLE : View.GONE);
        vLine.setVisibility(showMusic ? View.VISIBLE : View.GONE);
        setContentView(content);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Reads the root's layout params after setContentView and widens them to the display width
        // in pixels, so the sheet spans the screen.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
}
