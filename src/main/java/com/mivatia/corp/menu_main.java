/*
 * SHOWS THE SAVED GATEWAY IN AN EDIT FIELD, STORES IT BACK WHEN SAVE IS TAPPED WITH A NON-EMPTY
 * FIELD, AND STARTS ONE SCREEN FOR EACH OTHER BUTTON. ONCREATE FILLS THE FIELD FROM PREFERENCES
 * AND MAKES THIS ACTIVITY THE CLICK LISTENER OF EVERY BUTTON, AND ONCLICK THEN BRANCHES ON THE
 * VIEW ID. THE TWO FIELDS ARE SET IN ONCREATE AND USED BY ONCLICK, SO ONCLICK RELIES ON ONCREATE
 * HAVING RUN FIRST.
 */
package com.mivatia.corp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * LAUNCHER: ONE BUTTON FOR EACH LOAD SCREEN AND FOR THE DEALER MENU, AND THE GATEWAY NUMBER THAT
 * THE LOAD SCREENS READ FROM PREFERENCES FILE AND KEY "isfgateway".
 */
public class menu_main extends AppCompatActivity implements View.OnClickListener{

    EditText gateway;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_main);

        // THE PREFERENCES FILE AND THE KEY INSIDE IT SHARE ONE NAME. WHEN NOTHING IS STORED YET,
        // THE "" DEFAULT LEAVES THE FIELD EMPTY INSTEAD OF PASSING NULL TO SETTEXT.
        settings = getSharedPreferences("isfgateway", MODE_PRIVATE);
        gateway = findViewById(R.id.gateway_Number);
        gateway.setText(settings.getString("isfgateway", ""));

        // SAVE IS LISTED WITH THE NAVIGATION BUTTONS SO ONE LISTENER HANDLES ALL TEN. A BUTTON
        // ADDED TO THE LAYOUT BUT NOT TO THIS ARRAY GETS NO LISTENER.
        int[] buttons = {R.id.gateway_Save, R.id.menu_Smart, R.id.menu_SmartBro, R.id.menu_Sun,
                R.id.menu_Globe, R.id.menu_TNT, R.id.menu_TM, R.id.menu_Cignal, R.id.menu_GSAT,
                R.id.menu_Dealer};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {

        // THE LOAD SCREENS READ THE GATEWAY IN ONCREATE, SO IT IS SAVED BEFORE ONE IS OPENED.
        switch (v.getId()){

            case R.id.gateway_Save:
                // AN EMPTY FIELD LEAVES THE STORED VALUE AS IT WAS, SO A GATEWAY SAVED EARLIER
                // SURVIVES CLEARING THE FIELD AND PRESSING SAVE AGAIN. ANY NON-EMPTY TEXT IS
                // STORED AS TYPED, SPACES INCLUDED, E.G. "0917 555 0000".
                if (gateway.length() == 0) {
                    Toast.makeText(this, "Please enter number", Toast.LENGTH_SHORT).show();
                } else {
                    // APPLY WRITES TO DISK IN THE BACKGROUND BUT UPDATES THE IN-MEMORY PREFERENCES
                    // AT ONCE, SO A SCREEN STARTED RIGHT AFTER SAVE ALREADY READS THE NEW VALUE.
                    settings.edit().putString("isfgateway", gateway.getText().toString()).apply();
                }
                break;

            // THE NAVIGATION CASES PUT NO EXTRAS IN THE INTENT, SO THE GATEWAY REACHES A SCREEN
            // ONLY THROUGH PREFERENCES.
            case R.id.menu_Smart:
                startActivity(new Intent(this, load_smart.class));
                break;

            case R.id.menu_SmartBro:
                startActivity(new Intent(this, load_smartbro.class));
                break;

            case R.id.menu_Sun:
                startActivity(new Intent(this, load_sun.class));
                break;

            case R.id.menu_Globe:
                startActivity(new Intent(this, load_globe.class));
                break;

            case R.id.menu_TNT:
                startActivity(new Intent(this, load_tnt.class));
                break;

            case R.id.menu_TM:
                startActivity(new Intent(this, load_tm.class));
                break;

            case R.id.menu_Cignal:
                startActivity(new Intent(this, load_cignal.class));
                break;

            case R.id.menu_GSAT:
                startActivity(new Intent(this, load_gsat.class));
                break;

            case R.id.menu_Dealer:
                startActivity(new Intent(this, menu_dealer.class));
                break;

        }

    }
}
