/*
 * Lets the user pick a product from a spinner, enter or pick a phone number, and hand a text
 * request to a messaging app addressed to a stored gateway number. onCreate wires the views: the
 * checkbox sets prefix, the spinner sets pcode and fills two info labels, and the send button
 * routes to onClick. onClick joins prefix, the number without spaces and pcode into a message
 * body, then opens an sms: intent carrying it. callContacts and onActivityResult fill the number
 * field from a chosen contact phone row. onResume registers two receivers for the SENT and
 * DELIVERED actions and onPause unregisters them, so they are registered only between those two
 * calls.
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
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The activity is its own click listener, and onClick tells the buttons apart by view id.
 */
public class load_sun extends Activity  implements View.OnClickListener{
	/**
	 * pcode holds the product code of the current spinner choice and stays null until a listed
	 * label is selected. gateway is the destination number, read once in onCreate.
	 */
	String pcode,gateway,amount;
	/**
	 * prefix is either empty or "REP " with its own trailing space, so onClick can put it straight
	 * in front of the number with no separator added.
	 */
	String prefix ="";
	SharedPreferences settings;
	EditText loadPhone;
	/**
	 * These action strings are used both to build the PendingIntents in onCreate and the
	 * IntentFilters in onResume. A broadcast reaches a receiver only when its action matches the
	 * filter, so the two uses must stay identical.
	 */
	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";
	PendingIntent sentPI,deliveredPI;
	BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;

	/**
	 * Request code for the contact picker, which onActivityResult compares against. It differs
	 * from the code 1 used for the permission request in callContacts, so the two requests are not
	 * confused.
	 */
	private final int CONTACT_PICKER_RESULT = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_sun);
		// The field is set here before any listener can fire, because onClick and onActivityResult
		// both read or write it.
		loadPhone = findViewById(R.id.sunmobile);
		// The preferences file and the key share the name "isfgateway". gateway is null when nothing
		// has been stored under that key, and onClick then asks for it.
		settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
		gateway=settings.getString("isfgateway" , null);

		final CheckBox repBox = findViewById(R.id.sunrep);

		// The listener reads the box state rather than the isChecked argument, which gives the
		// same value here. prefix is rewritten on every toggle, so it always matches the box when
		// onClick runs.
		repBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(repBox.isChecked()) {
					prefix="REP ";
				} else {
					prefix="";
				}
			}
		});
		
		 // Because this activity implements OnClickListener, the tap lands in onClick, which
		 // switches on the view id.
		 Button bLoad = findViewById(R.id.sunsendload); 
	     bLoad.setOnClickListener(this);
	     
	     // Both PendingIntents use request code 0 but different actions, so the system keeps them
	     // as two distinct broadcasts.
	     sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);
	     deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED), 0);

		
		final Spinner spinner = findViewById(R.id.sunspinner);
		// Each spinner label is mapped to a product code and two description texts. Labels are
		// compared as exact strings, so any label that none of the branches spells the same way
		// falls through to the final else.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			 
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	        	// The two TextViews are looked up again on each selection. One shows the chosen
	        	// product's inclusions and the other its validity period.
	        	TextView prodInfo = findViewById(R.id.suninfo);
	        	TextView expInfo = findViewById(R.id.sunexpire);
	        	// Each matching branch sets prodInfo, expInfo and pcode together. For the regular
	        	// airtime labels the code is the bare amount, e.g. "50". Bundle labels get a
	        	// letter code instead, e.g. "Text Unli 20" gives "TU20".
	        	if(spinner.getSelectedItem().toString().equals("Sun Regular 5")) {
		        		prodInfo.setText("₱5 Airtime Load");
		        		expInfo.setText("365 Days"); 
		        		pcode= "5";
		        	}
	        	
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 10")) {
	        		prodInfo.setText("₱10 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "10";
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 15")) {
	        		prodInfo.setText("₱15 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "15";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 20")) {
	        		prodInfo.setText("₱20 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "20";   		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 30")) {
	        		prodInfo.setText("₱30 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "30";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 50")) {
	        		prodInfo.setText("₱50 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "50";   		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 60")) {
	        		prodInfo.setText("₱60 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "60";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 100")) {
	        		prodInfo.setText("₱100 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "100";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 115")) {
	        		prodInfo.setText("₱115 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "115";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Regular 150")) {
	        		prodInfo.setText("₱150 Airtime Load");
	        		expInfo.setText("365 Days");
	        		pcode= "150";   		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 20")) {
	        		// The \n separators put each inclusion on its own line in the TextView.
	        		prodInfo.setText("Unlimited Sun texts\n20 mins. Trinet calls (Sun, Smart & TNT)\n50 texts to other networks\nFree Facebook");
	        		expInfo.setText("3 Days");
	        		pcode= "TU20";   		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 50")) {
	        		prodInfo.setText("Unlimited Sun texts\n60 minutes Sun calls\nFree Facebook\nNonstop Chat");
	        		expInfo.setText("10 Days");
	        		pcode= "TU50";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 60")) {
	        		prodInfo.setText("Unlimited Sun texts\n60 minutes Trinet calls (Sun, Smart & TNT)\n200 texts to other networks\nFree Facebook\nNonstop Chat");
	        		expInfo.setText("10 Days");
	        		pcode= "TU60";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 150")) {
	        		prodInfo.setText("Unlimited Sun texts\n5 hours Sun calls\nFree Facebook\nUnli Chat & Spinnr access");
	        		expInfo.setText("30 Days");
	        		pcode= "TU150";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 200")) {
	        		prodInfo.setText("Unlimited Sun texts\n5 hours Sun/Smart/TNT calls\n1,000 texts to other networks\nFree Facebook\nUnli Chat & Spinnr access");
	        		expInfo.setText("30 Days");
	        		pcode= "TU200";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text Unli 300")) {
	        		prodInfo.setText("Unlimited Sun texts\n10 hours Trinet calls (Sun, Smart & TNT)\n3,000 texts to other networks\nFree Facebook\nUnli Chat & Spinnr access");
	        		expInfo.setText("30 Days");
	        		pcode= "TU300";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Winner Txt 10")) {
	        		prodInfo.setText("Unlimited Sun texts\n10 mins. Trinet calls (Sun, Smart & TNT)\nFree Facebook");
	        		expInfo.setText("1 Day");
	        		pcode= "WT10";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Winner Txt 15")) {
	        		// This entry shows "NA" as its description but still sets a code, so it can be
	        		// sent like any other product.
	        		prodInfo.setText("NA");
	        		expInfo.setText("1 Day");
	        		pcode= "WT15";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Trinet 300")) {
	        		prodInfo.setText("Unlimited texts to Sun/Smart/TNT\n300 minutes of calls to Sun/Smart/TNT\n3 hours of Internet surfing");
	        		expInfo.setText("30 Days");
	        		pcode= "TRINET300";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text ALL Plus 25")) {
	        		prodInfo.setText("Unlimited texts to all networks\n60 minutes of calls to Sun Cellular\n30 minutes of mobile Internet");
	        		expInfo.setText("1 Day");
	        		pcode= "TAP25";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text ALL Plus 100")) {
	        		prodInfo.setText("Unlimited texts to all networks\n60 minutes of calls to Sun Cellular\n60 minutes of mobile Internet");
	        		expInfo.setText("7 Days");
	        		pcode= "TAP100";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text ALL 15")) {
	        		prodInfo.setText("Unlimited texts to all networks\n60 minutes of calls to Sun Cellular \n30 minutes of mobile Internet");
	        		expInfo.setText("1 Day");
	        		pcode= "TA15";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Text ALL 30")) {
	        		prodInfo.setText("Unlimited all-net texts\nFree Facebook\nUnli Chat");
	        		expInfo.setText("3 Days");
	        		pcode= "TA30";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Unli 25")) {
	        		prodInfo.setText("Unlimited Sun Calls\nUnlimited all-net texts\nFree Facebook");
	        		expInfo.setText("1 Day");
	        		pcode= "CTU25";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Unli 30")) {
	        		prodInfo.setText("Unlimited Trinet calls (Sun, Smart & TNT)\nUnlimited all-net texts\nFree Facebook\nUnli Chat");
	        		expInfo.setText("1 Day");
	        		pcode= "CTU30";    		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Unli 50")) {
	        		prodInfo.setText("Unlimited Trinet calls (Sun, Smart & TNT)\nUnlimited all-net texts\nFree Facebook\nUnli Chat");
	        		expInfo.setText("3 Days");
	        		pcode= "CTU50";    		 		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Unli 100")) {
	        		prodInfo.setText("Unlimited Trinet calls (Sun, Smart & TNT)\nUnlimited all-net texts\n100MB data");
	        		expInfo.setText("7 Days");
	        		pcode= "CTU100";    		       		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Unli 450")) {
	        		prodInfo.setText("Unlimited Trinet Calls (Smart, Sun, and TNT)\nUnlimited all-net texts \n Free Facebook\nUnli Chat & Spinnr access\nP50 regular load");
	        		expInfo.setText("30 Days");
	        		pcode= "CTU450";    		       		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Combo 10")) {
	        		prodInfo.setText("10 minutes Trinet calls (Sun, Smart & TNT)\n50 Sun texts\n50 texts to other networks\nFree Facebook");
	        		expInfo.setText("1 Day");
	        		pcode= "CTC10";    		          		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Combo 20")) {
	        		prodInfo.setText("25 minutes Trinet calls (Sun, Smart & TNT)\n100 Sun texts\n100 texts to other networks\nFree Facebook");
	        		expInfo.setText("3 Days");
	        		pcode= "CTC20";    		          		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Combo 30")) {
	        		prodInfo.setText("40 minutes Trinet calls (Sun, Smart & TNT)\n150 Sun texts\n150 texts to other networks\nFree Facebook\nUnli Chat");
	        		expInfo.setText("3 Days");
	        		pcode= "CTC30";    		          		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Combo 50")) {
	        		prodInfo.setText("70 minutes Trinet calls (Sun, Smart & TNT)\n250 Sun texts\n250 texts to other networks\nFree Facebook\nUnli Chat");
	        		expInfo.setText("5 Days");
	        		pcode= "CTC50";    		          		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Call/Text Combo 150")) {
	        		prodInfo.setText("250 minutes Trinet calls (Sun, Smart & TNT)\n750 Sun texts\n750 texts to other networks\nFree Facebook\nUnli Chat & Spinnr access");
	        		expInfo.setText("15 Days");
	        		pcode= "CTC150";    		          		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Wais 100")) {
	        		prodInfo.setText("Unlimited Texts to Sun\nUnlimited Calls to Sun");
	        		expInfo.setText("15 Days");
	        		pcode= "WAIS100";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Wais 200")) {
	        		prodInfo.setText("Unlimited Texts to Sun\nUnlimited Calls to Sun\n500 texts to Smart and TNT");
	        		expInfo.setText("30 Days");
	        		pcode= "WAIS200";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 25")) {
	        		prodInfo.setText("3 hours mobile Internet");
	        		expInfo.setText("1 Day");
	        		pcode= "SBW25";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 50")) {
	        		prodInfo.setText("Unlimited Internet Surfing");
	        		expInfo.setText("1 Day");
	        		pcode= "SBW50";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 100")) {
	        		prodInfo.setText("Unlimited Internet Surfing");
	        		expInfo.setText("3 Days");
	        		pcode= "SBW100";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 250")) {
	        		prodInfo.setText("Unlimited Internet Surfing");
	        		expInfo.setText("7 Days");
	        		pcode= "SBW250";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 300")) {
	        		prodInfo.setText("Unlimited Internet Surfing");
	        		expInfo.setText("10 Days");
	        		pcode= "SBW300";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Sun Broadband 999")) {
	        		prodInfo.setText("Unlimited Internet Surfing");
	        		expInfo.setText("30 Days");
	        		pcode= "SBW999";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 5")) {
	        		prodInfo.setText("20 MB Open Access + 200 MB Spinnr");
	        		expInfo.setText("1 Day");
	        		pcode= "MEGA5";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 10")) {
	        		prodInfo.setText("30 MB Open Access + 200 MB Spinnr");
	        		expInfo.setText("2 Days");
	        		pcode= "MEGA10";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 25")) {
	        		prodInfo.setText("70 MB Open Access + 300 MB Spinnr");
	        		expInfo.setText("1 Day");
	        		pcode= "MEGA25";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 45")) {
	        		prodInfo.setText("300 MB Open Access + 400 MB Spinnr");
	        		expInfo.setText("3 Days");
	        		pcode= "MEGA45";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 99")) {
	        		prodInfo.setText("200 MB Open Access + 1GB Spinnr");
	        		expInfo.setText("30 Days");
	        		pcode= "MEGA99";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Surf Net Mega 250")) {
	        		prodInfo.setText("1.25 GB Open Access + 1 GB Spinnr");
	        		expInfo.setText("30 Days");
	        		pcode= "MEGA250";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Message 5")) {
	        		prodInfo.setText("WeChat + Facebook + Messenger + Google Hangouts +\nLine + Viber + WhatsApp + Kakao Talk + Oist");
	        		expInfo.setText("1 Day");
	        		pcode= "MSG5";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Non-stop Surf 25")) {
	        		prodInfo.setText("Non-Stop Surfing\n25 MB Open Access + 300 MB Spinnr");
	        		expInfo.setText("1 Day");
	        		pcode= "NONSTOP25";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Non-stop Surf 50")) {
	        		prodInfo.setText("Non-Stop Surfing\n100 MB Open Access + 500 MB Spinnr");
	        		expInfo.setText("1 Day");
	        		pcode= "NONSTOP50";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Non-stop Surf 100")) {
	        		prodInfo.setText("Non-Stop Surfing\n250 MB Open Access + 1 GB Spinnr");
	        		expInfo.setText("5 Days");
	        		pcode= "NONSTOP100";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Non-stop Surf 250")) {
	        		prodInfo.setText("Non-Stop Surfing\n600 MB Open Access + 1 GB Spinnr");
	        		expInfo.setText("15 Days");
	        		pcode= "NONSTOP250";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Non-stop Surf 450")) {
	        		prodInfo.setText("Non-Stop Surfing\n1 GB Open Access + 1 GB Spinnr");
	        		expInfo.setText("30 Days");
	        		pcode= "NONSTOP450";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("I-surf 50")) {
	        		prodInfo.setText("800 MB/day");
	        		expInfo.setText("1 Day");
	        		pcode= "ISURF50";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("I-surf 100")) {
	        		prodInfo.setText("800 MB/day");
	        		expInfo.setText("3 Days");
	        		pcode= "ISURF100";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("I-surf 220")) {
	        		prodInfo.setText("800 MB/day");
	        		expInfo.setText("7 Days");
	        		pcode= "ISURF220";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("IDD Combo 30")) {
	        		prodInfo.setText("₱30 worth of international calls\n10 minutes of calls\n40 texts to Sun Cellular\n40 texts to other networks");
	        		expInfo.setText("1 Day");
	        		pcode= "IDDC30";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("IDD Combo 60")) {
	        		prodInfo.setText("₱60 worth of international calls\n25 minutes of calls\n80 texts to Sun Cellular\n80 texts to other networks");
	        		expInfo.setText("2 Days");
	        		pcode= "IDDC60";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Todo IDD 50")) {
	        		prodInfo.setText("International Calls");
	        		expInfo.setText("15 Days");
	        		pcode= "TIDD50";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Todo IDD 100")) {
	        		prodInfo.setText("International Calls");
	        		expInfo.setText("30 Days");
	        		pcode= "TIDD100";  		
	        	}
	        	else if(spinner.getSelectedItem().toString().equals("Todo IDD 300")) {
	        		prodInfo.setText("International Calls");
	        		expInfo.setText("60 Days");
	        		pcode= "TIDD300";  		
	        	}
	        	else {
	        		// An unmatched label only sets the description to "-". expInfo and pcode keep
	        		// the previous choice's values, so a send after this uses the last matched
	        		// code. If no label was ever matched, pcode stays null.
	        		prodInfo.setText("-");
					
				}
	          
	              
	        }
	 
	        // With nothing selected, pcode and both labels keep their current values.
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }

		});


	}
	/**
	 * When READ_CONTACTS is not held yet, this call only asks for it with request code 1 and
	 * returns without opening the picker. The picker opens only on a call made after the
	 * permission has been granted.
	 */
	public void callContacts(View view){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    1);
        } else {
            // If READ_CONTACTS permission is already granted
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), CONTACT_PICKER_RESULT);

        }
    }

    // Receive and handle Intent results here
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Cancelled picks and any request code other than the picker's are ignored, and the number
        // field keeps its text.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case (CONTACT_PICKER_RESULT):
                    // Get the URI that points to the selected contact
                    Uri contactUri = data.getData();
                    // The picker was opened on the phone-number table, so the last path segment of
                    // the returned URI is that row's _ID. It is passed as the single selection
                    // argument below.
                    String id = contactUri.getLastPathSegment();
                    Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{id}, null);
                    // The column index is taken before the row check. The number is read only when
                    // exactly one row matched, so zero matches leave the field unchanged.
                    final int contactNumberColumnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    if (c.getCount() == 1 && c.moveToFirst()) {
                        // We are only interested in the first matching number contact.
                        String phoneNumber = c.getString(contactNumberColumnIndex);
                        // Only space characters are removed, e.g. "0917 123 4567" becomes
                        // "09171234567". Dashes, parentheses or a leading + stay in the text.
                        loadPhone.setText(phoneNumber.replace(" ", ""));
                    }
                    // The cursor is closed on both paths, whether or not a number was copied into
                    // the field.
                    c.close();
            }
        }
    }

	 @Override
	    public void onResume() {
	        super.onResume();
	        
	        // New receiver objects are built on each resume because onPause unregisters the ones
	        // from the previous resume.
	        smsSentReceiver = new BroadcastReceiver(){

	            @Override
	            public void onReceive(Context context, Intent intent) {
	                // getResultCode gives the code that the system set on the sent broadcast. A
	                // successful send opens the success screen, each listed failure code shows a
	                // short toast, and any code not listed gives no feedback.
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

	        smsDeliveredReceiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {
	                // RESULT_CANCELED is reported as not delivered. Any other code shows nothing.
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

	        // Registration happens in onResume and removal in onPause, so each registration is
	        // paired with exactly one unregistration, and broadcasts arriving while the activity
	        // is paused are not handled here.
	        registerReceiver(smsSentReceiver, new IntentFilter(SENT));
	        registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));

	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
	        // registered. That cannot happen here, because the activity lifecycle always calls
	        // onResume before onPause.
	        unregisterReceiver(smsDeliveredReceiver);
	        unregisterReceiver(smsSentReceiver);

	    }
	
	@Override
	public void onClick(View v) {
		// Only the send button is handled. Any other view id falls out of the switch with no
		// effect.
		switch(v.getId()) {
		case R.id.sunsendload:
		// An empty field, or one of spaces alone, stops the send here with a toast, and so does a
		// gateway that was never stored. Any other text continues to the message step.
		if(loadPhone.getText().toString().replace(" ", "").length()==0){
     	    Toast.makeText(this,
     	            "Please enter number",
     	            Toast.LENGTH_SHORT).show();
     		}
		else if(gateway==null){
     	    Toast.makeText(this,
     	            "Please enter gateway number",
     	            Toast.LENGTH_SHORT).show();
     		}
     	else {
			try{
				// Spaces are stripped again so the number in the body matches the text that passed
				// the empty check above.
				String mobile=loadPhone.getText().toString().replace(" ", "");
				// pcode is null until the spinner has matched a label. Calling toString on it then
				// throws, and the catch below shows the failure toast.
				String code = pcode.toString();
				// The body is the optional prefix, then the number, one space and the code. For
				// example, with the box checked, "0917 123 4567" and "TU20" give "REP 09171234567
				// TU20". With it unchecked they give "09171234567 TU20".
				String sms = prefix + mobile + " " + code;
				// The message is not sent from here. An sms: view intent opens a messaging app
				// with the gateway number and body filled in, and the user sends it from there.
				// gateway was read from preferences once in onCreate. A value stored after this
				// activity was created is not seen until the activity is created again.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + gateway));
				// sms_body is the extra a messaging app reads to prefill the message text, while
				// the sms: URI supplies the recipient.
				i.putExtra("sms_body", sms);
				startActivity(i);

			}catch(Exception e) {
				// Any exception from building or starting the intent ends here with a long toast
				// and a stack trace. That includes an ActivityNotFoundException when no app
				// handles sms: URIs, and a null pcode.
				Toast.makeText(this,
						"Load Failed",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();}
		}
			break;
		}
	}	 
}
