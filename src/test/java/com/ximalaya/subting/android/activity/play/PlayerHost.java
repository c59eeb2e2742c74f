package com.ximalaya.subting.android.activity.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ximalaya.subting.android.model.sound.SoundInfo;
import com.ximalaya.subting.android.service.play.LocalMediaService;
import com.ximalaya.subting.android.service.play.PlayListControl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The caller's and the host's part: the playlist, the media the device knows, the service. */
public class PlayerHost {

	/** Sounds 1..count at base + "tracks/N.mp3", 5 s long, the first one current. */
	public static List<SoundInfo> setPlaylist(String base, int count) {
		List<SoundInfo> list = new ArrayList<SoundInfo>();
		for (int i = 1; i <= count; i++) {
			SoundInfo info = new SoundInfo();
			info.trackId = i;
			info.title = "Sound " + i;
			info.nickname = "Author " + i;
			info.playUrl = base + "tracks/" + i + ".mp3";
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.playUrl), new ShadowMediaPlayer.MediaInfo(5000, 100));
			list.add(info);
		}
		PlayListControl.getPlayListManager().playlist = list;
		PlayListControl.getPlayListManager().curIndex = 0;
		return list;
	}

	/** Creates LocalMediaService and lets bindService reach it, as Android does. */
	public static LocalMediaService startService() {
		Application app = RuntimeEnvironment.getApplication();
		LocalMediaService service = Robolectric.buildService(LocalMediaService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalMediaService.class), service.onBind(null));
		return service;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until done, for work on other threads. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}
}
