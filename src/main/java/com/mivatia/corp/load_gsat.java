/*
 * Builds a sell request ("SELL" followed by the customer number, package code and quantity) and
 * opens the messaging app with it addressed to the gateway stored under "isfgateway". The spinner
 * listener copies the chosen package label into pcode, and the check box sets prefix. callContacts
 * and onActivityResult can fill the customer number from contacts. onClick checks the number and
 * gateway before building the text. onResume creates and registers the sent and delivered
 * receivers, and onPause removes them.
 */
package com.mivatia.corp;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class load_gsat extends Activity implements OnClickListener {

	BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
	/**
	 * loadPhone holds the customer number. quantity is read from the view with id sell_gsat_mobile
	 * and is appended last to the message.
	 */
	EditText loadPhone, quantity;
	/**
	 * prefix is put verbatim at the front of the message, so it carries its own trailing space:
	 * either "REP " or "".
	 */
	String pcode, prefix = "", text;
	String gateway;

	PendingIntent sentPI;
	PendingIntent deliveredPI;

	SharedPreferences settings;

	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";

	/**
	 * onActivityResult matches this request code to recognise the contact picker's reply.
	 */
	private final int CONTACT_PICKER_RESULT = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_gsat);

		loadPhone = findViewById(R.id.sell_gsat_customer);
		quantity = findViewById(R.id.sell_gsat_mobile);

		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		// The gateway is read only when the activity is created, and null means none is stored.
		// onClick rejects that case with a toast.
		gateway = settings.getString("isfgateway", null);

		CheckBox repBox = findViewById(R.id.sell_gsat_rep);
		repBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (repBox.isChecked()) {
					prefix = "REP ";
				} else {
					prefix = "";
				}
			}
		});

		Button sendLoadButton = findViewById(R.id.sell_gsat_sendload);
		sendLoadButton.setOnClickListener(this);

		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED),
				0);

		final Spinner spinner = findViewById(R.id.sell_gsat_spinner);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// Each of the four labels is copied unchanged into pcode. Any other label leaves
				// pcode as it was.
				if (spinner.getSelectedItem().toString().equals("GPINOY99")) {
					pcode = "GPINOY99";
				} else if (spinner.getSelectedItem().toString()
						.equals("GSAT200")) {
					pcode = "GSAT200";
				} else if (spinner.getSelectedItem().toString()
						.equals("GSAT300")) {
					pcode = "GSAT300";
				} else if (spinner.getSelectedItem().toString()
						.equals("GSAT500")) {
					pcode = "GSAT500";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	// Contact Picker
	public void callContacts(View v) {
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS);

		// Without READ_CONTACTS this only requests the permission, with request code 1. The picker
		// is not opened in that call.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_CONTACTS },
					1);
			// Access is not granted
		} else {
			Intent i = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
			startActivityForResult(i, CONTACT_PICKER_RESULT);
		}
	}

	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (reqCode) {
			case CONTACT_PICKER_RESULT:
				// The last path segment of the returned phone-row URI is its _ID. For example, a
				// URI ending in /42 looks up _ID = 42.
				String lastPart = data.getData().getLastPathSegment();
				Cursor phones = getContentResolver().query(
						Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone._ID + "=?",
						new String[] { lastPart }, null);
				int indexPhone = phones.getColumnIndex(Phone.NUMBER);
				int count = phones.getCount();
				// The customer field is set only when exactly one row matches, with spaces
				// removed. The cursor is closed afterwards either way.
				if (count == 1 && phones.moveToFirst()) {

					final String contactNumber = phones
							.getString(indexPhone);

					loadPhone.setText(contactNumber.replace(" ", ""));

				}
				phones.close();

				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A RESULT_OK broadcast opens the success screen, and the listed SmsManager errors show a
		// short toast. Unlisted codes are ignored.
		smsSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int resultCode = getResultCode();

				switch (resultCode) {
				case Activity.RESULT_OK:
					context.startActivity(new Intent(getApplicationContext(),
							success.class));
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(getApplicationContext(), "Generic Failure",
							Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(getApplicationContext(), "NO SERVICE",
							Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(getApplicationContext(), "Null PDU",
							Toast.LENGTH_SHORT).show();
					break;

				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(getApplicationContext(), "Radio off",
							Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

		// ---when the SMS has been delivered---
		smsDeliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				int resultCode = getResultCode();

				switch (resultCode) {
				case Activity.RESULT_OK:
					Toast.makeText(getApplicationContext(), "SMS Delivered",
							Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getApplicationContext(),
							"SMS Not delivered", Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

		// Registration here must stay paired with the unregister calls in onPause, which throw
		// IllegalArgumentException for a receiver that is not registered.
		registerReceiver(smsSentReceiver, new IntentFilter(SENT));

		registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));

	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterReceiver(smsDeliveredReceiver);
		unregisterReceiver(smsSentReceiver);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sell_gsat_sendload) {

			// Only an empty customer number, or one of spaces alone, is rejected. The quantity
			// field is not checked at all.
			if (loadPhone.getText().toString().replace(" ", "").length() == 0) {

				Toast.makeText(load_gsat.this, "Please enter number",
						Toast.LENGTH_SHORT).show();
			} else if (gateway == null) {
				Toast.makeText(load_gsat.this, "Please enter gateway number",
						Toast.LENGTH_SHORT).show();
			} else {
				try {

					// The customer text is used as typed, spaces included. Only the contact picker
					// strips spaces.
					String phone = loadPhone.getText().toString();

					// Example: customer "09171234567", GSAT200 selected and quantity "2" give
					// "SELL 09171234567 GSAT200 2", or "REP SELL 09171234567 GSAT200 2" with the
					// box ticked. The quantity is appended as typed, not parsed.
					String sms = prefix + "SELL " + phone + " " + pcode + " " + quantity.getText();

					// The sms: view intent opens the messaging app with the gateway as recipient
					// and the text prefilled in sms_body. The user sends it from there.
					Uri sendTo = Uri.parse("sms:" + gateway);
					Intent smsIntent = new Intent(Intent.ACTION_VIEW, sendTo);
					smsIntent.putExtra("sms_body", sms);
					startActivity(smsIntent);

				} catch (Exception e) {
					// Any exception while building or starting the intent, such as no app handling
					// sms:, shows a long "Load Failed" toast.
					Toast.makeText(load_gsat.this, "Load Failed",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}
}
