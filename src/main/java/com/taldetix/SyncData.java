/*
 * AsyncTask whose helpers download sync data, publish percentage progress to a horizontal
 * ProgressDialog, and report back to the server once the data is read. createDialog has to run
 * before sendRequest, because it stores the Context used for the private download directory.
 * sendRequest posts device and limit, streams the reply into a file, reads it into responseBody
 * and stores params. sendEndSignal then reuses both to post the last sync value to the end-sync
 * URL. doInBackground itself does nothing.
 */
package com.taldetix;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.config.Config;
import com.server.HttpConfig;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncData extends AsyncTask<String,String,Void> {
	/**
	 * Created and shown by createDialog; onProgressUpdate writes to it unless prevent is true.
	 */
	public ProgressDialog Dialog;
	public String Level;
	public Context c;
	public Object activity;
	public Cursor cursor;
	public Boolean prevent = false;
	public String responseBody;
	/**
	 * Set by sendRequest and read by sendEndSignal, which needs indices 0 and 1.
	 */
	public String[] params;
	public int inserted = 0;
	public int updated = 0;
	/**
	 * Set when reading the downloaded body runs out of memory; responseBody is then empty.
	 */
	public Boolean memoryError = false;

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

	protected void createDialog(Context context) {
		this.c = context;
		Dialog = new ProgressDialog(context);
		Dialog.setIndeterminate(false);
		Dialog.setMessage("");
		Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Dialog.setCancelable(false);
		Dialog.setProgressNumberFormat(null);
		Dialog.show();
	}

	protected void sendRequest(String[] params){
		try{
			this.params = params;
			// params[0] is the device and params[1] the limit, joined without encoding; for
			// example "abc" and "50" give "&device=abc&limit=50".
			String urlParameters = "&device="+params[0]+"&limit="+params[1];
			Log.d(Config.LogTag,"send params: "+urlParameters);
			URL url = new URL(HttpConfig.HTTPHost + HttpConfig.syncUrl);
			Log.d(Config.LogTag,"address: "+HttpConfig.HTTPHost + HttpConfig.syncUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("charset", "utf-8");
			connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
			connection.setUseCaches (false);
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			// This is -1 when the server sends no length; then no percentages are published.
			int fileLength = connection.getContentLength();
			InputStream input = new BufferedInputStream(connection.getInputStream());
			byte buffer[] = new byte[1024];
			long total = 0;
			int count;
			this.responseBody = "";
			Level = changeLevel("reciving");
			Log.d(Config.LogTag,"before create file");
			// c is set only by createDialog; the reply goes through a file in the app's private
			// "itrulesdir" directory.
			File mydir = c.getDir("itrulesdir", Context.MODE_PRIVATE);
			File fileWithinMyDir = new File(mydir, "sync.txt");
			FileOutputStream outputStream = new FileOutputStream(fileWithinMyDir);
			while ((count = input.read(buffer)) != -1) {
				total += count;
				// Example: a length of 4096 and 1024 bytes read so far publish "25", which
				// onProgressUpdate parses back to an int.
				if (fileLength > 0)
					publishProgress(Long.toString((total * 100) / fileLength));
                try{
                    // A failed chunk write is logged and the loop goes on with the next chunk.
                    outputStream.write(buffer, 0, count);
                } catch(Exception e){
                    e.printStackTrace();
                }
			}
			outputStream.close();
			try {
				this.responseBody = FileUtils.readFileToString(new File(mydir,"sync.txt"));
				Log.d(Config.LogTag,"response: "+responseBody);
			} catch (OutOfMemoryError e) {
				this.responseBody = "";
				memoryError = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The temporary file is removed once read; the stage then becomes "importing" and the
			// bar resets to 0.
			fileWithinMyDir.delete();
			Level = changeLevel("importing");
			publishProgress("0");
			input.close();
			wr.close();
			connection.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns its argument unchanged, so Level becomes the stage word passed in.
	 */
	public String changeLevel(String text){
		return text;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		if (!prevent) {
			// Every value published in this class is an integer string, so the parse succeeds.
			this.Dialog.setProgress(Integer.parseInt(progress[0]));
			this.Dialog.setMessage(this.Level);
		}
	}

	/**
	 * Needs sendRequest to have run first; an empty responseBody, as after a memory error, makes
	 * the JSONObject constructor throw.
	 */
	protected void sendEndSignal() throws JSONException {

		// create a new default httpclient
		HttpClient httpClient = new DefaultHttpClient();
		//create a new httppost with already set url path
		HttpPost httpPost = new HttpPost(HttpConfig.HTTPHost + HttpConfig.endSyncUrl);
		// create an array to hold your name key value pairs
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		// add name pairs to the name value pair array
		nameValuePair.add(new BasicNameValuePair("device", this.params[0]));
		nameValuePair.add(new BasicNameValuePair("limit", this.params[1]));
		JSONObject json = new JSONObject(responseBody);
		// The reply must hold "data", whose text is parsed again as an object carrying "lastSyncs"
		// and "sent".
		String mainJson = json.getString("data");
		JSONObject mainJsonObj = new JSONObject(mainJson);
		String lastSync = mainJsonObj.getString("lastSyncs");
		// The value is discarded, but a missing "sent" key still throws JSONException.
		mainJsonObj.getString("sent");
		nameValuePair.add(new BasicNameValuePair("last_recived_data", lastSync));
		Log.d(Config.LogTag,"last data: "+lastSync);

		//add the name value pair array to the httppost object
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//defines a httpresponse object
		HttpResponse response = null;
		// Network errors are logged and not rethrown, so only JSON errors reach the caller; the
		// response is only logged.
		try{
			//Send the HTTP POST request and set the response to the httpresponse object
			response = httpClient.execute(httpPost);
			//print the contents of the httpresponse to log
			Log.d(Config.LogTag, response.toString());
		}catch(ClientProtocolException e){
			//Logging exceptions
			e.printStackTrace();
		}catch(IOException e){
			//Logging exceptions
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
