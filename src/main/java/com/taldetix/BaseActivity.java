package com.taldetix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.galvotec.DPEditText;

/**
 * Base of the app's screens: the shared helpers, the sync and the callbacks of server answers.
 */
public class BaseActivity extends Activity {
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * Only null and "" count as empty; " " does not.
	 */
	public boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	// Latin digits 0-9 to Persian digits
	public String replaceNumber(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// U+06F0 is Persian zero, so '7' becomes U+06F7. Every other character, Persian digits
			// included, is kept. A null text throws.
			if (chars[i] >= '0' && chars[i] <= '9')
				chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
		}
		return new String(chars);
	}

	public void hideEditText(DPEditText editText) {
		editText.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was opened.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public Animation fadeOut(int duration) {
		// fillAfter is not set, so the view returns to full alpha when the animation ends unless
		// the caller hides it.
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(duration);
		return fadeOut;
	}

	public void syncData() {
		// ANDROID_ID names this device to the server, whose sync position is kept per device.
		String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new SyncRules(this).execute(device, SyncRules.LIMIT);
	}

	// called when a sync has ended
	public void getRes() {
	}

	// called with a non-empty answer of ConnectToServerPost
	public void getResponseFromServer(String response) {
	}

	// called when a request of ConnectToServerPost has failed and brought no answer
	public void getErrorFromServer(Exception error) {
	}
}
