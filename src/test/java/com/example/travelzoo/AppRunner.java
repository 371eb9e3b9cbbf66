/*
 * A JUnit rule plus helpers that drive the app under Robolectric. before starts the StubServer on
 * the travelzoo.server address and prepares the host, and after stops the server. launch, home and
 * logIn reach common starting points. next keeps the screens the app started in a queue, oldest
 * first, and open builds each one through a controller remembered for stop. await and idle let
 * background threads and the main looper progress, drag sends synthetic touches, and texts reads
 * what a screen shows.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.activity.AccountActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.ixtabex.shangzu.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app as a user would: a fresh stand-in server for each test, the launcher started from
 * its intent, and each screen the app starts opened in turn.
 */
public class AppRunner extends ExternalResource {
	public StubServer server;
	public Application app;
	/**
	 * Intents already taken from the host but not opened yet, oldest at the head.
	 */
	private final ArrayDeque<Intent> started = new ArrayDeque<Intent>();
	/**
	 * Lets stop drive the lifecycle of a screen later; only screens built by open are recorded.
	 */
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	@Override
	protected void before() throws Exception {
		server = new StubServer();
		// The test fails at once when start returns false.
		assertTrue("stand-in server port free", server.start(System.getProperty("travelzoo.server")));
		app = RuntimeEnvironment.getApplication();
		// Code that checks READ_PHONE_STATE finds it granted instead of denied.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// on a device the first WebView does this; the host's WebView does not
		CookieSyncManager.createInstance(app);
	}

	@Override
	protected void after() {
		server.stop();
	}

	public SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Taps the icon and waits the splash out; the downloads of a first run finish meanwhile. */
	public LauncherActivity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A missing isfirst preference marks a first run, which also waits below for the first-run
		// downloads to finish.
		boolean first = prefs("itcast").getString("isfirst", "").equals("");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		if (first) {
			// The first run is done once isfirst2 reads "t"; await allows up to 10 seconds.
			await(() -> prefs("itcast").getString("isfirst2", "").equals("t"));
		}
		// Gives background threads 300 ms of real time, then runs the main-looper work that is
		// due.
		Thread.sleep(300);
		idle();
		return launcher;
	}

	/** Launches and opens the home page, past the guide of a first run. */
	public MainActivity home() throws Exception {
		launch();
		Intent next;
		// Every screen before MainActivity must be GuideActivity. If the queue runs dry, next
		// returns null and the loop fails with a NullPointerException.
		while (!(next = next()).getComponent().getClassName().equals(MainActivity.class.getName())) {
			assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		}
		return (MainActivity) open(next);
	}

	/** Logs in on the log-in screen and opens the account page it leads to. */
	public AccountActivity logIn(String name, String password) throws Exception {
		// Opens LoginActivity directly, as if it had been started, rather than reaching it through
		// the home page.
		LoginActivity login = (LoginActivity) open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.name)).setText(name);
		((EditText) login.findViewById(R.id.psw)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// The success toast is the only sign the test uses that the log-in finished.
		await(() -> "登陆成功".equals(lastToast()));
		return (AccountActivity) openNext();
	}

	/** The screen the app started longest ago and not opened yet, or null. */
	public Intent next() {
		// Runs queued main-looper work first, so any startActivity it makes lands in the host
		// before the host is read.
		idle();
		// the host hands the started screens back newest first
		List<Intent> newest = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			newest.add(0, i);
		}
		started.addAll(newest);
		// poll returns null when nothing is waiting.
		return started.poll();
	}

	public Activity open(Intent intent) throws Exception {
		assertNotNull("a screen was started", intent);
		// The intent must name a component, or getComponent is null and this throws. setup runs
		// the screen's create, start and resume steps.
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The screen goes out of sight, as when another covers it. */
	public void stop(Activity activity) {
		// Throws NullPointerException for a screen not built by open, such as the launcher from
		// launch.
		controllers.get(activity).pause().stop();
		idle();
	}

	/** Opens the next screen the app started. */
	public Activity openNext() throws Exception {
		return open(next());
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads and main looper run until the condition holds (10 s at most). */
	public void await(Callable<Boolean> condition) throws Exception {
		// Each round advances the looper clock by 50 ms and sleeps 50 ms of real time; the
		// deadline counts real time only, and the condition is rechecked before every round.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		idle();
	}

	/** A finger pressed on the view's centre, moved by (dx, dy) in steps, and lifted. */
	public void drag(View view, float dx, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// Starts at the view's centre, so the view must already be laid out; a view with zero size
		// is pressed at (0, 0).
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Example: dx 0 and dy -300 give ten moves of -30 px each at t+20 to t+200 ms; the
			// finger lifts at t+220 ms at the full offset.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	/** The page a flip view shows: its neighbours lie behind it. */
	public static View page(ViewGroup flipView) {
		// The last child is drawn on top, so it is the page the user sees.
		return flipView.getChildAt(flipView.getChildCount() - 1);
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// null until a toast has been shown.
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}

	/** The texts a screen shows, in layout order. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view hides its whole subtree. Empty texts are skipped, and EditText
		// contents count because EditText is a TextView.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
