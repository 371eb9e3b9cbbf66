/*
 * Inflates each layout in PAGES once in onCreate and pairs it with a dot in viewGroup. The
 * ViewPager's adapter attaches and detaches those same views as the user swipes. A page-change
 * listener repaints the dots through showDot, and a click listener on the last view ends the
 * activity.
 */
package com.example.travelzoo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide: pages item1 to item4 with a dot for each, the current one black. A tap on the last
 * page closes it.
 */
public class GuideActivity extends BasicActivity {
	/**
	 * Its length fixes both the number of pages and the number of dots.
	 */
	private static final int[] PAGES = { R.layout.item1, R.layout.item2, R.layout.item3, R.layout.item4 };
	private final List<View> pages = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		LayoutInflater inflater = getLayoutInflater();
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated with no parent so the pager can attach each view later; destroyItem
			// detaches a view before instantiateItem can add it again.
			pages.add(inflater.inflate(PAGES[i], null));
			dots[i] = new ImageView(this);
			dots[i].setPadding(10, 0, 10, 0);
			viewGroup.addView(dots[i]);
		}
		// PAGES.length - 1 is the last page; only that view gets a click listener.
		pages.get(PAGES.length - 1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// A page is its own key, because instantiateItem returns the view it just added.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The pager does not call onPageSelected for its starting page 0, so the first dot is set
		// here by hand.
		showDot(0);
	}

	/**
	 * Repaints every dot, so the dot that was black before is cleared without being remembered.
	 */
	private void showDot(int current) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == current ? R.drawable.guide_dot_black : R.drawable.guide_dot_white);
		}
	}
}
