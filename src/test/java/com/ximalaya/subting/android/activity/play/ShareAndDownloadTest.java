package com.ximalaya.subting.android.activity.play;

import static com.ximalaya.subting.android.activity.play.PlayerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.ximalaya.subting.android.R;
import com.ximalaya.subting.android.communication.DownLoadTools;
import com.ximalaya.subting.android.model.download.DownloadTask;
import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.PlayListControl;
import com.ximalaya.subting.android.util.ApiUtil;

import contentserver.ContentServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs that reach the content server stand-in: download and share. Track 1 is on it, track 2 isn't. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndDownloadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final byte[] audio = new byte[50000];
	private ContentServer server;
	private List<SoundInfo> sounds;
	private PlayerActivity activity;

	@Before
	public void setUp() throws Exception {
		Random random = new Random(7);
		random.nextBytes(audio);
		Files.write(folder.newFile("1.mp3").toPath(), audio);
		BufferedImage cover = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 200 * 200; i++) {
			cover.setRGB(i % 200, i / 200, random.nextInt());
		}
		ImageIO.write(cover, "png", folder.newFile("1.png"));
		server = ContentServer.start(folder.getRoot(), 0);
		System.setProperty(ApiUtil.API_HOST_PROPERTY, server.baseUrl());
		sounds = setPlaylist(server.baseUrl(), 2);
		startService();
		activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		WXAPIFactory.lastSent = null;
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(ApiUtil.API_HOST_PROPERTY);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Clicks the view (in the share window, once it is open) and waits for a toast. */
	private String toastAfter(int id) throws InterruptedException {
		int shown = ShadowToast.shownToastCount();
		(activity.wxShareWindow == null ? activity.findViewById(id) : activity.wxShareWindow.getContentView().findViewById(id)).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private String share(int button) throws InterruptedException {
		activity.findViewById(R.id.share_tv).performClick();
		return toastAfter(button);
	}

	@Test
	public void downloadSavesTheSoundOrSaysItFailed() throws Exception {
		assertEquals("下载完成：Sound 1", toastAfter(R.id.next_img));
		File saved = DownLoadTools.getDownloadFile(activity, new DownloadTask(sounds.get(0)));
		assertArrayEquals(audio, Files.readAllBytes(saved.toPath()));

		PlayListControl.getPlayListManager().curIndex = 1;
		assertEquals("下载失败：Sound 2", toastAfter(R.id.next_img));
	}

	@Test
	public void friendsShareSendsAMusicMessage() throws InterruptedException {
		install(WXAPIFactory.WECHAT_PACKAGE);
		assertEquals("分享成功", share(R.id.share_to_friends));
		SendMessageToWX.Req req = WXAPIFactory.lastSent;
		assertEquals(0, req.scene);
		assertEquals("Sound 1", req.message.title);
		assertEquals("Author 1：更多精彩，点此进入", req.message.description);
		WXMusicObject music = (WXMusicObject) req.message.mediaObject;
		assertEquals(server.baseUrl() + "tracks/1", music.musicUrl);
		assertEquals(server.baseUrl() + "tracks/1.mp3", music.musicDataUrl);
		assertTrue(new File(folder.getRoot(), "1.png").length() > 32768);
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
	}

	@Test
	public void failedSharesSaySo() throws InterruptedException {
		assertEquals("分享失败，可能没有安装微信", share(R.id.share_to_circle_friends));
		assertEquals("没有安装QQ", share(R.id.share_to_qq_friends));
		install(WXAPIFactory.WECHAT_PACKAGE);
		PlayListControl.getPlayListManager().curIndex = 1;
		assertEquals("a non-zero ret", "分享失败", share(R.id.share_to_friends));
		PlayListControl.getPlayListManager().curIndex = 0;
		server.stop();
		assertEquals("no server", "分享失败", share(R.id.share_to_friends));
		assertNull(WXAPIFactory.lastSent);
	}
}
