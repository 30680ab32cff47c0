package com.galnera;

import android.app.Application;
import android.content.Context;

import com.galnera.common.concurrent.AsyncExecutor;
import com.galnera.common.dynamodb.DynamoDbManager;
import com.galnera.common.dynamodb.StaticsRecorder;
import com.galnera.common.util.KvStore;
import com.galnera.filedownloader.DownloadManager;
import com.galnera.helper.CacheDirs;
import com.galnera.show.service.DaemonStarter;
import com.galnera.show.service.StartServiceReceiver;

/**
 * Application class of every process of the app; keeps one application context for code that has
 * no Context.
 */
public class MainApplication extends Application {

    private static Context appContext;

    /**
     * The application context, set in onCreate.
     */
    public static Context getAppContext() {
        // Null until onCreate has run in this process.
        return appContext;
    }

    /**
     * Runs in every process of the app (the call service has its own). The key-value store comes
     * first, as the later steps and the call switches read it; AsyncExecutor is set up here on the
     * main thread so that its main queue is the main one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything after this line finds getAppContext non-null.
        appContext = this;
        KvStore.getInstance().initialize(this);
        AsyncExecutor.init();
        StaticsRecorder.startSession();
        DynamoDbManager.getInstance().initialize(this);
        DownloadManager.getInstance().init(this);
        CacheDirs.initDirs(this);
        StartServiceReceiver.register(this);
        DaemonStarter.startDaemon(this);
    }
}
