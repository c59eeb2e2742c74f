/*
 * Runs PlayerActivity under Robolectric against a live local content server that serves files from
 * a cache folder. MediaPlayer is faked by ShadowMediaPlayer, so every sound lasts 5 seconds. setUp
 * fills the shared playlist with three sounds, binds a real LocalMediaService and records every
 * sound change, and tests then check the changes, the views and the toasts. idle advances the
 * faked main-looper clock, while settle and toastAfter also sleep in real time, because the
 * pager's timer and the download and share threads run outside that clock. Each test changes any
 * inputs it needs before it opens the screen.
 */
package com.ximalaya.subting.android.activity.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.punchbox.PunchBox;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.ximalaya.subting.android.R;
import com.ximalaya.subting.android.communication.DownLoadTools;
import com.ximalaya.subting.android.model.download.DownloadTask;
import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.LocalMediaService;
import com.ximalaya.subting.android.service.play.PlayListControl;
import com.ximalaya.subting.android.service.play.TingMediaPlayer;
import com.ximalaya.subting.android.util.ApiUtil;
import com.ximalaya.subting.android.util.SharedPreferencesUtil;
import com.ximalaya.subting.android.view.viewpager.JazzyViewPager;

import contentserver.ContentServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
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

/** The player's jobs, as a user runs them. The content server holds track 1, not 2 or 3. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	/**
	 * Random bytes saved as 1.mp3; the download test compares the saved file with them byte for
	 * byte.
	 */
	private final byte[] audio = new byte[50000];
	private final File tracks = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tracks");
	private ContentServer server;
	private List<SoundInfo> sounds;
	private LocalMediaService service;
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity activity;
	/**
	 * Indexes passed to onSoundChanged, in order; tests use it to see which sounds were loaded and
	 * how many.
	 */
	private final List<Integer> changes = new ArrayList<>();

	/** The caller's part: sounds 1..count, served by the content server at base, the first current. */
	static List<SoundInfo> setPlaylist(String base, int count) {
		List<SoundInfo> list = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			SoundInfo info = new SoundInfo();
			info.trackId = i;
			info.title = "Sound " + i;
			info.nickname = "Author " + i;
			info.playUrl = base + "tracks/" + i + ".mp3";
			// the device's part: MediaPlayer learns each sound (5 s)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.playUrl), new ShadowMediaPlayer.MediaInfo(5000, 100));
			list.add(info);
		}
		// Written straight into the shared singleton that the activity and service read, replacing
		// whatever an earlier test left there.
		PlayListControl.getPlayListManager().playlist = list;
		PlayListControl.getPlayListManager().curIndex = 0;
		return list;
	}

	/** The host's part: LocalMediaService created, and bindService handed its binder. */
	static LocalMediaService startService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs onCreate, so the player exists before any listener is added.
		LocalMediaService service = Robolectric.setupService(LocalMediaService.class);
		// Makes the activity's bindService connect to this same instance, so the test and the
		// screen drive one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalMediaService.class), service.onBind(null));
		return service;
	}

	static void idle(long ms) {
		// Runs the posted and delayed main-looper tasks that fall due in the span, including the
		// player's once-a-second progress reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Before
	public void setUp() throws IOException {
		Random random = new Random();
		random.nextBytes(audio);
		tracks.mkdirs();
		Files.write(new File(tracks, "1.mp3").toPath(), audio);
		BufferedImage cover = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Random pixels make the JPEG large (the share test checks it is over 32768 bytes), so the
		// thumbnail really has to be shrunk.
		cover.setRGB(0, 0, 300, 300, random.ints(300 * 300).toArray(), 0, 300);
		ImageIO.write(cover, "jpg", new File(tracks, "1.jpg"));
		server = new ContentServer(tracks, 0);
		// Points the app's API host at this server, so the share requests reach it.
		System.setProperty(ApiUtil.API_HOST_PROPERTY, server.baseUrl());
		// lastSent is static and would otherwise carry a share from an earlier test into the null
		// check in failedSharesSaySo.
		WXAPIFactory.lastSent = null;
		// Starts each test in list mode, whatever an earlier test saved.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveInt("play_mode", 0);
		// Three sounds give the pager pages 0 to 2, so both ends of prev and next can be tested.
		sounds = setPlaylist(server.baseUrl(), 3);
		service = startService();
		// Registered before the screen opens, so the very first load is recorded too.
		service.setOnPlayServiceUpdateListener(new LocalMediaService.OnPlayServiceUpdateListener() {
			public void onSoundChanged(int playIndex) {
				changes.add(playIndex);
			}

			public void onSoundInfoChanged(int index, SoundInfo info) {}

			public void onPlayCanceled() {}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() {
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		activity = controller.get();
		// Runs whatever the activity posted while starting up, before the test looks at it.
		idle(0);
	}

	/** Lets the pager's delayed play (a real 500 ms timer) run. */
	private void settle() throws InterruptedException {
		// Sleeping twice the delay leaves margin; idle(0) then runs any main-looper work the timer
		// queued.
		Thread.sleep(1000);
		idle(0);
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(view(R.id.container_layout), id);
	}

	private void click(int id) {
		view(id).performClick();
		idle(0);
	}

	private int background(int id) {
		// Compares the resource id the background was inflated from, which is how the play and
		// pause looks are told apart.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private View page(int index) {
		// Works only for pages the adapter holds right now; for any other page getFragment returns
		// null.
		return activity.mPlayerAdapter.getFragment(index).getView();
	}

	/** Clicks v and waits for a toast. */
	private String toastAfter(View v) throws InterruptedException {
		// Waiting on the count rather than the text catches a new toast even when it repeats the
		// previous message.
		int shown = ShadowToast.shownToastCount();
		v.performClick();
		// 500 rounds of 20 ms give the background threads about 10 seconds; after that the latest
		// toast is returned, which may be an old one.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(20);
			idle(0);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private String share(int button) throws InterruptedException {
		view(R.id.share_tv).performClick();
		// The share buttons live in the popup's content view, not in the activity's layout, so
		// they are looked up there.
		return toastAfter(activity.wxShareWindow.getContentView().findViewById(button));
	}

	@Test
	public void openShowsPagesAndBars() {
		open();
		assertEquals(3, activity.mPlayerAdapter.getCount());
		assertEquals("Sound 1", text(page(0), R.id.sound_title_tv));
		assertEquals("Author 1", text(page(0), R.id.sound_author_tv));
		assertEquals("正在播放", text(R.id.top_tv));
		assertEquals("列表", text(R.id.mode_tv));
		assertFalse(view(R.id.preced_btn).isEnabled());
		assertTrue(view(R.id.pnext_btn).isEnabled());
		click(R.id.back_img);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyPlaylistToastsAndCloses() {
		// An empty list rather than null, to show that the screen closes on zero sounds.
		PlayListControl.getPlayListManager().playlist = List.of();
		open();
		assertEquals("没有播放内容", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playShowsProgressAndPauseStops() {
		open();
		click(R.id.player_btn);
		// Right after the press the sound is still preparing, so the buffering label shows.
		assertTrue(page(0).findViewById(R.id.buffering_tv).isShown());
		// 2.5 s covers preparing plus reports at the start, at 1 s and at 2 s, so the last report
		// reads position 2000: "00:02/00:05".
		idle(2500);
		assertEquals(R.drawable.player_playing_btn_selector, background(R.id.player_btn));
		assertFalse(page(0).findViewById(R.id.buffering_tv).isShown());
		ProgressBar bar = page(0).findViewById(R.id.play_progress_bar);
		assertTrue(bar.getProgress() >= 2000);
		assertEquals("00:02/00:05", text(page(0), R.id.play_time_tv));
		activity.onBufferUpdated(50);
		// 5000 × 50 / 100 = 2500.
		assertEquals(2500, bar.getSecondaryProgress());

		click(R.id.player_btn);
		assertEquals(TingMediaPlayer.STATE_PAUSED, service.getMediaPlayerState());
		assertEquals(R.drawable.player_stopped_btn_selector, background(R.id.player_btn));
	}

	@Test
	public void nextAndPrevMoveThePagerAndPlayOnce() throws InterruptedException {
		open();
		click(R.id.pnext_btn);
		// The press only moves the pager; the sound loads when the delayed play fires, so
		// curPlaySrc is checked after settle.
		settle();
		assertEquals(sounds.get(1).playUrl, PlayListControl.getPlayListManager().curPlaySrc);
		assertEquals(1, ((JazzyViewPager) view(R.id.player_vp)).getCurrentItem());
		assertTrue(view(R.id.preced_btn).isEnabled());

		click(R.id.preced_btn);
		settle();
		assertEquals(0, PlayListControl.getPlayListManager().curIndex);
		assertFalse(view(R.id.preced_btn).isEnabled());
		// Opening loads nothing, and each move loads exactly one sound: index 1, then 0.
		assertEquals(List.of(1, 0), changes);
	}

	@Test
	public void quickFlipsPlayOnlyTheLastPage() throws InterruptedException {
		open();
		JazzyViewPager pager = view(R.id.player_vp);
		// Two page changes 100 ms apart, both inside the timer's delay, so only the last one
		// plays.
		pager.setCurrentItem(1);
		Thread.sleep(100);
		pager.setCurrentItem(2);
		settle();
		assertEquals(List.of(2), changes);
		// the last sound, reached from the first: prev enabled, next not
		assertTrue(view(R.id.preced_btn).isEnabled());
		assertFalse(view(R.id.pnext_btn).isEnabled());
	}

	@Test
	public void playModeCyclesAndLeadsAtTheEndOfASound() throws InterruptedException {
		open();
		click(R.id.player_btn);
		// 5.5 s runs sound 1 to its end at 5 s; list mode then moves on to index 1, which settle
		// lets load.
		idle(5500);
		settle();
		assertEquals(List.of(0, 1), changes);

		click(R.id.mode_tv);
		assertEquals("单曲", text(R.id.mode_tv));
		// getInstance(null) works here only because the singleton already exists.
		assertEquals(1, SharedPreferencesUtil.getInstance(null).getInt("play_mode", -1));
		// In single mode the end of a sound restarts it in place, so no change is recorded and the
		// player is playing again.
		idle(5000);
		assertEquals(List.of(0, 1), changes);
		assertEquals(TingMediaPlayer.STATE_STARTED, service.getMediaPlayerState());

		click(R.id.mode_tv);
		assertEquals("随机", text(R.id.mode_tv));
		// Random mode loads some index after the end, possibly the same one, which adds exactly
		// one change.
		idle(5000);
		settle();
		assertEquals(3, changes.size());

		click(R.id.mode_tv);
		assertEquals("列表", text(R.id.mode_tv));
		// From the last index, list mode finds no next sound, so the player stays completed.
		service.doPlay(2);
		settle();
		idle(5500);
		assertEquals(TingMediaPlayer.STATE_COMPLETED, service.getMediaPlayerState());
	}

	@Test
	public void offlineChangeClosesTheScreen() {
		// No active network, so the play press should toast and close the screen.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open();
		click(R.id.player_btn);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unplayableSoundClosesTheScreen() throws InterruptedException {
		// setDataSource for sound 2 will throw, so play reports an error and the service resets
		// the player to idle.
		ShadowMediaPlayer.addException(DataSource.toDataSource(sounds.get(1).playUrl), new IOException("bad"));
		open();
		click(R.id.pnext_btn);
		assertTrue(activity.isFinishing());
		assertEquals(TingMediaPlayer.STATE_IDLE, service.getMediaPlayerState());
		settle();
	}

	@Test
	public void downloadSavesTheSoundOrSaysItFailed() throws Exception {
		open();
		// Track 1 exists on the server, so pressing next_img saves its bytes.
		assertEquals("下载完成：Sound 1", toastAfter(view(R.id.next_img)));
		File saved = DownLoadTools.getDownloadFile(activity, new DownloadTask(sounds.get(0)));
		assertArrayEquals(audio, Files.readAllBytes(saved.toPath()));

		// Track 2 has no file on the server, so the GET fails and the failure toast names Sound 2.
		PlayListControl.getPlayListManager().curIndex = 1;
		assertEquals("下载失败：Sound 2", toastAfter(view(R.id.next_img)));
	}

	@Test
	public void friendsShareSendsAMusicMessage() throws InterruptedException {
		open();
		PackageInfo weChat = new PackageInfo();
		// Installing a package under the SDK's expected name makes the app see the target app as
		// present.
		weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		assertEquals("分享成功", share(R.id.share_to_friends));
		SendMessageToWX.Req req = WXAPIFactory.lastSent;
		assertEquals(0, req.scene);
		assertEquals("Sound 1", req.message.title);
		assertEquals("Author 1：更多精彩，点此进入", req.message.description);
		WXMusicObject music = (WXMusicObject) req.message.mediaObject;
		assertEquals(server.baseUrl() + "tracks/1", music.musicUrl);
		assertEquals(server.baseUrl() + "tracks/1.mp3", music.musicDataUrl);
		// The served cover is over 32768 bytes, so a thumbnail within the limit shows that
		// imageZoom32 shrank it.
		assertTrue(new File(tracks, "1.jpg").length() > 32768);
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
	}

	@Test
	public void failedSharesSaySo() throws InterruptedException {
		open();
		// No matching app is installed for this button, so the toast says so.
		assertEquals("没有安装QQ", share(R.id.share_to_qq_friends));
		PlayListControl.getPlayListManager().curIndex = 1;
		// The server holds nothing for track 2, so sharing it fails.
		assertEquals("分享失败", share(R.id.share_to_friends));
		PlayListControl.getPlayListManager().curIndex = 0;
		// With the server gone, even track 1 fails.
		server.stop();
		assertEquals("分享失败", share(R.id.share_to_friends));
		// No failed attempt reaches the send step.
		assertNull(WXAPIFactory.lastSent);
	}

	@Test
	public void everyFifthCountedPlayAndEachPlayPressAskForTheAd() {
		open();
		PunchBox pb = PunchBox.getInstance();
		pb.fullScreenAdRequests = 0;
		// Four calls stay below the fifth-call threshold, so no request is made yet.
		for (int i = 0; i < 4; i++) {
			activity.showFullscreenAds();
		}
		assertEquals(0, pb.fullScreenAdRequests);
		activity.showFullscreenAds();
		assertEquals(1, pb.fullScreenAdRequests);
		click(R.id.player_btn);
		idle(500);
		click(R.id.player_btn);
		assertEquals(4, pb.fullScreenAdRequests);

		// After destroy, five more calls no longer reach the ad, so the count stays at 4.
		controller.pause().stop().destroy();
		for (int i = 0; i < 5; i++) {
			activity.showFullscreenAds();
		}
		assertEquals(4, pb.fullScreenAdRequests);
	}
}
