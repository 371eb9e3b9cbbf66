/*
 * Runs a QQ sign-in in three steps through static fields on LoginActivity. First auth creates the
 * QQ handles. Then doLogin opens QQ's log-in and fetches the profile. Last, serverLogin signs in
 * to the app's server, stores the returned user in the "itcast" preferences and calls
 * LoginActivity.update. Every step reads or writes LoginActivity's statics, so auth must run
 * first, and LoginActivity.activity and m_Dialog must already be set. A QQ error or cancel, and a
 * server I/O failure, each end by closing m_Dialog.
 */
package com.example.travelzoo.qqlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.utils.Constants;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ log-in for LoginActivity: QQ signs the user in, its name and picture are kept in the "Oauth"
 * preferences (qname, qimage), and the app's server signs in the user of that name.
 */
public class Qlogin {

	/**
	 * Must run before doLogin. It fills the static mQQAuth and mTencent that doLogin and
	 * serverLogin read, and it needs LoginActivity.activity to be set already.
	 */
	public static void auth() {
		LoginActivity.mAppid = Constants.mAppid;
		LoginActivity.mQQAuth = QQAuth.createInstance(LoginActivity.mAppid, LoginActivity.activity);
		LoginActivity.mTencent = Tencent.createInstance(LoginActivity.mAppid, LoginActivity.activity);
	}

	public static void doLogin() {
		LoginActivity.mTencent.login(LoginActivity.activity, "all", new Listener() {
			@Override
			public void onComplete(Object response) {
				// Builds UserInfo from mQQAuth's token only after QQ's log-in completes, then asks
				// QQ for the profile.
				LoginActivity.mInfo = new UserInfo(LoginActivity.activity, LoginActivity.mQQAuth.getQQToken());
				LoginActivity.mInfo.getUserInfo(new Listener() {
					@Override
					public void onComplete(Object response) {
						JSONObject user = (JSONObject) response;
						// The profile is committed before the server call, so qname and qimage
						// stay stored even if the server sign-in later fails.
						SharedPreferences.Editor oauth = LoginActivity.activity.getSharedPreferences("Oauth", Context.MODE_PRIVATE).edit();
						oauth.putString("qname", user.optString("nickname"));
						oauth.putString("qimage", user.optString("figureurl_qq_2"));
						oauth.commit();
						// optString returns an empty string for a missing key, so a profile with
						// no nickname signs in under "".
						serverLogin(user.optString("nickname"));
					}
				});
			}
		});
	}

	/** Signs in to the app's server the user of the QQ name, as a Weibo name signs in. */
	private static void serverLogin(final String qname) {
		// Sends the QQ open id and the launcher's udid along with the name.
		ServerApi.WeiboLogin("ReqWeiboLogin", qname, LauncherActivity.udid,
				LoginActivity.mQQAuth.getQQToken().getOpenId(), new GetDateListener() {
			@Override
			public void onComplete(String response) {
				SharedPreferences.Editor editor = LoginActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE).edit();
				// A QQ log-in also sets issina to true, and sets isqq to "yes".
				editor.putBoolean("issina", true);
				editor.putString("isqq", "yes");
				try {
					// getString throws at the first missing key. Keys put before that point are
					// still committed below, and the later ones keep whatever values they had
					// before.
					JSONObject ja = new JSONObject(response).getJSONObject("user");
					editor.putString("userid", ja.getString("id"));
					editor.putString("name", qname);
					editor.putString("gender", ja.getString("gender"));
					editor.putString("email", ja.getString("email"));
					editor.putString("cellphone", ja.getString("cellphone"));
					editor.putString("birthday", ja.getString("birthday"));
					editor.putString("password", ja.getString("password"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The commit and LoginActivity.update run even when parsing failed.
				editor.commit();
				LoginActivity.update();
			}

			@Override
			public void onIOException(String e) {
				// An I/O failure only closes the dialog and shows no message.
				LoginActivity.m_Dialog.cancel();
			}
		});
	}

	/** Cancel and error end the log-in with the dialog closed. */
	private abstract static class Listener implements IUiListener {
		/**
		 * Both of doLogin's listeners extend this class, so a failure in either the QQ log-in or
		 * the profile fetch ends the same way.
		 */
		@Override
		public void onError(UiError e) {
			LoginActivity.m_Dialog.cancel();
			Toast.makeText(LoginActivity.activity, e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			LoginActivity.m_Dialog.cancel();
		}
	}
}
