/*
 * Runs the app's first launch and follows it through. The download fills the category,
 * category-news and news tables. The guide pager then opens with its row of dots, and closing it
 * leads to the home page, whose refresh is awaited. The test also checks the push tag, the push
 * receiver and the analytics screen reports collected along the way. Later launches depend on the
 * "itcast" preferences' "isfirst" and "version" values: an unchanged version goes straight home,
 * while a raised package versionCode resets the first-run state.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import static org.junit.Assert.assertTrue;

import com.example.travelzoo.adapter.MyAdapter;
import com.example.travelzoo.db.C_NHandler;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.DownService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixtabex.shangzu.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void firstLaunchStoresCategoriesAndNewsThenOpensGuideAndHome() throws Exception {
		// launch() starts from the launcher, so every check below reads what the first-run
		// download stored.
		run.launch();
		CategoryHandler categories = new CategoryHandler(run.app);
		assertEquals(10, categories.findAllCategory().size());
		// each category's news, newest first, and the newest one's picture for the category
		assertEquals(Arrays.asList("1003", "1002", "1001"), DownService.getnewsid("11"));
		// Category 11's picture is taken from its newest news, here 1003.
		assertEquals("i1003", new C_NHandler(run.app).findNewsById("11").getCategoryimg());
		assertEquals("丽江：今日精选推荐", new NewsHandler(run.app).findNewsById("1003").getTitle());
		// the next request asks only for news after the newest one stored
		assertEquals(String.valueOf(new NewsHandler(run.app).findNewsById("1003").getCreate_datetime()),
				categories.findCategoryById("11").getendtime());

		// the guide: a dot a page, the current one black; a tap on the last page closes it
		GuideActivity guide = (GuideActivity) run.openNext();
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(4, dots.getChildCount());
		// dot() returns the drawable resource each dot was created from, so on the first page
		// index 0 shows the black drawable.
		assertEquals(R.drawable.guide_dot_black, dot(dots, 0));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Moving to the last page turns the first dot white and the fourth black.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.guide_dot_white, dot(dots, 0));
		assertEquals(R.drawable.guide_dot_black, dot(dots, 3));
		// The pager's last child is clicked as the page in view; the click finishes the guide.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(guide.isFinishing());
		// Stopping the guide runs its stop lifecycle, which produces the "stop" analytics report
		// checked below.
		run.stop(guide);

		MainActivity home = (MainActivity) run.openNext();
		assertTrue(AppRunner.texts(MainActivity.mFlipView).startsWith("[今日精选]"));
		// the refresh's loading spinners hide once it ends
		run.await(() -> MyAdapter.fpb1.getVisibility() == View.INVISIBLE && MyAdapter.fpb2.getVisibility() == View.INVISIBLE
				&& MyAdapter.fpb3.getVisibility() == View.INVISIBLE);
		// push: the tag set through the push client, which answers; its broadcast has a receiver
		assertEquals(Collections.singleton("shangzu"), JPushInterface.tags);
		assertFalse(shadowOf(run.app).getReceiversForIntent(new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")).isEmpty());
		// screen views reported on creation, start and stop
		List<String> reports = GoogleAnalytics.getInstance(run.app).reports;
		assertTrue(reports.toString(), reports.containsAll(Arrays.asList("view " + MainActivity.class.getName(),
				"start " + MainActivity.class.getName(), "stop " + GuideActivity.class.getName())));

		// a second launch goes straight to the home page; a newer version makes it a first run again
		run.launch();
		// The second launch starts only the home page: the next intent is MainActivity and no
		// further intent follows.
		assertEquals(MainActivity.class.getName(), run.next().getComponent().getClassName());
		assertEquals(null, run.next());
		// Raising the installed versionCode to 2, above the stored one, makes the next launch a
		// first run again: "isfirst" is reset to "" and the new version is stored.
		shadowOf(run.app.getPackageManager()).getInternalMutablePackageInfo(run.app.getPackageName()).versionCode = 2;
		run.launch();
		assertEquals("", run.prefs("itcast").getString("isfirst", null));
		assertEquals(2, run.prefs("itcast").getInt("version", 0));
	}

	/**
	 * Reads which drawable resource the i-th dot shows; the guide swaps between the black and
	 * white resources, so comparing ids tells the current page from the others.
	 */
	private static int dot(ViewGroup dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}
}
