/*
 * Each run reads the tag and the retry count from the job's extras and then retries the start on
 * the main thread. Each retry reposts the same Runnable, so its counter carries over between
 * attempts. The run ends with jobFinished once the start succeeds or the retries are used up, and
 * onStopJob cancels any retry that is still pending.
 */
package com.galnera.daemon;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galnera.helper.CallServiceHelper;

/**
 * The periodic keep-alive job: starts the call service, and when the start fails tries again a
 * second later, up to the retry count in the job's extras.
 */
public class DaemonJobService extends JobService {

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_RETRY_COUNT = "retry_count";
    private static final long RETRY_DELAY_MS = 1000;

    /**
     * Bound to the main looper, so every start attempt runs on the main thread; each service
     * instance has its own handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean onStartJob(final JobParameters params) {
        final String tag = params.getExtras().getString(EXTRA_TAG);
        final int retryCount = params.getExtras().getInt(EXTRA_RETRY_COUNT);
        handler.post(new Runnable() {
            // Lives on the single Runnable instance, so it survives the postDelayed reposts. With
            // retryCount 2, the attempts run at about 0 s, 1 s and 2 s, and then the failure is
            // logged with retries equal to 2.
            private int retries;

            @Override
            public void run() {
                try {
                    // Only a RuntimeException counts as a failed start; a normal return ends the
                    // run at once.
                    CallServiceHelper.startCallService(DaemonJobService.this);
                } catch (RuntimeException e) {
                    if (retries < retryCount) {
                        retries++;
                        handler.postDelayed(this, RETRY_DELAY_MS);
                        return;
                    }
                    Log.w(tag, "call service not started after " + retries + " retries", e);
                }
                // False asks for no reschedule of this run; the periodic schedule itself
                // continues.
                jobFinished(params, false);
            }
        });
        // True keeps the job alive while the posted work runs, which is why jobFinished must be
        // reached on every path.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a pending retry so that it cannot run after the system stops the job; false asks
        // for no reschedule.
        handler.removeCallbacksAndMessages(null);
        return false;
    }
}
