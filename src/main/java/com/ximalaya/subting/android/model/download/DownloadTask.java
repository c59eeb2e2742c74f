/*
 * Captures what DownLoadTools needs from a sound: the track id for the file name, the title for
 * the toast, and the play URL as the download source.
 */
package com.ximalaya.subting.android.model.download;

import com.ximalaya.subting.android.model.sound.SoundInfo;

public class DownloadTask {
	public long trackId;
	public String title;
	public String downloadUrl;

	public DownloadTask(SoundInfo info) {
		trackId = info.trackId;
		title = info.title;
		downloadUrl = info.playUrl;
	}
}
