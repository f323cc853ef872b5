/*
 * Lists driver records from DBHandler and lets the user add a record, delete one, or delete all of
 * them. One Cursor from getAllAvailableDriverDetails backs a SimpleCursorAdapter that shows
 * driver_name. Every change calls updateList, which requeries that cursor so the list refreshes in
 * place, and onDestroy closes the cursor. Adding a record also finishes the screen. The header
 * buttons and the back key move to AutoInsuranceToolkit or ViewDriver with
 * FLAG_ACTIVITY_CLEAR_TOP.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.dbutils.DBHandler;

public class Driver extends BaseActivity {
    private EditText inputContent1;
    private EditText inputContent2;
    private EditText inputContent3;
    private Button buttonAdd;
    private Button buttonDeleteAll;
    private ListView listContent;

    private SimpleCursorAdapter cursorAdapter;

    /**
     * Owned by this activity from onCreate to onDestroy; the adapter and updateList both need it
     * to stay open in between.
     */
    private Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry, even though the screen opens with three text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.driver);
        // The usage update with feature code "9" is sent only when isOnline reports a connection.
        if(isOnline()){
            String featureCode = "9";
            updateUsage(featureCode);

        }

        inputContent1 = (EditText)findViewById(R.id.content1);
        inputContent2 = (EditText)findViewById(R.id.content2);
        inputContent3 = (EditText)findViewById(R.id.content3);

        buttonAdd = (Button)findViewById(R.id.add);
        buttonDeleteAll = (Button)findViewById(R.id.deleteall);

        listContent = (ListView)findViewById(R.id.contentlist);

        // SimpleCursorAdapter requires an "_id" column in this cursor, and the item click handler
        // also reads that column as the row key.
        cursor = DBHandler.getInstance().getAllAvailableDriverDetails();
        String[] from = {"driver_name"};
        int[] to = {R.id.text1};
        cursorAdapter = new SimpleCursorAdapter(this, R.layout.driverrow, cursor, from, to);
        listContent.setAdapter(cursorAdapter);

        listContent.setOnItemClickListener(listContentOnItemClickListener);
        buttonAdd.setOnClickListener(buttonAddOnClickListener);
        buttonDeleteAll.setOnClickListener(buttonDeleteAllOnClickListener);

        Button next = (Button) findViewById(R.id.imgbtn1);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent = new Intent(view.getContext(),AutoInsuranceToolkit.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an AutoInsuranceToolkit already in the task and
                // closes the activities above it, and finish() then removes this screen.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                startActivity(myIntent);
                Driver.this.finish();
            }
        });
        Button button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i1 = new Intent(view.getContext(), ViewDriver.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                startActivity(i1);
                Driver.this.finish();
            }
        }); 
    }

    View.OnClickListener buttonAddOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
            // The three fields are stored exactly as entered, empty strings included; nothing is
            // checked before insertDriverDetails.
            String data1 = inputContent1.getText().toString();
            String data2 = inputContent2.getText().toString();
            String data3 = inputContent3.getText().toString();
            DBHandler.getInstance().insertDriverDetails(data1, data2, data3);
            updateList();
            inputContent1.setText("");
            inputContent2.setText("");
            inputContent3.setText("");
            // The refresh and field clearing run first, then the screen closes, so each visit adds
            // at most one record through this button.
            finish();

        }
    };

    View.OnClickListener buttonDeleteAllOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
            DBHandler.getInstance().deleteDriverDetails();
            updateList();
        }
    };

    /**
     * requery reruns the cursor's original query, and the adapter observing it redraws, so inserts
     * and deletes show up without a new cursor.
     */
    private void updateList(){
        cursor.requery();
    }

    private AdapterView.OnItemClickListener listContentOnItemClickListener
    = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The adapter's item at a position is the cursor moved to that row, so the column
            // reads below come from the clicked record.
            final Cursor c = (Cursor)parent.getItemAtPosition(position);
            int item_id = c.getInt(c.getColumnIndex("_id"));
            String item_content1 = c.getString(c.getColumnIndex("driver_name"));
            String item_content2 = c.getString(c.getColumnIndex("licence_number"));
            String item_content3 = c.getString(c.getColumnIndex("phone_number"));

            AlertDialog.Builder myDialog = 
                new AlertDialog.Builder(Driver.this);

            myDialog.setTitle("Delete?");
            // Copied to a final local so the anonymous OK listener can capture it; the shared
            // cursor may move to another row before the button is pressed.
            final int item_idFinal = item_id;

            TextView dialogTxt_id = new TextView(Driver.this);
            ViewGroup.LayoutParams dialogTxt_idLayoutParams
            = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogTxt_id.setLayoutParams(dialogTxt_idLayoutParams);
            dialogTxt_id.setText("#" + String.valueOf(item_idFinal));

            TextView dialogC1_id = new TextView(Driver.this);
            ViewGroup.LayoutParams dialogC1_idLayoutParams
            = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogC1_id.setLayoutParams(dialogC1_idLayoutParams);
            dialogC1_id.setText(item_content1 );
            TextView dialogC2_id = new TextView(Driver.this);
            ViewGroup.LayoutParams dialogC2_idLayoutParams
            = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogC2_id.setLayoutParams(dialogC2_idLayoutParams);
            dialogC2_id.setText(item_content2 );
            TextView dialogC3_id = new TextView(Driver.this);
            ViewGroup.LayoutParams dialogC3_idLayoutParams
            = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogC3_id.setLayoutParams(dialogC3_idLayoutParams);
            dialogC3_id.setText(item_content3 );
            // The dialog body stacks the id, name, licence number and phone number vertically.
            LinearLayout layout = new LinearLayout(Driver.this);
            layout.setOrientation(LinearLayout.VERTICAL); 
            layout.addView(dialogTxt_id);
            layout.addView(dialogC1_id);
            layout.addView(dialogC2_id);
            layout.addView(dialogC3_id);

            myDialog.setView(layout);

            myDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Deletes only the record with the captured id, then refreshes the list;
                    // Cancel does nothing beyond dismissing the dialog.
                    DBHandler.getInstance().deleteDriverById(item_idFinal);
                    updateList();
                }});

            myDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }});
            myDialog.show();


        }

    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a null cursor if creation stopped before the query ran.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Back behaves like the imgbtn1 button: it finishes this screen, reopens AutoInsuranceToolkit
     * with CLEAR_TOP, and skips super.onKeyDown through the short-circuit.
     */
    public boolean onKeyDown( int keyCode, KeyEvent msg)
    {
        boolean bDispatch = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            Intent myIntent = new Intent(this, AutoInsuranceToolkit.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            bDispatch = false;
        }
        return bDispatch && super.onKeyDown(keyCode, msg);
    }
}
