package com.galnera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.util.KvStore;
import com.galnera.database.DbHelper;
import com.galnera.vibrate.VibratorHelper;
import com.galnera.stubs.server.ListServer;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.video.BaseVideoFragment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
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
            // This runs once, before any test of a subclass. Port 0 lets the system pick a free
            // port, and the returned address is what tests read from "galnera.server". A failed
            // start fails the class's initialization.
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
        // The 15 s deadline is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // idleFor moves the paused looper clock on, so delayed posts run. The short sleep
            // gives background threads time to finish.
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
        // Skips binding a second time when an earlier test already connected the service.
        if (FileDownloader.getImpl().isServiceConnected()) return;
        Intent bind = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        // The service is created in this process and its binder is taken straight from onBind.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // From here on, bindService for that component receives this binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FileDownloadService.SeparateProcessService.class), binder);
    }

    /** The permissions that applying a video as the caller video needs. */
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS};

    /** The phone's contacts: Bob (1), Alice (2), 张伟 (3), Adam (4), out of letter order; records the ringtones written. */
    public static class FakeContacts extends ContentProvider {
        public final Map<String, String> ringtones = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The photo is always null and the sort key is the display name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "lookup", "display_name", "photo_thumb_uri", "sort_key"});
            String[] names = {"Bob", "Alice", "张伟", "Adam"};
            // Ids run from 1 while lookup keys run l0 to l3.
            for (int i = 0; i < names.length; i++) cursor.addRow(new Object[]{i + 1, "l" + i, names[i], null, names[i]});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Keyed by the uri's last path segment; every update reports one row changed.
            ringtones.put(uri.getLastPathSegment(), values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
            return 1;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /** Gives the phone a back camera with a flash lamp, its torch off. */
    protected static CameraManager backCameraWithFlash() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" faces back and has a flash, the combination that torch code looks for.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameras = app().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", back);
        try {
            // Starting with the torch off lets tests see it turn on.
            cameras.setTorchMode("0", false);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        return cameras;
    }

    /**
     * The HOT list of the main screen once its first cards are laid out and the NEWEST tab beside
     * it has loaded too: each tab saves the list the details and contacts screens read.
     */
    protected static RecyclerView hotList(MainTabActivity main) {
        RecyclerView hot = main.findViewById(R.id.rv_video);
        // Position 1 must be laid out, and exactly two video tabs must have a view with at least
        // one item.
        waitFor("the HOT and NEWEST lists", () -> hot.findViewHolderForAdapterPosition(1) != null
                && main.getSupportFragmentManager().getFragments().stream()
                        .filter(tab -> tab instanceof BaseVideoFragment && tab.getView() != null)
                        .filter(tab -> ((RecyclerView) tab.getView().findViewById(R.id.rv_video)).getAdapter().getItemCount() > 0)
                        .count() == 2);
        return hot;
    }

    /** Runs database work off the main thread, as the app does, and returns its result. */
    protected static <T> T inBackground(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            // This blocks the main thread, so the work must not wait on the main looper. Its
            // exceptions are rethrown wrapped.
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity that the given one starts and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so it is kept in the array for
        // the return.
        waitFor("an activity started by " + from, () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The drawable resource that the image view shows. */
    protected static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @After
    public void dropSingletons() throws Exception {
        set(KvStore.getInstance(), KvStore.class, "kv", null);
        set(null, DbHelper.class, "instance", null);
        set(null, StaticsRecorder.class, "sessionId", "");
        set(null, StaticsRecorder.class, "pendingStatics", new android.util.ArrayMap<>());
        set(null, VibratorHelper.class, "instance", null);
        set(null, LocalBroadcastManager.class, "mInstance", null);
        // Static caches and ad counters would otherwise carry over into the next test.
        com.galnera.helper.SdkConfig.cacheMap.clear();
        com.galnera.ui.video.category.CategoryCache.cache.clear();
        com.galnera.ads.AdConfig.getInstance().setVideoReadyCount(0);
        com.galnera.ads.AdConfig.getInstance().setDetailPageCount(0);
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible is needed for private fields; a null target means a static field.
        field.setAccessible(true);
        field.set(target, value);
    }
}
