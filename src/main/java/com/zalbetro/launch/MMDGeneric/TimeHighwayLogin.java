/*
 * Lets the user enter a user id and a password and saves them on demand. Pressing thwaysave copies
 * both texts into the app's private "myPrefs" SharedPreferences under THWAYUSERID and THWAYPWD,
 * replacing any earlier values. The screen stays open after saving, and imgbtn1 closes it.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalbetro.deus.activity.BaseActivity;

public class TimeHighwayLogin  extends BaseActivity {
	EditText thwayuserid;
	EditText thwaypwd;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.timehighwaylogin);

		thwayuserid = (EditText) findViewById(R.id.thwayuserid);
		thwaypwd = (EditText) findViewById(R.id.thwaypwd);
		Button thwaysave = (Button) findViewById(R.id.thwaysave);
		thwaysave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				String thwayuserid_str = thwayuserid.getText().toString();
				String thwaypwd_str = thwaypwd.getText().toString();

				SharedPreferences myPrefs = getSharedPreferences("myPrefs",
						MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("THWAYUSERID", thwayuserid_str);
				prefsEditor.putString("THWAYPWD", thwaypwd_str);
				
				// commit writes both keys together in one synchronous step.
				prefsEditor.commit();

			}
		});
		
		Button imgbtn1 = (Button) findViewById(R.id.imgbtn1);
		imgbtn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			

			}
		});

	}

}
