/*
 * Stand-in for the PunchBox ad SDK. There is no ad network here: it delivers no ad (a show request
 * gets onFailedToReceiveAd) and counts show requests in fullScreenAdRequests for a run to read.
 */
package com.punchbox;

import android.app.Activity;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

public class PunchBox {

	private static PunchBox sInstance;

	public int fullScreenAdRequests;

	private AdListener mFullScreenAdListener;

	public static synchronized PunchBox getInstance() {
		if (sInstance == null) {
			sInstance = new PunchBox();
		}
		return sInstance;
	}

	public void setFullScreenAdListener(AdListener listener) {
		mFullScreenAdListener = listener;
	}

	public void showFullScreenAd(Activity activity) {
		fullScreenAdRequests++;
		if (mFullScreenAdListener != null) {
			mFullScreenAdListener.onFailedToReceiveAd(new PBException("no ad network"));
		}
	}

	public void destroyFullAd(Activity activity) {
		mFullScreenAdListener = null;
	}

	public void release() {
		sInstance = null;
	}
}
