package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

/**
 * Shows one stored driver: the three values ViewDriver puts under MyString1..MyString3
 * (name, licence number, phone number).
 */
public class DetailDriver extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driverdetail);

		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.text1)).setText(b.getString("MyString1"));
		((TextView) findViewById(R.id.text2)).setText(b.getString("MyString2"));
		((TextView) findViewById(R.id.text3)).setText(b.getString("MyString3"));
	}
}
