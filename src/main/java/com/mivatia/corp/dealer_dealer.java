package com.mivatia.corp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dealer screen opened from menu_dealer. It is a plain screen headed Dealer.
 */
public class dealer_dealer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_dealer);
	}
}
