/*
 * Runs playback as a bound service. It owns one TingMediaPlayer, turns playlist indexes from
 * PlayListControl into loaded sounds, and tells its own listeners when the current sound changes
 * or playback is dropped. Screens bind, add listeners for player events (forwarded to
 * TingMediaPlayer) and for service events, then call doPlay, next, previous, start or pause. The
 * player calls back onCompleted and onFailed, which choose the next sound by the saved play mode
 * or reset everything.
 */
package com.ximalaya.subting.android.service.play;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays PlayListControl's sounds. */
public class LocalMediaService extends Service {

	public interface OnPlayServiceUpdateListener {
		void onSoundChanged(int playIndex);

		void onSoundInfoChanged(int index, SoundInfo info);

		void onPlayCanceled();
	}

	public class LocalBinder extends Binder {
		public LocalMediaService getService() {
			return LocalMediaService.this;
		}
	}

	/**
	 * Copy-on-write, so a listener can remove itself during a notification without breaking the
	 * loop.
	 */
	private final List<OnPlayServiceUpdateListener> mListeners = new CopyOnWriteArrayList<>();
	private TingMediaPlayer mPlayer;
	/** The playlist index of the sound in the player, -1 for none. */
	private int mLoadedIndex = -1;

	public void onCreate() {
		super.onCreate();
		mPlayer = new TingMediaPlayer(this);
	}

	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	public void onDestroy() {
		mPlayer.release();
		super.onDestroy();
	}

	public void setOnPlayerStatusUpdateListener(TingMediaPlayer.OnPlayerStatusUpdateListener l) {
		mPlayer.addListener(l);
	}

	public void removeOnPlayerUpdateListener(TingMediaPlayer.OnPlayerStatusUpdateListener l) {
		mPlayer.removeListener(l);
	}

	public void setOnPlayServiceUpdateListener(OnPlayServiceUpdateListener l) {
		// Removing first keeps each listener in the list at most once, so adding it again doesn't
		// double its callbacks.
		mListeners.remove(l);
		mListeners.add(l);
	}

	public void removeOnPlayServiceUpdateListener(OnPlayServiceUpdateListener l) {
		mListeners.remove(l);
	}

	public int getMediaPlayerState() {
		return mPlayer.getState();
	}

	public void doPlay() {
		doPlay(PlayListControl.getPlayListManager().curIndex);
	}

	/** Plays the sound at index; the sound already in the player is left playing, not loaded again. */
	public void doPlay(int index) {
		PlayListControl control = PlayListControl.getPlayListManager();
		// Out-of-range indexes are ignored without a sign. This is how playPrev at the first sound
		// and playNext at the last do nothing, and an empty playlist rejects every index.
		if (index < 0 || index >= control.getSize()) {
			return;
		}
		int state = mPlayer.getState();
		// States 1 to 5, initialized through paused, mean this sound is loaded or loading. A
		// preparing or started sound is left alone, so a repeated request doesn't restart it.
		// Completed, stopped, error and idle fall through and load the sound again.
		if (index == mLoadedIndex && state >= TingMediaPlayer.STATE_INITIALIZED && state <= TingMediaPlayer.STATE_PAUSED) {
			if (state == TingMediaPlayer.STATE_PREPARED || state == TingMediaPlayer.STATE_PAUSED) {
				mPlayer.start();
			}
			return;
		}
		SoundInfo info = control.playlist.get(index);
		// The shared current index and source are set before the listeners run, so they read the
		// new sound.
		control.curIndex = index;
		control.curPlaySrc = info.playUrl;
		mLoadedIndex = index;
		for (OnPlayServiceUpdateListener l : mListeners) {
			l.onSoundChanged(index);
			l.onSoundInfoChanged(index, info);
		}
		// play resets the player first, so any previous sound stops here. Preparing is
		// asynchronous, and playback begins from onPrepared.
		mPlayer.play(info.playUrl);
	}

	public void playPrev(boolean byUser) {
		// byUser has no effect here; both directions step by one from the shared current index.
		doPlay(PlayListControl.getPlayListManager().curIndex - 1);
	}

	public void playNext(boolean byUser) {
		doPlay(PlayListControl.getPlayListManager().curIndex + 1);
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	/**
	 * Used after a sound completes: MediaPlayer.start on a completed player plays the sound again
	 * from the beginning.
	 */
	public void restart() {
		mPlayer.start();
	}

	/** A sound ended: play_mode 0 plays the next one, 1 the same again, 2 a random one. */
	void onCompleted() {
		// Read on each completion, so a mode change counts from the next end of a sound; values
		// other than 1 and 2 behave like 0.
		int playMode = SharedPreferencesUtil.getInstance(this).getInt("play_mode", 0);
		if (playMode == 1) {
			restart();
		} else if (playMode == 2) {
			// The random pick may equal the current index; the state is then completed, which lies
			// outside 1..5, so doPlay loads that sound again rather than skipping it.
			doPlay(new Random().nextInt(PlayListControl.getPlayListManager().getSize()));
		} else {
			playNext(false);
		}
	}

	void onFailed() {
		// Clearing mLoadedIndex makes the next doPlay of the same index load afresh instead of
		// trusting the reset player.
		mPlayer.reset();
		mLoadedIndex = -1;
		for (OnPlayServiceUpdateListener l : mListeners) {
			l.onPlayCanceled();
		}
	}
}
