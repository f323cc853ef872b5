/*
 * Shows the vehicle lines received in the VehicleVins extra as a tappable list and reports the
 * choice back to the activity that started it. A tap stores the line's index in the
 * VehicleVinIndex extra of this activity's own intent and returns RESULT_OK with it, while the
 * Cancel button returns RESULT_CANCELED with the intent left as received.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Vector;

public class SelectVin extends ListActivity implements View.OnClickListener {

	boolean validVin, vinSelected;
	Bundle extras;
	ArrayAdapter adapter;
	Vector<String> propertyValues;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);
       
        setContentView(R.layout.selectvin);
        
        extras = getIntent().getExtras();
        
        final String []arr = extras.getStringArray("VehicleVins");
        
        extras.getString("VehicleName");        

        adapter = new ArrayAdapter<String>(this,
    	          R.layout.vinsselectionentry ,
    	          arr);
        
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it instead
        // of consuming them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        
        
        Button btnCancel = (Button) findViewById(R.id.cancelSelectVinBtn);
        btnCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                
            	setResult(RESULT_CANCELED, getIntent());
            	
            	finish();
            }

        });
        
        
               
        // The count comes from the adapter, so three lines give the title "3 vehicles found.
        // Choose one".
        this.setTitle(adapter.getCount() + " vehicles found. Choose one");
       
        setListAdapter(adapter);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setSelection(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	public void onItemClick(AdapterView<?> parent, View view,
      	    int position, long id) {     				
		     
		     // The index is into arr as it was passed in; ScanVin maps it onto its own record
		     // list.
		     extras.putInt("VehicleVinIndex", Arrays.asList(arr).indexOf(parent.getItemAtPosition(position)));
		     
		     // extras was read from the intent at creation, so the index reaches the caller only
		     // once it is put back into the intent here; if two lines are identical, indexOf
		     // yields the first.
		     getIntent().putExtras(extras);
		     
		     setResult(RESULT_OK, getIntent());
		     finish();
		     
      	  }
      	});       
       
        
	}
	
	
	@Override
	public void onClick(View v) {
		
		
		
	}


	

	public void onLongClick(View v) {
		
		
	}

	
}
