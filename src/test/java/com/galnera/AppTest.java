package com.galnera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;
import com.galnera.vibrate.VibratorHelper;
import com.galnera.stubs.server.ListServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app starts as MainApplication (Robolectric reads the manifest),
 * its lists come from the list server stand-in, and the process-wide singletons that a real
 * process would start anew are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        try {
            System.setProperty("galnera.server", ListServer.start(0));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (delayed posts too) until the condition holds, failing after 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @After
    public void dropSingletons() throws Exception {
        set(KvStore.getInstance(), KvStore.class, "kv", null);
        set(null, DbHelper.class, "instance", null);
        set(null, StaticsRecorder.class, "sessionId", "");
        set(null, StaticsRecorder.class, "pendingStatics", new android.util.ArrayMap<>());
        set(null, VibratorHelper.class, "instance", null);
        set(null, LocalBroadcastManager.class, "mInstance", null);
        com.galnera.helper.SdkConfig.cacheMap.clear();
        com.galnera.ui.video.category.CategoryCache.cache.clear();
        com.galnera.ads.AdConfig.getInstance().setPrimary(0);
        com.galnera.ads.AdConfig.getInstance().setSecondary(0);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
