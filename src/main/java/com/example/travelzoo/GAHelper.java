/*
 * Keeps one tracker, made on the first getInstance call; sendAppView sets the screen name on it
 * and then sends an empty hit map, so each hit carries that name.
 */
package com.example.travelzoo;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Reports the app's screen views to Google Analytics through one tracker.
 */
public class GAHelper {
	private static final String TRACKING_ID = "UA-00000000-1";
	private static GAHelper instance;
	private final Tracker tracker;

	private GAHelper(Context context) {
		tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
	}

	/**
	 * Synchronized, so two threads calling it at the same time cannot each build a tracker.
	 */
	public static synchronized GAHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context, so the singleton does not hold on to the activity that
			// first asked for it.
			instance = new GAHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void sendAppView(String screenName) {
		tracker.setScreenName(screenName);
		tracker.send(new HashMap<String, String>());
	}
}
