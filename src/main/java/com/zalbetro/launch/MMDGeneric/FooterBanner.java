/*
 * An activity that runs only BaseActivity's onCreate and sets no layout.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;

import com.zalbetro.deus.activity.BaseActivity;

public class FooterBanner extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
