/*
 * Binds a ListView to one witness cursor from DBHandler and keeps it for the screen's life; each
 * database change (add, delete all, delete one) is followed by requery so the list shows the new
 * rows. Adding saves the three fields and closes the screen. Moves to other screens go through
 * open, which also finishes this one, and Back does the same toward AutoInsuranceToolkit; the
 * cursor is closed in onDestroy.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

/**
 * Adds a witness (name, licence number, phone number) to the witness table and lists the stored
 * ones; a tapped row can be deleted, the second button opens ViewWitness.
 */
public class Witness extends BaseActivity {
	private EditText inputContent1;
	private EditText inputContent2;
	private EditText inputContent3;
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.witness);

		inputContent1 = (EditText) findViewById(R.id.content1);
		inputContent2 = (EditText) findViewById(R.id.content2);
		inputContent3 = (EditText) findViewById(R.id.content3);

		ListView listContent = (ListView) findViewById(R.id.contentlist);
		cursor = DBHandler.getInstance().getAllAvailableWitnessDetails();
		// Cursor adapters need a column named "_id", which the item click also reads; only
		// witness_name is shown, in text1.
		listContent.setAdapter(new SimpleCursorAdapter(this, R.layout.witnessrow, cursor,
				new String[] { "witness_name" }, new int[] { R.id.text1 }));
		listContent.setOnItemClickListener(listContentOnItemClickListener);

		((Button) findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fields go in as typed, with no checks here, in name, licence number, phone
				// number order.
				DBHandler.getInstance().insertWitnessDetails(inputContent1.getText().toString(),
						inputContent2.getText().toString(), inputContent3.getText().toString());
				cursor.requery();
				finish();
			}
		});
		((Button) findViewById(R.id.deleteall)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike deleting a single row, deleting everything asks for no confirmation.
				DBHandler.getInstance().deleteWitnessDetails();
				cursor.requery();
			}
		});
		((Button) findViewById(R.id.imgbtn1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(AutoInsuranceToolkit.class);
			}
		});
		((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(ViewWitness.class);
			}
		});
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, a target already in the task is brought forward and the
	 * activities above it are closed; finish also closes this one.
	 */
	private void open(Class<?> screen) {
		Intent myIntent = new Intent(this, screen);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

	private AdapterView.OnItemClickListener listContentOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked item is the cursor moved to that row, so the values are read now; only
			// itemId is kept for the OK button.
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			final int itemId = c.getInt(c.getColumnIndex("_id"));
			new AlertDialog.Builder(Witness.this)
					.setTitle("Delete?")
					.setMessage("#" + itemId + "\n" + c.getString(c.getColumnIndex("witness_name")) + "\n"
							+ c.getString(c.getColumnIndex("witness_licence_number")) + "\n"
							+ c.getString(c.getColumnIndex("witness_phone_number")))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletion uses the row's _id, not its position, so it stays correct
							// even if the list changed while the dialog was open.
							DBHandler.getInstance().deleteWitnessById(itemId);
							cursor.requery();
						}
					})
					.setNegativeButton("Cancel", null)
					.show();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			open(AutoInsuranceToolkit.class);
			// Back opens the toolkit screen, and super.onKeyDown is skipped for this key, so the
			// default Back handling does not run.
			return false;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
