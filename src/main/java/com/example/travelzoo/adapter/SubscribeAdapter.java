/*
 * Builds the subscription screen as an adapter item: a bar with back and settings buttons and a
 * grid stretched to nine tenths of the screen height. Back sets SubscribeActivity.sub_main to 1
 * and returns to MainActivity, while settings opens SetActivity, each with its own slide
 * animation. A touch listener on the grid adds up drag distance so that, once a drag has moved far
 * enough vertically, the listener takes the events instead of the grid.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.example.travelzoo.MainActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.net.model.Category;
import com.ixtabex.shangzu.R;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Category> categories;
	private int count;

	/**
	 * Static and replaced on every getView call, so it always refers to the grid of the most
	 * recently built item.
	 */
	static GridView sub_gridview2;

	private float xLast;
	private float xDistance;
	private float yLast;
	private float yDistance;
	private int count1;

	public SubscribeAdapter(Context ct, int count_1,
			List<Category> categories_1) {
		inflater = LayoutInflater.from(ct);
		context = ct;
		count = count_1;
		categories = categories_1;

	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (convertView == null) {
			layout = inflater.inflate(R.layout.subscribe, null);
		}

		RelativeLayout layout1 = (RelativeLayout) layout
				.findViewById(R.id.sub_bar);

		Button sub_back1 = (Button) layout.findViewById(R.id.sub_back);
		Button sub_set1 = (Button) layout.findViewById(R.id.sub_set);

		sub_gridview2 = (GridView) layout.findViewById(R.id.sub_gridview2);

		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) sub_gridview2
				.getLayoutParams();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The grid height is 90 percent of the display height, cut down to an int; a 1920 pixel
		// screen gives 1728.
		linearParams.height = (int) (wm.getDefaultDisplay().getHeight() * 0.9);
		sub_gridview2.setLayoutParams(linearParams);

		// Android 4.1 and later: "4.4" is after "4.0", and 4.0.x itself is not.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			sub_gridview2.setFocusableInTouchMode(false);
		}

		sub_back1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SubscribeActivity.sub_main = 1;
				Intent intent = new Intent(SubscribeActivity.activity,
						MainActivity.class);
				context.startActivity(intent);
				// overridePendingTransition is called right after startActivity so the push
				// animations replace the default transition for this launch.
				SubscribeActivity.activity.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_right_out);
			}
		});

		// Consumes the touch once the accumulated vertical drag reaches 20px
		sub_gridview2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Both totals are reset on each new press, so distance from an earlier gesture
					// never carries over; this is also why a DOWN event always returns false and
					// the grid still receives the press.
					xDistance = yDistance = 0f;
					xLast = ev.getX();
					yLast = ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float curX = ev.getX();
					final float curY = ev.getY();

					// Absolute steps are summed, so moving down 15 then up 10 pixels counts as 25
					// even though the finger ends 5 pixels from where it started.
					xDistance += Math.abs(curX - xLast);
					yDistance += Math.abs(curY - yLast);
					xLast = curX;
					yLast = curY;

					break;
				}
				// Events other than DOWN and MOVE, such as UP, are judged by the running total
				// too; with moves of 8, 7 and 6 pixels the third move is the first one consumed.
				if (yDistance < 20) {
					return false;
				} else
					return true;
			}
		});

		sub_set1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscribeActivity.activity,
						SetActivity.class);
				context.startActivity(intent);
				SubscribeActivity.activity.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		return layout;
	}

}
