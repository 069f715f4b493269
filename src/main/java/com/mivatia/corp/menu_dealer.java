/*
 * A MENU SCREEN WITH TWO IMAGES, EACH OF WHICH OPENS ANOTHER SCREEN WHEN TAPPED. ONCREATE SENDS
 * BOTH CLICKS TO THIS ACTIVITY'S ONCLICK.
 */
package com.mivatia.corp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class menu_dealer extends AppCompatActivity implements View.OnClickListener{

    ImageView regRet, regDealer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_dealer);


        regRet = findViewById(R.id.reg_Retailer);
        regDealer = findViewById(R.id.reg_Dealer);


        regRet.setOnClickListener(this);
        regDealer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        Intent i;
        // THE TAPPED VIEW'S ID PICKS THE TARGET: reg_Retailer OPENS dealer_retailer AND reg_Dealer
        // OPENS dealer_dealer. ANY OTHER ID STARTS NOTHING.
        switch (v.getId()){


            case R.id.reg_Retailer:
                i = new Intent(this, dealer_retailer.class);
                startActivity(i);
                break;

            case R.id.reg_Dealer:
                i = new Intent(this, dealer_dealer.class);
                startActivity(i);
                break;

        }

    }
}
