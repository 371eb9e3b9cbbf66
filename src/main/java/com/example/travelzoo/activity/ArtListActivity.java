/*
 * Shows the articles of one category as pages in a FlipView, with a rightward fling closing the
 * screen. getnewsid reads the category's name and its stored list of article ids from the local
 * database into static fields, and onCreate and onRestart hand those fields to a new
 * ArtListAdapter. That is why getnewsid must run before each adapter is built, and why
 * MainActivity.activity must already exist to supply the database context.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.adapter.ArtListAdapter;
import com.example.travelzoo.db.C_NHandler;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.net.model.CategoryNews;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点介绍展示数据列表
 * 
 * 
 */
public class ArtListActivity extends BasicActivity implements GestureDetector.OnGestureListener, View.OnTouchListener,
		FlipView.OnFlipListener, FlipView.OnOverFlipListener {

	private ViewFlipper flipper;
	/**
	 * Static so it can be reached from outside this screen. onTouch passes events to it, and this
	 * activity receives its fling callbacks.
	 */
	public static GestureDetector detector;
	public static Boolean ishuati = false;

	static String cid;
	static String cname;
	private static String[] aid;
	private static List<String> aid1;

	private FlipView mFlipView;

	public static Activity activity;

	private ArtListAdapter artListAdapter = null;

	static SharedPreferences sharedPreferences;
	static SharedPreferences.Editor editor;

	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art2);
		ExitApplication.getInstance().addActivity(this);
		detector = new GestureDetector(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold "id" (the category id) and may hold "ishuati", which defaults to
		// false when missing.
		cid = bundle.getString("id");
		ishuati = bundle.getBoolean("ishuati");
		Log.e("cid", ishuati + "!");
		getnewsid(cid);

		mFlipView = (FlipView) findViewById(R.id.flip);

		mFlipView.setOnFlipListener(this);
		mFlipView.peakNext(false);
		mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
		mFlipView.setOnOverFlipListener(this);
		artListAdapter = new ArtListAdapter(this, aid1.size(), aid1, cname, cid);
		mFlipView.setAdapter(artListAdapter);
		flipper = (ViewFlipper) findViewById(R.id.vf4);
		// Assigned only at the end of onCreate. onFling uses it for the closing transition.
		activity = this;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the same intent and rebuilds the adapter, so database changes made while the
		// screen was stopped appear on return.
		cid = getIntent().getExtras().getString("id");
		ishuati = getIntent().getExtras().getBoolean("ishuati");
		getnewsid(cid);
		Log.e("cid", cid);
		ArtListAdapter artListAdapter = new ArtListAdapter(this, aid1.size(), aid1, cname, cid);

		mFlipView.setAdapter(artListAdapter);
		artListAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the static cname and aid1 for category cid and returns aid1. The stored id list has
	 * the form "[12, 34, 56]", split on commas into "[12", " 34" and " 56]". Every piece loses its
	 * first character, and the last also loses its final one, giving 12, 34 and 56. A single entry
	 * such as "[12]" is trimmed at both ends. "[]" and "" both give an empty list.
	 */
	public static List<String> getnewsid(String cid) {
		sharedPreferences = MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		CategoryHandler ch = new CategoryHandler(MainActivity.activity);
		cname = ch.findCategoryById(cid).getName();
		C_NHandler cnhandler = new C_NHandler(MainActivity.activity);

		CategoryNews cn = cnhandler.findNewsById(cid);
		aid1 = new ArrayList<String>();
		if (!cn.getNewsid().equals("")) {
			aid = cn.getNewsid().toString().split(",");
			if (!(aid.length == 1)) {
				for (int i = 0; i < aid.length; i++) {
					if (i == 0) {
						aid1.add(aid[i].substring(1, aid[i].length()));
					} else if (i == aid.length - 1) {
						aid1.add(aid[i].substring(1, aid[i].length() - 1));
					} else {
						aid1.add(aid[i].substring(1, aid[i].length()));
					}
				}
			} else if (aid.length == 1) {
				Log.i("asas", cn.getNewsid().toString());
				if (!cn.getNewsid().toString().equals("[]")) {
					aid1.add(cn.getNewsid().toString().substring(1, cn.getNewsid().toString().length() - 1));
				}
			}
			// For a recommended category, the first id is saved as "title" in the "itcast"
			// preferences.
			if (!aid1.isEmpty() && ch.findCategoryById(cid).getIsRecommand()) {
				editor.putString("title", aid1.get(0));
				editor.commit();
			}
		}

		return aid1;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {

		// Only a rightward fling of more than 150 pixels closes the screen; shorter or leftward
		// flings are consumed with no effect, since true is always returned. Closing also clears
		// the click listener on ArtListAdapter.ViewHolder.art.
		if (e2.getX() - e1.getX() > 150) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			ArtListAdapter.ViewHolder.art.setOnClickListener(null);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent m1, MotionEvent m2, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {

	}

	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {

	}

}
