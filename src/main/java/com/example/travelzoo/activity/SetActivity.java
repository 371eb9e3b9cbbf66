/*
 * Settings screen whose rows open other screens or start a version check. The version label comes
 * from the installed package info, and the displayed name is chosen from the "itcast" and "Oauth"
 * preferences. A version check shows a progress dialog, then runs the update task, which asks
 * MyAutoUpdate for the remote descriptor in the background. On the main thread it compares the
 * installed versionCode with MyAutoUpdate.Version and either starts check() or toasts. The statics
 * activity and where expose this instance and a flag to other classes.
 */
package com.example.travelzoo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.GuideActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.example.travelzoo.utils.MyAutoUpdate;
import com.ixtabex.shangzu.R;

public class SetActivity extends BasicActivity implements OnClickListener {
	Button set_back;
	RelativeLayout set_r1,set_r2,set_r3,set_r5,set_r6,set_r7,set_r8;
	TextView account,set_name,version;
	SharedPreferences sharedPreferences;
	String userid;
	public int versionCode = 0;
	public String versionName = "";
	private ProgressDialog m_Dialog;
	/**
	 * Set to this instance at the end of onCreate and never cleared here.
	 */
	public static Context activity;
	/**
	 * Set to 1 just before GuideActivity is opened; this class never resets it.
	 */
	public static int where = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);	
		ExitApplication.getInstance().addActivity(this);
		sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		initView();
		initData();	
		activity = this;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_r1:
			// Preferences are re-read on each click, so a login saved after onCreate is picked up;
			// an empty userid leads to LoginActivity.
			if(sharedPreferences.getString("userid", "").equals("")){
				Intent intent = new Intent (this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}else{
				Intent intent = new Intent (SetActivity.this,AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}	
			break;
		case R.id.set_r2:
			Toast.makeText(this, Constants.WEIKAIFANG, Toast.LENGTH_SHORT).show();
			break;
		case R.id.set_r3:
			Intent intent2 = new Intent (SetActivity.this,MyCollectActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.set_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.set_r5:
			Intent intent5 = new Intent (SetActivity.this,FunctionActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.set_r6:
			// The dialog is shown before the task starts, and onPostExecute cancels it on both
			// outcomes.
			m_Dialog = ProgressDialog.show(SetActivity.this,  
					null,Constants.BANBENJIANCE, true);  
			m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			new update().execute(new Void[]{null});
			break;
		case R.id.set_r7:
			Intent intent7 = new Intent (SetActivity.this,GuideActivity.class);
			where = 1;
			startActivity(intent7);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.set_r8:
			Intent intent8 = new Intent (SetActivity.this,FeedbackActivity.class);
			startActivity(intent8);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
			
	}
	private void initView() {
		set_r1 = (RelativeLayout) findViewById(R.id.set_r1);
		set_r2 = (RelativeLayout) findViewById(R.id.set_r2);
		set_r3 = (RelativeLayout) findViewById(R.id.set_r3);
		set_r5 = (RelativeLayout) findViewById(R.id.set_r5);
		set_r6 = (RelativeLayout) findViewById(R.id.set_r6);
		set_r7 = (RelativeLayout) findViewById(R.id.set_r7);
		set_r8= (RelativeLayout) findViewById(R.id.set_r8);
		set_back = (Button) findViewById(R.id.set_back);
		account = (TextView) findViewById(R.id.account);
		set_name = (TextView) findViewById(R.id.set_name);
		version = (TextView)findViewById(R.id.version);
	}

	private void initData() {
		set_r1.setOnClickListener(this);
		set_r2.setOnClickListener(this);
		set_r3.setOnClickListener(this);
		set_r5.setOnClickListener(this);
		set_r6.setOnClickListener(this);
		set_r7.setOnClickListener(this);
		set_r8.setOnClickListener(this);
		set_back.setOnClickListener(this);
		versionName = getVerCode(this);
		version.setText(Constants.DANGQIANBANBEN+versionName);
		// Reads preferences through MainActivity.activity, so that static must be set before this
		// screen is created.
		SharedPreferences sharedPreferences = MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		SharedPreferences sharedPreferences1 = MainActivity.activity.getSharedPreferences("Oauth", Context.MODE_PRIVATE);
		String name = sharedPreferences.getString("name", "");
		if(name.equals("")){
			set_name.setText("");
		}else if(name.equals(name)){
			set_name.setText(name);
		}
		// The last matching rule wins: "isqq" equal to "yes" shows "qname" from "Oauth"; otherwise
		// "issina" (true when absent) shows "name" from "Oauth"; only an explicit false keeps the
		// "itcast" name.
		if(sharedPreferences.getString("isqq", "").equals("yes")){
			set_name.setText(sharedPreferences1.getString("qname", ""));
		}else if(sharedPreferences.getBoolean("issina", true)){
			set_name.setText(sharedPreferences1.getString("name", ""));
		}
	}
	 /**
	  * Returns the versionName string of the fixed package id, or "" when that package is not
	  * found.
	  */
	 public static String getVerCode(Context context) {
	        String verCode = "";
	        try {
	            verCode =context.getPackageManager()
	                    .getPackageInfo("com.ixtabex.shangzu", 0).versionName;
	        } catch (NameNotFoundException e) {
	            Log.e("hehe", e.getMessage());
	        }
	        return verCode;
	 }
	 
	 
	 @Override
	 protected void onPause() {
	 super.onPause();
	 }
	 
	 @Override
	 protected void onResume() {
	 super.onResume();
	 }
	 
		class update extends AsyncTask<Void, Void, Boolean> {
			/**
			 * url1 is the version descriptor; url is the package file handed to MyAutoUpdate at
			 * construction.
			 */
			final String url1 = Constants.UPDATE+"/tzupdate.xml";
			String url = Constants.UPDATE+"/stylezoo.apk";
			final MyAutoUpdate autoUpdate = new MyAutoUpdate(SetActivity.this,url);
			String error;
			@Override
			protected Boolean doInBackground(Void... params) {
				// a failed check yields false so onPostExecute can still close the dialog
				boolean flag = false;
				try {
					// Only the third call's return value becomes flag; an exception in any call
					// leaves flag false.
					autoUpdate.doDownloadTheFilexml(url1,0);
					autoUpdate.doDownloadTheFilexml(url1,1);
					flag = autoUpdate.doDownloadTheFilexml(url1,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result){
					m_Dialog.cancel();
					// Installed code 3 against a Version of 4 calls check(), while 4 against 4
					// shows the up-to-date toast.
					if(autoUpdate.getCurrentVersion().versionCode<MyAutoUpdate.Version){
						autoUpdate.check();
					}else{
						Toast.makeText(SetActivity.this, Constants.ZUIXINBANBEN, Toast.LENGTH_SHORT).show();
					}
				}else{
					m_Dialog.cancel();
				}
			}
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}
		}
}
