package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.activity.UpdateInfoActivity;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.connect.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Every third-party log-in ends the same way, with the success toast and then the account page
	 * it started; waiting on the toast keeps the page from being read too early.
	 */
	private AccountActivity loggedIn() throws Exception {
		run.await(() -> "登陆成功".equals(AppRunner.lastToast()));
		return (AccountActivity) run.openNext();
	}

	private static String name(AccountActivity account) {
		return ((TextView) account.findViewById(R.id.acc_name)).getText().toString();
	}

	@Test
	public void weiboAndQqLogInsWithLogOutBetween() throws Exception {
		run.home();
		LoginActivity login = (LoginActivity) run.open(new Intent(run.app, LoginActivity.class));
		login.findViewById(R.id.sina_login).performClick();
		AccountActivity account = loggedIn();
		assertEquals(AsyncWeiboRunner.STANDIN_NAME, name(account));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("no progress dialog stays", shown instanceof ProgressDialog && shown.isShowing());
		}
		assertEquals("yes", run.prefs("Oauth").getString("oauth", ""));
		// a picture of their own, picked and saved
		account.findViewById(R.id.acc_r2).performClick();
		UpdateInfoActivity edit = (UpdateInfoActivity) run.openNext();
		// A Weibo user starts with the stored picture as the text "null", not a null value, and
		// the test waits until that value is stored.
		run.await(() -> "null".equals(run.prefs("itcast").getString("headImage", "")));
		// An 8 by 8 PNG in the cache directory stands for the picked image, and the picker's
		// result Intent points at it by file Uri.
		File head = new File(run.app.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(head);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		edit.findViewById(R.id.up_r1).performClick();
		// Tapping the picture row starts a picker for a result; the test answers that request
		// itself with RESULT_OK and the file, as a picker app would.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
		assertEquals(Intent.ACTION_GET_CONTENT, run.next().getAction());
		edit.findViewById(R.id.up_save).performClick();
		// Saving is done once the review toast shows and the edit page is finishing; both are
		// awaited because the upload is not immediate.
		run.await(() -> Constants.REVIEW.equals(AppRunner.lastToast()) && edit.isFinishing());
		String weiboUser = run.prefs("itcast").getString("userid", "");
		// The server's user ids begin with "u"; this id is kept to compare with the later Weibo
		// sign-in.
		assertTrue(weiboUser.startsWith("u"));

		// log out: the user leaves the preferences, and the home page offers the log-in again
		account.findViewById(R.id.quit).performClick();
		assertEquals("已登出账号", AppRunner.lastToast());
		// The default "x" shows that the key is present and emptied, not merely missing.
		assertEquals("", run.prefs("itcast").getString("userid", "x"));
		MainActivity home = (MainActivity) run.openNext();
		// The home page opened after log-out starts with the default category.
		assertTrue(AppRunner.texts(MainActivity.mFlipView).startsWith("[今日精选]"));

		// QQ
		login = (LoginActivity) run.open(new Intent(run.app, LoginActivity.class));
		login.findViewById(R.id.qq_login).performClick();
		account = loggedIn();
		assertEquals(UserInfo.STANDIN_NICKNAME, name(account));
		assertEquals("yes", run.prefs("itcast").getString("isqq", ""));
		assertEquals(UserInfo.STANDIN_IMAGE, run.prefs("Oauth").getString("qimage", ""));
		// the account page shows the QQ picture, the server's image 1
		ImageView picture = (ImageView) account.findViewById(R.id.acc_image);
		// The picture loads from the server asynchronously, so the check waits for a bitmap whose
		// top-left pixel is the one expected of that image.
		run.await(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFFB8C00);
		account.findViewById(R.id.quit).performClick();
		run.openNext();

		// Weibo again: the kept binding is offered, and signs the same user in
		login = (LoginActivity) run.open(new Intent(run.app, LoginActivity.class));
		login.findViewById(R.id.sina_login).performClick();
		// A second Weibo sign-in first asks in an alert dialog whether to use the kept binding,
		// and the positive button accepts.
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		account = loggedIn();
		assertEquals(AsyncWeiboRunner.STANDIN_NAME, name(account));
		// Accepting must sign the same server user in rather than create a new one.
		assertEquals(weiboUser, run.prefs("itcast").getString("userid", ""));
	}
}
