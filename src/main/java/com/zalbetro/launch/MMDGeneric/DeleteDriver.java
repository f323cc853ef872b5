/*
 * Lists stored drivers by name and deletes the one the user confirms. The activity owns one
 * database cursor that feeds a SimpleCursorAdapter; after a delete, the same cursor is re-queried
 * so the list refreshes in place, and onDestroy closes it. Two buttons leave for the Driver and
 * ViewDriver screens, and the back key returns to ViewDriver.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

public class DeleteDriver extends BaseActivity {

	/**
	 * Owned by this activity for its whole life: shared by the adapter and updateList, and closed
	 * in onDestroy.
	 */
	private Cursor cursor;
	private ListView listContent;
	private SimpleCursorAdapter cursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.driverdelete);

		listContent = (ListView)findViewById(R.id.contentlist);
		cursor = DBHandler.getInstance().getAllAvailableDriverDetails();

		// Maps the driver_name column onto text1 in each drow row; the adapter also needs the
		// cursor to have an "_id" column, which the click handler reads too.
		String[] from = {"driver_name"};
		int[] to = {R.id.text1};
		cursorAdapter = new SimpleCursorAdapter(DeleteDriver.this, R.layout.drow, cursor, from, to);

		listContent.setAdapter(cursorAdapter);
		listContent.setOnItemClickListener(listContentOnItemClickListener);

		Button next = (Button)findViewById(R.id.imgbtn2);
		next.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View view) 
			{
				Intent myIntent = new Intent(view.getContext(), Driver.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The activity finishes right after starting the next screen, so this list is not
				// left on the back stack.
				startActivityForResult(myIntent, 0);
				finish();

			}
		});


		Button next1 = (Button)findViewById(R.id.imgbtn1);
		next1.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View view) 
			{
				Intent myIntent = new Intent(view.getContext(), ViewDriver.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(myIntent, 0);
				finish();

			}
		});   
	}

	/**
	 * Shared row handler: reads the tapped row and asks for confirmation before deleting anything.
	 */
	private AdapterView.OnItemClickListener listContentOnItemClickListener
	= new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			// For a cursor-backed list, the item is the cursor itself moved to the tapped
			// position, so the reads below get that row's values.
			Cursor cursor = (Cursor)parent.getItemAtPosition(position);
			// Declared final so the OK handler can capture it after the cursor has moved on.
			final int item_id = cursor.getInt(cursor.getColumnIndex("_id"));
			String item_content1 = cursor.getString(cursor.getColumnIndex("driver_name")); 

			AlertDialog.Builder myDialog = new AlertDialog.Builder(DeleteDriver.this);
			myDialog.setTitle("Delete?");

			//  Create a TextView programmatically.
			TextView dialogTxt_id = new TextView(DeleteDriver.this);
			ViewGroup.LayoutParams dialogTxt_idLayoutParams = 
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,           
							ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogTxt_id.setLayoutParams(dialogTxt_idLayoutParams);
			dialogTxt_id.setText(" Do you want to delete " + item_content1 + " details?");

			LinearLayout layout = new LinearLayout(DeleteDriver.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(dialogTxt_id);

			myDialog.setView(layout);

			myDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Deletes by the database id, not by list position, then re-queries so the
					// removed row disappears.
					DBHandler.getInstance().deleteDriverById(item_id);			
					updateList();				
				}
			});

			// Cancel only closes the dialog; nothing is deleted.
			myDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});

			myDialog.show();		


		}
	};


	private void updateList()
	{
		// Re-runs the cursor's original query so the adapter sees the current table contents.
		cursor.requery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the cursor is null if the query never returned one.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean ret = false;    

		// Back finishes this screen, opens ViewDriver with CLEAR_TOP and returns false; every
		// other key gets the superclass result.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{

			finish();

			Intent myIntent = new Intent(DeleteDriver.this, ViewDriver.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);
			ret = false;
		} 
		else
		{
			ret = super.onKeyDown(keyCode, msg);
		} 

		return ret;
	}

}
