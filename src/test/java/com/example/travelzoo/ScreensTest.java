/*
 * Opens each screen once with the extras it reads and checks that one view from its layout is
 * present, so a missing layout or an exception during creation fails here. The home page comes
 * first, through the runner. The account screens come last, after a log-in, and the test waits
 * until the user's categories are stored before opening them.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.ArtListActivity;
import com.example.travelzoo.activity.ArticleActivity;
import com.example.travelzoo.activity.CommentActivity;
import com.example.travelzoo.activity.FeedbackActivity;
import com.example.travelzoo.activity.FunctionActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.activity.MyCollectActivity;
import com.example.travelzoo.activity.RegisterActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.activity.UpdateInfoActivity;
import com.example.travelzoo.db.MyCategoryHandler;
import com.ixtabex.shangzu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/**
	 * Builds an intent from key/value pairs read two at a time; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
		Intent intent = new Intent(run.app, screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return run.open(intent);
	}

	@Test
	public void everyScreenOpensWithItsLayout() throws Exception {
		assertNotNull(run.home().findViewById(R.id.flip1));
		assertNotNull(open(GuideActivity.class).findViewById(R.id.viewPager));
		assertNotNull(open(ArtListActivity.class, "id", "12").findViewById(R.id.vf4));
		// The article screen receives its news id, title, summary, category id and image id as
		// extras.
		assertNotNull(open(ArticleActivity.class, "id", "1004", "title", "t", "summary", "s", "cid", "12", "imageId", "i1004")
				.findViewById(R.id.web));
		assertNotNull(open(CommentActivity.class, "newsid", "1004").findViewById(R.id.com_list));
		assertNotNull(open(SetActivity.class).findViewById(R.id.set_r8));
		assertNotNull(open(LoginActivity.class).findViewById(R.id.qq_login));
		assertNotNull(open(RegisterActivity.class).findViewById(R.id.res_btn));
		assertNotNull(open(FeedbackActivity.class).findViewById(R.id.fb_et));
		assertNotNull(open(FunctionActivity.class).findViewById(R.id.function));
		assertNotNull(open(MyCollectActivity.class).findViewById(R.id.flip2));
		// the account's screens, once logged in
		assertNotNull(run.logIn("demo", "demo1234").findViewById(R.id.acc_name));
		// The category download is asynchronous; waiting for a non-null list keeps the next
		// screens from opening before it finishes.
		run.await(() -> new MyCategoryHandler(run.app).findAllCategory() != null);
		assertNotNull(open(UpdateInfoActivity.class).findViewById(R.id.sp_shouru));
		assertNotNull(open(SubscribeActivity.class).findViewById(R.id.sub_gridview2));
	}
}
