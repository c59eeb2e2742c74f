/*
 * Writes three 1 KB zero-filled files, 1.mp3 to 3.mp3, to a temp folder and serves it from a
 * ContentServer on a free port. It passes the server's base URL and the count 3 to setPlaylist,
 * calls startService, and then prints the visible text of the built PlayerActivity.
 */
package com.ximalaya.subting.android.activity.play;

import static com.ximalaya.subting.android.activity.play.PlayerActivityTest.*;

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
		setPlaylist(new ContentServer(tracks, 0).baseUrl(), 3);
		startService();
		print(Robolectric.buildActivity(PlayerActivity.class).setup().get().getWindow().getDecorView());
	}

	private static void print(View v) {
		// Only shown TextViews print, though the loop below still visits every child.
		if (v instanceof TextView && v.isShown()) {
			System.out.println(((TextView) v).getText() + (v.isEnabled() ? "" : " (disabled)"));
		}
		// For a leaf view the instanceof test in the condition ends the loop at once, so the
		// recursion goes no deeper.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}
