package com.mivatia.corp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Retailer screen opened from menu_dealer. It is a plain screen headed Retailer.
 */
public class dealer_retailer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer_retailer);
	}
}
