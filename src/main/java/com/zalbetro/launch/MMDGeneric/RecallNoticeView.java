/*
 * Shows the details of one recall notice passed in the launching Intent's extras, filling eleven
 * text views. Four long text fields are collapsed to single-spaced text and indented with five
 * leading spaces. The notes field also has fixed hotline and website sentences stripped out. The
 * list button and the Back key both close this screen and open RecallNotice.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;

public class RecallNoticeView extends BaseActivity {

    
    private static final int RECALL = 0;
   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recallnoticeview);
		
		this.getLastNonConfigurationInstance();
		
		//List button listener, returns to the recall notice list
		Button list = (Button)findViewById(R.id.list);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing RecallNotice in the task and closes any
		// activities above it, and finish() also closes this screen.
		list.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				Intent myIntent = new Intent(v.getContext(), RecallNotice.class);	
		    	myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});
		
		/**
		 * Get the passed intent extras and update the UI
		 */
		
		Bundle extras =  getIntent().getExtras();
		// With no extras at all, every view keeps whatever text the layout gives it.
		if(extras !=null)
		{
			/**
			 * Get the extras (if any)
			 */
			
			String componentDesc = extras.getString("component_desc");
			// The short fields are shown exactly as received, and a missing one leaves its view
			// empty.
			String ymm = extras.getString("ymm");
			String mfgName = extras.getString("mfg_name");
			String mfgBgnDate = extras.getString("mfg_bgn_date");
			String mfgEndDate = extras.getString("mfg_end_date");
			String potUnitsAffected = extras.getString("pot_units_affected");
			String manufacturers = extras.getString("manufacturers");
			String consequenceDefect = extras.getString("consequence_defect");
			// The four long fields are read and then changed in place, so the sender must supply
			// all of them. Any run of spaces, tabs or line breaks becomes one space: "A\n   B\tC"
			// becomes "A B C".
			consequenceDefect = consequenceDefect.replaceAll("\\s+"," ");
			// The five spaces act as a first-line indent, so "A B C" is shown as "     A B C".
			consequenceDefect = "     " + consequenceDefect;
			String defectDescription = extras.getString("defect_description");
			defectDescription = defectDescription.replaceAll("\\s+"," ");
			defectDescription = "     " + defectDescription;
			String correctiveAction = extras.getString("corrective_action");
			correctiveAction = correctiveAction.replaceAll("\\s+"," ");
			correctiveAction = "     " + correctiveAction;
			String notes = extras.getString("notes");
			// Whitespace is collapsed before the phrase removals below, so a sentence that was
			// broken across lines in the source still matches the single-spaced literal text.
			notes = notes.replaceAll("\\s+", " ");
			// replace matches literally, which these sentences need because they contain
			// parentheses and periods. The full sentences are removed before the shorter fragments
			// below, since removing a fragment first would break the longer match.
			notes = notes.replace("CUSTOMERS MAY CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S VEHICLE SAFETY HOTLINE AT 1-888-327-4236 (TTY: 1-800-424-9153); OR GO TO HTTP://WWW.SAFERCAR.GOV."," ");
			notes = notes.replace("OWNERS MAY ALSO CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S VEHICLE SAFETY HOTLINE AT 1-888-327-4236 (TTY 1-800-424-9153), OR GO TO <A HREF=HTTP://WWW.SAFERCAR.GOV>HTTP://WWW.SAFERCAR.GOV</A> "," ");
			// replaceAll reads its first argument as a regular expression, so each dot here and
			// below matches any character.
			notes = notes.replaceAll("THE LIST CAN BE FOUND UNDER \"DOCUMENT SEARCH\" LOCATED AT THE BOTTOM OF YOUR SCREEN.", " ");
			notes = notes.replace("CUSTOMERS MAY ALSO CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S VEHICLE SAFETY HOTLINE AT 1-888-327-4236 (TTY 1-800-424-9153), OR GO TO HTTP://WWW.SAFERCAR.GOV.", " ");
			notes = notes.replace("CUSTOMERS CAN ALSO CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S AUTO SAFETY HOTLINE AT 1-888-DASH-2-DOT (1-888-327-4236).", " ");
			notes = notes.replace("ALSO CONTACT THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S AUTO SAFETY HOTLINE AT 1-888-DASH-2-DOT (1-888-327-4236).", " ");
			// Leftover fragments are removed from longest to shortest, so a longer phrase goes
			// whole before its pieces are matched on their own.
			notes = notes.replaceAll("GO TO HTTP://WWW.SAFERCAR.GOV", " ");
			notes = notes.replaceAll("HTTP://WWW.SAFERCAR.GOV", " ");
			notes = notes.replaceAll("HTTP://WWW.", " ");
			notes = notes.replaceAll("SAFERCAR.GOV", " ");
			notes = notes.replaceAll("OR GO TO", " ");
			notes = notes.replaceAll("THE NATIONAL HIGHWAY TRAFFIC SAFETY ADMINISTRATION'S", " ");
			// The indent is added last so the removals above cannot strip it.
			notes = "     " + notes;
			TextView tvComponentDesc = (TextView)findViewById(R.id.component_desc);
			TextView tvYmm = (TextView)findViewById(R.id.ymm);
			TextView tvMfgName = (TextView)findViewById(R.id.mfg_name); 
			TextView tvMfgBgnDate= (TextView)findViewById(R.id.mfg_bgn_date); 
			TextView tvMfgEndDate= (TextView)findViewById(R.id.mfg_end_date); 
			TextView tvPotUnitsAffected = (TextView)findViewById(R.id.pot_units_affected);
			TextView tvManufacturers = (TextView)findViewById(R.id.manufacturers);
			TextView tvConsequenceDefect = (TextView)findViewById(R.id.consequence_defect); 
			TextView tvDefectDescription = (TextView)findViewById(R.id.defect_description); 
			TextView tvCorrectiveAction = (TextView)findViewById(R.id.corrective_action); 
			TextView tvNotes = (TextView)findViewById(R.id.notes);
			
			//update UIs
			tvComponentDesc.setText(componentDesc);
			tvYmm.setText(ymm);
			tvMfgName.setText(mfgName);
			tvMfgBgnDate.setText(mfgBgnDate);
		    tvMfgEndDate.setText(mfgEndDate);
		    tvPotUnitsAffected.setText(potUnitsAffected);
		    tvManufacturers.setText(manufacturers);
		    tvConsequenceDefect.setText(consequenceDefect);
		    tvDefectDescription.setText(defectDescription);
		    tvCorrectiveAction.setText(correctiveAction);
		    tvNotes.setText(notes);
		}
	}
	
		/**
		 * Back finishes this screen and opens RecallNotice, returning false. Every other key
		 * is passed on to the default handling.
		 */
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent msg){        
	        boolean returnValue = false;
	        if(keyCode == KeyEvent.KEYCODE_BACK){
	        	finish();
	        	Intent myIntent = new Intent(this, RecallNotice.class);
				// The new screen still starts after finish(), because finish() only schedules this
				// activity to close.
				startActivityForResult(myIntent,0);
	        }else
	            returnValue = super.onKeyDown(keyCode, msg);
	        return returnValue;
	    }
             
	    //check if the device has network connection or not. 
		 public boolean isOnline() {
			    ConnectivityManager cm =
			        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    // getActiveNetworkInfo gives null when there is no active network, so both the
			    // null check and isConnected are needed before reporting true.
			    NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    if (netInfo != null && netInfo.isConnected()) {
			        return true;
			    }
			    return false;
		}
}
