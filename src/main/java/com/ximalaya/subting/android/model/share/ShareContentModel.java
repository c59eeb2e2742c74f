/*
 * Holds a share-content answer: a status code and message, plus the page, picture and audio URLs
 * to share.
 */
package com.ximalaya.subting.android.model.share;

/** The answer of mobile/track/share/content. */
public class ShareContentModel {
	public int ret;
	public String msg;
	public String url;
	public String picUrl;
	public String audioUrl;
}
