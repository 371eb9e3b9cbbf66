// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no
// registry serves: a tracker that hands each hit to the stand-in GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private String screenName;

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// Every hit is reported as a view, whatever hit type it carries.
		analytics.report("view " + screenName + (hit.isEmpty() ? "" : " " + hit));
	}
}
