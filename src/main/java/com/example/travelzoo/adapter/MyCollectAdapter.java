/*
 * Builds the saved-articles screen. The constructor reads article ids from the "collects" string
 * set in the "itcast" preferences and resolves each one through NewsHandler into news1. Each page
 * view hosts a GridView backed by a CollectAdapter over all of news1. Tapping a grid item opens
 * ArticleActivity with that article's id, and the back button finishes MyCollectActivity.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.example.travelzoo.activity.ArticleActivity;
import com.example.travelzoo.activity.MyCollectActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.model.News;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyCollectAdapter extends BaseAdapter {
	/**
	 * 最开始初始化view布局
	 */
	private LayoutInflater inflater;
	/**
	 * The number of pages, eight articles per page.
	 */
	private int count = 0;
	private float xDistance, yDistance, xLast, yLast;
	private List<News> news = new ArrayList<News>();// 新闻列表
	/**
	 * Its order follows the HashSet array order, not the order in which articles were saved.
	 */
	private List<News> news1 = new ArrayList<News>();// 收藏的新闻列表
	private Context context;
	String[] data;
	
	public MyCollectAdapter(Context context) {
		// 加载布局管理器
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		News news2 = null;
		NewsHandler nh = new NewsHandler(context);
		Log.i("我的收藏", news1.toString());
		// Reads preferences through SetActivity.activity, so that static reference must be set
		// before this adapter is built.
		SharedPreferences sp = SetActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		sp.edit();
		Set<String> list = new HashSet<String>();
		list = sp.getStringSet("collects", list);
		if(list.size() > 0) {
			data = list.toArray(new String[list.size()]);
		if (data.length>0) { 
		for(int i = 0; i < data.length; i++) {
			// One lookup result is appended for each stored id.
			news2 = nh.findNewsById(data[i]);
			news1.add(news2);
			}
		}
		Log.i("ccv", data.length+"==="+news1.size());
		}
		// 每页显示8条
		count = (news1.size() - 1) / 8 + 1;

	}

	@Override
	public int getCount() {
		// Page count is (news1.size() - 1) / 8 + 1; 0 articles give 1 because integer division
		// truncates -1/8 to 0, 8 give 1, and 9 give 2.
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycollect, null);
		}
		final ViewHolder viewholder = new ViewHolder();
		viewholder.col_back = (Button) convertView.findViewById(R.id.col_back);
		// mygridview is static, so every ViewHolder shares whichever grid was assigned last.
		ViewHolder.mygridview = (GridView) convertView
				.findViewById(R.id.mygridview);
		// Each page gets an adapter over the full news1 list; position is not used to pick a
		// slice.
		ViewHolder.mygridview.setAdapter(new CollectAdapter(context, news1));
		ViewHolder.mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int i,
					long l) {
				Intent it = new Intent(MyCollectActivity.activity,ArticleActivity.class);
				Bundle bundle = new Bundle();
				// The grid's click index is used directly as an index into news1.
				bundle.putString("id", news1.get(i).getId());
				it.putExtras(bundle);
				MyCollectActivity.activity.startActivity(it);
				MyCollectActivity.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		// Back finishes MyCollectActivity with the left-in/right-out transition.
		viewholder.col_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCollectActivity.activity.finish();
				MyCollectActivity.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		return convertView;
	}

	private Bitmap bitmap1;

	static class ViewHolder {
		Button col_back;
		static GridView mygridview;
	}
	
}
