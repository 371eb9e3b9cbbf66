/*
 * Passes the link through unchanged, null included, so a shared mail gets the full link.
 */
package com.example.travelzoo.net;

/**
 * The link that a shared mail carries. No shortening service is set up for the app, so the link
 * is handed on whole.
 */
public class ShortUrlTest {
	public static String getshort(String link) {
		return link;
	}
}
