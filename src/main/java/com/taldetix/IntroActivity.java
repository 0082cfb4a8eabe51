/*
 * The launch screen starts NotificationService only when it is not found among the running
 * services. It then opens RulesListActivity with an animate_logo extra. The first onResume only
 * clears isFirstRun, and any later resume, such as returning from the list, finishes this
 * activity.
 */
package com.taldetix;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.service.NotificationService;

public class IntroActivity extends BaseActivity {

	boolean isFirstRun = true;
	public boolean serviceRun = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		/*check running services*/
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			Log.d("IT_TAG", "my service "+NotificationService.class.getName()+"                 run service"+service.service.getClassName());
		    // Services are matched by fully qualified class name against each running service's
		    // component.
		    if (NotificationService.class.getName().equals(service.service.getClassName())) {
		    	Log.d("IT_TAG", "service is running");
		    	serviceRun = true;
		    }
		}
		if(!serviceRun){
			serviceRun = true;
			startService(new Intent(context, NotificationService.class));
		}
		
		
		/*open rules list*/
		Intent intent = new Intent(this, RulesListActivity.class);
		// The extra is the string "true", not a boolean, so the receiver must read it as a string.
		intent.putExtra("animate_logo", "true");
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.intro, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume comes right after onCreate, while the list is being launched, so only
		// later resumes close the intro.
		if(!isFirstRun){
			this.finish();
			isFirstRun = false;
		}else{
			Log.d("IT", "intro resume");
			isFirstRun = false;
		}
	}

}
