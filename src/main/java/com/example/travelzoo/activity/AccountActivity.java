/*
 * Shows the signed-in user's profile screen (avatar and name) and handles going back, opening the
 * edit screen and logging out. onCreate sets up the views, fills them from the "itcast" and
 * "Oauth" preferences through initData, then starts the getinfo task; that task fetches the user
 * record from ServerApi, writes it into "itcast" and calls initData again to refresh the screen.
 * When no server avatar is stored, the static getBitmap downloads the social-login picture on a
 * worker thread, caches it through saveMyBitmap and signals the static handler, which puts the
 * shared static bm on the ImageView.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.net.FileCache;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;
import com.tencent.connect.auth.QQAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人页面
 * 
 * 
 */
public class AccountActivity extends BasicActivity implements View.OnClickListener {

	private Button acc_back;
	private TextView acc_name;
	private static ImageView acc_image;
	private RelativeLayout acc_r2, quit;

	private ProgressDialog m_Dialog;

	SharedPreferences sharedPreferences;
	String s = "";
	static Bitmap bm;
	private static Handler handler;

	public static Landimage imageLoader;
	static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		ExitApplication.getInstance().addActivity(this);
		// Must be set before initData, because initData builds Landimage with it and the static
		// saveMyBitmap reads it for its FileCache.
		activity = this;
		initView();
		initData();
		sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// The task object reads "userid" from preferences as it is constructed, so the id sent is
		// the one stored at this moment.
		new getinfo().execute(new Void[] { null });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acc_back:
			// With ff at 1, MainActivity is started and this screen is closed through
			// ExitApplication.exit_account, then ff is reset to 0. With ff at 0 only this screen
			// is finished. Any other value finishes nothing, yet the transition below still runs.
			if (LoginActivity.ff == 1) {
				SubscribeActivity.sub_main = 1;
				Intent intent = new Intent(activity, com.example.travelzoo.MainActivity.class);
				startActivity(intent);

				ExitApplication.getInstance().exit_account(this);
				finish();
				LoginActivity.ff = 0;
			} else if (LoginActivity.ff == 0) {
				finish();
			}
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.acc_r2:
			Intent intent = new Intent(this, UpdateInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.quit:
			SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// name, userid and isqq are cleared to "", while the other fields become the literal
			// string "null". initData compares headImage with "null", so after logout it takes the
			// social-avatar branch.
			editor.putString("name", "");
			editor.putString("userid", "");
			editor.putString("gender", "null");
			editor.putString("email", "null");
			editor.putString("cellphone", "null");
			editor.putString("birthday", "null");
			editor.putString("password", "null");
			editor.putString("headImage", "null");
			editor.putString("isqq", "");
			editor.commit();

			// The CookieSyncManager instance is created before CookieManager is used, and then
			// every WebView cookie is dropped.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

			SubscribeActivity.sub_main = 1;
			Intent intent1 = new Intent(activity, com.example.travelzoo.MainActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			Toast.makeText(this, "已登出账号", Toast.LENGTH_SHORT).show();

			// The QQ session is ended through a fresh QQAuth instance, which is also stored in
			// LoginActivity's static field.
			LoginActivity.mAppid = "YOUR_QQ_APP_ID";
			LoginActivity.mQQAuth = QQAuth.createInstance(LoginActivity.mAppid, activity);
			LoginActivity.mQQAuth.logout(this);
			break;
		default:
			break;
		}

	}

	private void initView() {
		acc_r2 = (RelativeLayout) findViewById(R.id.acc_r2);
		acc_name = (TextView) findViewById(R.id.acc_name);
		acc_back = (Button) findViewById(R.id.acc_back);
		quit = (RelativeLayout) findViewById(R.id.quit);
		acc_image = (ImageView) findViewById(R.id.acc_image);
	}

	private void initData() {
		acc_r2.setOnClickListener(this);
		acc_back.setOnClickListener(this);
		quit.setOnClickListener(this);
		final SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		final SharedPreferences sharedPreferences1 = getSharedPreferences("Oauth", Context.MODE_PRIVATE);
		imageLoader = new Landimage(activity);
		// A headImage of "null" together with issina (true when the key is absent) means there is
		// no server avatar. The picture and name then come from the "Oauth" preferences: the
		// q-keys when isqq is "yes", otherwise weiboimage and name.
		if (sharedPreferences.getString("headImage", "").equals("null") && sharedPreferences.getBoolean("issina", true)) {
			new Thread(new Runnable() {
				public void run() {
					if (sharedPreferences.getString("isqq", "").equals("yes")) {
						getBitmap(sharedPreferences1.getString("qimage", ""), sharedPreferences1.getString("qname", ""));
					} else {
						getBitmap(sharedPreferences1.getString("weiboimage", ""), sharedPreferences1.getString("name", ""));
					}
				}
			}).start();

			// The handler runs on the UI thread; message 0 from getBitmap or
			// getImageViewInputStream copies the static bm into acc_image.
			handler = new Handler() {

				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						acc_image.setImageBitmap(bm);
					}
				}
			};
			if (sharedPreferences.getString("isqq", "").equals("yes")) {
				acc_name.setText(sharedPreferences1.getString("qname", ""));
			} else {
				acc_name.setText(sharedPreferences1.getString("name", ""));
			}
		} else {
			// Otherwise the stored headImage id is passed to Landimage. The name shown is the
			// "itcast" name, falling back to the "Oauth" name when that is empty.
			imageLoader.DisplayImage(sharedPreferences.getString("headImage", ""), activity, acc_image);
			String name = sharedPreferences.getString("name", "");
			if (name.equals("")) {
				acc_name.setText(sharedPreferences1.getString("name", ""));
			} else if (name.equals(name)) {
				acc_name.setText(name);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// initData runs on every resume, so changes made in UpdateInfoActivity show on return. On
		// first launch it runs twice, once from onCreate and once here.
		initData();
		super.onResume();
	}

	/**
	 * Sends a GET with a 5-second connect timeout and reads the body in 256-byte chunks. It
	 * decodes the bytes into the static bm, caches them under name and posts message 0. Any
	 * exception returns null and sends no message. If decoding yields null, compress in
	 * saveMyBitmap throws, and that also ends in the catch.
	 */
	public static Bitmap getBitmap(String path, String name) {
		InputStream inStream = null;
		URL url;
		try {
			url = new URL(path);

			// 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.connect();
			inStream = conn.getInputStream();

			// 通过输入流获取图片数据
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[256];
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] dataImage = bos.toByteArray();
			bos.close();
			inStream.close();
			// 把byte[]数据转化为bitmap图片
			bm = BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);
			saveMyBitmap(name, bm);
			handler.sendEmptyMessage(0);
			return bm;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return bm;
	}

	/**
	 * Reads the body only on HTTP 200, with a 3-second connect timeout. Message 0 is posted
	 * whether or not a bitmap was decoded.
	 */
	public static Bitmap getImageViewInputStream(String URL_PATH) throws IOException {
		InputStream inputStream = null;
		URL url = new URL(URL_PATH);
		if (url != null) {
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(3 * 1000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setDoInput(true);
			if (httpURLConnection.getResponseCode() == 200) {
				inputStream = httpURLConnection.getInputStream();
			}
		}
		bm = BitmapFactory.decodeStream(inputStream);
		if (inputStream != null) {
			inputStream.close();
		}
		handler.sendEmptyMessage(0);
		return bm;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the acc_back branch of onClick for the hardware back key. Returning true
		// consumes the key, so the default finish never runs on top of it.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (LoginActivity.ff == 1) {
				SubscribeActivity.sub_main = 1;
				Intent intent = new Intent(activity, com.example.travelzoo.MainActivity.class);
				startActivity(intent);
				LoginActivity.ff = 0;
				ExitApplication.getInstance().exit_account(this);
				activity.finish();
			} else if (LoginActivity.ff == 0) {
				finish();
			}
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into the FileCache file for bitName. A file that
	 * cannot be opened is rethrown; flush and close errors are only logged.
	 */
	static public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		FileCache fileCache = new FileCache(activity);
		File f = fileCache.getFile(bitName);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user record off the UI thread. Both the return value of GetUserInfo and the
	 * listener's onComplete write result, and doInBackground returns whatever result holds
	 * afterwards.
	 */
	class getinfo extends AsyncTask<Void, Void, String> {

		SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		String userid = sharedPreferences.getString("userid", "");
		String result;
		String error;

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				result = ServerApi.GetUserInfo("ReqUser", userid, LauncherActivity.udid, userid, new GetDateListener() {

					@Override
					public void onIOException(String e) {
						error = e;
					}

					@Override
					public void onComplete(String response) {
						result = response;
						// the response carries the user's password, so only its size is logged
						Log.i("userid", "response length " + response.length());
					}
				});
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				error = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null or empty results leave preferences untouched. A JSONException also changes
			// nothing, because commit is reached only after every field has been read.
			if (result != null && !result.equals("")) {
				try {
					JSONObject js = new JSONObject(result);
					String brithday = null;
					if (!js.getJSONObject("user").isNull("birthday")) {
						// birthday is a long formatted by ServerApi.getTime1. When it is JSON
						// null, the string stored is null.
						brithday = ServerApi.getTime1(js.getJSONObject("user").getLong("birthday"));
					}
					SharedPreferences sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();

					if (!js.getJSONObject("user").isNull("headImage")) {
						// headImage is a nested object whose "id" is stored; a JSON null becomes
						// the string "null", which steers initData to the social-avatar path.
						editor.putString("headImage", js.getJSONObject("user").getJSONObject("headImage").getString("id").toString());
					} else {
						editor.putString("headImage", "null");
					}

					editor.putString("gender", js.getJSONObject("user").get("gender").toString());
					editor.putString("email", js.getJSONObject("user").get("email").toString());
					editor.putString("cellphone", js.getJSONObject("user").get("cellphone").toString());
					editor.putString("birthday", brithday);
					editor.putString("password", js.getJSONObject("user").get("password").toString());

					editor.commit();
					// Redraws the screen from the values just committed.
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
