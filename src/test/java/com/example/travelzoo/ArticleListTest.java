/*
 * Opens one category's article list from the home page and checks its first page. Praising and
 * collecting must store the article id locally, raise the server counts, and refresh the counts in
 * the database. A repeated collect must not count again. The comment and settings buttons must
 * start their screens, an upward drag must flip to an older item, and a rightward drag must close
 * the list.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.travelzoo.activity.ArtListActivity;
import com.example.travelzoo.activity.CommentActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.net.ServerApi;
import com.ixtabex.shangzu.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Reads one count from the server's reply for a news id: sharenum sits on the news object,
	 * other keys inside newsCount. For example, "praise_count" reads news.newsCount.praise_count.
	 */
	static int serverCount(String newsId, String key) throws Exception {
		JSONObject news = new JSONObject(ServerApi.GetNewsCount(newsId, "ReqNewsCount", "", "udid")).getJSONObject("news");
		return key.equals("sharenum") ? news.getInt(key) : news.getJSONObject("newsCount").getInt(key);
	}

	@Test
	public void aCategorysNewsNewestFirstWithPraiseCollectAndComments() throws Exception {
		MainActivity home = run.home();
		home.findViewById(R.id.fl2_rl2).performClick();
		ArtListActivity list = (ArtListActivity) run.openNext();
		FlipView flip = (FlipView) list.findViewById(R.id.flip);
		String page = AppRunner.texts(flip);
		// The message shows the full text when the check fails; the page must open with the list
		// header and first article and end with its row of counts.
		assertTrue(page, page.startsWith("[返回][国内游][设置][九寨沟：国内游推荐][王芳]") && page.endsWith("[0][2][4][2]"));
		View shown = AppRunner.page(flip);

		// praise and collect: kept, sent, and the counts fetched again into the database
		shown.findViewById(R.id.pariselyout).performClick();
		assertEquals("已赞", AppRunner.lastToast());
		shown.findViewById(R.id.collectlyout).performClick();
		assertEquals("收藏成功", AppRunner.lastToast());
		assertEquals("1006", run.prefs("itcast").getString("myparise", ""));
		assertEquals("1006", run.prefs("itcast").getString("mycollect", ""));
		// A new NewsHandler is built on each check, so every poll reads the database afresh.
		run.await(() -> new NewsHandler(run.app).findNewsById("1006").getcollectnum() == 3
				&& new NewsHandler(run.app).findNewsById("1006").getpraisenum() == 5);
		assertEquals(5, serverCount("1006", "praise_count"));
		// A second collect only reports that the article is already collected; the server count
		// stays at 3.
		shown.findViewById(R.id.collectlyout).performClick();
		assertEquals("已收藏", AppRunner.lastToast());
		assertEquals(3, serverCount("1006", "collect_count"));

		shown.findViewById(R.id.pllyout).performClick();
		// next only takes the started intent without opening the screen, which is enough to check
		// which screen was requested.
		assertEquals(CommentActivity.class.getName(), run.next().getComponent().getClassName());
		shown.findViewById(R.id.set3).performClick();
		assertEquals(SetActivity.class.getName(), run.next().getComponent().getClassName());

		// flipping moves to the older items; a swipe to the right closes the list
		run.drag(flip, 0, -300);
		assertTrue(AppRunner.texts(flip).contains("[张家界：国内游推荐]"));
		run.drag(AppRunner.page(flip), 300, 0);
		assertTrue(list.isFinishing());
	}
}
