/*
 * Tab container that builds three tabs, each showing an Activity as its content: Hour, Contact and
 * Direction, in that order. Each tab's indicator is a drawable with a blank label.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class Tabbar extends TabActivity
   {
	@Override
	public void onCreate(Bundle savedInstanceState) 
      { 
        super.onCreate(savedInstanceState);
      
      setContentView(R.layout.tabbar);
       
        Resources res = getResources(); 
       TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost); 
        // Reusable TabSpec for each tab
       TabHost.TabSpec spec;
       Intent intent; 
       
      
    	intent = new Intent(this, Hour.class);

    	// The label is empty, so only the btn_hours drawable marks the tab; "tab_id1" is the tag
    	// used to look up this tab.
    	spec = tabHost.newTabSpec("tab_id1").setIndicator("", res.getDrawable(R.drawable.btn_hours)).setContent(intent);
       tabHost.addTab(spec);

       
       intent = new Intent(this, Contact.class);

       // This label is a single space rather than empty, unlike the other two tabs.
       spec = tabHost.newTabSpec("tab_id2").setIndicator(" ", res.getDrawable(R.drawable.btn_contact)).setContent(intent);
       tabHost.addTab(spec);
      
       	  
        intent = new Intent(this, Direction.class);

       spec = tabHost.newTabSpec("tab_id3").setIndicator("", res.getDrawable(R.drawable.btn_directions)).setContent(intent);
       tabHost.addTab(spec);
      
    } 
    }
