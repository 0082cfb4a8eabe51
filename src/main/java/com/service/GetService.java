package com.service;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends a GET to one address and keeps the body of the answer.
 */
public class GetService {
	public String url;
	public String response;

	public GetService(String url) {
		this.url = url;
	}

	/**
	 * This blocks until the answer arrives. BasicResponseHandler throws for a status of 300 or
	 * above.
	 */
	public void Execute() throws Exception {
		response = new DefaultHttpClient().execute(new HttpGet(url), new BasicResponseHandler());
	}

	public String getResponse() {
		return response;
	}
}
