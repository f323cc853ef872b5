/*
 * Lists recorded locations by intersection and leads to the detail, add and delete screens. The
 * DBHandler location cursor feeds the list. A tapped row's intersection, street_name and nearby
 * values go to DetailRecordLocation as MyString1 to MyString3. Every route out (the two buttons, a
 * row tap and the back key) starts the next screen with CLEAR_TOP and finishes this one. onDestroy
 * closes the cursor after the base teardown.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

public class ViewRecordLocation extends BaseActivity {
	 private ListView listContent;
	 private Cursor cursor;
	 private SimpleCursorAdapter cursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationview);
		listContent = (ListView) findViewById(R.id.contentlist);
		cursor = DBHandler.getInstance().getAllAvailableLocationDetails();
		String[] from = new String[] { "intersection"};
		int[] to = new int[] { R.id.text1 };
		// The cursor needs an _id column for SimpleCursorAdapter; intersection fills R.id.text1 in
		// each lrow row.
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.lrow, cursor,
				from, to);
		listContent.setAdapter(cursorAdapter);
		listContent.setOnItemClickListener(listContentOnItemClickListener);
		
		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), RecordLocation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});

		Button next1 = (Button) findViewById(R.id.imgbtn2);
		next1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), DeleteRecordLocation.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});

	}
	private AdapterView.OnItemClickListener listContentOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

        	// getItemAtPosition returns the adapter's cursor positioned on the tapped row. If the
        	// street_name or nearby column is missing, getColumnIndex returns -1 and getString
        	// fails.
        	Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			String item_content1 = cursor.getString(cursor.getColumnIndex("intersection"));
			String item_content2 = cursor.getString(cursor.getColumnIndex("street_name"));
			String item_content3 = cursor.getString(cursor.getColumnIndex("nearby"));

			Intent myIntent = new Intent(ViewRecordLocation.this, DetailRecordLocation.class);
			Bundle b = new Bundle();

			// The same bundle is merged into the intent after each put, so the final intent
			// carries all three strings.
			b.putString("MyString1", item_content1);
			myIntent.putExtras(b);
			b.putString("MyString2", item_content2);
			myIntent.putExtras(b);
			b.putString("MyString3", item_content3);
			myIntent.putExtras(b);
			// Finishing here means that leaving the detail screen does not return to this list.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					
							finish();
        }
    };
	/**
	 * Back closes this screen, opens RecordLocation and returns false. Every other key gets the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean boolCode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(ViewRecordLocation.this,
					RecordLocation.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
		} else {
			boolCode = super.onKeyDown(keyCode, msg);
		}
		return boolCode;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cursor the list was bound to; null means no cursor was obtained.
		if (cursor != null) {
			cursor.close();
		}
	}

}
