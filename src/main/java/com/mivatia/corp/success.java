package com.mivatia.corp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown when a load screen hears SMS_SENT with RESULT_OK; it says that the load was sent.
 */
public class success extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
	}
}
