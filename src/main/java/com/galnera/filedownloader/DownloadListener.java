/*
 * Adapts FileDownloader's task callbacks into a smaller set of abstract hooks for subclasses.
 * Pending, progress, completed, error and paused events are forwarded with only the values each
 * hook needs, while started and warn do nothing. DownloadManager attaches one instance of this
 * type to every task it creates.
 */
package com.galnera.filedownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class DownloadListener extends FileDownloadListener {

	@Override
	protected void started(BaseDownloadTask task){

	}

	public abstract void onComplete();

	@Override
	protected void pending(BaseDownloadTask task, int soFarBytes,
									 int totalBytes) {
		onPendingProgress(task.getId(), soFarBytes, totalBytes);
	}

	@Override
	protected void connected(BaseDownloadTask task,
									  String etag,
									  boolean isContinue,
									  int soFarBytes,
									  int totalBytes) {
		super.connected(task, etag, isContinue, soFarBytes, totalBytes);
		// onComplete fires once the connection is established, before the body is transferred; a
		// finished download is reported through onSuccess instead.
		onComplete();
	}

	@Override
	protected void error(BaseDownloadTask task, Throwable e) {
		// Throwable.getMessage() can return null, so onError may receive null.
		onError(e.getMessage());
	}

	@Override
	protected void progress(BaseDownloadTask task,
									  int soFarBytes,
									  int totalBytes) {
		onProgress(soFarBytes, totalBytes);
	}

	@Override
	protected void completed(BaseDownloadTask task) {
		onSuccess(task.getPath());
	}

	@Override
	protected void warn(BaseDownloadTask task) {

	}

	@Override
	protected void paused(BaseDownloadTask task,
									  int soFarBytes,
									  int totalBytes) {
		// A pause is reported as onRetry, and its byte counts are dropped.
		onRetry();
	}

	public abstract void onRetry();

	public abstract void onSuccess(String path);

	public abstract void onError(String msg);

	public abstract void onProgress(int soFar, int total);

	public abstract void onPendingProgress(int taskId, int soFar, int total);
}
