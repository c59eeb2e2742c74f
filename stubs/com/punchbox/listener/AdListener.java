/* Stand-in for the PunchBox ad SDK (see PunchBox). */
package com.punchbox.listener;

import com.punchbox.exception.PBException;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException e);

	void onPresentScreen();

	void onDismissScreen();

	void onTouched();
}
