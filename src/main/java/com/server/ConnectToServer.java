/*
 * Lazily creates one DefaultHttpClient, kept in a static field shared by every instance and
 * subclass.
 */
package com.server;

import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectToServer {

	public static DefaultHttpClient httpClient;

	public DefaultHttpClient getHttpClientContent() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

}
