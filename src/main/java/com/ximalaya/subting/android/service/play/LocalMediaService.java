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

/**
 * 播放服务：播放 PlayListControl 里的声音
 */
public class LocalMediaService extends Service implements TingMediaPlayer.OnPlayEndListener {

	public interface OnPlayServiceUpdateListener {
		/** The sound at playIndex is now the current one (curIndex and curPlaySrc are set). */
		void onSoundChanged(int playIndex);

		void onSoundInfoChanged(int index, SoundInfo info);

		/** The current sound can't be played. */
		void onPlayCanceled();
	}

	public class LocalBinder extends Binder {
		public LocalMediaService getService() {
			return LocalMediaService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final List<OnPlayServiceUpdateListener> mServiceListeners = new CopyOnWriteArrayList<OnPlayServiceUpdateListener>();
	private final Random mRandom = new Random();
	private TingMediaPlayer mPlayer;
	/** The playlist index whose sound the player holds, -1 for none. */
	private int mLoadedIndex = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new TingMediaPlayer(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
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
		if (l != null && !mServiceListeners.contains(l)) {
			mServiceListeners.add(l);
		}
	}

	public void removeOnPlayServiceUpdateListener(OnPlayServiceUpdateListener l) {
		mServiceListeners.remove(l);
	}

	public int getMediaPlayerState() {
		return mPlayer.getState();
	}

	/** Plays the playlist's current sound. */
	public void doPlay() {
		doPlay(PlayListControl.getPlayListManager().curIndex);
	}

	/**
	 * Plays the sound at index. When the player already holds that sound, it is left playing
	 * (started again if it was paused) instead of being loaded again.
	 */
	public void doPlay(int index) {
		PlayListControl control = PlayListControl.getPlayListManager();
		if (index < 0 || index >= control.getSize()) {
			return;
		}
		int state = mPlayer.getState();
		if (index == mLoadedIndex && state >= TingMediaPlayer.STATE_INITIALIZED && state <= TingMediaPlayer.STATE_PAUSED) {
			if (state == TingMediaPlayer.STATE_PREPARED || state == TingMediaPlayer.STATE_PAUSED) {
				mPlayer.start();
			}
			return;
		}
		SoundInfo info = control.playlist.get(index);
		control.curIndex = index;
		control.curPlaySrc = info.playUrl;
		mLoadedIndex = index;
		for (OnPlayServiceUpdateListener l : mServiceListeners) {
			l.onSoundChanged(index);
			l.onSoundInfoChanged(index, info);
		}
		mPlayer.play(info.playUrl);
	}

	public void playPrev(boolean byUser) {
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

	/** Plays the completed sound again from its start. */
	public void restart() {
		mPlayer.start();
	}

	/** Follows the saved play mode: 0 list, 1 the same sound, 2 a random sound. */
	@Override
	public void onCompleted() {
		int playMode = SharedPreferencesUtil.getInstance(this).getInt("play_mode", 0);
		if (playMode == 1) {
			restart();
		} else if (playMode == 2) {
			doPlay(mRandom.nextInt(PlayListControl.getPlayListManager().getSize()));
		} else {
			playNext(false);
		}
	}

	@Override
	public void onFailed() {
		mPlayer.reset();
		mLoadedIndex = -1;
		for (OnPlayServiceUpdateListener l : mServiceListeners) {
			l.onPlayCanceled();
		}
	}
}
