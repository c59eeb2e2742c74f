/*
 * Shows one playlist sound as a page in the player pager: title and author from the shared
 * playlist, a progress bar with elapsed and total time, and a buffering label. The page's index
 * comes from the arguments set by newInstance, so it survives recreation. The on… methods receive
 * pushed player events, and each does nothing until onCreateView has found the views.
 */
package com.ximalaya.subting.android.fragment.play;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ximalaya.subting.android.R;
import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.PlayListControl;

public class PlayerFragment extends Fragment {

	private ProgressBar mProgressBar;
	private TextView mTimeView;
	private View mBufferingView;

	public static PlayerFragment newInstance(int index) {
		PlayerFragment fragment = new PlayerFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_page_layout, container, false);
		// Reads the playlist live by index, so the index must still lie within PlayListControl's
		// list when the view is built.
		SoundInfo info = PlayListControl.getPlayListManager().playlist.get(getArguments().getInt("index"));
		((TextView) view.findViewById(R.id.sound_title_tv)).setText(info.title);
		((TextView) view.findViewById(R.id.sound_author_tv)).setText(info.nickname);
		mProgressBar = view.findViewById(R.id.play_progress_bar);
		mTimeView = view.findViewById(R.id.play_time_tv);
		mBufferingView = view.findViewById(R.id.buffering_tv);
		return view;
	}

	public void onPlayStarted() {
		// Playback starting ends buffering, so the label is hidden.
		onBuffering(false);
	}

	public void onSoundPrepared(int duration) {
		onUpdatePlayProgress(0, duration);
	}

	public void onUpdatePlayProgress(int position, int duration) {
		// The null check drops events that arrive before the view exists.
		if (mProgressBar != null) {
			mProgressBar.setMax(duration);
			mProgressBar.setProgress(position);
			mTimeView.setText(formatTime(position) + "/" + formatTime(duration));
		}
	}

	public void onUpdateBufferingProgress(int percent) {
		if (mProgressBar != null) {
			// The percent is scaled to the bar's max, which is the duration in ms: with max 5000
			// and 50 percent the secondary progress is 2500.
			mProgressBar.setSecondaryProgress(mProgressBar.getMax() * percent / 100);
		}
	}

	public void onBuffering(boolean isBuffering) {
		if (mBufferingView != null) {
			mBufferingView.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
		}
	}

	private static String formatTime(int ms) {
		// Minutes are not wrapped at 60: 2500 ms gives 00:02, 5000 ms gives 00:05 and 3725000 ms
		// gives 62:05.
		return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
