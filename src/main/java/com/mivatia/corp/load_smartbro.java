/*
 * Lets the user request a data plan for a mobile number by opening the messaging app with a
 * message addressed to the stored gateway. The spinner listener turns each plan label into a
 * product code in pcode and shows its allowance and validity. The checkbox sets prefix, and the
 * contact picker can fill the number field. onClick joins prefix, number, a space and pcode into
 * the message body. Between onResume and onPause two receivers listen for SMS_SENT and
 * SMS_DELIVERED broadcasts and answer them with toasts or the success screen.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class load_smartbro extends Activity implements OnClickListener{
	EditText loadPhone;
	/**
	 * Plan code chosen in the spinner; while it is null, onClick ends in its catch block and shows
	 * Load Failed.
	 */
	String pcode;
	/**
	 * Empty, or REP followed by a space; with the box ticked, number 5678 and Big 10 the body
	 * becomes REP 5678 BIG10.
	 */
	String prefix="";
	String amount;
	SharedPreferences settings;
	/**
	 * Taken from the isfgateway preference that load_smart also reads; null means none is stored
	 * and blocks sending.
	 */
	String gateway;
	/**
	 * Action strings that the PendingIntents carry and the filters registered in onResume match.
	 */
	String SENT = "SMS_SENT";
	String DELIVERED ="SMS_DELIVERED";
	PendingIntent sentPI;
	PendingIntent deliveredPI;
	BroadcastReceiver smsSentReceiver;
	BroadcastReceiver smsDeliveredReceiver;
	/**
	 * Request code that onActivityResult uses to recognise the contact picker's reply.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_smartbro);
		
		loadPhone = findViewById(R.id.bromobile);
		
		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		// Read once per creation, so a gateway saved while this screen is open is not seen until
		// the activity is created again.
		gateway = settings.getString("isfgateway", null);
		
		final CheckBox repBox = findViewById(R.id.brorep);
		
		repBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           // Reads the box rather than the isChecked argument; both give the same value inside
	           // this callback.
	           if(repBox.isChecked()){
	        	   prefix="REP ";
	           } else {
	        	   prefix="";
	           }
	        }
	    });
		
		Button loadButton = findViewById(R.id.brosendload);
		loadButton.setOnClickListener(this);
		
		// Request code 0 and no flags for both; the different actions keep the two PendingIntents
		// apart.
		sentPI = PendingIntent.getBroadcast(this, 0,
	            new Intent(SENT), 0);

	        deliveredPI = PendingIntent.getBroadcast(this, 0,
	            new Intent(DELIVERED), 0);
		
		
		
		final Spinner spinner = findViewById(R.id.brospinner);
        // Labels are compared as exact text against fixed strings; each match sets the info text,
        // the validity text and pcode together.
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            final TextView infoView=findViewById(R.id.broinfo);
            final TextView expireView=findViewById(R.id.broexpire);
            // Example: Giga Surf 50 shows 3 Days and sets pcode to GIGA50.
            if (spinner.getSelectedItem().toString().equals("Giga Surf 50")) {
                infoView.setText("1GB mobile data\n1GB/day of Video for YouTube,\niFlix, iWant TV, NBA, Cignal TV \nUnlimited texts to all networks");
                expireView.setText("3 Days");
                pcode="GIGA50";
            } else if (spinner.getSelectedItem().toString().equals("Giga Surf 99")) {
            	infoView.setText("2GB Data\n1GB/day (7GB) for YouTube,\niFlix, iWant TV, NBA, Cignal TV\nFREE 1GB more for VIDEO");
                expireView.setText("7 Days");
                pcode="GIGA99";
            }else if (spinner.getSelectedItem().toString().equals("Giga Surf 299")) {
        		infoView.setText("4GB Data\n1GB/day (30GB) for YouTube,\niFlix, iWant TV, NBA, Cignal TV");
                expireView.setText("30 Days");    
                pcode="GIGA299";
            }else if (spinner.getSelectedItem().toString().equals("Giga Surf 799")) {
            	infoView.setText("4.5GB\n1.1GB for iflix, Spinnr,\n YouTube, Vimeo, Dailymotion & Dubsmash");
                expireView.setText("30 Days");
                pcode="GIGA799";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 50")) {
            	// The Surf Max entries all show the same info text and differ only in validity and
            	// code.
            	infoView.setText("800MB/day");
                expireView.setText("1 Day");
                pcode="SURFMAX50";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 85")) {
            	infoView.setText("800MB/day");
                expireView.setText("2 Days");
                pcode="SURFMAX85";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 200")) {
            	infoView.setText("800MB/day");
                expireView.setText("5 Days");
                pcode="SURFMAX200";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 250")) {
            	infoView.setText("800MB/day");
                expireView.setText("7 Days");
                pcode="SURFMAX250";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 500")) {
            	infoView.setText("800MB/day");
                expireView.setText("15 Days");
                pcode="SURFMAX500";
            }else if (spinner.getSelectedItem().toString().equals("Surf Max 995")) {
            	infoView.setText("800MB/day");
                expireView.setText("30 Days");
                pcode="SURFMAX995";
            }else if (spinner.getSelectedItem().toString().equals("Video 29 (IFLIX)")) {
            	infoView.setText("800MB/day");
                expireView.setText("30 Days");
                pcode="IFLIX29";
            }else if (spinner.getSelectedItem().toString().equals("Video 29 (IWantTv)")) {
            	infoView.setText("800MB/day");
                expireView.setText("30 Days");
                pcode="IWANTTV29";
            }else if (spinner.getSelectedItem().toString().equals("Video Time 99")) {
            	infoView.setText("1 GB VIDEO EVERY DAY\n2 GB");
                expireView.setText("7 Days");
                pcode="VIDEO99";
            }else if (spinner.getSelectedItem().toString().equals("Video Time 299")) {
            	infoView.setText("1 GB VIDEO EVERY DAY\n2 GB");
                expireView.setText("30 Days");
                pcode="VIDEO299";
            }else if (spinner.getSelectedItem().toString().equals("Big 5")) {
            	infoView.setText("5MB");
                expireView.setText("1 Day");
                pcode="BIG5";
            }else if (spinner.getSelectedItem().toString().equals("Big 10")) {
            	infoView.setText("40MB");
                expireView.setText("1 Day");
                pcode="BIG10";
            }else if (spinner.getSelectedItem().toString().equals("Big 15")) {
            	infoView.setText("40MB");
                expireView.setText("2 Days");
                pcode="BIG15";
            }else if (spinner.getSelectedItem().toString().equals("Big 30")) {
            	infoView.setText("100MB");
                expireView.setText("1 Day");
                pcode="BIG30";
            }else if (spinner.getSelectedItem().toString().equals("Big 70")) {
            	infoView.setText("500MB");
                expireView.setText("3 Days");
                pcode="BIG70";
            }
            else {
            	// Only the info text is reset; the validity text and pcode keep what the last
            	// recognised label set.
            	infoView.setText("-");
            }
        }
		
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
	}
	
	/**
	 * Without READ_CONTACTS it only asks for it; once held, it starts the phone-number picker. Its
	 * result comes back to onActivityResult with CONTACT_PICKER_RESULT.
	 */
	public void callContacts(View view) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
					1);
			// Returning here means the picker opens only on a later call, after the permission is
			// held.
			return;
		}
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, 
           Intent data) {
       // Cancelled or failed picks leave the number field untouched.
       if (resultCode == RESULT_OK) {
           switch (requestCode) {
           case CONTACT_PICKER_RESULT: {
               // The URI's last segment is the row id of the chosen phone entry, which becomes the
               // Phone._ID selection argument below.
               Uri uri = data.getData();
                String lastPathSegment = uri.getLastPathSegment();

                Cursor phones = getContentResolver()
                        .query(Phone.CONTENT_URI,
                                null, 
                                Phone._ID + "=?",
                                new String[]{lastPathSegment},
                                null);

                int numberIdx = 
                        phones.getColumnIndex(Phone.DATA);

                String number = "";

                int numberCount = phones.getCount(); 

          
                // Fills the field only when exactly one row matches that id; otherwise the field
                // is left as it was.
                if (numberCount == 1 && phones.moveToFirst()) {
                  
                    number = phones.getString(numberIdx);
                   // Removes spaces only; other characters in the stored number stay.
                   number= number.replace(" ", "");
                   loadPhone.setText(number);      
                 }
                // Closed whether or not a row matched.
                phones.close();
               
               break;
               }
           }

       }
   }
	@Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume because onPause drops the previous receivers.
        smsSentReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // Success opens the success screen; the four listed SmsManager errors each show a
                // toast, and other codes are ignored.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        context.startActivity(new Intent(getApplicationContext(),success.class));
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


        smsDeliveredReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        Toast.makeText(getApplicationContext(), "SMS Delivered", 
                                Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getApplicationContext(), "SMS Not delivered", 
                                Toast.LENGTH_SHORT).show();
                        break;                        
                }
            }

        };

        // Registered only after both receivers exist; these must stay paired with the unregister
        // calls in onPause.
        this.registerReceiver(smsSentReceiver, new IntentFilter(SENT));
        this.registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));
    }
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Throws IllegalArgumentException if a receiver is not registered; it relies on
	        // onResume having run first.
	        this.unregisterReceiver(smsDeliveredReceiver);
	        this.unregisterReceiver(smsSentReceiver);
	    }
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.brosendload) {
			 // Rejects an empty field, and one of spaces alone.
			 if (loadPhone.getText().toString().replace(" ", "").length() == 0) {
				 Toast.makeText(this, "Please enter number",
						 Toast.LENGTH_SHORT).show();
				 return;
			 }
			 // Checked after the number, so a missing number is reported before a missing gateway.
			 if (gateway == null) {
				 Toast.makeText(this, "Please enter gateway number",
						 Toast.LENGTH_SHORT).show();
				 return;
			 }

			 try {
				 

				String myLoad=loadPhone.getText().toString().replace(" ", "");
				// Throws when no recognised label has been picked yet, and the catch shows Load
				// Failed.
				String myPcode= pcode.toString();
				 String myMsg = prefix+myLoad+" "+myPcode;
				 
				 // The message is only prefilled in the messaging app under the sms: scheme; the
				 // user sends it from there.
				 Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+gateway));

				 sendIntent.putExtra("sms_body", myMsg); 

				 startActivity(sendIntent);
			 } catch (Exception e)
			 {
				 // Also covers startActivity throwing when no app handles the sms: intent.
				 Toast.makeText(this,"Load Failed",
						 Toast.LENGTH_LONG).show();
				 e.printStackTrace();
			 }
		 }
			}

}
