package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.deus.utils.MMDGenericPreferences;

/**
 * This class is used to hold the users favorite vehicle qualifiers in a list. These
 * qualifiers allow the user to automatically pull up the vehicle when they launch this
 * favorite from Hotlist.
 *
**/

public class Favorites extends ListActivity 
{
	
	ListView listContent;
	Cursor cursor;
	SimpleCursorAdapter cursorAdapter;
	EditText inputContent1, inputContent2, inputContent3, inputContent4, inputContent5, inputContent6;
	Button buttonAdd, buttonDeleteAll;
	
	public static final String KK_TAG = "KK AH!!!";
	Bundle lastVehicleInTheSearch;
	private FavoritesSQLiteAdapter myFavoritesSQLiteAdapter;
	int urlConnectionTimeoutCount=0;
  
	/*
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		//STRUCTURAL STUFF
        super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		getLastNonConfigurationInstance();
		
		// The call only happens when isOnline reports a connected network.
		if(isOnline()) {
			new Splash().sendUsage(this, "40");
		}
		
		
		
		
		
		/*******************************************************************************************************
		 *****************			IMAGE SETTINGS							****************************************
		 *******************************************************************************************************
		 */
		String headerImage = MMDGenericPreferences.readString(getApplicationContext(),MMDGenericPreferences.Key.HEADERIMAGE,"");	
		// The stored file name is turned into a drawable name. For example, "Header.png" becomes
		// "header". replaceAll takes a regex, so the "." matches any character.
		headerImage = headerImage.toLowerCase();
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		// getIdentifier returns 0 when no drawable has that name.
		int iId = getResourceId(this, headerImage.replaceAll(".png", ""), "drawable");				
		imageview.setImageResource(iId);
		
		
		SharedPreferences myPrefs = getSharedPreferences("myPrefs",MODE_PRIVATE);	 
		// Kept from the caller; Values is opened without it and reads the chosen vehicle instead.
		lastVehicleInTheSearch=getIntent().getBundleExtra(Constants.LAST_VEHICLE_EXTRA);
		
		buttonAdd = (Button)findViewById(R.id.add);		
		buttonDeleteAll = (Button)findViewById(R.id.deleteall);
			
		//open the favorites table and query all its rows
		myFavoritesSQLiteAdapter = new FavoritesSQLiteAdapter(this);
		// Opened for writing because add and delete go through this adapter. It stays open until
		// onDestroy closes it.
		myFavoritesSQLiteAdapter.openToWrite();
		// SimpleCursorAdapter requires the cursor to contain a column named "_id".
		cursor = myFavoritesSQLiteAdapter.queueAll();
		
		//columns of the favorites table shown in each row
        String[] from = new String[]{
        		"Content1",
        		"Content2",
        		"Content3",
        		"Content4",
        		"Content5",
        		"Content6"};
  
        //populate the 6 textviews
        int[] to = new int[]{ 
        		R.id.text1, 
        		R.id.text2, 
        		R.id.text3,
        		R.id.text4,
        		R.id.text5,
        		R.id.text6};
 
        //set the adapter
        cursorAdapter = new SimpleCursorAdapter(
                Favorites.this, R.layout.favoritesrow, cursor, from, to);
        
        //this is what actually puts on the screen each row in the adapter just created above
        setListAdapter(cursorAdapter);
       
        //This lets the user push one the row and do something like popup a window on the screen.
        ListView lv = getListView();
        // Typing while the list has focus filters the rows shown.
        lv.setTextFilterEnabled(true);
       
        //tapping a row opens a dialog to show or delete the favorite
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, 
                    final int position, long id) {
        	
        	//Shows the dialog window after clicking on each row in listview
        	AlertDialog dialog = new AlertDialog.Builder(Favorites.this).create();
        	
        	//Title of the Alert Dialog
        	dialog.setTitle("Hotlist");
        	
        	// setButton fills the dialog's positive button slot, and setButton2 fills the negative
        	// one.
        	dialog.setButton("Details", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id) {
                	
                	// The row is read when the button is pressed, through the adapter's shared
                	// cursor moved to this position.
                	Cursor cursor = (Cursor)parent.getItemAtPosition(position);
                    String item_content1 
                    	= cursor.getString(
                    			cursor.getColumnIndex("Content1"));
                    
                    String item_content2 
                    	= cursor.getString(
                    			cursor.getColumnIndex("Content2"));
                    
                    String item_content3 
                    	= cursor.getString(
                    			cursor.getColumnIndex("Content3"));
                    
                    String item_content4 
        				= cursor.getString(
        						cursor.getColumnIndex("Content4"));
                
				    String item_content5 
				    	= cursor.getString(cursor.getColumnIndex("Content5"));
				
				    String item_content6 
				    	= cursor.getString(cursor.getColumnIndex("Content6"));
			        
			        // Keeps the first four characters, for example "2010 extra" becomes "2010". A
			        // value shorter than four characters throws StringIndexOutOfBoundsException.
			        item_content1 = item_content1.substring(0,4);
			        
			        //put the selected vehicle into the shared preferences editor
			        SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);	 
			        SharedPreferences.Editor prefsEditor = myPrefs.edit();
			        prefsEditor.putString("VehicleYear",item_content1.trim() );
			        prefsEditor.putString("VehicleMake", item_content2.trim());
			        prefsEditor.putString("VehicleModel", item_content3.trim());
			        prefsEditor.putString("VehicleSeries", item_content4.trim());
			        prefsEditor.putString("VehicleStyle", item_content5.trim());	
			        prefsEditor.putString( "VehicleVIN", item_content6.trim( ) );
			        prefsEditor.commit();
						   // Values loads the vehicle from these preferences when it gets no bundle.
						   Intent myIntent=new Intent(Favorites.this,Values.class);
			       
			         //generate the next activity
				      startActivityForResult(myIntent,0);
					 
					
				}
			  });
        	
        	//Set the buttons created in this Activity
        	  dialog.setButton2("Delete", new DialogInterface.OnClickListener(){
        		public void onClick(DialogInterface dialog, int id) {
        				
        				Cursor cursor = (Cursor)parent.getItemAtPosition(position);
        				// The id is read before the confirmation dialog opens, so a later requery
        				// does not change which row is deleted.
        				final int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
        				final String item_content =
        					cursor.getString(cursor.getColumnIndex("Content1"));
        		
        				AlertDialog.Builder myDialog = null;
                		myDialog = new AlertDialog.Builder(Favorites.this);
                		myDialog.setTitle("Delete?");
                		
                		//create views
                		final TextView dialogTxt_id = new TextView(Favorites.this);
                		final ViewGroup.LayoutParams dialogTxt_idLayoutParams = new ViewGroup.LayoutParams(
                				ViewGroup.LayoutParams.WRAP_CONTENT, 
                				ViewGroup.LayoutParams.WRAP_CONTENT);
                		
                		//populate the second dialog box
                		dialogTxt_id.setLayoutParams(dialogTxt_idLayoutParams);
                		dialogTxt_id.setText(" Do you want to remove this from Hotlist?");
                
                		LinearLayout layout = new LinearLayout(Favorites.this);
                		layout.setOrientation(LinearLayout.VERTICAL);
                		layout.addView(dialogTxt_id);
                
                		myDialog.setView(layout);
       
            		// The row is removed only after this second confirmation.
            		myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            			@Override
            			public void onClick(DialogInterface arg0, int arg1) {
            				FavoritesSQLiteAdapter.delete_byID(item_id);
            				// Rereads the table so the deleted row leaves the list.
            				updateList();
            			}   
            		});
            		myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
            		         @Override
            		public void onClick(DialogInterface arg0, int arg1) {
            		}   });
            		myDialog.show();
            
        		}
        	});
        	
        	dialog.show();
        }
        });
        //set the click listener for the Add and deleteall buttons
        buttonAdd.setOnClickListener(buttonAddOnClickListener);
        buttonDeleteAll.setOnClickListener(buttonDeleteAllOnClickListener);
		// Unlike the Back key, this leaves Favorites open beneath NewHomeScreen.
		Button buttonText=(Button) findViewById(R.id.imgbtn1);
		buttonText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				   // Perform action on click   
				Intent myIntent=new Intent(v.getContext(),NewHomeScreen.class);
			    	startActivityForResult(myIntent,0);
			}	
		});	
	}//onCreate ends

	private void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
		// Closes the helper opened by openToWrite in onCreate.
		myFavoritesSQLiteAdapter.close();	
	}
	
	/*
	 * 	Callbacks
	 */

	
	//what to do during button click for add button
	Button.OnClickListener buttonAddOnClickListener
		= new Button.OnClickListener(){

		@Override
		public void onClick(View arg0) {

			String data1 = inputContent1.getText().toString();
			String data2 = inputContent2.getText().toString();
			String data3 = inputContent3.getText().toString();
			String data4 = inputContent4.getText().toString();
			String data5 = inputContent5.getText().toString();	
			String data6 = inputContent6.getText().toString();	

			// The six values fill Content1 to Content6 in order.
			myFavoritesSQLiteAdapter.insert(data1,data2,data3,data4,data5,data6);
			updateList();
		}
	
	};
	
	//what to do during button click for delete all button
	Button.OnClickListener buttonDeleteAllOnClickListener
	= new Button.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			// Removes every favorite. The requery then leaves the list empty.
			myFavoritesSQLiteAdapter.deleteAll();
			updateList();

		}};
		
	/**
	 * requery reruns the original query on the existing cursor, and the adapter watching that
	 * cursor redraws the list.
	 */
	private void updateList(){
		
		//get the queried stuff again
		cursor.requery();
		
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = false;
			// Back finishes this screen and opens NewHomeScreen in its place. All other keys get
			// the default handling.
			finish();
			Intent myIntent=new Intent(Favorites.this,NewHomeScreen.class);
			startActivityForResult(myIntent,0);
		} else {
			result = super.onKeyDown(keyCode, msg);
		}
		return result;
	}
	
	public boolean isOnline () {
		ConnectivityManager cm =
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which counts as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) 
		{
		    return true;
		}
		return false;
	}
	
	public static int getResourceId(Context context, String pVariableName, String pResourcename) {
        // Returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
	}

}
