package com.ximalaya.subting.android.activity.play;

import static com.ximalaya.subting.android.activity.play.PlayerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.punchbox.PunchBox;
import com.ximalaya.subting.android.R;
import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.LocalMediaService;
import com.ximalaya.subting.android.service.play.PlayListControl;
import com.ximalaya.subting.android.util.SharedPreferencesUtil;
import com.ximalaya.subting.android.view.viewpager.JazzyViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	private List<SoundInfo> sounds;
	private LocalMediaService service;
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity activity;
	/** The indexes that onSoundChanged reported. */
	private final List<Integer> changes = new ArrayList<Integer>();

	@Before
	public void setUp() {
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveInt("play_mode", 0);
		sounds = setPlaylist("http://localhost:8088/", 3);
		service = startService();
		service.setOnPlayServiceUpdateListener(new LocalMediaService.OnPlayServiceUpdateListener() {
			public void onSoundChanged(int playIndex) {
				changes.add(playIndex);
			}

			public void onSoundInfoChanged(int index, SoundInfo info) {
			}

			public void onPlayCanceled() {
			}
		});
	}

	private void open() {
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		activity = controller.get();
		idle(0);
	}

	/** Lets the pager's delayed play (a real 500 ms timer) run. */
	private void settle() throws InterruptedException {
		Thread.sleep(700);
		idle(0);
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		view(id).performClick();
		idle(0);
	}

	private int background(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private View page(int index) {
		return activity.mPlayerAdapter.getFragment(index).getView();
	}

	@Test
	public void openShowsPagesAndBars() {
		open();
		assertEquals(3, activity.mPlayerAdapter.getCount());
		assertEquals("Sound 1", text(page(0), R.id.sound_title_tv));
		assertEquals("Author 1", text(page(0), R.id.sound_author_tv));
		assertEquals("正在播放", text(activity, R.id.top_tv));
		assertEquals("列表", text(activity, R.id.mode_tv));
		assertFalse(view(R.id.preced_btn).isEnabled());
		assertTrue(view(R.id.pnext_btn).isEnabled());
		assertSame(service, activity.mBoundService);
	}

	private String text(PlayerActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void emptyPlaylistToastsAndCloses() {
		PlayListControl.getPlayListManager().playlist = new ArrayList<SoundInfo>();
		open();
		assertEquals("没有播放内容", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backCloses() {
		open();
		click(R.id.back_img);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playShowsProgressAndPauseStops() {
		open();
		click(R.id.player_btn);
		assertTrue(page(0).findViewById(R.id.buffering_tv).isShown());
		idle(2500);
		assertEquals(4, service.getMediaPlayerState());
		assertEquals(R.drawable.player_playing_btn_selector, background(R.id.player_btn));
		assertFalse(page(0).findViewById(R.id.buffering_tv).isShown());
		ProgressBar bar = page(0).findViewById(R.id.play_progress_bar);
		assertEquals(5000, bar.getMax());
		assertTrue(bar.getProgress() >= 2000);
		assertEquals("00:02/00:05", text(page(0), R.id.play_time_tv));
		activity.onBufferUpdated(50);
		assertEquals(2500, bar.getSecondaryProgress());

		click(R.id.player_btn);
		assertEquals(5, service.getMediaPlayerState());
		assertEquals(R.drawable.player_stopped_btn_selector, background(R.id.player_btn));
	}

	@Test
	public void nextAndPrevMoveThePagerAndPlayOnce() throws InterruptedException {
		open();
		click(R.id.pnext_btn);
		settle();
		idle(1000);
		assertEquals(sounds.get(1).playUrl, PlayListControl.getPlayListManager().curPlaySrc);
		assertEquals(1, ((JazzyViewPager) view(R.id.player_vp)).getCurrentItem());
		assertEquals(4, service.getMediaPlayerState());
		assertTrue(view(R.id.preced_btn).isEnabled());

		click(R.id.preced_btn);
		settle();
		idle(1000);
		assertEquals(0, PlayListControl.getPlayListManager().curIndex);
		assertFalse(view(R.id.preced_btn).isEnabled());
		assertEquals(List.of(1, 0), changes);
	}

	@Test
	public void quickFlipsPlayOnlyTheLastPage() throws InterruptedException {
		open();
		JazzyViewPager pager = view(R.id.player_vp);
		pager.setCurrentItem(1);
		Thread.sleep(100);
		pager.setCurrentItem(2);
		waitFor(() -> !changes.isEmpty());
		settle();
		idle(1000);
		assertEquals(List.of(2), changes);
		assertEquals(4, service.getMediaPlayerState());
		// at the last sound after a jump from the first, prev is enabled again
		assertTrue(view(R.id.preced_btn).isEnabled());
		assertFalse(view(R.id.pnext_btn).isEnabled());
	}

	@Test
	public void playModeCyclesAndLeadsAtTheEndOfASound() throws InterruptedException {
		open();
		click(R.id.player_btn);
		idle(5500);
		settle();
		assertEquals("list: the next sound", List.of(0, 1), changes);

		click(R.id.mode_tv);
		assertEquals("单曲", text(activity, R.id.mode_tv));
		assertEquals(1, SharedPreferencesUtil.getInstance(null).getInt("play_mode", -1));
		idle(5000);
		assertEquals("single: the same sound again", List.of(0, 1), changes);
		assertEquals(4, service.getMediaPlayerState());

		click(R.id.mode_tv);
		assertEquals("随机", text(activity, R.id.mode_tv));
		idle(5000);
		settle();
		assertEquals("random: a sound loaded", 3, changes.size());

		click(R.id.mode_tv);
		assertEquals("列表", text(activity, R.id.mode_tv));
		assertEquals(0, SharedPreferencesUtil.getInstance(null).getInt("play_mode", -1));
		service.doPlay(2);
		settle();
		idle(5500);
		assertEquals("list stops after the last sound", 8, service.getMediaPlayerState());
	}

	@Test
	public void offlineChangeClosesTheScreen() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		click(R.id.player_btn);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unplayableSoundClosesTheScreen() {
		ShadowMediaPlayer.addException(DataSource.toDataSource(sounds.get(1).playUrl), new IOException("bad"));
		open();
		click(R.id.pnext_btn);
		assertTrue(activity.isFinishing());
		assertEquals(0, service.getMediaPlayerState());
	}

	@Test
	public void everyFifthCountedPlayAndEachPlayPressAskForTheAd() {
		open();
		PunchBox pb = PunchBox.getInstance();
		pb.fullScreenAdRequests = 0;
		for (int i = 0; i < 4; i++) {
			activity.showFullscreenAds();
		}
		assertEquals(0, pb.fullScreenAdRequests);
		activity.showFullscreenAds();
		assertEquals(1, pb.fullScreenAdRequests);
		click(R.id.player_btn);
		idle(500);
		click(R.id.player_btn);
		assertEquals("play press, pause press, pause", 4, pb.fullScreenAdRequests);

		controller.pause().stop().destroy();
		for (int i = 0; i < 5; i++) {
			activity.showFullscreenAds();
		}
		assertEquals(4, pb.fullScreenAdRequests);
	}
}
