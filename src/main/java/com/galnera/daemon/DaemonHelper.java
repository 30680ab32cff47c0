package com.galnera.daemon;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.concurrent.TimeUnit;

public class DaemonHelper {

    /**
     * Must differ from every other job id in the app, as scheduling with the same id replaces that
     * job.
     */
    static final int JOB_ID = 1001;

    /**
     * Schedules the periodic job that starts the call service again. Every process of the app
     * calls this at start; a job already pending is kept, so its period is not restarted.
     */
    public static void setupForProcess(DaemonConfig config) {
        Context context = config.context.getApplicationContext();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getPendingJob needs API 24.
        if (scheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(DaemonJobService.EXTRA_TAG, config.tag);
        extras.putInt(DaemonJobService.EXTRA_RETRY_COUNT, config.retryCount);
        // A changed config has no effect while the old job is pending, since the early return
        // above skips rescheduling.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, DaemonJobService.class))
                .setPeriodic(TimeUnit.MINUTES.toMillis(config.syncInterval))
                .setExtras(extras)
                .build();
        scheduler.schedule(job);
    }
}
