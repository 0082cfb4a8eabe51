/*
 * Holds the server base address and the endpoint paths appended to it to build request URLs.
 */
package com.server;

public class HttpConfig {

	public static String HTTPHost = "https://api.example";
	
	public static String syncUrl = "/mobileapp/sync";
	public static String endSyncUrl = "/mobileapp/endsync";
	public static String checkVersionUrl = "/mobileapp/checkversion";
	
	
}
