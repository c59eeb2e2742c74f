package com.ximalaya.subting.android.util;

public class ApiUtil {

	/** The setting that points the app at its content server. */
	public static final String API_HOST_PROPERTY = "subting.api.host";

	/** The content server stand-in (stubs/) on this machine. */
	public static final String DEFAULT_API_HOST = "http://localhost:8088/";

	/**
	 * @return the API host, ending in "/"
	 */
	public static String getApiHost() {
		return System.getProperty(API_HOST_PROPERTY, DEFAULT_API_HOST);
	}
}
