/*
 * Holds one process-wide FileDownloader setup and starts downloads that all report to a shared
 * listener. init has to run during Application creation, before any download starts. setListener
 * should come before startDownload, because each task takes the listener that is current when the
 * task is built.
 */
package com.galnera.filedownloader;

import android.app.Application;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private DownloadListener listener;
	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		return instance;
	}

	private BaseDownloadTask createTask(String url, String path) {
		// The listener field is read at this point, so a later setListener call does not reach
		// tasks already created. Progress callbacks are limited to 300 per task, and speed is
		// recalculated at most every 400 ms.
		return FileDownloader.getImpl()
										.create(url)
										.setPath(path)
										.setCallbackProgressTimes(300)
										.setMinIntervalUpdateSpeed(400)
										.setListener(listener);
	}

	public int getStatus(int id) {
		return FileDownloader.getImpl().getStatusIgnoreCompleted(id);
	}

	public int startDownload(String url, String path) {
		// start() returns the task id, and getStatus takes that same id.
		return createTask(url, path).start();
	}

	public void init(Application application) {
		// Every download connection uses a 15 000 ms connect timeout and a 15 000 ms read timeout.
		FileDownloader.setupOnApplicationOnCreate(application)
										.connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
																				.connectTimeout(15000)
																				.readTimeout(15000)
										))
										.commit();
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
