package com.ximalaya.subting.android.model.sound;

/**
 * 一条声音
 */
public class SoundInfo {
	public long trackId;
	public String title;
	/** 作者 */
	public String nickname;
	/** 声音的音频地址 */
	public String playUrl;
}
