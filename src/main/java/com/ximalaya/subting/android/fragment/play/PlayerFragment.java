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

/**
 * 播放界面的一页：一条声音的标题、作者、播放进度和缓冲
 */
public class PlayerFragment extends Fragment {

	private static final String ARG_INDEX = "index";

	private ProgressBar mProgressBar;
	private TextView mTimeView;
	private View mBufferingView;

	public static PlayerFragment newInstance(int index) {
		PlayerFragment fragment = new PlayerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_page_layout, container, false);
		int index = getArguments().getInt(ARG_INDEX);
		PlayListControl control = PlayListControl.getPlayListManager();
		if (index < control.getSize()) {
			SoundInfo info = control.playlist.get(index);
			((TextView) view.findViewById(R.id.sound_title_tv)).setText(info.title);
			((TextView) view.findViewById(R.id.sound_author_tv)).setText(info.nickname);
		}
		mProgressBar = (ProgressBar) view.findViewById(R.id.play_progress_bar);
		mTimeView = (TextView) view.findViewById(R.id.play_time_tv);
		mBufferingView = view.findViewById(R.id.buffering_tv);
		return view;
	}

	public void onPlayStarted() {
		onBuffering(false);
	}

	public void onSoundPrepared(int duration) {
		onUpdatePlayProgress(0, duration);
	}

	public void onUpdatePlayProgress(int position, int duration) {
		if (mProgressBar == null) {
			return;
		}
		mProgressBar.setMax(duration);
		mProgressBar.setProgress(position);
		mTimeView.setText(formatTime(position) + "/" + formatTime(duration));
	}

	public void onUpdateBufferingProgress(int percent) {
		if (mProgressBar != null) {
			mProgressBar.setSecondaryProgress(mProgressBar.getMax() * percent / 100);
		}
	}

	public void onBuffering(boolean isBuffering) {
		if (mBufferingView != null) {
			mBufferingView.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
		}
	}

	private static String formatTime(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
