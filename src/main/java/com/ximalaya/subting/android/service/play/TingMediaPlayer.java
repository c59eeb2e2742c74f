/*
 * Drives one android MediaPlayer, mirrors its life cycle in an int state, and relays its events to
 * status listeners. The service uses that state to decide whether a sound must be reloaded. play
 * loads a URL asynchronously; onPrepared then starts playback, which begins a progress loop that
 * runs once a second and stops itself as soon as the state leaves started. Completion and errors
 * go back to LocalMediaService, which chooses what plays next.
 */
package com.ximalaya.subting.android.service.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Wraps MediaPlayer: keeps its state and tells the listeners its events. */
public class TingMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * The numeric order matters: LocalMediaService treats 1 through 5 as a loaded sound, so a
	 * state added inside that range changes which sounds get reused.
	 */
	public static final int STATE_IDLE = 0, STATE_INITIALIZED = 1, STATE_PREPARING = 2, STATE_PREPARED = 3,
			STATE_STARTED = 4, STATE_PAUSED = 5, STATE_STOPPED = 6, STATE_ERROR = 7, STATE_COMPLETED = 8;

	public interface OnPlayerStatusUpdateListener {
		void onPlayStarted();

		void onPlayPaused();

		void onSoundPrepared(int duration);

		void onPlayProgressUpdate(int position, int duration);

		void onPlayerBuffering(boolean isBuffering);

		void onBufferUpdated(int percent);
	}

	private final MediaPlayer mPlayer = new MediaPlayer();
	private final List<OnPlayerStatusUpdateListener> mListeners = new CopyOnWriteArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Told when a sound ends or can't be played. */
	private final LocalMediaService mService;
	private int mState = STATE_IDLE;

	/** Reports the progress every second while playing. */
	private final Runnable mProgressTask = new Runnable() {
		public void run() {
			// Checking the state on each tick lets pause, errors or completion end the loop
			// without removing it.
			if (mState == STATE_STARTED) {
				mListeners.forEach(l -> l.onPlayProgressUpdate(mPlayer.getCurrentPosition(), mPlayer.getDuration()));
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	TingMediaPlayer(LocalMediaService service) {
		mService = service;
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
	}

	public int getState() {
		return mState;
	}

	public void addListener(OnPlayerStatusUpdateListener l) {
		mListeners.remove(l);
		mListeners.add(l);
	}

	public void removeListener(OnPlayerStatusUpdateListener l) {
		mListeners.remove(l);
	}

	/** Loads src and starts it once prepared. */
	public void play(String src) {
		// Returns the MediaPlayer to idle, the only state where setDataSource is allowed, and
		// stops the progress loop of any previous sound.
		reset();
		try {
			mPlayer.setDataSource(src);
			mState = STATE_INITIALIZED;
			mPlayer.prepareAsync();
			mState = STATE_PREPARING;
		} catch (Exception e) {
			// A bad source goes down the same path as a player error, so the service resets and
			// tells its listeners; no buffering event is sent then.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		// Listeners show buffering until onPrepared clears it.
		mListeners.forEach(l -> l.onPlayerBuffering(true));
	}

	public void start() {
		mPlayer.start();
		mState = STATE_STARTED;
		mListeners.forEach(l -> l.onPlayStarted());
		// Removing before posting keeps a single progress loop even when start is called while
		// already playing; the first report runs on the next main-loop turn.
		mHandler.removeCallbacks(mProgressTask);
		mHandler.post(mProgressTask);
	}

	public void pause() {
		mPlayer.pause();
		mState = STATE_PAUSED;
		mListeners.forEach(l -> l.onPlayPaused());
	}

	public void reset() {
		mHandler.removeCallbacks(mProgressTask);
		mPlayer.reset();
		mState = STATE_IDLE;
	}

	public void release() {
		reset();
		mListeners.clear();
		mPlayer.release();
	}

	public void onPrepared(MediaPlayer mp) {
		mState = STATE_PREPARED;
		mListeners.forEach(l -> {
			l.onPlayerBuffering(false);
			l.onSoundPrepared(mp.getDuration());
		});
		// Prepared always leads straight into playing; there is no way to load without playing.
		start();
	}

	public void onCompletion(MediaPlayer mp) {
		mState = STATE_COMPLETED;
		// The state is already completed when the service runs, which makes a doPlay of the same
		// index reload it.
		mService.onCompleted();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		mState = STATE_ERROR;
		mService.onFailed();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			mListeners.forEach(l -> l.onPlayerBuffering(what == MediaPlayer.MEDIA_INFO_BUFFERING_START));
		}
		// Only the two buffering events are relayed, start as true and end as false; returning
		// false leaves every info event unclaimed.
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mListeners.forEach(l -> l.onBufferUpdated(percent));
	}
}
