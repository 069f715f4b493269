/*
 * Builds a Globe load request, either a regular airtime amount or a Go Surf data package, and
 * opens the messaging app with it addressed to the gateway stored under "isfgateway". The spinner
 * listener maps the chosen label to pcode and fills in the description and validity, and the check
 * box sets prefix. onClick puts prefix, the number and pcode together. callContacts and
 * onActivityResult let the number be picked from contacts instead of typed. onResume builds and
 * registers the sent and delivered receivers, and onPause unregisters them.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class load_globe extends Activity implements OnClickListener {

	BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;

	EditText loadPhone;
	/**
	 * pcode is the code placed after the number in the message. It stays null until a listed label
	 * is chosen.
	 */
	String amount, pcode;
	/**
	 * prefix is put verbatim at the front of the outgoing text, so it carries its own trailing
	 * space: either "REP " or "".
	 */
	String prefix = "", gateway;

	PendingIntent sentPI;
	PendingIntent deliveredPI;

	SharedPreferences settings;

	/**
	 * These action strings must match between the PendingIntents and the IntentFilters in onResume
	 * for a broadcast to reach the receivers.
	 */
	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";

	/**
	 * onActivityResult compares against this request code to recognise the contact picker's reply.
	 */
	private final int CONTACT_PICKER_RESULT = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_globe);

		loadPhone = findViewById(R.id.globemobile);

		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		// The gateway is read once per creation, and null means none is stored. onClick refuses to
		// build a message in that case.
		gateway = settings.getString("isfgateway", null);

		final CheckBox repBox = findViewById(R.id.globerep);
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

		Button sendLoadButton = findViewById(R.id.globesendload);
		sendLoadButton.setOnClickListener(this);

		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED),
				0);

		final Spinner spinner = findViewById(R.id.globespinner);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				TextView info = findViewById(R.id.globeinfo);
				TextView exp = findViewById(R.id.globeexpire);

				// Regular labels send the bare amount as the code, so "Globe Regular 115" gives
				// "115" and "365 Days". Go Surf labels send GSURF plus the amount, so "Go Surf 50"
				// gives "GSURF50" and "3 Days".
				if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 10")) {
					info.setText("₱10 Airtime Load");
					exp.setText("365 Days");
					pcode = "10";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 15")) {
					info.setText("₱15 Airtime Load");
					exp.setText("365 Days");
					pcode = "15";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 20")) {
					info.setText("₱20 Airtime Load");
					exp.setText("365 Days");
					pcode = "20";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 30")) {
					info.setText("₱30 Airtime Load");
					exp.setText("365 Days");
					pcode = "30";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 50")) {
					info.setText("₱50 Airtime Load");
					exp.setText("365 Days");
					pcode = "50";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 60")) {
					info.setText("₱60 Airtime Load");
					exp.setText("365 Days");
					pcode = "60";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 100")) {
					info.setText("₱100 Airtime Load");
					exp.setText("365 Days");
					pcode = "100";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 115")) {
					info.setText("₱115 Airtime Load");
					exp.setText("365 Days");
					pcode = "115";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 150")) {
					info.setText("₱150 Airtime Load");
					exp.setText("365 Days");
					pcode = "150";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 350")) {
					info.setText("₱350 Airtime Load");
					exp.setText("365 Days");
					pcode = "350";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 450")) {
					info.setText("₱450 Airtime Load");
					exp.setText("365 Days");
					pcode = "450";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 550")) {
					info.setText("₱550 Airtime Load");
					exp.setText("365 Days");
					pcode = "550";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 650")) {
					info.setText("₱650 Airtime Load");
					exp.setText("365 Days");
					pcode = "650";
				} else if (spinner.getSelectedItem().toString()
						.equals("Globe Regular 700")) {
					info.setText("₱700 Airtime Load");
					exp.setText("365 Days");
					pcode = "700";
				} else if (spinner.getSelectedItem().toString()
						.equals("Go Surf 10")) {
					info.setText("40 MB data\n30 MB musical.ly\n50 MB Instagram");
					exp.setText("1 Day");
					pcode = "GSURF10";
				} else if (spinner.getSelectedItem().toString()
						.equals("Go Surf 15")) {
					info.setText("100 MB\n30 MB Instagram");
					exp.setText("2 Days");
					pcode = "GSURF15";
				} else if (spinner.getSelectedItem().toString()
						.equals("Go Surf 50")) {
					info.setText("2 GB data\n1 GB Access of your choice\n1GB GoWifi Access");
					exp.setText("3 Days");
					pcode = "GSURF50";
				} else if (spinner.getSelectedItem().toString()
						.equals("Go Surf 299")) {
					info.setText("2 GB data\n10 GB Access of your choice\n1GB GoWifi Access");
					exp.setText("30 Days");
					pcode = "GSURF299";
				} else {
					// An unlisted label clears only the description. pcode and the validity text
					// keep the values from the previous selection.
					info.setText("-");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	//Contact Picker
	public void callContacts(View v) {
		// Without READ_CONTACTS this only requests the permission, with request code 1, and
		// returns. The picker opens on a later call once the permission has been granted.
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS);     
		
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_CONTACTS },
					1);
			// Access is not granted			
		}else{
			// Picking from phone-number rows means the returned URI names a single number row
			// rather than a whole contact.
			Intent i = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
			startActivityForResult(i, CONTACT_PICKER_RESULT);
		}
	}
	
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		// A cancelled pick, or any other request code, leaves the number field untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (reqCode) {
			case CONTACT_PICKER_RESULT:
				// The last path segment of the returned URI is the row's _ID, which is used to
				// look the number up again. For example, a URI ending in /42 queries _ID = 42.
				String lastPart = data.getData().getLastPathSegment();
				Cursor phones = getContentResolver().query(
						Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone._ID + "=?",
						new String[] { lastPart }, null);
				int indexPhone = phones.getColumnIndex(
						Phone.NUMBER);
				int count = phones.getCount();
				// The field is filled only when exactly one row matches. Spaces are removed so the
				// number looks the same as what onClick sends.
				if (count == 1 && phones.moveToFirst()) {

					final String contactNumber = phones
							.getString(indexPhone);

					loadPhone.setText(contactNumber
							.replace(" ", ""));

				}
				// The cursor is closed whether or not a row was found.
				phones.close();

				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A RESULT_OK broadcast opens the success screen, and each listed SmsManager error shows a
		// toast. Other result codes do nothing.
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
					Toast.makeText(getApplicationContext(),
							"Generic Failure", Toast.LENGTH_SHORT).show();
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
					Toast.makeText(getApplicationContext(),
							"SMS Delivered", Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(getApplicationContext(),
							"SMS Not delivered", Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};

		// A new pair of receivers is registered on each resume and removed in onPause. Removing a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(smsSentReceiver, new IntentFilter(SENT));

		registerReceiver(smsDeliveredReceiver,
				new IntentFilter(DELIVERED));

	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterReceiver(smsDeliveredReceiver);
		unregisterReceiver(smsSentReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.globesendload) {
			// An empty field, or one of spaces alone, is rejected; the text is not otherwise
			// checked.
			if (loadPhone.getText().toString().replace(" ", "").length() == 0) {
				Toast.makeText(load_globe.this, "Please enter number",
						Toast.LENGTH_SHORT).show();
			} else if (gateway == null) {
				Toast.makeText(load_globe.this, "Please enter gateway number",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					
					// No keyword precedes the number. For example, "0917 123 4567" with the box
					// ticked and "Go Surf 50" selected gives "REP 09171234567 GSURF50".
					String phone = loadPhone.getText()
							.toString();
					// A null pcode makes toString throw, and the catch below reports that as "Load
					// Failed".
					String code = pcode.toString();

					phone = phone.replace(" ", "");

					String sms = prefix+phone + " " + code;

					// The view intent only opens the messaging app with the gateway as recipient
					// and the text prefilled. The user sends it from there.
					Uri sendTo = Uri.parse("sms:" + gateway);
					Intent smsIntent = new Intent(Intent.ACTION_VIEW, sendTo);
					smsIntent.putExtra("sms_body", sms);
					startActivity(smsIntent);
				} catch (Exception e) {
					// Any exception in the block, including no app being able to handle the sms:
					// intent, ends here with a long toast.
					Toast.makeText(load_globe.this, "Load Failed",
							Toast.LENGTH_LONG).show();
				}

			}
		}

	}
}
