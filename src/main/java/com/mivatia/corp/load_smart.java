/*
 * Builds a load request for a mobile number and hands it to the device's messaging app, addressed
 * to a gateway number kept in shared preferences. The spinner listener turns each plan label into
 * a product code held in pcode and shows that plan's description and validity. The checkbox sets
 * prefix, and the contact picker can fill the number field. onClick joins prefix, number, a space
 * and pcode into the message body. Between onResume and onPause two receivers listen for SMS_SENT
 * and SMS_DELIVERED broadcasts and answer them with toasts or the success screen.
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

public class load_smart extends Activity implements OnClickListener{
	/**
	 * Number field for the message; onActivityResult writes a picked contact's number here, and
	 * onClick reads it with every space removed.
	 */
	EditText loadPhone;
	/**
	 * Product code for the chosen plan, set only by the spinner listener; while it is still null,
	 * onClick throws inside its try block and the user sees Load Failed.
	 */
	String pcode;
	/**
	 * Either empty or REP followed by a space, so the body starts with REP only while the box is
	 * ticked.
	 */
	String prefix="";
	String amount;
	SharedPreferences settings;
	/**
	 * Recipient of the message; it stays null when nothing is stored under isfgateway, and onClick
	 * then refuses to send.
	 */
	String gateway;
	/**
	 * Action strings carried by the PendingIntents built in onCreate and matched by the
	 * IntentFilters registered in onResume; the receivers only hear broadcasts whose action equals
	 * these.
	 */
	String SENT = "SMS_SENT";
	String DELIVERED ="SMS_DELIVERED";
	PendingIntent sentPI;
	PendingIntent deliveredPI;
	/**
	 * Request code that onActivityResult matches to recognise the picker's reply; replies under
	 * any other code fall through its switch and are ignored.
	 */
	private static final int CONTACT_PICKER_RESULT = 1001;
	BroadcastReceiver smsSentReceiver;
	BroadcastReceiver smsDeliveredReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_smart);
		
		loadPhone = findViewById(R.id.smartmobile);
		
		// load_smartbro reads the same file and key, so one stored gateway serves both screens.
		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		// Read only here, so a gateway saved while this screen is open is not seen until the
		// activity is created again.
		gateway = settings.getString("isfgateway", null);
		
		final CheckBox repBox = findViewById(R.id.smartrep);
		
		// The isChecked parameter and repBox.isChecked() give the same value here, so either can
		// drive the prefix.
		repBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	           if(repBox.isChecked()){
	        	   prefix="REP ";
	           } else {
	        	   prefix="";
	           }
	        }
	    });
		
		Button loadButton = findViewById(R.id.smartsendload);
		loadButton.setOnClickListener(this);
		
		// Both use request code 0 and no flags; they stay separate PendingIntents because their
		// intents carry different actions.
		sentPI = PendingIntent.getBroadcast(this, 0,
	            new Intent(SENT), 0);

	        deliveredPI = PendingIntent.getBroadcast(this, 0,
	            new Intent(DELIVERED), 0);
	        
	        
	        // Each recognised label sets three things together: the info text, the validity text
	        // and pcode. Labels are compared as exact text, so an entry that differs even in case
	        // or spacing drops to the final else.
	        final Spinner spinner = findViewById(R.id.smartspinner);
	        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            final TextView infoView=findViewById(R.id.smartinfo);
	            final TextView expireView=findViewById(R.id.smartexpire);
	            // Example: picking All Text 10 shows 1 Day and sets pcode to AT10, so with the box
	            // ticked and number 1234 the body becomes REP 1234 AT10.
	            if (spinner.getSelectedItem().toString().equals("Smart Regular 5")) {
	                infoView.setText("₱5 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="5";
	            } else if (spinner.getSelectedItem().toString().equals("Smart Regular 10")) {
	            	infoView.setText("₱10 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="10";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 15")) {
	        		infoView.setText("₱15 Airtime Load");
	                expireView.setText("365 Days");    
	                pcode="15";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 20")) {
	            	infoView.setText("₱20 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="20";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 30")) {
	            	infoView.setText("₱30 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="30";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 50")) {
	            	infoView.setText("₱50 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="50";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 60")) {
	            	infoView.setText("₱60 Airtime Load");
	                expireView.setText("365 Days"); 
	                pcode="60";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 100")) {
	                // This entry shows 30 Days of validity while the other Regular amounts in the
	                // list show 365 Days.
	                infoView.setText("₱100 Airtime Load");
	                expireView.setText("30 Days");
	                pcode="100";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 115")) {
	            	infoView.setText("₱115 Airtime Load");
	                expireView.setText("365 Days");
	                pcode="115";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 200")) {
	            	infoView.setText("₱200 Airtime Load\n30 texts to all networks");
	                expireView.setText("365 Days");
	                pcode="200";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 250")) {
	            	infoView.setText("₱250 Airtime Load\n30 texts to all networks");
	                expireView.setText("365 Days");
	                pcode="250";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 300")) {
	            	infoView.setText("₱300 Airtime Load\n33 texts to all networks");
	                expireView.setText("365 Days");
	                pcode="300";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 500")) {
	            	infoView.setText("₱500 Airtime Load\n83 texts to all networks");
	                expireView.setText("365 Days");    
	                pcode="500";
	            }else if (spinner.getSelectedItem().toString().equals("Smart Regular 1000")) {
	            	infoView.setText("₱1000 Airtime Load\n250 free texts to all networks");
	                expireView.setText("365 Days");
	                pcode="1000";
	            }else if (spinner.getSelectedItem().toString().equals("All Text 10")) {
	            	infoView.setText("Unlimited texts to all networks\nFree Facebook, FB Messenger, & Viber");
	                expireView.setText("1 Day");
	                pcode="AT10";
	            }else if (spinner.getSelectedItem().toString().equals("All Text 15")) {
	            	infoView.setText("Unlimited texts to all networks\n20 min calls to Smart, TNT and Sun\n150MB Data\nFree Facebook");
	                expireView.setText("1 Day");
	                pcode="AT15";
	            }else if (spinner.getSelectedItem().toString().equals("All Out 20")) {
	            	infoView.setText("150MB Data + 100 MB/day of Facebook\nUnlimited texts to all networks\n20 Min calls to Smart, TNT and Sun");
	                expireView.setText("1 Day");
	                // The code need not follow the label's wording: All Out 20 sends C20, while
	                // All Out 30 sends AT30.
	                pcode="C20";
	            }else if (spinner.getSelectedItem().toString().equals("All Out 30")) {
	            	infoView.setText("300MB Data + 100 MB/day of Facebook\nUnlimited texts to all networks\n30 min calls to Smart, TNT and Sun");
	                expireView.setText("2 Days");
	                pcode="AT30";
	            }else if (spinner.getSelectedItem().toString().equals("All Out 50")) {
	            	infoView.setText("500MB Data + 100 MB/day of Facebook\nUnlimited texts to all networks\n50 min calls to Smart, TNT and Sun!");
	                expireView.setText("3 Days");
	                pcode="ALLOUT50";
	            }else if (spinner.getSelectedItem().toString().equals("All Out 99")) {
	            	infoView.setText("1GB Data + 100 MB/day of Facebook\nUnlimited texts to all networks\n100 min calls to Smart, TNT and Sun!");
	                expireView.setText("7 Days");
	                pcode="ALLOUT99";
	            }else if (spinner.getSelectedItem().toString().equals("All-in 99")) {
	            	infoView.setText("Unlimited texts to all networks\nUnli FB access\n100 minutes TRINET calls");
	                expireView.setText("7 Days");
	                pcode="ALLIN99";
	            }else if (spinner.getSelectedItem().toString().equals("Mega All-in 250")) {
	            	infoView.setText("Unlimited text to all networks\nFree 180 minutes TRIN-NET calls\n100MB mobile surfing");
	                expireView.setText("30 Days");
	                pcode="AL250";
	            }else if (spinner.getSelectedItem().toString().equals("Unli Call/Text 25")) {
	            	infoView.setText("100MB of Free FB,Messenger & Viber\nUnlimited calls to Smart and TNT\nUnlimited texts to Smart,TNT & Sun\n50 texts to other networks");
	                expireView.setText("1 Day");
	                pcode="UCT25";
	            }else if (spinner.getSelectedItem().toString().equals("Unli Call/Text 30")) {
	            	infoView.setText("Unlimited calls to Smart, TNT and SUN\nUnlimited texts to all networks\n100MB mobile data");
	                expireView.setText("1 Day");
	                pcode="UCT30";
	            }else if (spinner.getSelectedItem().toString().equals("Unli Call/Text 50")) {
	            	infoView.setText("Unlimited calls to Smart, TNT and SUN\nUnlimited texts to all networks\n300MB mobile data");
	                expireView.setText("3 Days");
	                pcode="UCT50";
	            }else if (spinner.getSelectedItem().toString().equals("Unli Call/Text 100")) {
	            	infoView.setText("Unlimited calls to Smart, TNT and SUN\nUnlimited texts to all networks\n500MB mobile data");
	                expireView.setText("7 Days");
	                pcode="UCT100";
	            }else if (spinner.getSelectedItem().toString().equals("Lahat Text Combo 20")) {
	            	infoView.setText("250 texts to ALL NETWORKS\n10 minutes SMART calls");
	                expireView.setText("1 Day");
	                pcode="L20";
	            }else if (spinner.getSelectedItem().toString().equals("Lahat Text Combo 30")) {
	            	infoView.setText("300 texts to ALL NETWORKS\n20 minutes SMART calls");
	                expireView.setText("2 Days");
	                pcode="L30";
	            }
	            else {
	            	// For an unrecognised label only the info text changes; the validity text and
	            	// pcode keep whatever the last recognised label set, so onClick would send
	            	// that earlier code.
	            	infoView.setText("-");
	            }
	        }
	            

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {

	            }
	        });
	}
	
	/**
	 * Without READ_CONTACTS it only requests it under request code 1 and opens nothing, so the
	 * user has to call this again after granting; with the permission it opens the phone-number
	 * picker, whose reply reaches onActivityResult under CONTACT_PICKER_RESULT.
	 */
	public void callContacts(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
        }
    }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, 
           Intent data) {
       // A cancelled or failed pick leaves the number field as it was.
       if (resultCode == RESULT_OK) {
           switch (requestCode) {
           case CONTACT_PICKER_RESULT: {
               // The returned URI ends in the row id of the chosen phone entry, and the query
               // below uses that id as its Phone._ID argument.
               Uri uri = data.getData();
                String lastPathSegment = uri.getLastPathSegment();

                Cursor phones = getContentResolver()
                        .query(Phone.CONTENT_URI,
                                null, 
                                Phone._ID + "=?",
                                new String[]{lastPathSegment},
                                null);

                // Phone.DATA is the column that holds the number itself.
                int numberIdx = 
                        phones.getColumnIndex(Phone.DATA);

                String number = "";

                int numberCount = phones.getCount(); 

          
                // The field is filled only when the id matches exactly one row; if no row matches,
                // the field keeps its old text.
                if (numberCount == 1 && phones.moveToFirst()) {
                  
                    number = phones.getString(numberIdx);
                   // Only spaces are dropped, matching what onClick removes; dashes, brackets or a
                   // plus sign stay in the field.
                   number= number.replace(" ", "");
                   loadPhone.setText(number);      
                 }
                // Reached whether or not a row matched, so the cursor is closed on both paths.
                phones.close();
               
               break;
               }
           }

       }
   }
	@Override
    public void onResume() {
        super.onResume();
        // New receiver objects are made on each resume because onPause unregisters the previous
        // ones; this pairing keeps them registered only while the screen is in front.
        smsSentReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only RESULT_OK and four SmsManager error codes are handled; any other result
                // code is ignored without a message.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        // Success opens the success screen instead of showing a toast.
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
                // Only RESULT_OK and RESULT_CANCELED produce a toast; other codes are ignored.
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

        // Must run after both receivers are built, since registering a null receiver fails; each
        // filter matches only its own action string.
        this.registerReceiver(smsSentReceiver, new IntentFilter(SENT));
        this.registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));
    }
	 @Override
	    public void onPause() {
	        super.onPause();
	        // Both receivers must currently be registered, because unregistering one that is not
	        // registered throws IllegalArgumentException; the lifecycle runs onResume before each
	        // onPause, which keeps the pairing intact.
	        this.unregisterReceiver(smsDeliveredReceiver);
	        this.unregisterReceiver(smsSentReceiver);
	    }
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the send button do nothing.
		if (v.getId() == R.id.smartsendload) {
			 // A field that is empty, or holds only spaces, is rejected.
			 if (loadPhone.getText().toString().replace(" ", "").length() == 0) {
				 Toast.makeText(this, "Please enter number",
						 Toast.LENGTH_SHORT).show();
				 return;
			 }
			 // Checked after the number, so an empty number is reported first even when no gateway
			 // is stored.
			 if (gateway == null) {
				 Toast.makeText(this, "Please enter gateway number",
						 Toast.LENGTH_SHORT).show();
				 return;
			 }

			 try {
				 

				// Removes spaces only, so 12 34 becomes 1234, but other characters are passed
				// through as typed.
				String myLoad=loadPhone.getText().toString().replace(" ", "");
				// Throws when pcode is still null; the catch below turns that into the Load Failed
				// toast.
				String myPcode= pcode.toString();
				 // Example: box ticked, field reading 12 34 and plan All Text 10 give REP 1234
				 // AT10; unticked gives 1234 AT10.
				 String myMsg = prefix+myLoad+" "+myPcode;
				 
				 // Opens an app that handles the sms: scheme, with the gateway as recipient and
				 // the body prefilled; nothing is sent from this method, so the user sends the
				 // message from that app.
				 Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+gateway));

				 sendIntent.putExtra("sms_body", myMsg); 

				 startActivity(sendIntent);
			 } catch (Exception e)
			 {
				 // Also reached when no installed app handles the sms: intent, because
				 // startActivity then throws.
				 Toast.makeText(this,"Load Failed",
						 Toast.LENGTH_LONG).show();
				 e.printStackTrace();
			 }
		 }
			}

}
