package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;

/**
 * Photo recorder start: the typed name is handed to the camera screen (MainActivity) as
 * TEXT_DATA, which saves the picture as "<name>.jpg", or "<millis>.jpg" when the name is empty.
 */
public class Photo extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);

		final EditText name = (EditText) findViewById(R.id.the_text);
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(Photo.this, MainActivity.class);
				myIntent.putExtra(MainActivity.TEXT_DATA, name.getText().toString().trim());
				startActivity(myIntent);
			}
		});
		((Button) findViewById(R.id.imgbtn1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToToolkit();
			}
		});
	}

	/** The toolkit closed itself when it opened this screen, so it is opened again. */
	private void backToToolkit() {
		Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToToolkit();
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
