/*
 * An untitled screen with window animations turned off. Its save button starts NewHomeScreen with
 * request code 0 and no launch transition, and this screen stays open underneath.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;

public class BBUpdateDialog extends BaseActivity{
	
	/**
	 * 0x10000 is the value of Intent.FLAG_ACTIVITY_NO_ANIMATION, so adding it suppresses the
	 * launch transition.
	 */
	int FLAG_ACTIVITY_NO_ANIMATION = 0x10000;
	
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getWindow().setWindowAnimations(0);  
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.bbupdatedialog); 
	        
	        Button savebbupdatedialog = (Button) findViewById(R.id.savebbupdatedialog);
	        savebbupdatedialog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent= new Intent(getApplicationContext(), NewHomeScreen.class);
					myIntent.addFlags(FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(myIntent, 0);
				}
			});
	        
	     
	 }

	
}
