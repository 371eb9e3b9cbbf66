/*
 * Checks helper rules at their edges, each test standing on its own without the app runner rule.
 * The tests cover the MD5 helper and date parsing, power-of-two image sampling, the rubber-band
 * over-flip that levels off toward a third of the page, and a three-page FlipView driven by drags.
 * Only the last test creates an AppRunner, and uses it just for its drag and view-text helpers.
 */
package com.example.travelzoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.flipview.RubberBandOverFlipper;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.utils.DateUtils1;
import com.example.travelzoo.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on, at their edges. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void passwordsAreSentAsLowerCaseMd5AndDatesAsMilliseconds() {
		// The digest is compared as a lowercase hex string of 32 characters.
		assertEquals("6e9bece1914809fb8493146417e722f6", MD5Utils.makeMD5("demo1234"));
		DateUtils1 dates = new DateUtils1();
		// Parsing the current date string back must land within two seconds of the system clock.
		long now = dates.getStringToDate(dates.getCurrentDate());
		assertTrue(Math.abs(System.currentTimeMillis() - now) < 2000);
		// A string in another format, here with slashes, parses to 0 rather than throwing.
		assertEquals(0, dates.getStringToDate("2014/01/01"));
	}

	@Test
	public void imagesAreSampledDownByPowersOfTwoToTheirPixelLimit() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 4000;
		o.outHeight = 3000;
		// A 4000x3000 image is 12,000,000 pixels; at 2 it is still 3,000,000, and at 4 it drops to
		// 1000x750 = 750,000, under the 1,048,576 limit, so the result is 4.
		assertEquals(4, Landimage.computeSampleSize(o, -1, 1024 * 1024));
		o.outWidth = 1000;
		o.outHeight = 1000;
		// 1000x1000 is 1,000,000 pixels, already under 1,048,576, so no sampling is needed.
		assertEquals(1, Landimage.computeSampleSize(o, -1, 1024 * 1024));
	}

	@Test
	public void theRubberBandStiffensToAThirdOfThePageAndLetsBackFreely() {
		RubberBandOverFlipper band = new RubberBandOverFlipper();
		float overFlip = 0;
		// A hundred 50-pixel pulls on a 900-pixel page add less and less each time, ending above
		// 250 but never past 300, a third of the page.
		for (int i = 0; i < 100; i++) {
			overFlip = band.calculate(50, overFlip, 900);
		}
		assertTrue(overFlip <= 300 && overFlip > 250);
		// Pulling back by 50 subtracts the full 50 with no resistance.
		assertEquals(overFlip - 50, band.calculate(-50, overFlip, 900), 0.001);
		band.overFlipEnded();
		// overFlipEnded resets the accumulated total to zero.
		assertEquals(0, band.getTotalOverFlip(), 0);
	}

	@Test
	public void aFlipNeedsAQuarterPageOrAFlingAndThePastEndsOnlyOverFlip() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlipView flip = new FlipView(activity);
		activity.setContentView(flip, new FrameLayout.LayoutParams(400, 800));
		flip.setOverFlipMode(OverFlipMode.RUBBER_BAND);
		flip.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		final List<Integer> pages = new ArrayList<Integer>();
		final List<Boolean> overFlips = new ArrayList<Boolean>();
		flip.setOnFlipListener((v, position, id) -> pages.add(position));
		flip.setOnOverFlipListener((v, mode, previous, distance, perPage) -> overFlips.add(previous));
		// Measuring and laying out at 400x800 gives the view its page size before any drag.
		flip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		flip.layout(0, 0, 400, 800);
		AppRunner run = new AppRunner();

		// Dragging down on the first page finds no previous page, so it over-flips with previous
		// set to true, and the page settles back to translation 0.
		run.drag(flip, 0, 300);
		assertTrue(overFlips.contains(true));
		assertEquals(0f, shown(flip).getTranslationY(), 0);
		run.drag(flip, 0, -300);
		run.drag(flip, 0, -300);
		// Each upward drag of 300 exceeds a quarter of the 800-pixel height (200), so the two
		// drags flip to pages 1 and 2.
		assertEquals(Arrays.asList(1, 2), pages);
		assertEquals("c", AppRunner.texts(shown(flip)).replaceAll("[\\[\\]]", ""));
		// On the last page another drag only over-flips forward: no flip is recorded and previous
		// is false.
		run.drag(flip, 0, -300);
		assertEquals(Arrays.asList(1, 2), pages);
		assertTrue(overFlips.contains(false));
	}

	/**
	 * Returns the page in view, found through AppRunner.page.
	 */
	private static View shown(ViewGroup flip) {
		return AppRunner.page(flip);
	}
}
