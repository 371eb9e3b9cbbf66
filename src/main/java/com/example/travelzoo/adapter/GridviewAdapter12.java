/*
 * Shows one page of category tiles in a grid. It works like the page-based adapter, but it reports
 * count cells directly and forces re-inflation through MyAdapter.fanye2. A tile is filled only
 * while the parent grid is appended in order. Its image comes from the icon id or from
 * DownService.getcimg according to the "isfirst1" preference.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.travelzoo.MainActivity;
import com.example.travelzoo.net.DownService;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.model.Category;
import com.ixtabex.shangzu.R;

import java.util.List;

public class GridviewAdapter12 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int count;
	private List<Category> categories;
	private int page;
	/**
	 * Static, so each new adapter replaces the loader that all instances share.
	 */
	public  static Landimage imageLoader;
	int mCount=0;
	int mCount1 =0;
	int mCount2=0;
	int mCount3=0;
	int mCount4=0;
	int mCount5=0;
	int mCount6=0;
	int mCount7=0;
	String isfirst = "";
	WindowManager wm;
	SharedPreferences sharedPreferences;
	public GridviewAdapter12(Context context, int count,int page, List<Category> categories) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.count = count;
		this.page =page;
		this.categories = categories;
		sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// The window manager is looked up once and used to size every cell.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		imageLoader = new Landimage(context);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new cell is inflated when none is offered or while MyAdapter.fanye2 is 1, which the
		// last position resets to 0.
		if (convertView == null || MyAdapter.fanye2 == 1) {
			Log.i("myapp1", "" + position);
			convertView = inflater.inflate(R.layout.gridview, null);
			holder = new ViewHolder();

			// 初始化图片控件和标题文字
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.gpb);
			// 每项宽为屏幕宽度的一半，高为屏幕高度0.8125倍的四分之一
			convertView.setLayoutParams(new AbsListView.LayoutParams(wm.getDefaultDisplay().getWidth() / 2, (int) (wm.getDefaultDisplay().getHeight() * 0.8125 / 4)));
			// The preference is reread only when a cell is inflated.
			isfirst = sharedPreferences.getString("isfirst1", "");
			Log.i("hahaha","jiushini");
			if (position == count-1) {
				MyAdapter.fanye2 =0;
			}
			// The tile is filled only when the parent holds exactly position children; otherwise
			// the new cell stays blank.
			if (parent.getChildCount() == position) {
				
					 // Example: page 3, position 4 reads index 4 + 2 + 16 = 22; indices 0 and 1
					 // are never shown.
					 Category c =categories.get(position+2+(page-1)*8);
					 if (isfirst.equals(""))
					 {
						 if(c.getIconid() != null)
						 {
							 imageLoader.DisplayImage(c.getIconid(), MainActivity.activity, holder.image1);
						 }
						 else if(c.getIconid() == null) holder.image1.setBackgroundResource(R.drawable.bg);
					 }
					 else
					 {
						 // The string "null" from getcimg falls back to the bg drawable; otherwise
						 // the same id is fetched again and displayed.
						 if(DownService.getcimg(c.getId()).equals("null")) holder.image1.setBackgroundResource(R.drawable.bg);
						 else {	
							 imageLoader.DisplayImage(DownService.getcimg(c.getId()), MainActivity.activity, holder.image1);
						 }
					 }
						holder.title.setText(c.getName());
				
			}

			convertView.setTag(holder);

		} else {
			// The reused cell keeps the image and title it was inflated with.
			holder = (ViewHolder) convertView.getTag();
		}

		// A shuaxin value of 1 shows the spinner, 0 hides it, and any other value leaves it
		// unchanged.
		if (MyAdapter.shuaxin == 1) {
			holder.pb.setVisibility(View.VISIBLE);
		} else if (MyAdapter.shuaxin == 0) {
			holder.pb.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView image1;
		TextView title;
		ProgressBar pb;
	}
}
