/*
 * Offers four sort choices. Each button ends the screen with its own result code (10 to 13)
 * instead of RESULT_OK, so the caller reads the chosen order straight from resultCode. If wiring
 * up the layout throws, the error is logged and the screen closes as cancelled.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;

public class AutoCheckListSort extends BaseActivity {

	/**
	 * These values travel as the activity result code. AutoCheckTab passes resultCode to
	 * setSortingOrder, and its own sortOrder starts at 13, the SORT_STATUS value.
	 */
	private static final int SORT_YEARMODEL = 10;
	private static final int SORT_REQDT = 11;
	private static final int SORT_VIN = 12;
	private static final int SORT_STATUS = 13;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged and the screen closes without a sort.
		try {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sortautochecklistby);

		Button btnYearModel = (Button) findViewById(R.id.btnyearmodel);
		btnYearModel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AutoCheckListSort.this.setResult(SORT_YEARMODEL);
				finish();
			}
		});

		Button btnReqDate = (Button) findViewById(R.id.btnreqdate);
		btnReqDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AutoCheckListSort.this.setResult(SORT_REQDT);
				finish();
			}
		});

		Button btnVin = (Button) findViewById(R.id.btnsortVIN);
		btnVin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AutoCheckListSort.this.setResult(SORT_VIN);
				finish();
			}
		});

		Button btnStatus = (Button) findViewById(R.id.btncfstatus);
		btnStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AutoCheckListSort.this.setResult(SORT_STATUS);
				finish();
			}
		});
		} catch (Exception ex) {
			Log.e("AutoCheckListSort", "Sort screen setup failed", ex);
			// RESULT_CANCELED is 0, which differs from all four sort codes.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
