package com.galnera.filedownloader;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.i;

/**
 * Adapts the downloader's callback set to named hooks; empty overrides deliberately ignore those
 * events.
 */
public abstract class DownloadListener extends i {

	@Override
	protected void a(a_2 task){

	}

	public abstract void onComplete();

	/**
	 * Pending progress forwards the task id so callers can tell queued tasks apart.
	 */
	@Override
	protected void a(a_2 task, int soFarBytes,
									 int totalBytes) {
		onPendingProgress(task.e(), soFarBytes, totalBytes);
	}

	@Override
	protected void a(a_2 task,
									  String etag,
									  boolean isContinue,
									  int soFarBytes,
									  int totalBytes) {
		// The superclass handler runs first so its own bookkeeping completes before onComplete is
		// raised.
		super.a(task, etag, isContinue, soFarBytes, totalBytes);
		onComplete();
	}

	@Override
	protected void a(a_2 task, Throwable e) {
		// The message may be null when the throwable carries none.
		onError(e.getMessage());
	}

	@Override
	protected void b(a_2 task,
									  int soFarBytes,
									  int totalBytes) {
		onProgress(soFarBytes, totalBytes);
	}

	@Override
	protected void b(a_2 task) {
		// Success reports the path taken from the task, not the one passed to startDownload.
		onSuccess(task.i());
	}

	@Override
	protected void c(a_2 task) {

	}

	@Override
	protected void c(a_2 task,
									  int soFarBytes,
									  int totalBytes) {
		onRetry();
	}

	public abstract void onRetry();

	public abstract void onSuccess(String path);

	public abstract void onError(String msg);

	public abstract void onProgress(int soFar, int total);

	public abstract void onPendingProgress(int taskId, int soFar, int total);
}
