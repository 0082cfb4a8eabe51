package com.taldetix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from the new-version notification: opens the link of the new version and finishes.
 */
public class NewVersionDownloadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "link" extra gives Uri.parse a null, which throws.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("link"))));
		// Finishing at once means back does not land on an empty screen.
		finish();
	}
}
