package com.ximalaya.subting.android.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.subting.android.model.download.DownloadTask;
import com.ximalaya.subting.android.util.CustomToast;
import com.ximalaya.subting.android.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载声音：每个下载在自己的线程里把音频存到应用的 download 目录，完成或失败时提示用户
 */
public class DownLoadTools {

	private static DownLoadTools sInstance;

	public static synchronized DownLoadTools getInstance() {
		if (sInstance == null) {
			sInstance = new DownLoadTools();
		}
		return sInstance;
	}

	/** The file that the track's audio is saved in. */
	public static File getDownloadFile(Context context, DownloadTask task) {
		String name = task.downloadUrl.substring(task.downloadUrl.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return new File(new File(context.getFilesDir(), "download"), task.trackId + (dot < 0 ? "" : name.substring(dot)));
	}

	public void goDownload(final DownloadTask task, final Context context) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread("download-" + task.trackId) {
			@Override
			public void run() {
				final boolean done = save(task, context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						CustomToast.showToast(context, (done ? "下载完成：" : "下载失败：") + task.title, 1000);
					}
				});
			}
		}.start();
	}

	private static boolean save(DownloadTask task, Context context) {
		byte[] data = ToolUtil.loadByteArrayFromNetwork(task.downloadUrl);
		if (data == null) {
			return false;
		}
		File file = getDownloadFile(context, task);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Lets go of this instance; a download already started runs on. */
	public void release() {
		synchronized (DownLoadTools.class) {
			sInstance = null;
		}
	}
}
