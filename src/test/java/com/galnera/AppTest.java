package com.galnera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;
import com.galnera.vibrate.VibratorHelper;
import com.galnera.stubs.server.ListServer;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /**
     * Binds FileDownloader's service as Android would (Robolectric binds nothing by itself); each
     * callback then reaches the main thread as a message of its own.
     */
    protected static void bindDownloader() {
        FileDownloader.disableAvoidDropFrame();
        if (FileDownloader.getImpl().isServiceConnected()) return;
        Intent bind = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), binder);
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
