/*
 * Builds a Cignal prepaid load request and opens the device's messaging app with it, addressed to
 * a gateway number read once from the "isfgateway" preferences. The spinner listener turns the
 * chosen plan label into pcode and shows the plan's validity. The check box sets prefix, and
 * onClick joins prefix, the typed number and pcode into the message body. onResume creates and
 * registers two broadcast receivers for the SMS_SENT and SMS_DELIVERED actions, and onPause
 * unregisters them, so the two calls must stay paired.
 */
package com.mivatia.corp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

public class load_cignal extends Activity implements
		OnClickListener {
	/**
	 * Both receivers are rebuilt and registered on every onResume and unregistered on every
	 * onPause. They are null until the first onResume.
	 */
	BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
	EditText loadPhone;
	TextView wew;
	/**
	 * pcode holds the plan code chosen in the spinner. It stays null until a listed label is
	 * selected.
	 */
	String amount, pcode;
	/**
	 * prefix is put verbatim at the front of the outgoing text, so it carries its own trailing
	 * space: either "REP " or "".
	 */
	String  prefix = "", gateway;
	PendingIntent sentPI;
	PendingIntent deliveredPI;

	SharedPreferences settings;

	/**
	 * These action strings are shared by the PendingIntents and by the IntentFilters registered in
	 * onResume. A broadcast reaches the receivers only if the two match.
	 */
	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";

	private final int PICK_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_cignal);
		
		loadPhone = findViewById(R.id.cignalmobile);

		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		// The gateway is read only here, so a gateway saved after this activity was created is not
		// seen until the activity is created again. It is null when nothing is stored, and onClick
		// rejects that case.
		gateway = settings.getString("isfgateway", null);

		 final CheckBox repBox = findViewById(R.id.cignalrep);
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

		Button sendLoadButton = findViewById(R.id.cignalsendload);
		sendLoadButton.setOnClickListener(this);

		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

		deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED),
				0);

		final Spinner spinner = findViewById(R.id.cignalspinner);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				TextView info = findViewById(R.id.cignalinfo);
				TextView exp = findViewById(R.id.cignalexpire);

				// Maps the label to the code that is sent. For example, "Prepaid 175 HD" gives
				// pcode "HD175" and "30 Days", and only "Prepaid 120 SD" shows "20 Days". A label
				// not listed here leaves pcode and the expiry text as they were.
				if (spinner.getSelectedItem().toString()
						.equals("Prepaid 120 SD")) {
					exp.setText("20 Days");
					pcode = "SD120";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 175 HD")) {
					exp.setText("30 Days");
					pcode = "HD175";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 175 SD")) {
					exp.setText("30 Days");
					pcode = "SD175";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 300 HD")) {
					exp.setText("30 Days");
					pcode = "HD300";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 300 SD")) {
					exp.setText("30 Days");
					pcode = "SD300";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 450 HD")) {
					exp.setText("30 Days");
					pcode = "HD450";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 450 SD")) {
					exp.setText("30 Days");
					pcode = "SD450";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 500 HD")) {
					exp.setText("30 Days");
					pcode = "HD500";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 600 HD")) {
					exp.setText("30 Days");
					pcode = "HD600";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 800 HD")) {
					exp.setText("30 Days");
					pcode = "HD800";
				} else if (spinner.getSelectedItem().toString()
						.equals("Prepaid 1000 HD")) {
					exp.setText("30 Days");
					pcode = "HD1000";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		
	}

	@Override
	public void onResume() {
		super.onResume();

		// A RESULT_OK broadcast opens the success screen. Each listed SmsManager error shows a
		// short toast, and any other result code is ignored.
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

		// Registration here pairs with the unregister calls in onPause. Unregistering a receiver
		// that was never registered throws IllegalArgumentException.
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

		if (v.getId() == R.id.cignalsendload) {

			// An empty field, or one of spaces alone, is rejected; the text is not otherwise
			// checked.
			if (loadPhone.getText().toString().replace(" ", "").length() == 0) {

				Toast.makeText(load_cignal.this, "Please enter number",
						Toast.LENGTH_SHORT).show();
			} else if (gateway == null) {
				Toast.makeText(load_cignal.this, "Please enter gateway number",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					
					String phone = loadPhone.getText().toString();
					String code = pcode.toString();
					// Spaces are stripped before use. For example, "0917 123 4567" with the box
					// ticked and HD175 selected gives "REP CIGNAL 09171234567 HD175".
					phone = phone.replace(" ", "");

					String sms = prefix+"CIGNAL " + phone + " " + code;

					// Nothing is sent from here. An sms: view intent opens the messaging app with
					// the gateway as recipient and the text prefilled through sms_body.
					Uri sendTo = Uri.parse("sms:" + gateway);
					Intent smsIntent = new Intent(Intent.ACTION_VIEW, sendTo);
					smsIntent.putExtra("sms_body", sms);
					startActivity(smsIntent);


				} catch (Exception e) {
					// This catches the NullPointerException thrown when pcode is still null, as
					// well as a missing app for the sms: intent, and reports both as "Load
					// Failed".
					Toast.makeText(load_cignal.this, "Load Failed",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	}
}
