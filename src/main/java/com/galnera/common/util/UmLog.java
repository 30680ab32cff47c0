/*
 * Debug logging under the tag UM_LOG that appends the thread name and the calling class, method,
 * file and line to each message. Logging stays off until setEnabled(true), and the stack walk runs
 * only while it is on.
 */
package com.galnera.common.util;

import android.util.Log;

public class UmLog {

    private static boolean enabled = false;

    /**
     * Walks the current stack from the top, skipping native frames, Thread frames and UmLog's own
     * frames, so the first frame left is the caller of info or error. It returns null if no frame
     * qualifies, and withCaller then appends the text "null".
     */
    private static String getCallerInfo() {
        StackTraceElement[] array = Thread.currentThread().getStackTrace();
        if (array != null) {
            for (StackTraceElement ste : array) {
                if (ste.isNativeMethod()
                        || ste.getClassName().equals(Thread.class.getName())
                        || ste.getClassName().equals(UmLog.class.getName())) {
                } else {
                    return "[ Thread:" + Thread.currentThread().getName()
                            + ", at " + ste.getClassName() + "."
                            + ste.getMethodName() + "(" + ste.getFileName()
                            + ":" + ste.getLineNumber() + ") ]";
                }
            }
        }
        return null;
    }

    public static void info(String s) {
        if (enabled) {
            Log.i("UM_LOG", withCaller(s));
        }
    }

    public static void setEnabled(boolean enabled) {
        UmLog.enabled = enabled;
    }

    public static void error(String s) {
        if (enabled) {
            Log.e("UM_LOG", withCaller(s));
        }
    }

    /**
     * The message and the caller info are joined by a run of hyphens.
     */
    private static String withCaller(String s) {
        return s + "----------" + getCallerInfo();
    }
}
