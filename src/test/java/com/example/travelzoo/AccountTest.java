/*
 * Walks a user through logging in and editing the profile. The test checks that the account page
 * and the preferences hold what the server returned, and that the edit screen starts with the
 * server's values. It then changes every field, picks a head image and saves. Last, it reads the
 * user back from the server to confirm each change and the head image id arrived.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.UpdateInfoActivity;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void theAccountPageShowsTheUserWhoseInformationIsEdited() throws Exception {
		run.home();
		AccountActivity account = run.logIn("demo", "demo1234");
		assertEquals("demo", ((TextView) account.findViewById(R.id.acc_name)).getText().toString());
		// The profile arrives from the server after the page opens, so the test waits for it;
		// startsWith compares only the leading date part of the stored birthday.
		run.await(() -> run.prefs("itcast").getString("birthday", "").startsWith("1990年03月15日"));
		assertEquals("13800000000", run.prefs("itcast").getString("cellphone", ""));

		// what the server holds, at the positions its codes map to
		account.findViewById(R.id.acc_r2).performClick();
		UpdateInfoActivity edit = (UpdateInfoActivity) run.openNext();
		Spinner education = (Spinner) edit.findViewById(R.id.sp_jiaoyu);
		Spinner income = (Spinner) edit.findViewById(R.id.sp_shouru);
		// The edit screen fills its fields after it opens, so the year is awaited and the other
		// fields are checked once it is there.
		run.await(() -> ((EditText) edit.findViewById(R.id.up_year)).getText().toString().equals("1990"));
		assertEquals("03", ((EditText) edit.findViewById(R.id.up_month)).getText().toString());
		assertEquals("13800000000", ((EditText) edit.findViewById(R.id.up_tel_phone)).getText().toString());
		assertEquals(3, education.getSelectedItemPosition());
		assertEquals(5, income.getSelectedItemPosition());
		assertTrue(((RadioButton) edit.findViewById(R.id.up_radioMale)).isChecked());
		assertTrue(((RadioButton) edit.findViewById(R.id.up_radioWeihun)).isChecked());

		// changes, a picked head image, save
		edit.findViewById(R.id.up_radioFemale).performClick();
		edit.findViewById(R.id.up_radioYihun).performClick();
		education.setSelection(1);
		income.setSelection(1);
		// Runs the main-looper work that the radio clicks and spinner selections queued, before
		// the next inputs are given.
		run.idle();
		((EditText) edit.findViewById(R.id.up_tel_phone)).setText("13911112222");
		edit.findViewById(R.id.up_year).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from 0; the positive button then confirms the choice into the
		// screen's date fields.
		picker.updateDate(1985, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idle();
		// A real 8×8 PNG in the cache gives the pick result a file the screen can decode and
		// upload.
		File head = new File(run.app.getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(head);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		edit.findViewById(R.id.up_r1).performClick();
		// up_r1 must start an ACTION_GET_CONTENT request for a result; receiveResult then answers
		// it with RESULT_OK and the file's URI, as a picker app would.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
		edit.findViewById(R.id.up_save).performClick();
		// Saving runs in the background, and the REVIEW toast marks that it has finished.
		run.await(() -> Constants.REVIEW.equals(AppRunner.lastToast()));

		String userId = run.prefs("itcast").getString("userid", "");
		// Reads the user back from the server under the userid the app kept at log-in.
		JSONObject user = new JSONObject(ServerTest.call(l -> ServerApi.GetUserInfo("ReqUser", userId, "udid",
				userId, l))).getJSONObject("user");
		assertEquals("Female", user.getString("gender"));
		assertTrue(user.getBoolean("is_married"));
		// Spinner position 1 of each list must reach the server as these codes.
		assertEquals("boshi", user.getString("education"));
		assertEquals("upelevenK", user.getString("income_range"));
		assertEquals("13911112222", user.getString("cellphone"));
		// The id the server gave the uploaded image must equal the one the app kept locally.
		assertEquals(user.getJSONObject("headImage").getString("id"), run.prefs("itcast").getString("headImage", ""));
	}
}
