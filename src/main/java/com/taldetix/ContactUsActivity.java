/*
 * Shows the contact-us string in a padded DPTextView that fills the whole screen, without a layout
 * file.
 */
package com.taldetix;

import android.app.Activity;
import android.os.Bundle;

import com.galvotec.DPTextView;

public class ContactUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DPTextView txtContact = new DPTextView(this);
		// setPadding takes pixels, not dp.
		txtContact.setPadding(24, 24, 24, 24);
		txtContact.setText(R.string.contact_us_text);
		setContentView(txtContact);
	}
}
