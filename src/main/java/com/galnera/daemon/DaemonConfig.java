/*
 * Carries the keep-alive settings from the caller to DaemonHelper through a builder. The fields
 * are final and package-private, so code outside this package can set them only through the
 * builder and cannot read them.
 */
package com.galnera.daemon;

import android.content.Context;

/**
 * Settings of the keep-alive job: syncInterval is in minutes (JobScheduler runs periodic jobs at
 * most every 15), retryCount the extra start attempts per run.
 */
public class DaemonConfig {

    /**
     * DaemonHelper puts this into the job's extras, and DaemonJobService uses it as its log tag.
     */
    final String tag;
    /** Process of the kept service; the manifest places the service there. */
    final String processName;
    /**
     * DaemonHelper calls getApplicationContext on it, so any Context works here, including an
     * Activity.
     */
    final Context context;
    final String label;
    /**
     * Passed through TimeUnit.MINUTES.toMillis as the job period, e.g. 15 becomes 900000 ms.
     */
    final int syncInterval;
    /**
     * Extra start attempts after the first one, so 0 means a single attempt per run and 3 means up
     * to four.
     */
    final int retryCount;

    private DaemonConfig(DaemonConfigBuilder builder) {
        tag = builder.tag;
        processName = builder.processName;
        context = builder.context;
        label = builder.label;
        syncInterval = builder.syncInterval;
        retryCount = builder.retryCount;
    }

    public static class DaemonConfigBuilder {
        private String tag;
        private String processName;
        private Context context;
        private String label;
        private int syncInterval;
        private int retryCount;

        public DaemonConfigBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DaemonConfigBuilder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        public DaemonConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DaemonConfigBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public DaemonConfigBuilder setSyncInterval(int syncInterval) {
            this.syncInterval = syncInterval;
            return this;
        }

        public DaemonConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Performs no checks: any setter that was not called leaves its string null or its int 0.
         */
        public DaemonConfig build() {
            return new DaemonConfig(this);
        }
    }
}
