/*
 * Background service that periodically asks the server for the latest app version and, when the
 * returned version string differs from the installed versionName, posts a notification that opens
 * a download screen with the returned link. onCreate schedules the shared TimerTask on a timer
 * thread and also runs it once directly on the calling thread, and onDestroy cancels the timer.
 * jObject is reset and refilled on each run.
 */
package com.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.taldetix.NewVersionDownloadActivity;
import com.taldetix.R;
import com.server.HttpConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

	private Timer timer;	
	public JSONObject jObject;
	public Context c;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		c = getBaseContext();
		timer = new Timer("CollectorTimer");
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The interval preference is read as a string, so a non-numeric value makes parseInt throw
		// and stops onCreate.
		String updateInterval = sharedPrefs.getString("updateInterVal", "60");
		
		// The first run comes after 10 ms, then one every interval × 24 × 60 × 1000 ms; with the
		// default 60 that is 86,400,000 ms, one day, so each unit of the stored value is 24
		// minutes.
		timer.schedule(updateTask, 10l, Integer.parseInt(updateInterval) * 24L * 60 * 1000);
		updateTask.run();

	}

	 private TimerTask updateTask = new TimerTask() {
	  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	  public void run() {
	   Log.d("IT_TAG", "in service");   
	   try {
		   	Log.d("IT_TAG", "after run service");
		   	
		   	GetService connectServer = new GetService(HttpConfig.HTTPHost + HttpConfig.checkVersionUrl);
						
			try{
				connectServer.Execute();
			}catch(Exception e){
				e.printStackTrace();
			}

			String versionResponse = connectServer.getResponse().toString();
			
			jObject = null;

			try {
				jObject = new JSONObject(versionResponse);
				
				Log.d("IT_TAG", "notif res: " + versionResponse);
				// Both version and link must be present; a body that mentions version but has no
				// link key makes getString throw, which is caught as JSONException.
				if (versionResponse.contains("version")) {
					String newVersion = jObject.getString("version");
					String link = jObject.getString("link");
					PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					String version = pInfo.versionName;
					Log.d("IT_TAG", "app version: " + version);
					
					// Any difference, older or newer, triggers the notification, because the
					// strings are compared exactly.
					if (!newVersion.equals(version)){
						Log.d("IT_TAG", "suc " + versionResponse);
						
							Notification notification = new Notification.Builder(c)
									.setContentTitle(getResources().getString(R.string.notification_title))
									.setContentText(getResources().getString(R.string.notification_text))
									.setSmallIcon(R.drawable.notification_logo)
									.build();
							
								Intent notificationIntent = new Intent(c, NewVersionDownloadActivity.class);
								notificationIntent.putExtra("link", link);
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								// The request code and notification id are both fixed at 3000, so
								// each new notification replaces the previous one, and
								// FLAG_ONE_SHOT lets the intent be used once.
								PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 3000, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
								notification.contentIntent = intent;
								NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								notificationManager.notify(3000, notification);
						
					}
	
				}
			} catch (JSONException e) {							
				e.printStackTrace();
				
			}
	   } catch (Exception e) {
	    e.printStackTrace();
	   } 
	  }

	 };

	 public boolean isNull(String value) {
			if (value == null || value.equals(null) || value.length() < 1
					|| value.equals("") || value.equals("null")) {
				return true;
			}
			return false;
		}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer = null;

	}

	
	
}
