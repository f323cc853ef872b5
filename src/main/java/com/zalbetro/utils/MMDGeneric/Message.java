/*
 * Shows a message screen whose header and body come from the "MessageHeader" and "Message" extras
 * of the launching intent. The OK button sets RESULT_OK and closes the screen, so a caller waiting
 * for a result receives OK.
 */
package com.zalbetro.utils.MMDGeneric;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.launch.MMDGeneric.R;

public class Message extends BaseActivity implements View.OnClickListener {

	TextView messageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setContentView(R.layout.messagenotification);

		TextView messageHeaderView = (TextView) findViewById(R.id.MessageHeader);

		messageHeaderView.setText(extras.getString("MessageHeader"));

		TextView messageView = (TextView) findViewById(R.id.Message);
		messageView.setText(extras.getString("Message"));

		Button btnOk = (Button) findViewById(R.id.MessageOkBtn);
		btnOk.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {
		
		// The result is set before finish so it is delivered to the caller.
		setResult(RESULT_OK);
		finish();
		
		
	}

	public void onLongClick(View v) {

	}

}
