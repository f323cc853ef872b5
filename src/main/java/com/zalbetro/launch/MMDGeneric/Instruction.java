/*
 * Shows the instruction layout and closes it on the first touch of layout1. The touch first
 * records two preference flags, so other screens can see that the instructions were viewed.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

public class Instruction extends BaseActivity implements View.OnTouchListener{

	private SharedPreferences.Editor prefsEditor;
	private LinearLayout mLayout;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instruction);
		
		prefsEditor = MMDGenericPreferences.getEditor(this);
		
		mLayout = (LinearLayout) findViewById(R.id.layout1);
		
		mLayout.setOnTouchListener(this);

	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The flags are written with commit, which is synchronous, so they are stored before
		// finish closes the screen. Returning false leaves the touch unconsumed.
		prefsEditor.putString("InstructionScreen", "InstructionScreenYES");
		prefsEditor.putString("AllTimeUpdate", "UPDATEYES");
		prefsEditor.commit();
		finish();
		return false;
	}
	
}
