/*
 * Follows a new user from settings to log-in, through registration and back. A log-in with the
 * server stopped toasts the connection error. The register form's checks then fire one at a time
 * in a fixed order: email, then password, then account name. The phone section's date fields are
 * filled through a date picker, a taken name is refused and a fresh one accepted, and the log-in
 * screen opens again. A wrong password keeps that screen; the right one stores the user in the
 * "itcast" preferences and opens the account screen, whose category list arrives later.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.activity.RegisterActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Sets an edit field found by id under the given root view, so the same helper works on any
	 * activity's decor view.
	 */
	private static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		run.home();
		SetActivity settings = (SetActivity) run.open(new android.content.Intent(run.app, SetActivity.class));
		settings.findViewById(R.id.set_r1).performClick();
		LoginActivity login = (LoginActivity) run.openNext();
		// out of the server's reach, a log-in says why
		run.server.stop();
		((android.widget.EditText) login.findViewById(R.id.name)).setText("demo");
		((android.widget.EditText) login.findViewById(R.id.psw)).setText("demo1234");
		login.findViewById(R.id.login_btn).performClick();
		// The log-in runs in the background, so the test waits until the last toast carries the
		// refused-connection text.
		run.await(() -> String.valueOf(AppRunner.lastToast()).contains("refused"));
		// The server is started again at the address in the "travelzoo.server" system property
		// before the registration steps.
		assertTrue(run.server.start(System.getProperty("travelzoo.server")));
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = (RegisterActivity) run.openNext();
		View form = register.getWindow().getDecorView();

		// the checks run in order, each with its message
		type(form, R.id.res_mail, "not-an-email");
		type(form, R.id.res_psw, "abc");
		type(form, R.id.res_name, "ab");
		form.findViewById(R.id.res_btn).performClick();
		assertEquals(Constants.YOUXIANGLANJIE, AppRunner.lastToast());
		type(form, R.id.res_mail, "lucy@example.com");
		form.findViewById(R.id.res_btn).performClick();
		assertEquals(Constants.MIMALANJIE, AppRunner.lastToast());
		type(form, R.id.res_psw, "lucy2014");
		form.findViewById(R.id.res_btn).performClick();
		assertEquals(Constants.ZHANGHAOLANJIE, AppRunner.lastToast());

		// the phone section opens, and its date fields fill from the picker
		form.findViewById(R.id.up_down).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.up_down1).getVisibility());
		form.findViewById(R.id.year).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 2 appears as 3 in the field: 1990, 2, 7
		// becomes "1990-3-7".
		picker.updateDate(1990, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs the posted UI work so that the three fields hold the picked date.
		run.idle();
		assertEquals("1990-3-7", text(form, R.id.year) + "-" + text(form, R.id.month) + "-" + text(form, R.id.day1));
		type(form, R.id.tel_phone, "13900000000");

		type(form, R.id.res_name, "demo");
		form.findViewById(R.id.res_btn).performClick();
		// "demo" is already registered, so the server refuses it; the toast is polled because the
		// answer arrives asynchronously.
		run.await(() -> "该账户名已被注册".equals(AppRunner.lastToast()));
		type(form, R.id.res_name, "lucy");
		form.findViewById(R.id.res_btn).performClick();
		run.await(() -> Constants.ZHUCECHENGGONG.equals(AppRunner.lastToast()));
		// After a successful registration the form clears its email, name and phone fields, and
		// the log-in screen opens next.
		assertEquals("", text(form, R.id.res_mail) + text(form, R.id.res_name) + text(form, R.id.tel_phone));
		login = (LoginActivity) run.openNext();

		// a wrong password keeps the screen with the server's word; the right one logs in
		type(login.getWindow().getDecorView(), R.id.name, "lucy");
		type(login.getWindow().getDecorView(), R.id.psw, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		run.await(() -> "密码错误".equals(AppRunner.lastToast()));
		// No activity is started after the failed log-in.
		assertNull(run.next());
		assertFalse(login.isFinishing());
		type(login.getWindow().getDecorView(), R.id.psw, "lucy2014");
		login.findViewById(R.id.login_btn).performClick();
		run.await(() -> "登陆成功".equals(AppRunner.lastToast()));
		assertEquals("lucy", run.prefs("itcast").getString("name", ""));
		// A successful log-in stores the name and a non-empty user id.
		assertFalse(run.prefs("itcast").getString("userid", "").isEmpty());
		AccountActivity account = (AccountActivity) run.openNext();
		assertEquals("lucy", text(account.getWindow().getDecorView(), R.id.acc_name));
		// The account screen fetches the user's categories in the background; the test waits until
		// exactly one is stored.
		run.await(() -> new MyCategoryHandler(run.app).findAllCategory() != null
				&& new MyCategoryHandler(run.app).findAllCategory().size() == 1);
	}

	/**
	 * Reads a TextView's text by id under the given root view.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
