/*
 * BUILDS A LOAD REQUEST MESSAGE FOR A TM NUMBER AND HANDS IT TO A MESSAGING APP, ADDRESSED TO A
 * GATEWAY NUMBER KEPT IN SHARED PREFERENCES. ONCREATE WIRES THE VIEWS: THE CHECKBOX SETS PREFIX,
 * THE SPINNER SETS PCODE AND TWO INFO TEXTS, AND THE SEND BUTTON LEADS TO ONCLICK, WHICH JOINS
 * PREFIX, NUMBER AND PCODE INTO ONE BODY. CALLCONTACTS AND ONACTIVITYRESULT TOGETHER FILL THE
 * NUMBER FIELD FROM A PICKED CONTACT. ONRESUME AND ONPAUSE REGISTER AND DROP TWO RECEIVERS FOR THE
 * SENT AND DELIVERED ACTIONS, SO THEY ONLY LISTEN WHILE THE SCREEN IS IN THE FOREGROUND.
 */
package com.mivatia.corp;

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

public class load_tm extends Activity  implements View.OnClickListener{

    String gateway;
    String amount;
    String pcode;
    /**
     * EITHER EMPTY OR "REP ", AS SET BY THE CHECKBOX. ONCLICK PUTS IT DIRECTLY IN FRONT OF THE
     * NUMBER, SO ITS TRAILING SPACE IS THE ONLY SEPARATOR.
     */
    String prefix ="";
    SharedPreferences settings;
    /**
     * THESE ACTION STRINGS ARE SHARED BY THE PENDING INTENTS MADE IN ONCREATE AND THE INTENT
     * FILTERS IN ONRESUME. BOTH SIDES MUST USE THE SAME VALUE FOR A BROADCAST TO REACH ITS
     * RECEIVER.
     */
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";

    EditText loadPhone;
    BroadcastReceiver smsSentReceiver;
    BroadcastReceiver smsDeliveredReceiver;
    PendingIntent sentPI;
    PendingIntent deliveredPI;

    /**
     * PASSED WITH THE PICKER REQUEST IN CALLCONTACTS AND CHECKED AGAIN IN ONACTIVITYRESULT, SO
     * ONLY A PICKER RESULT IS READ. THE PERMISSION REQUEST USES 1, SO THE TWO CODES DO NOT CLASH.
     */
    private final int CONTACT_PICKER_RESULT = 1001;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_tm);


        // KEPT AS A FIELD BECAUSE ONCLICK READS IT AND ONACTIVITYRESULT WRITES A PICKED NUMBER
        // INTO IT.
        loadPhone = findViewById(R.id.tmobilemobile);
        // FILE NAME AND KEY ARE BOTH "isfgateway". THE VALUE IS READ ONCE
        // HERE, SO A GATEWAY SAVED WHILE THIS SCREEN LIVES IS ONLY SEEN AFTER IT IS CREATED AGAIN.
        settings = getSharedPreferences("isfgateway", MODE_PRIVATE);

        // NULL WHEN NOTHING WAS EVER STORED. ONCLICK THEN ASKS FOR THE GATEWAY AND SENDS NOTHING.
        gateway = settings.getString("isfgateway", null);





        final CheckBox repCheckBox = findViewById(R.id.tmobilerep);
        // PREFIX CHANGES ONLY HERE. ONCLICK READS IT AT SEND TIME, SO THE BOX CAN BE TOGGLED
        // BEFORE OR AFTER THE NUMBER AND PRODUCT ARE CHOSEN.
        repCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (repCheckBox.isChecked()) {
                    prefix ="REP ";
                } else {
                    prefix ="";
                }
            }
        });

        Button sendLoadButton = this.findViewById(R.id.tmobilesendload);
        sendLoadButton.setOnClickListener(this);

        // BOTH PENDING INTENTS USE REQUEST CODE 0, BUT THEIR ACTIONS DIFFER, SO THE SYSTEM KEEPS
        // THEM APART. THEIR ACTIONS ARE THE ONES THE RECEIVERS FROM ONRESUME FILTER ON.
        sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENT), 0);

        deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);




        Spinner spinner = findViewById(R.id.tmobilespinner);

        // MAPS THE SELECTED LABEL TO A DESCRIPTION, A VALIDITY TEXT AND PCODE. LABELS ARE MATCHED
        // EXACTLY, SO AN ENTRY THAT DIFFERS FROM EVERY BRANCH, EVEN BY CASE OR A SPACE, FALLS TO
        // THE LAST BRANCH.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                final TextView tmInfo = findViewById(R.id.tmobileinfo);
                final TextView tmExpire = findViewById(R.id.tmobileexpire);
                // EXAMPLE: "TM Regular 30" FAILS THE FIRST FOUR TESTS AND MATCHES THE FIFTH, WHICH
                // SETS PCODE TO "30", SO THE BODY THAT ONCLICK BUILDS ENDS IN " 30". EVERY BRANCH
                // HERE SENDS THE AMOUNT ITSELF AS THE CODE AND SHOWS "365 Days".
                if(spinner.getSelectedItem().toString().equals("TM Regular 5")){
                    tmInfo.setText("₱5 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="5";
                }

                else if(spinner.getSelectedItem().toString().equals("TM Regular 10")){
                    tmInfo.setText("₱10 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="10";
                }
                else if(spinner.getSelectedItem().toString().equals("TM Regular 15")){
                    tmInfo.setText("₱15 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="15";
                }
                else if(spinner.getSelectedItem().toString().equals("TM Regular 20")){
                    tmInfo.setText("₱20 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="20";
                }else if(spinner.getSelectedItem().toString().equals("TM Regular 30")){
                    tmInfo.setText("₱30 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="30";
                }
                else if(spinner.getSelectedItem().toString().equals("TM Regular 50")){
                    tmInfo.setText("₱50 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="50";
                }
                else if(spinner.getSelectedItem().toString().equals("TM Regular 60")){
                    tmInfo.setText("₱60 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="60";
                }else if(spinner.getSelectedItem().toString().equals("TM Regular 100")){
                    tmInfo.setText("₱100 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="100";
                }else if(spinner.getSelectedItem().toString().equals("TM Regular 115")){
                    tmInfo.setText("₱115 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="115";
                }else if(spinner.getSelectedItem().toString().equals("TM Regular 150")){
                    tmInfo.setText("₱150 Airtime Load");
                    tmExpire.setText("365 Days");
                    pcode ="150";
                }
                else{
                    tmInfo.setText("-");
                }
            }
            // NOTHING CHANGES HERE, SO PCODE AND BOTH TEXTS KEEP THEIR LAST VALUES.
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


}

    /**
     * WITHOUT READ_CONTACTS THIS ONLY ASKS FOR IT AND OPENS NO PICKER, SO THE PICKER APPEARS ON A
     * LATER CALL, ONCE THE PERMISSION IS GRANTED. THE PICKER BROWSES THE PHONE-NUMBER TABLE, SO
     * ITS RESULT POINTS AT ONE NUMBER ROW, NOT A WHOLE CONTACT.
     */
    public void callContacts(View view){
        //REQUEST PERMISSION IF IT IS NOT GRANTED ALREADY
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) { //GET THE PERMISSION IF IT IS NOT GRANTED YET
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_CONTACTS}, 1);
        } else {
            //IF THE PERMISSION IS GRANTED, OPEN THE CONTACT APP TO SCROLL/SELECT
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, CONTACT_PICKER_RESULT);
        }
    }

    /**
     * A CANCELLED PICK OR ANY OTHER REQUEST CODE IS IGNORED. THE RETURNED URI ENDS IN THE ROW ID
     * OF THE CHOSEN NUMBER, AND THE QUERY USES THAT ID AS ITS ONLY SELECTION ARGUMENT.
     */
    protected void onActivityResult(int reqCode, int resCode, Intent intent){
        if (resCode == Activity.RESULT_OK && reqCode == CONTACT_PICKER_RESULT){
            //NEED TO GET THE LAST SECTION OF RETURN FROM CONTACT PICKER
            String lastPathSegment = intent.getData().getLastPathSegment();
            //  THE REST OF THIS METHOD IS TO GET THE PHONE NUMBER.
            //  CURSOR IS THE "SET" OF ITEMS THAT HAVE THE _ID VALUE FROM THE LAST PATH SEGMENT
            Cursor cursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone._ID + "=?",
                            new String[] {lastPathSegment},
                            null);

            // COLUMN INDEX FOR THE PHONE NUMBER
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // THE FIELD IS FILLED ONLY WHEN EXACTLY ONE ROW MATCHES; OTHERWISE IT IS LEFT AS IT
            // WAS. ONLY SPACES ARE STRIPPED, SO "12 34" BECOMES "1234", BUT DASHES OR A PLUS SIGN
            // STAY.
            if ((cursor.getCount() == 1) && cursor.moveToFirst()) {
                String phoneNumber = cursor.getString(phoneIndex);
                loadPhone.setText(phoneNumber.replace(" ",""));  // PUTS THE PHONE NUMBER IN THE EDIT TEXT
            }
            // THE CURSOR IS CLOSED WHETHER OR NOT A ROW WAS USED.
            cursor.close();
        }
    }


    /**
     * NEW RECEIVERS ARE BUILT ON EVERY RESUME AND STORED IN THE FIELDS, SO ONPAUSE UNREGISTERS THE
     * SAME INSTANCES THAT WERE REGISTERED HERE.
     */
    public void onResume() {
        super.onResume();
        smsSentReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // THE RESULT CODE OF THE SENT BROADCAST DECIDES THE OUTCOME: OK OPENS THE SUCCESS
                // SCREEN, EACH LISTED SMSMANAGER ERROR SHOWS ITS OWN TOAST, AND ANY OTHER CODE
                // DOES NOTHING.
                switch (getResultCode()) {

                    case Activity.RESULT_OK:
                        Intent s = new Intent(getApplicationContext(),success.class);
                        context.startActivity(s);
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
                // ONLY OK AND CANCELED SHOW A TOAST; ANY OTHER RESULT CODE IS SILENT.
                switch (getResultCode()) {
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


        registerReceiver(smsSentReceiver, new IntentFilter(SENT));
        registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));

    }

    /**
     * MUST STAY PAIRED WITH ONRESUME. UNREGISTERING A RECEIVER THAT IS NOT REGISTERED THROWS, AND
     * ONE LEFT REGISTERED WOULD OUTLIVE THE SCREEN.
     */
    public void onPause() {
        super.onPause();
        unregisterReceiver(smsDeliveredReceiver);
        unregisterReceiver(smsSentReceiver);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tmobilesendload) {
            // SPACES ARE REMOVED BEFORE THE CHECK, SO A FIELD OF ONLY SPACES IS REJECTED TOO.
            if (loadPhone.getText().toString().replace(" ","").length() == 0) {
                Toast.makeText(this, "Please enter number", Toast.LENGTH_SHORT).show();

            }else if (gateway == null) {
                Toast.makeText(this, "Please enter gateway number", Toast.LENGTH_SHORT).show();
            }else{
                try{

                    // EXAMPLE: WITH THE BOX CHECKED, "12 34" TYPED AND "TM Regular 20" SELECTED,
                    // NUM IS "1234", CODE IS "20" AND SMS IS "REP 1234 20". WITH THE BOX CLEAR IT
                    // IS "1234 20".
                    String num = loadPhone.getText().toString().replace(" ","");
                    // IF NO SPINNER ITEM HAS MATCHED, PCODE IS NULL AND THIS CALL THROWS; THE
                    // CATCH BELOW TURNS THAT INTO THE "Load Failed" TOAST.
                    String code = pcode.toString();
                    String sms = prefix+num+" "+code;

                    // THE MESSAGE IS NOT SENT FROM HERE. THE SMS URI ADDRESSES THE GATEWAY, AND
                    // THE "sms_body" EXTRA PREFILLS THE TEXT IN WHATEVER APP HANDLES THE INTENT.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" +gateway));
                    smsIntent.putExtra("sms_body", sms);
                    startActivity(smsIntent);

                }catch(Exception e){
                    Toast.makeText(this, "Load Failed", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

}
