/*
 * Walks through the settings screen reached from home. It checks which rows open which activities
 * or toasts, the function page loaded from the assets, and the collection grid filled from the
 * "mycollect" preference. It then posts feedback with the server down and then up, and runs the
 * update check through its three outcomes. The server is stopped and restarted in place, so later
 * steps depend on the restart. After the final stop, a new StubServer is started, so the runner
 * again holds a running server.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.travelzoo.activity.FeedbackActivity;
import com.example.travelzoo.activity.FunctionActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.activity.MyCollectActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Clicks a row and returns the class name of the activity that the click started.
	 */
	private String opens(SetActivity settings, int row) {
		settings.findViewById(row).performClick();
		return run.next().getComponent().getClassName();
	}

	@Test
	public void settingsRowsCollectionsFeedbackAndUpdateCheck() throws Exception {
		MainActivity home = run.home();
		home.findViewById(R.id.r3).performClick();
		SetActivity settings = (SetActivity) run.openNext();
		// The version label joins Constants.DANGQIANBANBEN with the installed version name "1.0".
		assertEquals(Constants.DANGQIANBANBEN + "1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		assertEquals(LoginActivity.class.getName(), opens(settings, R.id.set_r1));
		settings.findViewById(R.id.set_r2).performClick();
		assertEquals(Constants.WEIKAIFANG, AppRunner.lastToast());
		assertEquals(GuideActivity.class.getName(), opens(settings, R.id.set_r7));
		// Opening the guide from settings sets SetActivity.where to 1.
		assertEquals(1, SetActivity.where);

		// the function page from the assets
		settings.findViewById(R.id.set_r5).performClick();
		FunctionActivity function = (FunctionActivity) run.openNext();
		assertEquals("file:///android_asset/function.html", shadowOf((WebView) function.findViewById(R.id.function)).getLastLoadedUrl());
		try (Scanner page = new Scanner(function.getAssets().open("function.html"), "UTF-8")) {
			// With "\\A" as the delimiter, next() returns the whole stream as one token.
			assertTrue(page.useDelimiter("\\A").next().contains("<title>功能介绍</title>"));
		}

		// collections: none before anything is collected, then the collected news, a tap opening one
		settings.findViewById(R.id.set_r3).performClick();
		MyCollectActivity collect = (MyCollectActivity) run.openNext();
		assertEquals(0, ((GridView) collect.findViewById(R.id.mygridview)).getChildCount());
		// Collections are stored as comma-separated ids in "mycollect"; the screen reads them when
		// it opens again, so the grid then holds two items in the stored order.
		run.prefs("itcast").edit().putString("mycollect", "1004,1001").commit();
		settings.findViewById(R.id.set_r3).performClick();
		collect = (MyCollectActivity) run.openNext();
		GridView grid = (GridView) collect.findViewById(R.id.mygridview);
		assertEquals(2, grid.getChildCount());
		grid.getChildAt(0).findViewById(R.id.sub_image1).performClick();
		// Each item's image opens the article, passing the news id in the "id" extra.
		assertEquals("1004", run.next().getStringExtra("id"));
		grid.getChildAt(1).findViewById(R.id.sub_image1).performClick();
		assertEquals("1001", run.next().getStringExtra("id"));

		// feedback reaches the server
		settings.findViewById(R.id.set_r8).performClick();
		FeedbackActivity feedback = (FeedbackActivity) run.openNext();
		((EditText) feedback.findViewById(R.id.fb_et)).setText("很好用");
		// out of the server's reach, the screen stays with the text and says why
		run.server.stop();
		feedback.findViewById(R.id.fb_save).performClick();
		run.await(() -> String.valueOf(AppRunner.lastToast()).contains("refused"));
		// The failed send keeps the screen open with its text; the retry finishes the screen once
		// the server has received the feedback.
		assertFalse(feedback.isFinishing());
		assertTrue(run.server.start(System.getProperty("travelzoo.server")));
		feedback.findViewById(R.id.fb_save).performClick();
		run.await(() -> feedback.isFinishing());
		// run.server.feedback records what was posted, so its first entry carries the text.
		assertEquals("很好用", run.server.feedback.get(0).get("feedback").getAsString());

		// update check: a newer version is offered and its package downloaded for the installer
		settings.findViewById(R.id.set_r6).performClick();
		// A progress dialog shows while the check runs; the test waits until the latest dialog is
		// the offer instead.
		run.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offered version 1.1 is newer than the installed 1.0.
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		run.await(() -> (install[0] = run.next()) != null);
		// Accepting the offer downloads the package and starts an intent with the package-archive
		// MIME type pointing at the downloaded file, whose bytes are read next.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("stand-in package, version 1.1", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));

		// the installed version is the newest: said so
		shadowOf(run.app.getPackageManager()).getInternalMutablePackageInfo(run.app.getPackageName()).versionCode = 2;
		// With versionCode 2 installed, the same check now toasts that the installed version is
		// the newest.
		settings.findViewById(R.id.set_r6).performClick();
		run.await(() -> Constants.ZUIXINBANBEN.equals(AppRunner.lastToast()));

		// the update address unreachable: the dialog closes
		run.server.stop();
		settings.findViewById(R.id.set_r6).performClick();
		// With the server stopped, the checking dialog shows first and then closes once the
		// request fails.
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		run.await(() -> !checking.isShowing());
		// A new StubServer replaces the stopped one, so the runner again holds a started server.
		run.server = new StubServer();
		assertTrue(run.server.start(System.getProperty("travelzoo.server")));
	}
}
