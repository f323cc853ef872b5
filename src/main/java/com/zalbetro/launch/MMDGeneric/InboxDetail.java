/*
 * Shows one message whose subject and body arrive as the MyString1 and MyString2 extras from
 * Inbox. The list button opens Inbox again on top of this screen. The back key instead finishes
 * this screen and then opens Inbox, so only one of them remains.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

public class InboxDetail extends BaseActivity
{
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail);
		Button list = (Button) findViewById(R.id.list);
		list.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				Intent myIntent = new Intent(v.getContext(), Inbox.class);
				startActivityForResult(myIntent, 0);
				
			}
			});
		
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			String value1 = extras.getString("MyString1");
			String value2 = extras.getString("MyString2");
			// Every run of whitespace becomes a single space, then five spaces are prefixed. For
			// example, "Hi\n\n  there" is shown as "     Hi there".
			value2 = value2.replaceAll("\\s+"," ");
			value2 = "     "+value2;
			
			TextView tv1 = (TextView) findViewById(R.id.subject);
			TextView tv2 = (TextView) findViewById(R.id.body);
			tv1.setText(value1);
			tv2.setText(value2);
			
		}
	}
	
	  /*---------Handles even on click of back button---------------------------*/
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
		// Back finishes and reopens Inbox. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{	
			finish();
			Intent myIntent = new Intent(this, Inbox.class);
			startActivityForResult(myIntent, 0);
			// Returning false reports the back key as not consumed, after finish and the new Inbox
			// have been requested.
			return false;

		}
	return super.onKeyDown(keyCode, msg);
    }
}
