/*
 * Builds a GET URL from a base and a parameter map and returns the response body as UTF-8 text,
 * leaving the transfer to ToolUtil.
 */
package com.ximalaya.subting.android.util;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

	public HttpUtil(Context context) {
	}

	/** @return the body of a GET of url with params URL-encoded, or null on any failure */
	public String executeGet(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder(url);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The first parameter gets '?' because the builder still has only the base's length,
			// and later ones get '&'. Example: base …/share with id=1 then q=a b, in the map's
			// iteration order, gives …/share?id=1&q=a+b.
			query.append(query.length() == url.length() ? '?' : '&').append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		byte[] body = ToolUtil.loadByteArrayFromNetwork(query.toString());
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}
}
