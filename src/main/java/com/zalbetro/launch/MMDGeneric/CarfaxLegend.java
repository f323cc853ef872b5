/*
 * Shows the Carfax status legend and closes on OK, reporting RESULT_OK to whichever activity
 * started it for a result.
 */
package com.zalbetro.launch.MMDGeneric;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;

/*
 * This activity displays the Carfax Status legend with an OK button.
 */
public class CarfaxLegend extends BaseActivity implements View.OnClickListener {
	
	ProgressDialog MyDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.carfaxlegend);
        
        Button btnlegendOk = (Button) findViewById(R.id.btnok);
        btnlegendOk.setOnClickListener(this);

    }

	/**
	 * Registered only on the OK button, so any click means acknowledge; the result is set before
	 * finish so the caller receives it.
	 */
	@Override
	public void onClick(View v) {
		
		setResult(RESULT_OK);
		finish();
		
		return;
	}


	public void onLongClick(View v) {
	}
    
}
