/*
 * Drives the comment screen for news 1001 from start to finish. It waits for the listed comments
 * and their count, then checks the stored news record's comment count. It then walks the send
 * button through its refusals (logged out, then empty text) before a logged-in send succeeds.
 * Between those steps it exercises the emoji panel, which the button toggles and which edits the
 * text field at its cursor. All steps share one screen, text field and list, so each relies on the
 * state the step before it left.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.travelzoo.activity.CommentActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.db.NewsHandler;
import com.ixtabex.shangzu.R;
import com.simen.emojicon.view.EmojiconsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void commentsAreListedAndALoggedInUserAddsOneWithEmoji() throws Exception {
		run.home();
		// The "newsid" extra selects whose comments load; news 1001 starts with two comments on
		// the server.
		CommentActivity screen = (CommentActivity) run.open(new Intent(run.app, CommentActivity.class).putExtra("newsid", "1001"));
		TextView count = (TextView) screen.findViewById(R.id.comments_num);
		ListView list = (ListView) screen.findViewById(R.id.com_list);
		// Comments load asynchronously, so the count label is polled until it reports two before
		// the list is read.
		run.await(() -> count.getText().toString().equals("2条评论"));
		String shown = AppRunner.texts(list);
		assertTrue(shown, shown.startsWith("[匿名用户：]") && shown.indexOf("[收藏了]") < shown.indexOf("[demo:]")
				&& shown.endsWith("[风景很美]"));
		assertEquals("2", new NewsHandler(run.app).findNewsById("1001").getComments());

		// logged out, send asks for the log-in
		EditText text = (EditText) screen.findViewById(R.id.com_text);
		text.setText("好看");
		screen.findViewById(R.id.send).performClick();
		assertEquals("请登陆后再做此操作", AppRunner.lastToast());
		// With no "userid" in the "itcast" preferences, the send is refused and the next activity
		// started is the log-in screen.
		assertEquals(LoginActivity.class.getName(), run.next().getComponent().getClassName());

		// Writing "userid" directly is enough for the screen to treat the user as logged in, so
		// the next send reaches the empty-text check.
		run.prefs("itcast").edit().putString("userid", "u1").commit();
		text.setText("");
		screen.findViewById(R.id.send).performClick();
		assertEquals("请输入评论", AppRunner.lastToast());

		// the emoji panel swaps with the keyboard; an emoji goes in at the cursor, backspace takes it out
		View emojiButton = screen.findViewById(R.id.bq);
		emojiButton.performClick();
		assertEquals(View.VISIBLE, EmojiconsFragment.view.getVisibility());
		assertEquals("文字", ((TextView) emojiButton).getText());
		text.setText("好看");
		// With the cursor at 1, the inserted emoji lands between the two characters, as the next
		// assertion checks.
		text.setSelection(1);
		GridView emoji = (GridView) ((android.view.ViewGroup) EmojiconsFragment.view).getChildAt(1);
		emoji.performItemClick(null, 0, 0);
		assertEquals("好\uD83D\uDE00看", text.getText().toString());
		((android.view.ViewGroup) EmojiconsFragment.view).getChildAt(0).performClick();
		assertEquals("好看", text.getText().toString());
		// Item 2 is inserted for the final send; the button then closes the panel, which hides it
		// as INVISIBLE rather than GONE.
		emoji.performItemClick(null, 2, 2);
		emojiButton.performClick();
		assertEquals(View.INVISIBLE, EmojiconsFragment.view.getVisibility());

		screen.findViewById(R.id.send).performClick();
		run.await(() -> count.getText().toString().equals("3条评论"));
		assertEquals("评论成功", AppRunner.lastToast());
		assertEquals("", text.getText().toString());
		shown = AppRunner.texts(list);
		// The new comment is listed first, so the list now starts with the logged-in author's
		// name, ahead of the anonymous one.
		assertTrue(shown, shown.startsWith("[demo:]") && shown.indexOf("[好\uD83D\uDE02看]") < shown.indexOf("[匿名用户：]"));
	}
}
