package com.zalbetro.launch.MMDGeneric;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalbetro.deus.activity.BaseActivity;
import com.zalbetro.deus.utils.MMDGenericPreferences;
import com.zalbetro.deus.utils.MMDGenericPreferences.Key;

/**
 * "Talk to Us Now": one button per phone and e-mail address of the dealer config. A phone button
 * places the call; an e-mail button opens a mail to that address. Addresses the config leaves empty
 * are hidden.
 */
public class Contact extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		bindPhone(R.id.main, Key.MAINPHONE, "Main");
		bindPhone(R.id.sales, Key.SALESPHONE, "Sales");
		bindPhone(R.id.service, Key.SERVICEPHONE, "Service");
		bindPhone(R.id.parts, Key.PARTSPHONE, "Parts");
		bindPhone(R.id.collision, Key.COLLISIONPHONE, "Collision");
		bindMail(R.id.salesmail, Key.SALESEMAIL, "Email Sales");
		bindMail(R.id.servicemail, Key.SERVICEMAIL, "Email Service");
	}

	private void bindPhone(int id, Key key, String label) {
		// Hyphens are dropped from the dialled number, as InventoryVehicle does.
		final String phone = MMDGenericPreferences.readString(this, key, "");
		Button button = (Button) findViewById(id);
		if (phone.length() == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(label + ": " + phone);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phone.replaceAll("-", "")));
				startActivity(callIntent);
			}
		});
	}

	private void bindMail(int id, Key key, String label) {
		final String email = MMDGenericPreferences.readString(this, key, "");
		Button button = (Button) findViewById(id);
		if (email.length() == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(label + ": " + email);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				emailIntent.setType("text/plain");
				startActivity(emailIntent);
			}
		});
	}
}
