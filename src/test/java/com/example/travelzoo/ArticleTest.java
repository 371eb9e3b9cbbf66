/*
 * Opens article 1006 from its category list with collect and praise marks set beforehand. It
 * checks the page URL, the udid cookie, the read the server records, and the two icons. It then
 * praises the article and shares it by WeChat, QQ, e-mail and Weibo, checking each share's link
 * and the server's rising share count.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.travelzoo.activity.ArticleActivity;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void readingAnArticleThenPraisingAndSharingIt() throws Exception {
		// Written before launch, so the app finds these marks when the article opens.
		run.prefs("itcast").edit().putString("mycollect", "1006").putString("myparise", "11006").commit();
		MainActivity home = run.home();
		home.findViewById(R.id.fl2_rl2).performClick();
		FlipView flip = (FlipView) run.openNext().findViewById(R.id.flip);
		AppRunner.page(flip).findViewById(R.id.art).performClick();
		// Taken with next rather than openNext so the id extra can be checked before the screen
		// opens.
		Intent open = run.next();
		assertEquals("1006", open.getStringExtra("id"));
		ArticleActivity article = (ArticleActivity) run.open(open);

		// its page from the server, with the udid and user cookies, and the read reported
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		WebView web = (WebView) article.findViewById(R.id.web);
		assertEquals(Constants.SERVER + "/NewsApp/mb/appnews/1006", shadowOf(web).getLastLoadedUrl());
		// The cookie is set for the server's address, so the page request carries it.
		assertTrue(CookieManager.getInstance().getCookie(Constants.SERVER).contains("tz_udid="));
		// The server records reads keyed by news id; the report arrives from a background thread,
		// so it is awaited.
		run.await(() -> run.server.reads.containsKey("1006"));
		// collected before: shown done; praise now
		assertEquals(R.drawable.icon_collect2, icon(article, R.id.collect));
		// praised before: another article, whose id holds this one's
		assertEquals(R.drawable.btn_parise, icon(article, R.id.parise));
		article.findViewById(R.id.parise).performClick();
		assertEquals("已赞", AppRunner.lastToast());
		assertEquals(R.drawable.btn_parised, icon(article, R.id.parise));
		run.await(() -> ArticleListTest.serverCount("1006", "praise_count") == 5);

		// sharing: WeChat, QQ, e-mail and Weibo, each one reported to the server
		View popup = share(article);
		popup.findViewById(R.id.sharetopengyou).performClick();
		// The last request recorded in WXAPIFactory.sent must target a chat session and carry the
		// WeChat link.
		SendMessageToWX.Req sent = WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals(Constants.SERVER + "/NewsApp/mb/news/1006/WeChat/login", sent.message.mediaObject.webpageUrl);
		run.await(() -> ArticleListTest.serverCount("1006", "sharenum") == 3);

		share(article).findViewById(R.id.sharetoqq).performClick();
		// The QQ share completes asynchronously; both the recorded share and the success toast are
		// awaited.
		run.await(() -> !QQShare.shares.isEmpty() && "分享成功".equals(AppRunner.lastToast()));
		assertEquals(Constants.SERVER + "/NewsApp/mb/news/1006/QQ/login", QQShare.shares.get(0).getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		run.await(() -> ArticleListTest.serverCount("1006", "sharenum") == 4);

		share(article).findViewById(R.id.sharetoemail).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = run.next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(Constants.SERVER + "/NewsApp/mb/news/1006/Email/login"));

		// Weibo: the first share signs in, the next posts at once with the binding kept
		for (int i = 1; i <= 2; i++) {
			share(article).findViewById(R.id.item_popupwindows_Photo).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// The share shows an AlertDialog, and its negative button is what lets the Weibo share
			// go on.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			run.idle();
			// Each round must add exactly one recorded status, so after round i the list holds i
			// entries.
			assertEquals(i, AsyncWeiboRunner.statuses.size());
		}
		assertTrue(AsyncWeiboRunner.statuses.get(1).contains(Constants.SERVER + "/NewsApp/mb/news/1006/SinaWeibo/login"));
		run.await(() -> ArticleListTest.serverCount("1006", "sharenum") == 6);
	}

	private View share(ArticleActivity article) {
		article.findViewById(R.id.share).performClick();
		// Each share tap opens a new popup, so its content is fetched again for every share.
		PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
		assertNotNull(popup);
		return popup.getContentView();
	}

	private static int icon(ArticleActivity article, int id) {
		// getCreatedFromResId gives the drawable resource the icon was loaded from, which shows
		// which state the button is in.
		return shadowOf(((ImageView) article.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
