/*
 * Runs the whole app once as a printed walk-through rather than a check. The AppRunner rule starts
 * and later stops the server, the launcher is built from the real launch intent, and every screen
 * the app starts is opened in turn with its visible texts printed, so the output traces the
 * first-run path screen by screen.
 */
package com.example.travelzoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as a user taps its icon: the stand-in server on the
 * travelzoo.server address, LauncherActivity from the launcher intent, then each screen the app
 * opens, printed with the texts it shows. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public final AppRunner run = new AppRunner();

	@Test
	public void start() throws Exception {
		Intent launch = run.app.getPackageManager().getLaunchIntentForPackage(run.app.getPackageName());
		print(Robolectric.buildActivity(LauncherActivity.class, launch).setup().get());
		// the splash fades in for two seconds while the app downloads; then the app opens its next
		// screens, which this loop shows as they come, in the order they were started
		Thread.sleep(2000);
		for (int step = 0; step < 20; step++) {
			// idleFor advances the host's main-looper clock so that delayed posts fire, while the
			// sleep gives the app's background threads real time; 20 rounds of 100 ms cover about
			// two seconds more.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			for (Intent next; (next = run.next()) != null;) {
				print(run.open(next));
			}
		}
	}

	private static void print(Activity screen) {
		// Runs pending main-looper work first, so the printed texts come from the settled layout.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRunner.texts(screen.getWindow().getDecorView()));
	}
}
