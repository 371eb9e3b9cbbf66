/*
 * Shows a feature description page bundled as function.html in the app's assets, in a WebView. The
 * back button only finishes the activity, and the lifecycle overrides just call super.
 */
package com.example.travelzoo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;

/**
 * 介绍功能时页面
 *
 */
public class FunctionActivity extends BasicActivity {
	
	Button function_back;
	WebView function;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function);
		//添加Activity到容器中
        ExitApplication.getInstance().addActivity(this);
        
		
		function_back = (Button) findViewById(R.id.function_back);
		function = (WebView) findViewById(R.id.function);
		function_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		function.loadUrl("file:///android_asset/function.html");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
