/*
 * Base screen that reports each activity to Google Analytics: a screen view on create, then start
 * and stop on the matching lifecycle calls, so subclasses get tracking by calling through to these
 * methods.
 */
package com.example.travelzoo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

public class BasicActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GAHelper ga = GAHelper.getInstance(BasicActivity.this);
		// The runtime class name is sent, so each subclass appears under its own name.
		ga.sendAppView(this.getClass().getName());
    }

    @Override
    protected void onStart() {
      super.onStart();
      Log.i("reportActivityStart", this.getClass().getName());
      GoogleAnalytics.getInstance(BasicActivity.this).reportActivityStart(BasicActivity.this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      Log.i("reportActivityStop", "reportActivityStop");
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
}
