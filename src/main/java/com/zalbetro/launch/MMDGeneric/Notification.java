/*
 * Shows the notification layout and nothing else; it has no handlers or state of its own.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;

import com.zalbetro.deus.activity.BaseActivity;

public class Notification extends BaseActivity {
	private static final String KK_TAG = "KK AHH!!!";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
	}

}
