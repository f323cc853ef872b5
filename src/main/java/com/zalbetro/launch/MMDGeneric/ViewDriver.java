/*
 * Lists stored drivers by name and leads to the detail, add and delete screens. onCreate binds the
 * DBHandler driver cursor to the list and shows driver_name in each row. Tapping a row reads three
 * columns from that row and opens DetailDriver with them as MyString1 to MyString3. The two
 * buttons and the back key open Driver or DeleteDriver with CLEAR_TOP and close this screen. The
 * cursor lives as long as the activity and is closed in onDestroy.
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

public class ViewDriver extends BaseActivity {

	private ListView listContent;
	private Cursor cursor;
	private SimpleCursorAdapter cursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driverview);

		listContent = (ListView) findViewById(R.id.contentlist);
		cursor = DBHandler.getInstance().getAllAvailableDriverDetails();
		String[] from = new String[] { "driver_name"};
		int[] to = new int[] { R.id.text1 };
		// SimpleCursorAdapter needs the cursor to include an _id column; it maps driver_name to
		// R.id.text1 in each drow row.
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.drow, cursor,
				from, to);
		listContent.setAdapter(cursorAdapter);
		listContent
				.setOnItemClickListener(listContentOnItemClickListener);

		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), Driver.class);
				// With CLEAR_TOP, if Driver is already in the task, the activities above it are
				// cleared instead of another screen being stacked on top.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});

		Button next1 = (Button) findViewById(R.id.imgbtn2);
		next1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), DeleteDriver.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(myIntent, 0);
				finish();
			}
		});
	}

	private AdapterView.OnItemClickListener listContentOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// For a cursor adapter the item is the shared cursor moved to the tapped row, so the
			// reads below come from that row. The query must include licence_number and
			// phone_number even though only driver_name is shown.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);

			String item_content1 = cursor
					.getString(cursor.getColumnIndex("driver_name"));
			String item_content2 = cursor
					.getString(cursor.getColumnIndex("licence_number"));
			String item_content3 = cursor
					.getString(cursor.getColumnIndex("phone_number"));
			
			Intent myIntent = new Intent(ViewDriver.this,
					DetailDriver.class);
			// Each putExtras merges the bundle's current keys, so after the last call the intent
			// holds all three strings; this screen stays open behind DetailDriver.
			Bundle b = new Bundle();
			b.putString("MyString1", item_content1);
			myIntent.putExtras(b);
			
			b.putString("MyString2", item_content2);
			myIntent.putExtras(b);
			
			b.putString("MyString3", item_content3);
			myIntent.putExtras(b);
			

			startActivity(myIntent);
		}
	};

	@Override
	protected void onDestroy() {
		// Releases the cursor the list was bound to; the null check covers a query that returned
		// no cursor.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Back closes this screen, opens Driver and returns false. Every other key gets the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean boolCode = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent myIntent = new Intent(ViewDriver.this,
					Driver.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(myIntent, 0);

		} else {
			boolCode = super.onKeyDown(keyCode, msg);
		}
		return boolCode;

	}
}
