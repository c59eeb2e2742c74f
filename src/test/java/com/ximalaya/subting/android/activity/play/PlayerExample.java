package com.ximalaya.subting.android.activity.play;

import static com.ximalaya.subting.android.activity.play.PlayerHost.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the content server stand-in, three sounds it serves, the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

	@Test
	public void start() throws Exception {
		File tracks = Files.createTempDirectory("tracks").toFile();
		for (int i = 1; i <= 3; i++) {
			Files.write(new File(tracks, i + ".mp3").toPath(), new byte[1024]);
		}
		ContentServer server = ContentServer.start(tracks, 0);
		setPlaylist(server.baseUrl(), 3);
		startService();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
		idle(0);
		print(player.getWindow().getDecorView(), "");
		server.stop();
	}

	private static void print(View v, String indent) {
		if (v.isShown() && v instanceof TextView) {
			System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText()
					+ "\"" + (v.isEnabled() ? "" : " (disabled)"));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + " ");
			}
		}
	}
}
