/*
 * Shows toasts through runOnUiThread, which runs the task at once on the UI thread and queues it
 * from any other thread.
 */
package com.example.travelzoo.utils;

import android.app.Activity;
import android.widget.Toast;

public class Util {
	/**
	 * Shows a short toast on the activity's UI thread, from whatever thread calls it.
	 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
