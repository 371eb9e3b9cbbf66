// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no
// registry serves: there is no analytics service here, so the reports are logged and kept.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	/** What was reported, in order: "start Name", "stop Name", "view Name". */
	public final List<String> reports = new ArrayList<String>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		// The tracking id is ignored, and all trackers report into the one shared list.
		return new Tracker(this);
	}

	public void reportActivityStart(Activity activity) {
		report("start " + activity.getClass().getName());
	}

	public void reportActivityStop(Activity activity) {
		report("stop " + activity.getClass().getName());
	}

	synchronized void report(String line) {
		Log.i("GoogleAnalytics", line);
		reports.add(line);
	}
}
