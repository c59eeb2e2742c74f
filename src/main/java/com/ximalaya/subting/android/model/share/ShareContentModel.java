package com.ximalaya.subting.android.model.share;

/**
 * 分享内容，由服务器的 mobile/track/share/content 返回
 */
public class ShareContentModel {
	public int ret;
	public String msg;
	/** 声音的网页地址 */
	public String url;
	/** 封面图片地址 */
	public String picUrl;
	/** 音频地址 */
	public String audioUrl;
}
