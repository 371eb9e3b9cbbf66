/*
 * Builds the cells of a subscription grid, each showing one category's icon and name plus an add
 * or remove badge. The constructor loads the user's locally stored categories once and drops the
 * default and recommended ones. getView marks any category whose id appears in that list as
 * subscribed by setting its isSub to "yes". A badge click sends the change to the server, inserts
 * or deletes the row through MyCategoryHandler and flips isSub, so the categories list passed in
 * is changed in place and shared with the caller. SubscribeActivity.activity must already be set
 * before construction, since the inflater field, the preferences and the handlers all read it.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.utils.Constants;
import com.ixtabex.shangzu.R;

import java.util.List;

public class SubGridAdapter extends BaseAdapter {
	private int count;
	private int pageIndex;
	private Context context;
	private LayoutInflater inflater = LayoutInflater
			.from(SubscribeActivity.activity);
	static int which;
	private List<Category> categories;
	private List<Category> mycategories;
	MyCategoryHandler mycategoryhandler;
	private Landimage imageLoader;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	String userid;
	int isall = 0;

	public SubGridAdapter(Context context, int count,
			List<Category> categories, int isall) {
		this.context = context;
		pageIndex = pageIndex;
		this.isall = isall;
		this.categories = categories;
		sharedPreferences = SubscribeActivity.activity.getSharedPreferences(
				"itcast", SubscribeActivity.activity.MODE_PRIVATE);
		// The user id comes from the private "itcast" preferences and falls back to an empty
		// string; it is sent with every subscribe request made from a click.
		userid = sharedPreferences.getString("userid", "");
		mycategoryhandler = new MyCategoryHandler(SubscribeActivity.activity);
		mycategories = mycategoryhandler.findAllCategory();
		// Stepping j back after a removal makes the loop recheck the slot the next element shifted
		// into; for [default, default, other] both defaults go and the loop ends with one element.
		for (int j = 0; j < mycategories.size(); j++) {
			Log.i("my1", mycategories.get(j).getId() + "---" + j);
			if (mycategories.get(j).getIsDefault()) {
				mycategories.remove(j);
				j--;
			}
		}
		for (int j = 0; j < mycategories.size(); j++) {
			if (mycategories.get(j).getIsRecommand()) {
				mycategories.remove(j);
				j--;
			}
		}

		// getCount reports this value rather than the list size, so every position below count
		// must map to an existing entry in categories or getView reads past the end.
		this.count = count;
		imageLoader = new Landimage(context);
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
			// Cells are inflated only when no recycled view is offered; a recycled cell keeps its
			// old views, and its image, badge, title and listener are set again below.
			layout = inflater.inflate(R.layout.sub_gridview, null);
		}
		ImageView image1 = (ImageView) layout.findViewById(R.id.sub_image1);
		final ImageView add_del = (ImageView) layout.findViewById(R.id.add_del);
		TextView title = (TextView) layout.findViewById(R.id.sub_title);
		WindowManager wm = (WindowManager) SubscribeActivity.activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Each image is half the screen width and a fifth of its height; on a 1080 by 1920 display
		// that is 540 by 384 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				wm.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay()
						.getHeight() / 5);
		image1.setLayoutParams(params);
		// Entries are addressed as pageIndex * 8 + position, eight to a page; this pass only ever
		// sets isSub to "yes", so a "no" comes from the list itself or from an earlier click.
		if (mycategories != null) {
			for (int j = 0; j < mycategories.size(); j++) {
				if (mycategories.get(j).getId()
						.equals(categories.get(pageIndex * 8 + position).getId())) {
					categories.get(pageIndex * 8 + position).setIsSub("yes");
				}
			}
		}

		if (categories.get(pageIndex * 8 + position).getIsSub().equals("yes")) {
			add_del.setBackgroundResource(R.drawable.subtraction);
		} else {
			add_del.setBackgroundResource(R.drawable.addaction2x);
		}
		if (categories.get(pageIndex * 8 + position).getIconid() != null) {
			imageLoader.DisplayImage(categories.get(pageIndex * 8 + position)
					.getIconid(), SubscribeActivity.activity, image1);
		} else if (categories.get(pageIndex * 8 + position).getIconid() == null) {
			image1.setBackgroundResource(R.drawable.bg);
		}
		title.setText(categories.get(pageIndex * 8 + position).getName());

		add_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CategoryHandler categoryhandler = new CategoryHandler(
						SubscribeActivity.activity);
				String id;
				id = categories.get(position + pageIndex * 8).getId();
				// Recommended and default categories ignore clicks, which matches their removal
				// from mycategories in the constructor.
				if (!(categories.get(position + pageIndex * 8).getIsRecommand())
						&& !(categories.get(position + pageIndex * 8)
								.getIsDefault())) {
					if (categories.get(position + pageIndex * 8).getIsSub()
							.equals("yes")) {
						// The server callbacks are empty, so the local row, toast and badge change
						// at once and stay changed whether or not the request succeeds.
						ServerApi.SubscribeCategory(categories.get(position + pageIndex * 8)
										.getId(), "ReqSubscribeCategory", true,
								LauncherActivity.udid, userid, new GetDateListener() {
									@Override
									public void onComplete(String sResult) {
									}

									@Override
									public void onIOException(String error) {
									}

								});
						MyCategoryHandler categoryhandler1 = new MyCategoryHandler(
								SubscribeActivity.activity);
						categoryhandler1.deleteCategory(categories.get(position + pageIndex * 8));
						Toast.makeText(SubscribeActivity.activity,
								Constants.QUXIAODINGYUE, Toast.LENGTH_SHORT)
								.show();
						add_del.setBackgroundResource(R.drawable.addaction2x);
						categories.get(position + pageIndex * 8).setIsSub("no");
					} else if (categories.get(position + pageIndex * 8)
							.getIsSub().equals("no")) {
						// The same request with the flag false is sent before the category is
						// inserted into the local table and the badge turns to the remove icon.
						ServerApi.SubscribeCategory(categories.get(position + pageIndex * 8)
										.getId(), "ReqSubscribeCategory", false,
								LauncherActivity.udid, userid, new GetDateListener() {
									@Override
									public void onComplete(String sResult) {
									}

									@Override
									public void onIOException(String error) {
									}

								});
						MyCategoryHandler categoryhandler2 = new MyCategoryHandler(
								SubscribeActivity.activity);
						categoryhandler2.insertCategory(categories.get(position + pageIndex * 8));

						Toast.makeText(SubscribeActivity.activity,
								Constants.TIANJIADINGYUE, Toast.LENGTH_SHORT)
								.show();
						add_del.setBackgroundResource(R.drawable.subtraction);
						categories.get(position + pageIndex * 8).setIsSub("yes");
					}
				}

			}
		});
		return layout;

	}
}
