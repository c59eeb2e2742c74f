package com.ximalaya.subting.android.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

	public HttpUtil(Context context) {
	}

	/**
	 * GETs url with params URL-encoded as its query.
	 *
	 * @return the body, or null on any failure
	 */
	public String executeGet(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				query.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		byte[] body = ToolUtil.loadByteArrayFromNetwork(query.toString());
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}
}
