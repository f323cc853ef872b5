package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

/**
 * Shows one stored accident location: the three values ViewRecordLocation puts under MyString1..MyString3
 * (intersection, street name, nearby; or latitude, longitude, altitude from the GPS button).
 */
public class DetailRecordLocation extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationdetail);

		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.text1)).setText(b.getString("MyString1"));
		((TextView) findViewById(R.id.text2)).setText(b.getString("MyString2"));
		((TextView) findViewById(R.id.text3)).setText(b.getString("MyString3"));
	}

	/**
	 * ViewRecordLocation closed itself when it opened this screen, so Back reopens it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(this, ViewRecordLocation.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
