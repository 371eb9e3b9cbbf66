/*
 * Sends free-text feedback with ServerApi.Feedback, together with the device udid and the user id
 * stored in the "itcast" preferences. The activity closes itself when the call completes and shows
 * the error text as a toast when it fails. The back button finishes with a slide animation.
 */
package com.example.travelzoo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;

/**
 * 
 * 意见反馈页面
 *
 */
public class FeedbackActivity extends BasicActivity implements OnClickListener {

	Button fb_back, fb_save;
	EditText fb_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		initData();
		//添加Activity到容器中
        ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_back:
			FeedbackActivity.this.finish();
			// The left-in and right-out animations run as the screen closes.
			FeedbackActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		case R.id.fb_save:

			SharedPreferences objSharepreferce = getSharedPreferences(
					"itcast",
					MODE_PRIVATE);
			// An empty user id is passed as is, so feedback is also posted without a login.
			String userid = objSharepreferce.getString("userid", "");

			// The text is sent as typed.
			ServerApi.Feedback("ReqFeedback", fb_et.getText().toString(),
					LauncherActivity.udid, userid, new GetDateListener() {

						@Override
						public void onIOException(final String e) {
							// The error toast is posted through runOnUiThread so that it runs on
							// the main thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(FeedbackActivity.this, e, Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onComplete(String result) {
							// Finishes once the server has the feedback; unlike the back button no
							// slide transition is applied.
							FeedbackActivity.this.finish();
						}
					});
			break;
		}
	}

	private void initView() {
		fb_back = (Button) findViewById(R.id.fb_back);
		fb_save = (Button) findViewById(R.id.fb_save);
		fb_et = (EditText) findViewById(R.id.fb_et);
	}

	private void initData() {
		fb_back.setOnClickListener(this);
		fb_save.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
