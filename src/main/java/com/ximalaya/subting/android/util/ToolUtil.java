package com.ximalaya.subting.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ToolUtil {

	private static final int THUMB_MAX_BYTES = 32 * 1024;

	/**
	 * @return the body of a GET of url, or null on any failure
	 */
	public static byte[] loadByteArrayFromNetwork(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * @return the picture as a JPEG of at most 32768 bytes, or null when it can't be decoded
	 */
	public static byte[] imageZoom32(byte[] data) {
		return imageZoom32(BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	/**
	 * @return the bitmap as a JPEG of at most 32768 bytes, shrunk until it fits; null for no bitmap
	 */
	public static byte[] imageZoom32(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		while (out.size() > THUMB_MAX_BYTES) {
			double scale = Math.sqrt((double) THUMB_MAX_BYTES / out.size()) * 0.9;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return out.toByteArray();
	}
}
