package com.zalbetro.launch.MMDGeneric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This activity is the calculator interface. It uses Calculator.java, the calculation routine.
 * 
 */
public class CalcActivity extends BaseActivity {
	private TextView[] labels;      // TextView labels
	private TextView[] values;      // TextView values
	private TableRow[] rows;        // Set of rows
	private int activeRow;
	private GridView mKeypadGrid;
	private KeypadAdapter mKeypadAdapter;
	private TextView activeTextField;
	private TextView resultLabel;
	private TextView resultDisplay;
	private String prevValueActiveField;
	SegmentedControlButton segBut;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calcactivity);
		// Report usage when online
		if (isOnline()) {
			// Usage is reported only while an active, connected network exists.
			updateUsage("18");
		}

		// Set up label and total value text views
		setUpLabels();
		setUpTextViews();
		// The first row starts active, so key presses go to the Amount field until another row is
		// picked.
		activeTextField = values[0];
		prevValueActiveField = "";

		// Table rows, keypad, result segmented button, calculation button
		setUpRows();
		mKeypadAdapter = setUpNumberPad();
		segBut = setUpSegmented();
		setUpUpdaterButton();

		// Default row of text fields highlighted with click event
		toggleRowTo(rows[0]);
		
		// Worked example: a stored header of "Logo.png" becomes "logo.png_inner", then
		// "logo_inner" once ".png" is removed, and is looked up as a drawable.
		String header = MMDGenericPreferences.readString(getApplicationContext(), MMDGenericPreferences.Key.HEADERIMAGE, "").toLowerCase() + "_inner";
		ImageView imageview = (ImageView) findViewById(R.id.header_logo);
		int iconId = getResourceId(this, header.replaceAll(".png", ""), "drawable");
		imageview.setImageResource(iconId);


		{
			Button next = (Button) findViewById(R.id.button1);
			next.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{

					Intent myIntent = new Intent(v.getContext(), NewHomeScreen.class);
					// If the home screen is already in the task, the activities above it are
					// closed instead of a second copy being stacked.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(myIntent);
					finish();
				}
			});
		}
		
	}

	// +++ Initialization +++
	private void setUpLabels() {
		resultLabel = (TextView) findViewById(R.id.resultLabel);
		resultDisplay = (TextView) findViewById(R.id.resultDisplay);
		// +++ Initialize display +++
		resultDisplay.setText("");
		// Table rows
		labels = new TextView[5];
		labels[0] = (TextView) findViewById(R.id.label1);
		labels[1] = (TextView) findViewById(R.id.label2);
		labels[2] = (TextView) findViewById(R.id.label3);
		labels[3] = (TextView) findViewById(R.id.label4);
		labels[4] = (TextView) findViewById(R.id.label5);
	}
	
	// Calculator values
	private void setUpTextViews() {
		values = new TextView[5];
		values[0] = (TextView) findViewById(R.id.entry1);
		values[1] = (TextView) findViewById(R.id.entry2);
		values[2] = (TextView) findViewById(R.id.entry3);
		values[3] = (TextView) findViewById(R.id.entry4);
		values[4] = (TextView) findViewById(R.id.entry5);

	}

	private void setUpRows() {
		rows = new TableRow[5];
		rows[0] = (TableRow) findViewById(R.id.row1);
		rows[1] = (TableRow) findViewById(R.id.row2);
		rows[2] = (TableRow) findViewById(R.id.row3);
		rows[3] = (TableRow) findViewById(R.id.row4);
		rows[4] = (TableRow) findViewById(R.id.row5);

		for (TableRow row : rows) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleRowTo((TableRow) v);
				}
			});
		}
	}

	private KeypadAdapter setUpNumberPad() {
		mKeypadGrid = (GridView) findViewById(R.id.grdButtons);
		KeypadAdapter keypadAdapter = new KeypadAdapter(this);
		mKeypadGrid.setAdapter(keypadAdapter);
		keypadAdapter.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				KeypadButton keypadButton = (KeypadButton) btn.getTag();

				// A Clear action is used instead of an append
				String btnString =  btn.getText().toString();
				// CE empties only the active field. Every other key appends its text.
				if (btnString.equalsIgnoreCase("CE")) {   // Clear
					clearActiveField();
					clearResultDisplay();
				} else {
					// Entered characters are appended
					String existingText = activeTextField.getText().toString();
					// A second "." is ignored, so a field holds at most one decimal point.
					if (btnString.equals(".")) {          // Only one "."
						if (existingText.contains("."))   // Prevent
							return;
					} else {                              // Raw number
						// Clear field containing "0"
						if (existingText.equals("0"))
							clearActiveField();
					}
					activeTextField.append(keypadButton.getText());
					clearResultDisplay();
				}

			}
		});

		return keypadAdapter;
	}

	private SegmentedControlButton setUpSegmented() {
		SegmentedControlButton seg = (SegmentedControlButton) findViewById(R.id.seg1);
		seg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each mode switch relabels the result and the first field, which holds the amount
				// in one mode and the monthly payment in the other.
				if (seg.isChecked()) {
					// Mode 1: Payment Amount
					resultLabel.setText(R.string.resultA);
					labels[0].setText(R.string.label1A);
				} else {
					// Mode 2: Loan Amount
					resultLabel.setText(R.string.resultB);
					labels[0].setText(R.string.label1B);
				}

				// The displayed result becomes the first field's input for the other mode. For
				// example, "$1,234.56" is stripped to 1234.56. An empty display fails to parse and
				// leaves the field empty.
				try {
					// Take result and use for next calculation in Amount
					String tempResult = resultDisplay.getText().toString()
											   .replace("$", "")
											   .replaceAll(",", "");
					double previousResult = Double.parseDouble(tempResult);
					values[0].setText(String.valueOf(previousResult));
				} catch (NumberFormatException e) {    // In case of empty display
					values[0].setText("");
				}

				clearResultDisplay();                  // Clear top display
			}
		});
		
		return seg;
	}

	private void setUpUpdaterButton() {
		// Do calc button
		Button b = (Button) findViewById(R.id.updater);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCalculate();
			}
		});
	}

	// +++ Miscellaneous ops +++
	private void toggleRowTo(TableRow tr) {
		// Current field gets highlighted
		// Indicates active text field
		if (activeTextField.getText().toString().equals(""))
			activeTextField.setText(prevValueActiveField);

		// Rows and values share indexes, so the row's position selects the matching text field.
		for (int i = 0; i < rows.length; i++) {
			// Which row was clicked
			if (rows[i].getId() == tr.getId()) {
				activeTextField = values[i];
				highlightRow(true, i);
			} else {
				highlightRow(false, i);
			}
		}
		// Store the current field's text
		prevValueActiveField = activeTextField.getText().toString();
		// Text field entries get cleared
		clearActiveField();
		clearResultDisplay();
	}

	private void highlightRow(boolean flag, int which) {
		if (flag) {
			rows[which].setBackgroundResource( R.drawable.commontextbox);
			values[which].setTextColor(Color.WHITE);
			labels[which].setTextColor(Color.WHITE);
		} else {
			// Alpha 0 makes the row and field backgrounds fully transparent.
			rows[which].setBackgroundColor(Color.argb(0x0,0,0,0));
			values[which].setBackgroundColor(Color.argb(0x0,0,0,0));
			values[which].setTextColor(Color.LTGRAY);
			labels[which].setTextColor(Color.LTGRAY);
		}
	}

	// Erase the result display
	private void clearResultDisplay() {
		resultDisplay.setText("");
	}

	private void clearActiveField() {
		activeTextField.setText("");	// Clear
	}

	// +++ Core calculator +++
	private void doCalculate() {
		// Check contents of current text field
		String activeVal = activeTextField.getText().toString();
		// A row that was selected but not typed into gets its saved value back before the
		// emptiness check.
		if (activeVal.equals(""))
			activeTextField.setText(prevValueActiveField);

		// The calculation runs only when all five fields are non-empty. Otherwise the button does
		// nothing.
		if (!(values[0].getText().length() == 0 || values[1].getText().length() == 0 ||
			  values[2].getText().length() == 0 || values[3].getText().length() == 0 ||
			  values[4].getText().length() == 0)) {

			// Trigger this routine when no field is empty
			
			// +++ Clear all highlights +++
			for (int i = 0; i < rows.length; i++)
				highlightRow(false, i);

			// +++ Fields have values +++
			try { // a field holding only "." does not parse
			// Amount
			double amountField = 0;
			double amountD = 0;
			amountField = Double.parseDouble(values[0].getText().toString()); 
			amountD = amountField;

			// Down payment
			double downField = 0;
			double downD = 0;
			downField = Double.parseDouble(values[1].getText().toString()); 
			downD = downField;

			// Trade amount
			double tradeField = 0;
			double tradeD = 0;
			tradeField = Double.parseDouble(values[2].getText().toString()); 
			tradeD = tradeField;

			// Interest rate
			double rateField = 0;
			double rateD = 0;
			rateField = Double.parseDouble(values[3].getText().toString());
			rateD = rateField;

			// Number of months
			double termField = 0;
			double termD = 0;
			termField = Double.parseDouble(values[4].getText().toString());
			termD = termField;

			SegmentedControlButton seg = (SegmentedControlButton) findViewById(R.id.seg1);                           

			// Temporaries
			double result = 0;
			int upper = 0;
			String warning = "";

			// These checks run before the result is displayed, so a rejected entry only clears its
			// field and shows nothing.
			if (seg.isChecked()) { // Top mode: Payment Amount
				result = Calculator.calcPayments(amountD, downD, tradeD, rateD, termD);
				upper = 150000;
				warning = "Amount should not exceed " + upper;

				// Down payment can't exceed the amount
				if (downD > amountD) {		
					alert("Down Payment should not exceed the Amount");  
					values[1].setText("");	// Clear    
					return;
				}

				// Trade-in can't exceed the amount
				if (tradeD > amountD) {			
					alert("Trade In should not exceed the Amount");
					values[2].setText("");	// Clear     
					return;
				}
			} else {             // Bottom mode: Loan Amount
				// In this mode the first field holds the monthly payment, so the limit of 50000
				// applies to the payment.
				result = Calculator.calcAfford(amountD, downD, tradeD, rateD, termD);
				upper = 50000;
				warning = "Monthly Payment should be between 0 & " + upper;
			}

			// For a terrible loan
			if (result < 0)
				result = 0;

			// Display
			NumberFormat formatter = new DecimalFormat("$#,###,##0.00");
			resultDisplay.setText(formatter.format(result));

			// Situation alerts
			if (amountD > upper) {		// Amount
				alert(warning); 
				values[0].setText("");	// Clear
			}
		
			
			
			if (termD > 96) {			// Months
				alert("Months should not exceed 96"); 
				values[4].setText("");	// Clear
			}
			
			if (rateD > 25) {			// Interest
				alert("Interest should not exceed 25"); 
				values[3].setText("");	// Clear
			}
			} catch (NumberFormatException e) { alert("Invalid number"); }
		}
	}

	// +++ Alert Dialog +++
	private void alert(String msg) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);        
		adb.setTitle("Alert");
		adb.setMessage(msg);        
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {               
				dialog.cancel();                
			}
		});
		// The dialog can be closed only with its button, not by tapping outside it or pressing
		// Back.
		adb.setCancelable(false);
		AlertDialog ad = adb.create();
		ad.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean flag = false;

		// Back closes this screen and opens the home screen. Every other key is passed on to the
		// default key handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			Intent myIntent = new Intent(this, NewHomeScreen.class);
			startActivityForResult(myIntent, 0);
		} else {
			flag = super.onKeyDown(keyCode, msg);
		}
		return flag;
	}
	
	@Override
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// The active network is null when there is no connection at all, so the null check must
		// come first.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
	

}
