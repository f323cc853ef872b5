// Stand-in for the barcode scanner's camera screen: the barcode's text is typed as the camera would read it.
package com.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Returns the typed text as extra "VehicleVin" with RESULT_OK; Cancel (shown when the caller asks
 * with "showCancel") returns RESULT_CANCELED with an empty Intent.
 */
public class CaptureActivity extends Activity {

	EditText barcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		barcode = new EditText(this);
		layout.addView(barcode);

		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("VehicleVin", barcode.getText().toString()));
				finish();
			}
		});
		layout.addView(ok);

		if (getIntent().getBooleanExtra("showCancel", false)) {
			Button cancel = new Button(this);
			cancel.setText("Cancel");
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_CANCELED, new Intent());
					finish();
				}
			});
			layout.addView(cancel);
		}
		setContentView(layout);
	}
}
