/*
 * Calls the app's ServerApi requests directly and checks the parsed answers. The tests cover the
 * category list, news fetched with and without an end time, log-in with right and wrong
 * credentials, registration with a taken name or email, and posting a comment before listing
 * comments. Each request answers its listener asynchronously, so the tests hand it a one-slot
 * queue and block on that queue for up to ten seconds.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.GetDateListener1;
import com.example.travelzoo.net.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The app's own requests (net.ServerApi) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	@Rule
	public final AppRunner run = new AppRunner();

	/** What the call hands its listener: the answer, or "error: " and the error. */
	static String call(Consumer<GetDateListener> request) throws InterruptedException {
		// The queue holds a single answer; a second add on a full queue would throw
		// IllegalStateException.
		final BlockingQueue<String> answer = new ArrayBlockingQueue<String>(1);
		request.accept(new GetDateListener() {
			public void onComplete(String response) {
				answer.add(response);
			}

			public void onIOException(String e) {
				answer.add("error: " + e);
			}
		});
		// poll returns null after ten seconds without an answer, and the assertion turns that into
		// a clear failure instead of a parse error later on.
		String result = answer.poll(10, TimeUnit.SECONDS);
		assertTrue("answered", result != null);
		return result;
	}

	@Test
	public void categoriesAndNewsNewerThanTheTimeSent() throws Exception {
		// This test launches the app before calling; the others call ServerApi without a launch.
		run.launch();
		JSONArray categories = new JSONArray(call(l -> ServerApi.GetCategory("udid", "", "ReqCategory", l)));
		assertEquals(10, categories.length());
		assertEquals("今日精选", categories.getJSONObject(0).getString("name"));
		assertTrue(categories.getJSONObject(0).getBoolean("isRecommand"));

		long second = 0;
		// The loop runs twice: first with time "0", then with the creation time of the second news
		// from the first answer. The value -1 only marks the second pass.
		for (long endTime : new long[] { 0, -1 }) {
			final String time = endTime == 0 ? "0" : String.valueOf(second);
			final BlockingQueue<String> answer = new ArrayBlockingQueue<String>(1);
			// News for category 12 goes into the queue; onIOException adds nothing, so on an error
			// poll waits the full ten seconds.
			ServerApi.GetNews(time, 0, 1, "12", "ReqNews", 0, 100, "", "udid", new GetDateListener1() {
				public void onComplete(String response, int i1, int i2) {
					answer.add(response);
				}

				public void onIOException(String e, int i1, int i2) {
				}
			});
			JSONArray news = new JSONObject(answer.poll(10, TimeUnit.SECONDS)).getJSONArray("news");
			if (endTime == 0) {
				assertEquals(3, news.length());
				assertEquals("1006", news.getJSONObject(0).getString("id"));
				assertEquals("i1006", news.getJSONObject(0).getJSONObject("main_icon").getString("id"));
				// The second item's create_datetime becomes the time sent in the next request.
				second = news.getJSONObject(1).getLong("create_datetime");
			} else {
				// Only news newer than that time comes back; of the three, newest first, that is
				// just the first.
				assertEquals(1, news.length());
			}
		}
	}

	@Test
	public void logInChecksAccountAndPassword() throws Exception {
		JSONObject user = new JSONObject(call(l -> ServerApi.Login("demo", "ReqLogin", "demo1234", "udid", "", l))).getJSONObject("user");
		assertEquals("u1", user.getString("id"));
		// The server's message for a wrong password or an unknown account arrives through
		// onIOException, so call() returns it with the "error: " prefix.
		assertEquals("error: 密码错误", call(l -> ServerApi.Login("demo", "ReqLogin", "wrong", "udid", "", l)));
		assertEquals("error: 账号不存在", call(l -> ServerApi.Login("nobody", "ReqLogin", "demo1234", "udid", "", l)));
	}

	@Test
	public void registerRefusesATakenNameOrEmailAndTheNewAccountLogsIn() throws Exception {
		JSONObject ok = new JSONObject(call(l -> ServerApi.Register("1990-3-7", "ReqRegister", "new@example.com", "f", 1, 1,
				"secret1", "newuser", "139", "udid", "", l)));
		// Success is reported as the string "true" in "resp".
		assertEquals("true", ok.getJSONObject("resp").getString("result"));
		// A taken name is refused even with a different email; the refusal arrives as a normal
		// answer whose "resp" holds the error.
		assertEquals("该账户名已被注册", new JSONObject(call(l -> ServerApi.Register(null, "ReqRegister", "other@example.com", "f", 1, 1,
				"secret1", "newuser", null, "udid", "", l))).getJSONObject("resp").getString("error"));
		assertEquals("该邮箱已被注册", new JSONObject(call(l -> ServerApi.Register(null, "ReqRegister", "demo@example.com", "f", 1, 1,
				"secret1", "other", null, "udid", "", l))).getJSONObject("resp").getString("error"));
		// The new account logs in by its email and gets back the same user id that registration
		// returned.
		assertEquals(ok.getJSONObject("user").getString("id"), new JSONObject(call(l -> ServerApi.Login("new@example.com", "ReqLogin",
				"secret1", "udid", "", l))).getJSONObject("user").getString("id"));
	}

	@Test
	public void aCommentIsListedNewestFirstWithItsAuthor() throws Exception {
		// The comment text is sent URL-encoded and comes back unchanged in the list.
		call(l -> ServerApi.Comments("ReqComments", "%E5%A5%BD", "1001", "udid", "u1", l));
		JSONArray comments = new JSONObject(call(l -> ServerApi.GetCommentsList("ReqCommentsList", "1001", 100, 100, "udid", "u1", l)))
				.getJSONArray("comments");
		// The new comment is listed first, ahead of the two that were already there; the middle
		// one has a null customer.
		assertEquals(3, comments.length());
		assertEquals("%E5%A5%BD", comments.getJSONObject(0).getString("comments"));
		assertEquals("demo", comments.getJSONObject(0).getJSONObject("customer").getString("name"));
		assertTrue(comments.getJSONObject(1).isNull("customer"));
		assertEquals("demo", comments.getJSONObject(2).getJSONObject("customer").getString("name"));
	}
}
