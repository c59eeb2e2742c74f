/*
 * Gives every fragment-hosting screen a one-call way to show a short toast built from its own
 * context.
 */
package com.ximalaya.subting.android.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
