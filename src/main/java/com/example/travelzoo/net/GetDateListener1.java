/*
 * Same callback with two extra ints, used by the per-category news requests.
 */
package com.example.travelzoo.net;

public interface GetDateListener1 {
	public void onComplete(String response, int i1, int i2);
	public void onIOException(String e, int i1, int i2);
}
