/*
 * Shows the user's collected articles as a grid of images, each with a remove button. Tapping an
 * image opens ArticleActivity with only the article id. Tapping remove drops the id from the
 * comma-joined "mycollect" preference, removes the item from the list and puts a new adapter on
 * MyCollectActivity.mygridview. Preferences, screen starts and the grid are reached through
 * MyCollectActivity's static fields, so that activity must be set up before this adapter is built
 * or used.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.travelzoo.activity.ArticleActivity;
import com.example.travelzoo.activity.MyCollectActivity;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.model.News;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private List<News> news = new ArrayList<News>();
	private LayoutInflater inflater; // 动态显示xml视图，用来找所有的控件
	private Context context;
	/**
	 * Fixed at construction, so after a removal a new adapter is built rather than only notifying
	 * this one.
	 */
	private int count;
	private Bitmap bitmap1;
	private Landimage imageLoader;

	public CollectAdapter(Context context, List<News> news) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.news = news;
		count = news.size();
		MyCollectActivity.activity.getSharedPreferences("itcast",
				Context.MODE_PRIVATE);

		imageLoader = new Landimage(context);

	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the News.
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
			layout = inflater.inflate(R.layout.sub_gridview, null);
		}
		// Rebuilt on every call; stored as the tag but not read back here.
		ViewHolder viewholder = new ViewHolder();
		viewholder.image1 = (ImageView) layout.findViewById(R.id.sub_image1);
		viewholder.add_del = (ImageView) layout.findViewById(R.id.add_del);
		viewholder.title = (TextView) layout.findViewById(R.id.sub_title);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Each image is half the screen width by a quarter of its height; 1080 by 1920 gives 540
		// by 480.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wm
				.getDefaultDisplay().getWidth() / 2, wm.getDefaultDisplay()
				.getHeight() / 4);
		viewholder.image1.setLayoutParams(params);

		viewholder.title.setVisibility(View.INVISIBLE);
		layout.setTag(viewholder);
		viewholder.add_del.setBackgroundResource(R.drawable.subtraction);
		viewholder.add_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				arg0.postInvalidate();
				SharedPreferences sp = MyCollectActivity.activity
						.getSharedPreferences("itcast", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				String s = "";
				// 如果收藏id开头
				if (sp.getString("mycollect", "").startsWith(
						news.get(position).getId() + ",")) {
					s = sp.getString("mycollect", "").substring(
							news.get(position).getId().length() + 1);
				}
				// 如果不是；开头
				if ((sp.getString("mycollect", "") + ",").contains(
						"," + news.get(position).getId() + ",")) {
					s = (sp.getString("mycollect", "") + ",").replace(
							"," + news.get(position).getId() + ",", ",");
					s = s.substring(0, s.length() - 1);

				}
				editor.putString("mycollect", s);
				editor.commit();
				// Removes by object, so the first entry equal to this item goes.
				news.remove(news.get(position));
				CollectAdapter title = new CollectAdapter(context, news);
				title.notifyDataSetChanged();
				MyCollectActivity.mygridview.setAdapter(title);
			}
		});

		viewholder.image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.postInvalidate();
				Intent it = new Intent(MyCollectActivity.activity,
						ArticleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", news.get(position).getId());
				it.putExtras(bundle);
				MyCollectActivity.activity.startActivity(it);
				MyCollectActivity.activity.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		// Loads the article image into the cell through the Landimage loader.
		imageLoader.DisplayImage(news.get(position).geticonid(),
				MyCollectActivity.activity, viewholder.image1);// 调用Landimage类的DisplayImage方法，进行图片的设置

		return layout;
	}

	static class ViewHolder {
		ImageView image1;
		ImageView add_del;
		TextView title;
	}

}
