package com.ximalaya.subting.android.service.play;

import com.ximalaya.subting.android.model.sound.SoundInfo;

import java.util.List;

/**
 * 播放列表：列表界面放入要播放的声音和当前的位置，播放服务和播放界面读取它们
 */
public class PlayListControl {

	private static final PlayListControl sInstance = new PlayListControl();

	public List<SoundInfo> playlist;
	public int curIndex;
	/** 正在播放的音频地址 */
	public String curPlaySrc;

	public static PlayListControl getPlayListManager() {
		return sInstance;
	}

	public int getSize() {
		return playlist == null ? 0 : playlist.size();
	}

	public SoundInfo getCurSound() {
		if (curIndex < 0 || curIndex >= getSize()) {
			return null;
		}
		return playlist.get(curIndex);
	}
}
