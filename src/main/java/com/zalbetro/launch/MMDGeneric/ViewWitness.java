/*
 * Lists stored witnesses and opens follow-up screens. onCreate asks DBHandler for a cursor of
 * available witnesses and binds its witness_name column into a list through a SimpleCursorAdapter.
 * A row tap reads that row's name, licence number and phone number from the cursor and passes them
 * to DetailWitness. imgbtn1 opens Witness and imgbtn2 opens DeleteWitness. Each of these routes
 * finishes this screen. The cursor belongs to this activity and is closed in onDestroy.
 */
package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

public class ViewWitness extends BaseActivity {
	private ListView listContent;
	/**
	 * Owned here: the adapter reads it while the list is shown, and onDestroy closes it.
	 */
	private Cursor cursor;
	private SimpleCursorAdapter cursorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.witnessview);
		this.listContent = (ListView) findViewById(R.id.contentlist);
		cursor = DBHandler.getInstance().getAllAvailableWitnessDetails();

		// Parallel arrays: the column at each index of from fills the view id at the same index of
		// to in every wrow row.
		String[] from = { "witness_name" };
		int[] to = { R.id.text1 };
		cursorAdapter = new SimpleCursorAdapter(this, R.layout.wrow, cursor, from, to);
		listContent.setAdapter(cursorAdapter);
		listContent.setOnItemClickListener(listContentOnItemClickListener);

		Button next = (Button) findViewById(R.id.imgbtn1);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), Witness.class);
				// With CLEAR_TOP, an existing Witness instance in the task has the activities
				// above it cleared instead of a second copy being stacked.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				ViewWitness.this.finish();
			}
		});

		Button next1 = (Button) findViewById(R.id.imgbtn2);
		next1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), DeleteWitness.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				ViewWitness.this.finish();
			}
		});
	}

	private void updateList() {
		cursor.requery();
	}

	@Override
	protected void onDestroy() {
		// Guards against onDestroy running when onCreate never assigned the cursor.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes this screen and reopens Witness; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			Intent myIntent = new Intent(ViewWitness.this, Witness.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// opens the details of the selected witness
	private OnItemClickListener listContentOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter returns its cursor already moved to the tapped row, so the reads below
			// take that row's values.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			String item_content1 = cursor.getString(cursor.getColumnIndex("witness_name"));
			String item_content2 = cursor.getString(cursor.getColumnIndex("witness_licence_number"));
			String item_content3 = cursor.getString(cursor.getColumnIndex("witness_phone_number"));
			Intent myIntent = new Intent(ViewWitness.this, DetailWitness.class);
			Bundle b = new Bundle();
			b.putString("MyString1", item_content1);
			myIntent.putExtras(b);
			b.putString("MyString2", item_content2);
			myIntent.putExtras(b);
			b.putString("MyString3", item_content3);
			myIntent.putExtras(b);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			ViewWitness.this.finish();
		}
	};
}
