package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.travelzoo.db.C_NHandler;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.DownService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void firstLaunchStoresCategoriesAndNewsThenOpensGuideAndHome() throws Exception {
		run.launch();
		CategoryHandler categories = new CategoryHandler(run.app);
		assertEquals(9, categories.findAllCategory().size());
		// each category's news, newest first, and the newest one's picture for the category
		assertEquals(Arrays.asList("1003", "1002", "1001"), DownService.getnewsid("11"));
		assertEquals("i1003", new C_NHandler(run.app).findNewsById("11").getCategoryimg());
		assertEquals("丽江：今日精选推荐", new NewsHandler(run.app).findNewsById("1003").getTitle());
		// the next request asks only for news after the newest one stored
		assertEquals(String.valueOf(new NewsHandler(run.app).findNewsById("1003").getCreate_datetime()),
				categories.findCategoryById("11").getendtime());

		assertEquals(GuideActivity.class.getName(), run.next().getComponent().getClassName());
		MainActivity home = (MainActivity) run.openNext();
		assertTrue(AppRunner.texts(home.getWindow().getDecorView()), AppRunner.texts(MainActivity.mFlipView).startsWith("[今日精选]"));
	}
}
