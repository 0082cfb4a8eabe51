/*
 * Posts URL-encoded form fields to a path under HttpConfig.HTTPHost on a background AsyncTask,
 * then hands the response body or the caught exception back to the context, which must be a
 * BaseActivity. sendData fills sendList and starts the task, and the task reads sendList and
 * hostName when it runs. Each request uses a fresh client with a thread-safe connection manager
 * rather than the inherited shared client.
 */
package com.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.config.Config;
import com.taldetix.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ConnectToServerPost extends ConnectToServer {
	public Context context;
	public String hostName;
	public List<NameValuePair> sendList;
	public String[] params;
	
	public JSONObject jObject;
	public String sendType = "";

	public ConnectToServerPost(Context context, String hostName) {
		this.context = context;
		this.hostName = hostName;
	}

	public void sendData(Map<String, String> parameters) {
		sendList = new ArrayList<NameValuePair>();
		for (String k : parameters.keySet()) {
			sendList.add(new BasicNameValuePair(k, parameters.get(k)));
		}
		new send().execute();
	}

	/**
	 * Sends an empty form body; the list is replaced, not cleared, so earlier parameters are
	 * dropped.
	 */
	public void sendData() {
		sendList = new ArrayList<NameValuePair>();
		new send().execute();
	}


	/**
	 * Builds a throwaway client only to borrow its default params and scheme registry, then
	 * returns a second client that uses them with a ThreadSafeClientConnManager.
	 */
	public static DefaultHttpClient getThreadSafeClient() {

		  DefaultHttpClient client = new DefaultHttpClient();
		  ClientConnectionManager mgr = client.getConnectionManager();
		  HttpParams params = client.getParams();
		  client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
		      mgr.getSchemeRegistry()), params);
		  return client;
		}
	
	class send extends AsyncTask<String, String, Void> {

		public String responseBody;
		public Exception error;

		@Override
		protected Void doInBackground(String... params) {
			try {
				HttpClient httpclient = getThreadSafeClient();
				
				HttpPost httppost = new HttpPost(HttpConfig.HTTPHost + hostName);

				HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				// These params replace the request's params, giving this POST a 30-second connect
				// timeout and a 30-second read timeout.
				httppost.setParams(httpParameters);
				
				Log.d(Config.LogTag, "request address "
						+ HttpConfig.HTTPHost + hostName);

				for (int i = 0; i < sendList.size(); i++) {
					Log.d(Config.LogTag,
							"request params: " + sendList.get(i).toString());
				}

				httppost.setEntity(new UrlEncodedFormEntity(sendList, "UTF-8"));

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string and throws for status 300 or
				// higher, which lands in error and leaves responseBody null.
				responseBody = httpclient.execute(httppost, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
				error = e;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The cast throws ClassCastException if the context is not a BaseActivity.
			BaseActivity a = (BaseActivity) context;
			// A non-empty body wins; if the body is empty and no exception was caught, neither
			// callback runs.
			if (!a.isEmpty(responseBody)) {
				a.getResponseFromServer(responseBody);
			} else if (error != null) {
				a.getErrorFromServer(error);
			}
		}

	}
}
