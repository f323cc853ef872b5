package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

/**
 * Shows one stored witness: the three values ViewWitness puts under MyString1..MyString3
 * (name, licence number, phone number).
 */
public class DetailWitness extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.witnessdetail);

		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.text1)).setText(b.getString("MyString1"));
		((TextView) findViewById(R.id.text2)).setText(b.getString("MyString2"));
		((TextView) findViewById(R.id.text3)).setText(b.getString("MyString3"));
	}

	/**
	 * ViewWitness closed itself when it opened this screen, so Back reopens it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(this, ViewWitness.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
