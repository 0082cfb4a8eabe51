/*
 * Runs as an AsyncTask that is started with a device id and a limit. onPreExecute opens the dialog
 * on the activity. doInBackground sends the request, then inserts or updates each received rule by
 * its xid and acknowledges. onPostExecute dismisses the dialog, shows a toast with the counts or
 * the failure, and calls getRes on the activity.
 */
package com.taldetix;

import android.widget.Toast;

import com.db.RulesDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives SyncData: downloads the rules after the device's last sync, stores them and acknowledges
 * the last one received.
 */
public class SyncRules extends SyncData {
	/**
	 * Passed as the second argument of execute, so it is a String like the task's other params.
	 */
	public static final String LIMIT = "1000";
	public Boolean failed = false;

	public SyncRules(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		createDialog((BaseActivity) activity);
	}

	@Override
	protected Void doInBackground(String... params) {
		sendRequest(params);
		try {
			JSONArray rules = new JSONObject(responseBody).getJSONObject("data").getJSONArray("rules");
			RulesDataSource rulesData = new RulesDataSource(c);
			for (int i = 0; i < rules.length(); i++) {
				JSONObject row = rules.getJSONObject(i);
				// A stored id of 0 is taken to mean the rule is not stored yet, so the row is
				// inserted; any other id leads to an update.
				if (rulesData.findRuleById(row.getInt("xid")).id == 0) {
					rulesData.insertHelper(row);
					inserted++;
				} else {
					rulesData.updateHelper(row);
					updated++;
				}
			}
			// Reached only when every record was stored without an exception.
			sendEndSignal();
		} catch (Exception e) {
			// no answer, or one that is not a sync's
			e.printStackTrace();
			failed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Dialog.dismiss();
		String message;
		// memoryError is checked before failed, so its message wins when both are set.
		if (memoryError)
			message = c.getString(R.string.memory_error);
		else if (failed)
			message = c.getString(R.string.sync_failed);
		else
			message = c.getString(R.string.sync_result, inserted, updated);
		Toast.makeText(c, message, Toast.LENGTH_LONG).show();
		((BaseActivity) activity).getRes();
	}
}
