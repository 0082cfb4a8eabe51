/*
 * Shows the about-us string in a padded DPTextView that fills the whole screen, without a layout
 * file.
 */
package com.taldetix;

import android.app.Activity;
import android.os.Bundle;

import com.galvotec.DPTextView;

public class AboutUsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DPTextView txtAbout = new DPTextView(this);
		// setPadding takes pixels, not dp.
		txtAbout.setPadding(24, 24, 24, 24);
		txtAbout.setText(R.string.about_us_text);
		setContentView(txtAbout);
	}
}
