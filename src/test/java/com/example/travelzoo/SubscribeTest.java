/*
 * Drives the app through one Robolectric run. It logs in, returns to the home page and tries the
 * subscribe screen first with the server stopped and then running. It then toggles subscriptions
 * in the screen's grid and checks that the choice reaches the local category store, the server and
 * the home page. Every step builds on the one before: the AppRunner rule carries the app, its
 * server and the activity stack across them. Each openNext call takes the activity that the click
 * just before it started.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Renders the user's stored categories as one "[name]" per entry in store order, e.g.
	 * "[今日精选][自驾]", so a whole list compares in a single assertEquals.
	 */
	private String names() {
		StringBuilder names = new StringBuilder();
		for (Category c : new MyCategoryHandler(run.app).findAllCategory()) {
			names.append('[').append(c.getName()).append(']');
		}
		return names.toString();
	}

	@Test
	public void aUserSubscribesFromTheMoreTileAndTheHomePageShowsTheChoice() throws Exception {
		run.home();
		AccountActivity account = run.logIn("demo", "demo1234");
		// Waits until the user's category store can be read, so the home page opened next has
		// categories to show.
		run.await(() -> new MyCategoryHandler(run.app).findAllCategory() != null);
		// back from the account after a log-in: the home page of the user's own categories
		account.findViewById(R.id.acc_back).performClick();
		MainActivity home = (MainActivity) run.openNext();
		assertEquals("[今日精选]", AppRunner.texts(AppRunner.page(MainActivity.mFlipView)));

		// out of the server's reach, the stored categories stay and the screen says why
		int stored = new CategoryHandler(run.app).findAllCategory().size();
		run.server.stop();
		home.findViewById(R.id.fl2_rl1).performClick();
		run.openNext();
		// The refused connection reaches the user only as a toast, and the failure is not
		// immediate, hence the polling.
		run.await(() -> String.valueOf(AppRunner.lastToast()).contains("refused"));
		assertEquals(stored, new CategoryHandler(run.app).findAllCategory().size());
		// The server must run again, at the address in the travelzoo.server system property,
		// before the grid can load.
		assertTrue(run.server.start(System.getProperty("travelzoo.server")));

		home.findViewById(R.id.fl2_rl1).performClick();
		SubscribeActivity subscribe = (SubscribeActivity) run.openNext();
		GridView grid = (GridView) subscribe.findViewById(R.id.sub_gridview2);
		// The grid is filled only once the server answers, so the test waits for its three offered
		// categories.
		run.await(() -> grid.getChildCount() == 3);
		assertEquals("[自驾][亲子][摄影]", AppRunner.texts(grid));

		View add = grid.getChildAt(0).findViewById(R.id.add_del);
		// The first tap subscribes (its toast, minus icon) and the second unsubscribes (its toast,
		// plus icon), leaving only the starting category stored.
		add.performClick();
		assertEquals(Constants.TIANJIADINGYUE, AppRunner.lastToast());
		assertEquals(R.drawable.subtraction, shadowOf(add.getBackground()).getCreatedFromResId());
		add.performClick();
		assertEquals(Constants.QUXIAODINGYUE, AppRunner.lastToast());
		assertEquals(R.drawable.addaction2x, shadowOf(add.getBackground()).getCreatedFromResId());
		assertEquals("[今日精选]", names());
		// Subscribing the first and then the second again gives three entries, appended after the
		// existing one in tap order.
		add.performClick();
		grid.getChildAt(1).findViewById(R.id.add_del).performClick();
		assertEquals("[今日精选][自驾][亲子]", names());
		// The server check needs the user id the log-in stored in the itcast preferences, and it
		// polls because the upload lags the taps.
		String userId = run.prefs("itcast").getString("userid", "");
		run.await(() -> new JSONArray(ServerTest.call(l -> ServerApi.GetMyCategory("udid", userId, "ReqMyCategory", l))).length() == 3);

		subscribe.findViewById(R.id.sub_back).performClick();
		run.openNext();
		// Back on the home page, the page is rebuilt from the three subscriptions.
		String page = AppRunner.texts(AppRunner.page(MainActivity.mFlipView));
		assertTrue(page, page.equals("[今日精选][自驾][亲子]"));
	}
}
