/*
 * Opens the home page and moves through its flip view. The first page lists the categories that
 * have news, and its picture loads through the file cache. Its rows either toast that there is no
 * news or open that category's list. Dragging up shows the second page with the category grid. The
 * settings button, the refresh cycle, dragging back and the double back press all follow on the
 * same activity.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.travelzoo.adapter.MyAdapter;
import com.example.travelzoo.net.FileCache;

import com.example.travelzoo.activity.ArtListActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void homePageFlipsToTheGridWhoseCategoriesOpenTheirLists() throws Exception {
		MainActivity home = run.home();
		// categories whose news came in were stored again, after the one without news
		assertEquals("[今日精选][签证][国内游]", AppRunner.texts(MainActivity.mFlipView));
		// pictures come from the server through the file cache
		ImageView picture = (ImageView) AppRunner.page(MainActivity.mFlipView).findViewById(R.id.fl_image);
		// Pictures load in the background, so the test polls for a drawable before looking into
		// the cache.
		run.await(() -> picture.getDrawable() != null);
		// Either cached file satisfies the check: the category's own picture or its newest news'
		// picture.
		assertTrue(new FileCache(run.app).getFile("c11").exists() || new FileCache(run.app).getFile("i1003").exists());
		home.findViewById(R.id.fl2_rl1).performClick();
		// The first row's category has no news, so clicking it toasts instead of opening a list.
		assertEquals(Constants.WUXINWEN, AppRunner.lastToast());
		home.findViewById(R.id.fl2_rl2).performClick();
		assertEquals("12", run.next().getStringExtra("id"));

		// A 300-pixel upward drag flips forward to the next page.
		run.drag(MainActivity.mFlipView, 0, -300);
		String page2 = AppRunner.texts(MainActivity.mFlipView);
		assertTrue(page2, page2.startsWith("[2/2][登录][出境游][美食][酒店][攻略]"));
		GridView grid = (GridView) home.findViewById(R.id.gridview1);
		// Grid position 1 opens category 14, which the test reads from the "id" extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("14", run.next().getStringExtra("id"));

		home.findViewById(R.id.r3).performClick();
		assertEquals(SetActivity.class.getName(), run.next().getComponent().getClassName());

		// refresh: the icon and bars show it running, until the news of every category came in
		ImageView refresh = (ImageView) home.findViewById(R.id.r1);
		refresh.performClick();
		// While the refresh runs, the icon shows btn_refresh3 and the progress bars are visible;
		// both revert once every category's download has ended.
		assertEquals(R.drawable.btn_refresh3, shadowOf(refresh.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, MyAdapter.fpb1.getVisibility());
		run.await(() -> MyAdapter.fpb1.getVisibility() == View.INVISIBLE);
		assertEquals(R.drawable.btn_refresh2, shadowOf(((ImageView) home.findViewById(R.id.r1)).getDrawable()).getCreatedFromResId());

		run.drag(MainActivity.mFlipView, 0, 300);
		assertTrue(AppRunner.texts(MainActivity.mFlipView).startsWith("[今日精选]"));

		// back twice leaves the app
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only warns and keeps the activity open; the second finishes both it
		// and LauncherActivity.act.
		assertEquals("再按一次将退出尚族", AppRunner.lastToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing() && LauncherActivity.act.isFinishing());
	}
}
