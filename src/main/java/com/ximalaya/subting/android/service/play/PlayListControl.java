/*
 * Holds the one shared playlist, current index and current source that the player screens, pages
 * and service read and write directly.
 */
package com.ximalaya.subting.android.service.play;

import com.ximalaya.subting.android.model.sound.SoundInfo;

import java.util.List;

/** The playlist, put here by the list screens. */
public class PlayListControl {

	private static final PlayListControl sInstance = new PlayListControl();

	public List<SoundInfo> playlist;
	public int curIndex;
	public String curPlaySrc;

	public static PlayListControl getPlayListManager() {
		return sInstance;
	}

	public int getSize() {
		// A null playlist counts as empty.
		return playlist == null ? 0 : playlist.size();
	}

	public SoundInfo getCurSound() {
		// Null for any index out of range, such as -1, or for an empty list.
		return curIndex >= 0 && curIndex < getSize() ? playlist.get(curIndex) : null;
	}
}
