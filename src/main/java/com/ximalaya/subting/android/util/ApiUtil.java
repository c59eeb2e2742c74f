/*
 * Resolves the content server's base URL from a system property, so a test can point the app at a
 * server it starts.
 */
package com.ximalaya.subting.android.util;

public class ApiUtil {

	/** The setting that points the app at its content server, by default the stand-in on this machine. */
	public static final String API_HOST_PROPERTY = "subting.api.host";

	public static String getApiHost() {
		return System.getProperty(API_HOST_PROPERTY, "http://localhost:8088/");
	}
}
