/*
 * Downloads a sound's audio on a new background thread, writes it under the app's private files
 * directory, and reports success or failure with a toast posted back to the main thread.
 * getDownloadFile fixes the target path from the task's track id and URL alone, so callers can
 * find the saved file without running a download.
 */
package com.ximalaya.subting.android.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.subting.android.model.download.DownloadTask;
import com.ximalaya.subting.android.util.CustomToast;
import com.ximalaya.subting.android.util.ToolUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Saves a sound's audio in the app's files on a thread of its own, and toasts the result. */
public class DownLoadTools {

	private static DownLoadTools sInstance;

	public static synchronized DownLoadTools getInstance() {
		if (sInstance == null) {
			sInstance = new DownLoadTools();
		}
		return sInstance;
	}

	/** @return download/TRACKID.EXT in the app's files, EXT taken from the audio URL */
	public static File getDownloadFile(Context context, DownloadTask task) {
		// Example: a URL ending in tracks/1.mp3 with trackId 1 gives name 1.mp3, dot 1 and the
		// file download/1.mp3; a last segment without a dot gives download/1 with no extension.
		String name = task.downloadUrl.substring(task.downloadUrl.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return new File(context.getFilesDir(), "download/" + task.trackId + (dot < 0 ? "" : name.substring(dot)));
	}

	public void goDownload(final DownloadTask task, final Context context) {
		// Toasts must be shown on the main thread, so the result is posted back through a handler
		// made before the worker thread starts.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			byte[] data = ToolUtil.loadByteArrayFromNetwork(task.downloadUrl);
			File file = getDownloadFile(context, task);
			boolean done = false;
			// A null body, which stands for any network failure, or a parent directory that can't
			// be created skips the write and leads to the failure toast.
			if (data != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				try {
					Files.write(file.toPath(), data);
					done = true;
				} catch (IOException e) {
				}
			}
			String text = (done ? "下载完成：" : "下载失败：") + task.title;
			// 1000 ms is not over two seconds, so CustomToast shows a short toast.
			mainHandler.post(() -> CustomToast.showToast(context, text, 1000));
		}).start();
	}

	public void release() {
		// Only drops the shared reference; a download thread already running goes on, and the next
		// getInstance makes a new object.
		sInstance = null;
	}
}
