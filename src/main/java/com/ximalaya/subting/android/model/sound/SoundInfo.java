/*
 * Describes one playlist sound: its id, title, author name and audio URL, which the player pages,
 * the service and downloads read.
 */
package com.ximalaya.subting.android.model.sound;

public class SoundInfo {
	public long trackId;
	public String title;
	public String nickname;
	/** the audio's URL */
	public String playUrl;
}
