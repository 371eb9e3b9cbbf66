/*
 * Callback for ServerApi requests, given the response body or error text.
 */
package com.example.travelzoo.net;

public interface GetDateListener {
	public void onComplete(String response);
	public void onIOException(String e);
}
