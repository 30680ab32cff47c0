// Stand-in for the dueeeke video player's VideoView (shortened to "e"): keeps play state, position and duration of a file; renders nothing.
package com.dueeeke.videoplayer.c;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.b.d;

import java.io.IOException;
import java.util.HashMap;

/**
 * Video player view. {@code g()} starts or resumes, {@code j()} pauses, {@code k()} releases and
 * {@code n()} tells whether it is muted. The duration is read from the file's metadata and the
 * position follows the clock while playing; at the end the listener hears of completion.
 * The view itself is a black area.
 */
public class e extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = STATE_PLAYBACK_COMPLETED;
            if (listener != null) {
                listener.a();
            }
        }
    };

    private Context playContext;
    private d listener;
    private f config;
    private String url;
    private int screenScale;
    private boolean mute;
    private int state = STATE_IDLE;
    /** Duration of the file in ms, 0 when its metadata has none. */
    private int duration;
    /** Position in ms when playback last started or paused. */
    private int position;
    private long startedAt;

    public e(Context context) {
        super(context);
        playContext = context;
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoListener(d listener) {
        this.listener = listener;
    }

    public void setPlayerConfig(f config) {
        this.config = config;
    }

    /** Context used to open content and android.resource URLs. */
    public void setContext(Context context) {
        playContext = context;
    }

    /** A file path or a URL; a new one stops what was playing. */
    public void setUrl(String url) {
        handler.removeCallbacks(completion);
        this.url = url;
        state = STATE_IDLE;
        position = 0;
        duration = 0;
    }

    /**
     * This is only stored; the library's view scales its picture by it.
     */
    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
    }

    public int getCurrentPlayState() {
        return state;
    }

    /** Starts, resumes, or after completion plays again from the start. */
    public void g() {
        if (url == null || state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_IDLE || state == STATE_ERROR) {
            if (!prepare()) {
                state = STATE_ERROR;
                if (listener != null) {
                    listener.a(1, -1004);
                }
                return;
            }
            state = STATE_PREPARED;
            position = 0;
            if (listener != null) {
                listener.b();
            }
        } else if (state == STATE_PLAYBACK_COMPLETED) {
            position = 0;
        }
        state = STATE_PLAYING;
        startedAt = SystemClock.uptimeMillis();
        // Without a known duration there is no end to report.
        if (duration > 0) {
            handler.postDelayed(completion, duration - position);
        }
        if (listener != null) {
            listener.c();
        }
    }

    /** Pauses while playing. */
    public void j() {
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = STATE_PAUSED;
        }
    }

    /** Stops and forgets the prepared file; g() prepares it again. */
    public void k() {
        handler.removeCallbacks(completion);
        state = STATE_IDLE;
        position = 0;
        duration = 0;
    }

    public boolean n() {
        return mute;
    }

    /**
     * This is only recorded; the library's player also turns its sound off.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getCurrentPosition() {
        if (state == STATE_PLAYING) {
            long played = position + SystemClock.uptimeMillis() - startedAt;
            return duration > 0 ? (int) Math.min(played, duration) : (int) played;
        }
        return position;
    }

    public int getDuration() {
        return duration;
    }

    /** Reads the duration from the file's metadata; false when the file can't be opened. */
    private boolean prepare() {
        // Only the metadata is read, so nothing is decoded or buffered; the library's player
        // streams and decodes the file.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else if (url.contains("://")) {
                retriever.setDataSource(playContext, Uri.parse(url));
            } else {
                retriever.setDataSource(url);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = value == null ? 0 : Integer.parseInt(value);
            return true;
        } catch (RuntimeException ex) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
