/*
 * Lets the user choose a sort order for the Carfax list. Each of the four buttons finishes with
 * its sort code as the result code, and no data intent is returned.
 */
package com.zalbetro.launch.MMDGeneric;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;

/**
 * This activity lets the user pick the sort order of the Carfax list and returns it as the result code.
 */
public class CarfaxListSort extends BaseActivity {

	/**
	 * Codes 10 to 13 differ from the platform's cancel code 0, so a back press, which reports
	 * cancel, is told apart from a choice.
	 */
	private static final int SORT_YEARMODEL = 10;
	private static final int SORT_REQDT = 11;
	private static final int SORT_VIN = 12;
	private static final int SORT_STATUS = 13;


	@Override
	public void onCreate(Bundle icicle) {

		// If any setup step throws, the activity finishes without setting a result, so the caller
		// sees a cancel.
		try {
			super.onCreate(icicle);

			setContentView(R.layout.sortcarfaxlistby);

			Button btnYearModel = (Button) findViewById(R.id.btnyearmodel);
			btnYearModel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{


					setResult(SORT_YEARMODEL);
					finish();


				}
			});

			
			Button btnReqDate = (Button) findViewById(R.id.btnreqdate);
			btnReqDate.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{


					setResult(SORT_REQDT);
					finish();


				}
			});
			
			Button btnVin = (Button) findViewById(R.id.btnsortVIN);
			btnVin.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{


					setResult(SORT_VIN);
					finish();

				}
			});

			Button btnStatus = (Button) findViewById(R.id.btncfstatus);
			btnStatus.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{


					setResult(SORT_STATUS);
					finish();

				}
			});

		} catch (Exception ex) {
			finish();
		}
	}


}
