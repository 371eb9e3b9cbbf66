/*
 * A single lazily created instance collects activities through addActivity. Either exit or
 * exit_account finishes all of them and empties the list. Only exit also sets the static isexit
 * flag, which nothing here resets.
 */
package com.example.travelzoo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that leaving the app, or the account after a log-in, closes them
 * together.
 */
public class ExitApplication {
	private static ExitApplication instance;
	public static boolean isexit = false;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Null and an activity that is already held are skipped, so each activity is finished at
		// most once per round.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Closes every kept activity: the app is left.
	 */
	public void exit(Activity current) {
		isexit = true;
		finishAll();
	}

	/**
	 * Closes every kept activity, so that the home page the caller has just started is the only
	 * screen left.
	 */
	public void exit_account(Activity current) {
		finishAll();
	}

	private void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
