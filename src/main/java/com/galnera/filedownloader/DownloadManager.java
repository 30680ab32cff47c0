package com.galnera.filedownloader;

import android.app.Application;

import com.liulishuo.filedownloader.a.c_2;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.q;

/**
 * Process-wide singleton wrapping the file downloader; init must run before any task is created or
 * queried.
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private DownloadListener listener;
	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Every task shares the single listener set at creation time; setting a listener later does
	 * not affect tasks already built.
	 */
	private a_2 createTask(String url, String path) {
		return q.a()
										.a(url)
										.a(path)
										.b(300)
										.a(400)
										.a(listener);
	}

	public int getStatus(int id) {
		return q.a().a(id);
	}

	public int startDownload(String url, String path) {
		return createTask(url, path).c();
	}

	/**
	 * Connect and read timeouts are both 15000 ms here.
	 */
	public void init(Application application) {
		q.a(application)
										.a(new c_2.b_2(new c_2.a_2()
																				.b(15000)
																				.a(15000)
										))
										.a();
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
