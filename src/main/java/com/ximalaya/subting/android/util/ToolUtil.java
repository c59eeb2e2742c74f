/*
 * Offers a plain HTTP GET that returns the whole body or null, and a shrinker that recompresses a
 * picture as JPEG until it fits in 32 KB.
 */
package com.ximalaya.subting.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ToolUtil {

	/** @return the body of a GET of url, or null on any failure */
	public static byte[] loadByteArrayFromNetwork(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as failure, so a missing track (404) gives null
			// just like a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] imageZoom32(byte[] data) {
		// Undecodable bytes make decodeByteArray return null, which the overload turns into a null
		// result.
		return imageZoom32(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	/** @return the picture as a JPEG, shrunk until it holds at most 32768 bytes; null for none */
	public static byte[] imageZoom32(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		while (out.size() > 32 * 1024) {
			// JPEG size grows roughly with the pixel count, so scaling both sides by the square
			// root of the size ratio aims at the limit, and the 0.9 falls short of it to save
			// repeat passes. Example: 65536 bytes gives sqrt(0.5)·0.9 ≈ 0.636, so a 300×300
			// picture becomes 190×190.
			double scale = Math.sqrt(32.0 * 1024 / out.size()) * 0.9;
			// Math.max keeps each side at least one pixel, so createScaledBitmap never gets a zero
			// size.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return out.toByteArray();
	}
}
