package com.pingan.core.happy.listener;

/**
 * Progress of the app package download.
 */
public interface AppDownloadListener {
	void onDownloadStart();

	void onDownloadProgress(float percent, long doneLength, long sumLength);

	void onDownloadFinish(int state, String message, String filePath);
}
