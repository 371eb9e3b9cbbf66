/*
 * Drives a page-flipping view of news categories: page 0 shows the recommended category as a large
 * tile, plus the first two remaining categories, and every later page shows a grid of up to eight
 * more. The constructor and getlanmu move recommended entries out of the shared list into category
 * and compute the page count; getView then inflates each page and binds images, text and click
 * handlers that open the article list, login, subscription or settings screens. A manual refresh
 * downloads news on a background thread and then sends message 0 to mHandler, which redraws on the
 * UI thread. Views, adapters and counters are static, so the static helpers act on whatever page
 * getView inflated last and need getView to have run first.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.MainActivity;
import com.example.travelzoo.activity.ArtListActivity;
import com.example.travelzoo.activity.LoginActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.db.C_NHandler;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.net.DownService;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.model.CategoryNews;
import com.example.travelzoo.net.model.News;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.NetWorkUtiles;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static state is shared by every instance, so constructing a new adapter replaces imageLoader,
 * mHandler, count and the category fields for all code that reads them.
 */
public class MyAdapter extends BaseAdapter implements FlipView.OnFlipListener,FlipView.OnOverFlipListener{
	private Context context;
	/**
	 * Both grid adapters are overwritten each time a grid page is inflated; adapter serves the
	 * last page and adapter1 a middle page.
	 */
	public static GridviewAdapter11 adapter;
	public static GridviewAdapter12 adapter1;
	/**
	 * Holds the caller's list itself, not a copy, so the removals in the constructor and getlanmu
	 * change the list the caller passed in.
	 */
	static List<Category> rec_categories;//为了获得id
	private LayoutInflater inflater;
	/**
	 * The recommended category shown on the large tile; when several entries are recommended the
	 * last one found wins, and it stays null when none is.
	 */
	static Category category;

	/**
	 * Replaced by every grid page getView inflates, so the refresh handler and focus code always
	 * act on the most recently built grid.
	 */
	public static GridView gridview;
	/**
	 * Page count shared by getCount, the page indicator and the grid index arithmetic; it is
	 * recomputed by the constructor and getlanmu.
	 */
	static int count;
	public static Landimage imageLoader;
	//界面的刷新和翻页
	public static int shuaxin = 0;
	/**
	 * shuaxin is set to 1 when a manual refresh starts and back to 0 by message 0, which also sets
	 * fanye1 and fanye2 to 1.
	 */
	public static int fanye1 =0;
	public static int fanye2 = 0;
	/**
	 * Filled by getsecondimg with category id mapped to the icon id to display for it.
	 */
	public static Map<String,String> map = new HashMap<String,String>();
	public static Map<String,String> map1 = new HashMap<String,String>();
	/**
	 * Progress bars from page 0; the refresh button shows them and message 0 hides them again.
	 */
	public static ProgressBar fpb1;
	public static ProgressBar fpb2;
	public static ProgressBar fpb3;
	/**
	 * Receives message 0 from the refresh thread so that the view updates run on the thread that
	 * built the adapter.
	 */
	private static Handler mHandler;
	
	Bitmap bitmap;
	C_NHandler cnhandler;
	List<Map<String,String>> first_newsid = new ArrayList<Map<String,String>>();
	/**
	 * Accumulated absolute finger travel since the last ACTION_DOWN, plus the last seen
	 * coordinates, used by the grid touch listener.
	 */
	private float xDistance ,yDistance ,xLast ,yLast;
	private int i = 0;
	/**
	 * The passed list is filtered in place before the page count is computed, so it must not be a
	 * read-only list.
	 */
	public MyAdapter(Context context,List<Category> rec_categories){
		inflater=LayoutInflater.from(context);
		this.context = context;
		this.rec_categories=rec_categories;
		// Built from MainActivity.activity rather than the context argument, so
		// MainActivity.activity must already be set when the adapter is created.
		cnhandler = new C_NHandler(MainActivity.activity);
	
		//将推荐的category从中排除掉
		for(int i=0;i<rec_categories.size();i++){
		
			// After remove(i) the next element shifts into index i, so i-- makes the loop re-check
			// that index; for [A(recommended), B], B moves to 0 and is still examined.
			if(rec_categories.get(i).getIsRecommand()){
				
				category=rec_categories.get(i);
				rec_categories.remove(i);
				i--;
			}
		}

		//计算页数
		if(rec_categories.size()<2){
			// With fewer than two categories, page 0 alone holds them together with the "more"
			// slot.
			count=1;
		}else if(rec_categories.size()>=2){
			// Page 0 takes two categories and each grid page eight; integer division plus two
			// always leaves a last page for the trailing "more" cell: 2 gives 0/8+2 = 2, 9 gives
			// 7/8+2 = 2, 10 gives 8/8+2 = 3.
			count=(rec_categories.size()-2)/8+2;
		}

		// One loader is shared by every page and by the static helpers for all image requests.
		imageLoader=new Landimage(context);
		
		// Created with no Looper argument, so it binds to the looper of the thread running the
		// constructor, normally the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				if(msg.what == 0){
					SharedPreferences sp = MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// Writing "t" to isfirst1 switches later getView calls and getsecondimg from
					// category icon ids to the images returned by DownService.getcimg.
					editor.putString("isfirst1", "t");
					editor.commit();
					shuaxin = 0;
					fanye1 = 1;
					fanye2 = 1;//刷新新闻的时间和数据表示
					// Re-runs the recommended-entry filter and page count on the shared list, so a
					// recommended entry present after the download moves into category.
					getlanmu();
					// The grid inflated last holds the last-page or a middle-page adapter.
					BaseAdapter ga1=(BaseAdapter)gridview.getAdapter();
					ga1.notifyDataSetChanged();
					// The literal string "null" from getcimg means there is no image, and the slot
					// falls back to R.drawable.bg.
					if(category != null && !DownService.getcimg(category.getId()).equals("null")){
						imageLoader.DisplayImage(DownService.getcimg(category.getId()),
								MainActivity.activity, ViewHolder.fl_image);
					}else{

						ViewHolder.fl_image.setBackgroundResource(R.drawable.bg);
					}
					
					// Redraws both side tiles of page 0 through the static holder fields, using
					// the second and first remaining categories.
					if(!DownService.getcimg(rec_categories.get(1).getId()).equals("null")){
						imageLoader.DisplayImage(DownService.getcimg(rec_categories.get(1).getId()),
								MainActivity.activity, ViewHolder.s_im2);
					}else{

						ViewHolder.s_im2.setBackgroundResource(R.drawable.bg);
					}
					
					if(!DownService.getcimg(rec_categories.get(0).getId()).equals("null")){
						imageLoader.DisplayImage(DownService.getcimg(rec_categories.get(0).getId()),
								MainActivity.activity, ViewHolder.s_im1);
					}else{

						ViewHolder.s_im1.setBackgroundResource(R.drawable.bg);
					}
					
					// A refresh value of "yes" selects btn_refresh3 and anything else
					// btn_refresh2; the click handler on r1 uses the same check.
					if(sp.getString("refresh", "").equals("yes")){
						ViewHolder.r1.setImageResource(R.drawable.btn_refresh3);
					}else{
						ViewHolder.r1.setImageResource(R.drawable.btn_refresh2);
					}
					// Hides the bars the refresh click made visible, ending the loading state.
					fpb1.setVisibility(View.INVISIBLE);
					fpb2.setVisibility(View.INVISIBLE);
					fpb3.setVisibility(View.INVISIBLE);
					
					
				}
			}
		};

	}

	/**
	 * Returns the page count from the last constructor or getlanmu run, so the flip view shows
	 * exactly that many pages.
	 */
	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	String userid = "";
	ViewHolder holder = null;
	ViewHolder holder1 = null;
	
	/**
	 * Kept as fields rather than locals so that click listeners created earlier read the news ids
	 * computed by the latest getView call.
	 */
	String s1 = "";
	String s2 = "";
	String s3 = "";
	/**
	 * Position 0 inflates second_page1 with the three large tiles, and every other position
	 * inflates first_page with a grid; binding happens only when convertView is null, and a
	 * recycled view just has its holder restored.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SharedPreferences sh=context.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();

		NewsHandler nh1 = new NewsHandler(MainActivity.activity);
		
		String first = "";
		String second = "";
		String thrid = "";
		// Collects image ids and news ids for up to three page-0 slots: the recommended category,
		// then the first and second remaining categories, each present only when the list is long
		// enough.
		switch(rec_categories.size()){
		case 0:
			first = category == null ? "" : DownService.getcimg(category.getId());
			s1 = category == null ? "" : cnhandler.findNewsById(category.getId()).getNewsid();
			break;
		case 1:
			first = category == null ? "" : DownService.getcimg(category.getId());
			second = DownService.getcimg(rec_categories.get(0).getId());
			s1 = category == null ? "" : cnhandler.findNewsById(category.getId()).getNewsid();
			s2 = cnhandler.findNewsById(rec_categories.get(0).getId()).getNewsid();
			break;
		default:
			first = category == null ? "" : DownService.getcimg(category.getId());
			second = DownService.getcimg(rec_categories.get(0).getId());
			thrid = DownService.getcimg(rec_categories.get(1).getId());
			s1 = category == null ? "" : cnhandler.findNewsById(category.getId()).getNewsid();
			s2 = cnhandler.findNewsById(rec_categories.get(0).getId()).getNewsid();
			s3 = cnhandler.findNewsById(rec_categories.get(1).getId()).getNewsid();
			break;
		}
		// A news id stored under "title" whose title fills the large tile's second line when it is
		// non-empty.
		String ss = sh.getString("title", "");
		if(position==0){		
			if(convertView==null){
				Log.i("gegege", "222");
				convertView=inflater.inflate(R.layout.second_page1, null);
				holder=new ViewHolder();
				holder.fl1 = (LinearLayout) convertView.findViewById(R.id.fl1);
				holder.fl2_rl1 = (RelativeLayout) convertView.findViewById(R.id.fl2_rl1);
				holder.fl2_rl2 = (RelativeLayout) convertView.findViewById(R.id.fl2_rl2);

				holder.fl_image = (ImageView) convertView.findViewById(R.id.fl_image);
				holder.fl_tv = (TextView) convertView.findViewById(R.id.fl_tv);
				holder.fl_tv1 = (TextView) convertView.findViewById(R.id.fl_tv1);
				holder.s_im1 = (ImageView) convertView.findViewById(R.id.s_im1);
				holder.s_tv1 = (TextView) convertView.findViewById(R.id.s_tv1);
				holder.s_im2 = (ImageView) convertView.findViewById(R.id.s_im2);
				holder.s_tv2 = (TextView) convertView.findViewById(R.id.s_tv2);
				holder.f_set = (ImageView) convertView.findViewById(R.id.f_set);
				
				fpb1 = (ProgressBar) convertView.findViewById(R.id.fpb1);
				fpb2 = (ProgressBar) convertView.findViewById(R.id.fpb2);
				fpb3 = (ProgressBar) convertView.findViewById(R.id.fpb3);
					
				// adaption scales by screen fractions: on a 1080x1920 screen the large image
				// becomes 1080x1280 (full width, two thirds of the height) and each side image
				// 540x640.
				adaption(holder.fl_image,1,1,2,3);
				adaption(holder.s_im1,1,2,1,3);
				adaption(holder.s_im2,1,2,1,3);
				
				
				if(category!=null){
					holder.fl_tv.setText(category.getName());
				}
				if(!ss.equals("")){
					holder.fl_tv1.setText(nh1.findNewsById(ss).getTitle());
				}
				// An empty isfirst1 means message 0 has never run, so category icon ids are used;
				// afterwards the images from getcimg are used.
				if(sh.getString("isfirst1", "").equals("")){
					
					if(category==null){

						holder.fl_image.setBackgroundResource(R.drawable.bg);
						holder.fl_tv.setText(Constants.JINRIJINXUAN);	
					}else if(category.getIconid() != null){
						imageLoader.DisplayImage(category.getIconid(), MainActivity.activity, holder.fl_image);
					}
					
				}else{
					
					if(category == null){
						holder.fl_image.setBackgroundResource(R.drawable.bg);
						holder.fl_tv.setText(Constants.JINRIJINXUAN);	
					}else{
						holder.fl_tv.setText(category.getName());
						if(first.equals("null")){
							
							holder.fl_image.setBackgroundResource(R.drawable.bg);
						}else{
							
							imageLoader.DisplayImage(first, MainActivity.activity, holder.fl_image);
						}
					}
					
				}
				
				// Picks the page-0 layout by how many non-recommended categories exist; the slot
				// after the last category becomes the "more" image that leads to login or
				// subscription.
				switch(rec_categories.size()){
				case 0:
					holder.fl2_rl2.setVisibility(View.INVISIBLE);
					holder.s_tv1.setVisibility(View.INVISIBLE);
					holder.s_im1.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.s_im1.setImageResource(R.drawable.more);
					
					holder.fl2_rl1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// With islogin at 0 the "more" slot opens the login screen; otherwise
							// it opens the subscription screen.
							if(ServerApi.islogin == 0){					
								context.startActivity(new Intent(MainActivity.activity,
										LoginActivity.class));
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}else{						
								context.startActivity(new Intent(MainActivity.activity, SubscribeActivity.class));
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
								
							}
							
						}
					});
					break;
				// One category: it fills the first side tile, and the second side tile becomes the
				// "more" slot.
				case 1:
					holder.s_tv2.setVisibility(View.INVISIBLE);
					holder.s_im2.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.s_im2.setImageResource(R.drawable.more);
					holder.s_tv1.setText(rec_categories.get(0).getName());
					
					if(sh.getString("isfirst1", "").equals("")){
						if(rec_categories.get(0).getIconid() != null){				
							imageLoader.DisplayImage(rec_categories.get(0).getIconid(), MainActivity.activity, holder.s_im1);
						}
					}else{
						
						if(second.equals("null")){							
							holder.s_im1.setBackgroundResource(R.drawable.bg);
						}else{
							
							imageLoader.DisplayImage(second, MainActivity.activity, holder.s_im1);
						}
					}
					
					holder.fl2_rl1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the article list only when the stored news id is not "null"
							// and getnewsid returns a non-empty list; otherwise it shows the
							// WUXINWEN toast.
							if(s2.equals("null") || ArtListActivity.getnewsid(rec_categories.get(0).getId()).isEmpty()){
								Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
							}else{
								
								Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", rec_categories.get(0).getId());
								it.putExtras(bundle);
								context.startActivity(it);
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
							
						}
					});
					holder.fl2_rl2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(ServerApi.islogin == 0){					
								context.startActivity(new Intent(MainActivity.activity,
										LoginActivity.class));
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}else{						
								context.startActivity(new Intent(MainActivity.activity, SubscribeActivity.class));
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
								
							}
							
						}
					});
					break;
				// Two or more categories: both side tiles show categories, and the "more" cell
				// moves onto the last grid page.
				default:
					holder.s_tv1.setText(rec_categories.get(0).getName());
					holder.s_tv2.setText(rec_categories.get(1).getName());
					if(sh.getString("isfirst1", "").equals("")){
						if(rec_categories.get(1).getIconid() != null){
							imageLoader.DisplayImage(rec_categories.get(1).getIconid(), MainActivity.activity, holder.s_im2);
						}
						if(rec_categories.get(0).getIconid() != null){
							imageLoader.DisplayImage(rec_categories.get(0).getIconid(), MainActivity.activity, holder.s_im1);

						}
					}else{
						
						if(second.equals("null")){							
							holder.s_im1.setBackgroundResource(R.drawable.bg);
						}else{
							
							imageLoader.DisplayImage(second, MainActivity.activity, holder.s_im1);
						}
						if(thrid.equals("null")){							
							holder.s_im2.setBackgroundResource(R.drawable.bg);
						}else{
							imageLoader.DisplayImage(thrid, MainActivity.activity, holder.s_im2);
						}
					}
					

					holder.fl2_rl1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(s2.equals("null") || ArtListActivity.getnewsid(rec_categories.get(0).getId()).isEmpty()){
								Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
							}else{
								
								Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", rec_categories.get(0).getId());
								it.putExtras(bundle);
								context.startActivity(it);
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
						}
					});
					holder.fl2_rl2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(s3.equals("null") || ArtListActivity.getnewsid(rec_categories.get(1).getId()).isEmpty()){
								Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
							}else{
								Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", rec_categories.get(1).getId());
								it.putExtras(bundle);
								context.startActivity(it);
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
						}
					});
					break;
				
				}
				// The large tile passes ishuati as true along with the id, which the other tiles
				// leave out, and shows the same toast when there is no recommended category.
				holder.fl1.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						if(category != null){
							
							if(s1.equals("null") || ArtListActivity.getnewsid(category.getId()).isEmpty()){
								Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
							}else{		
								Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", category.getId());
								bundle.putBoolean("ishuati", true);
								it.putExtras(bundle);
								context.startActivity(it);
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
						}else{
							Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
						}
						
						
					}
				});
				holder.f_set.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						context.startActivity(new Intent(MainActivity.activity,
								SetActivity.class));
						MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						
					}
				});
				
				// Stores the holder so that a recycled page-0 view can be recognised by getTag.
				convertView.setTag(holder);				
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
		}else{
			if(convertView==null){
				convertView=inflater.inflate(R.layout.first_page, null);
				holder1=new ViewHolder();
				holder1.f_sp = (RelativeLayout) convertView.findViewById(R.id.f_sp);
				holder1.ww = (RelativeLayout) convertView.findViewById(R.id.ww);
				holder1.ss = (LinearLayout) convertView.findViewById(R.id.ss);
				// The grid reference is static, so inflating another grid page redirects every
				// later use of gridview to that page.
				gridview=(GridView)convertView.findViewById(R.id.gridview1);
				
				holder1.set1 = (Button) convertView.findViewById(R.id.set1);
				
				holder1.r1 = (ImageView) convertView.findViewById(R.id.r1);
				holder1.r2=(TextView) convertView.findViewById(R.id.r2);
				holder1.r3 = (ImageView) convertView.findViewById(R.id.r3);
				holder1.acc_name1 = (TextView) convertView.findViewById(R.id.acc_name11);
				holder1.acc_image1 = (ImageView) convertView.findViewById(R.id.acc_image11);
				
				if(sh.getString("refresh", "").equals("yes")){
					holder1.r1.setImageResource(R.drawable.btn_refresh3);
				}else{
					holder1.r1.setImageResource(R.drawable.btn_refresh2);
				}
				
				// Login details are split across two preference files: user id, headImage and
				// flags in the first, third-party image and name keys in Oauth.
				SharedPreferences sharedPreferences=context.getSharedPreferences("Oauth", Context.MODE_PRIVATE);
				
				userid = sh.getString("userid", "");
				// No stored user id shows the set1 button in place of the account name and avatar.
				if(userid.equals("")){
					holder1.set1.setVisibility(View.VISIBLE);
					holder1.acc_name1.setVisibility(View.INVISIBLE);
					holder1.acc_image1.setVisibility(View.INVISIBLE);
					
				}else{
					holder1.set1.setVisibility(View.INVISIBLE);
					holder1.acc_name1.setVisibility(View.VISIBLE);
					holder1.acc_image1.setVisibility(View.VISIBLE);
					
					// A headImage of "null" with the issina flag (true by default) takes the
					// third-party branch, and isqq equal to "yes" chooses the q-prefixed keys.
					if(sh.getString("headImage", "").equals("null") && sh.getBoolean("issina", true)){// 说明是通过qq和新浪登录的
						if(sh.getString("isqq", "").equals("yes")){
							if(sharedPreferences.getString("qimage", "")!=null){	
								imageLoader.DisplayImage(sharedPreferences.getString("qimage", ""), MainActivity.activity, holder1.acc_image1);
							}
							holder1.acc_name1.setText(sharedPreferences.getString("qname", ""));
						}else{
							if(sharedPreferences.getString("weiboimage", "")!=null){	
								imageLoader.DisplayImage(sharedPreferences.getString("weiboimage", ""), MainActivity.activity, holder1.acc_image1);
							}
							holder1.acc_name1.setText(sharedPreferences.getString("name", ""));
						}
					}else{
						
						imageLoader.DisplayImage(sh.getString("headImage", ""), MainActivity.activity, holder1.acc_image1);
												
						// An empty stored name falls back to the name kept in Oauth.
						String name = sh.getString("name", "");
						if(name.equals("")){							
							holder1.acc_name1.setText(sharedPreferences.getString("name", ""));
						}else if(name.equals(name)){							
							holder1.acc_name1.setText(name);
						}
					}
				}
				
				RelativeLayout.LayoutParams linearParams1 =(RelativeLayout.LayoutParams)  gridview.getLayoutParams();	
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				// The grid takes 82.25% of the display height and the full width; a
				// 1920-pixel-tall display gives (int)1579.2 = 1579.
				linearParams1.height = (int) (wm.getDefaultDisplay().getHeight()*0.8225);
				linearParams1.width = wm.getDefaultDisplay().getWidth();
				gridview.setLayoutParams(linearParams1);
				
				
				// Only the last page uses GridviewAdapter11, given size-1, which holds the
				// trailing "more" cell; middle pages use GridviewAdapter12 with a fixed eight.
				if(position == count-1){
					adapter=new GridviewAdapter11(context,rec_categories.size()-1,position,rec_categories);
					gridview.setAdapter(adapter);//最后一个栏目演示
				}
				else{
					adapter1=new GridviewAdapter12(context,8,position,rec_categories);			
					gridview.setAdapter(adapter1);
				}	
				
				// Page indicator counting from one; position 1 of 3 pages reads "2/3".
				holder1.r2.setText((position+1)+"/"+count);
				
				// Releases after 4.0 (4.1 and later, "15" too) keep the grid out of touch-mode focus.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					gridview.setFocusableInTouchMode(false);
				}
				// Each grid page inflated replaces the flip view's listener, so after any flip
				// focus goes back to the most recently inflated grid.
				MainActivity.mFlipView.setOnFlipListener(new FlipView.OnFlipListener() {
					
					@Override
					public void onFlippedToPage(FlipView v, int position, long id) {
						
						gridview.setFocusable(true);
						gridview.requestFocus();
						gridview.setFocusableInTouchMode(true);
						gridview.requestFocusFromTouch();
					
						
					}
				});

//				设置界面js
				
				holder1.set1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent(MainActivity.activity, SetActivity.class);
						context.startActivity(intent);
						MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						
					}
				});
				
				
				holder1.r3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						Intent intent=new Intent(MainActivity.activity, SetActivity.class);
						context.startActivity(intent);
						MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				});
				
				// Switches the icon to btn_refresh3 at once; when refresh already reads "yes"
				// nothing else happens, and otherwise a network state other than 0 starts a
				// download.
				holder1.r1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						holder1.r1.setImageResource(R.drawable.btn_refresh3);
						if(sh.getString("refresh", "").equals("yes")){
						}else{
							if(NetWorkUtiles.getNetWorkState(MainActivity.activity)!=0){
								shuaxin = 1;//表示不是第一次初始化，调用adapter
								// With two pages only the last-page adapter exists and with more
								// both do; with a single page neither grid adapter is notified.
								if(count==2){
									adapter.notifyDataSetChanged();//因为是手动刷新，所以数据改变的话立即显示
								}else if(count >2){
									adapter.notifyDataSetChanged();
									adapter1.notifyDataSetChanged();
								}
								fpb1.setVisibility(View.VISIBLE);
								fpb2.setVisibility(View.VISIBLE);
								fpb3.setVisibility(View.VISIBLE);
								// The download runs off the UI thread; message 0 is sent once
								// getNews returns, whatever the listener callbacks (empty here)
								// receive.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										DownService.getNews(MainActivity.rec_categories2,1, new GetDateListener() {
											
											@Override
											public void onIOException(String errorcode) {
											
												
											}
											
											@Override
											public void onComplete(String response) { }
										});
										mHandler.sendEmptyMessage(0);
									}
								}).start();
								
							}else{
								Toast.makeText(MainActivity.activity, "请连接网络…", Toast.LENGTH_LONG).show();
							}	
							
						}					
					}
				});
				
				// Consumes the touch once vertical travel reaches 20 pixels, so the grid's own
				// handling only sees gestures that stay nearly horizontal; a 25-pixel vertical
				// drag is consumed, a tap is not.
				gridview.setOnTouchListener(new View.OnTouchListener() {//解决方法扩大手指滑动范围
					
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						switch(event.getAction()){  
			            case  MotionEvent.ACTION_DOWN:  
			                // ACTION_DOWN clears the totals, so each gesture is measured from its
			                // own start.
			                xDistance = yDistance = 0f;  
			                xLast = event.getX();  
			                yLast = event.getY();
			                gridview.setFocusable(true);
			        		gridview.requestFocus();
			        		gridview.setFocusableInTouchMode(true);
			        		gridview.requestFocusFromTouch();
			                break;  
			            case MotionEvent.ACTION_MOVE:  
			                final float curX = event.getX();  
			                final float curY = event.getY();  
			                  
			                xDistance += Math.abs(curX - xLast);  
			                yDistance += Math.abs(curY - yLast);  
			                xLast = curX;  
			                yLast = curY;  
			                  
			                break;  
			            case MotionEvent.ACTION_UP:  
			                final float curX1 = event.getX();  
			                final float curY1 = event.getY();  
			                xDistance += Math.abs(curX1 - xLast);  
			                yDistance += Math.abs(curY1 - yLast);  
			                xLast = curX1;  
			                yLast = curY1;  
			                break;  
			            }  
			            // Returning true means this listener has handled the event and the grid
			            // does not process it.
			            return yDistance < 20 ? false : true;  
			        }  
				});
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					
						SharedPreferences sharedPreferences=MainActivity.activity.getSharedPreferences("itcast", MainActivity.activity.MODE_PRIVATE);
						userid=sharedPreferences.getString("userid","");
						// On the last page, the cell at size-2-(position-1)*8 is the "more" cell
						// and does nothing; with 13 categories and 3 pages, page 2 has it at index
						// 3, and indices 0 to 2 map to categories 10 to 12.
						if(position==count-1){//到达最后一个栏目
							if(index==rec_categories.size()-2-(position-1)*8){//修修再跳到“更多”栏     
							}else{	
								Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
								Bundle bundle = new Bundle();
								// Grid cell to list index: skip the two page-0 side categories and
								// eight per earlier grid page, so page 2, index 3 is 3+2+8 = 13.
								CategoryNews cn = cnhandler.findNewsById(rec_categories.get(index+2+(position-1)*8).getId());
								if(cn.getNewsid().equals("null") || ArtListActivity.getnewsid(rec_categories.get(index+2+(position-1)*8).getId()).isEmpty()){
									Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
								}else{
									bundle.putString("id", rec_categories.get(index + 2+(position-1)*8).getId());
									it.putExtras(bundle);
									context.startActivity(it);
									MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
											R.anim.push_left_out);
								}
							}
						}else{
							
							// Middle pages always hold eight real categories, so every cell maps
							// directly to a list entry.
							Intent it = new Intent(MainActivity.activity, ArtListActivity.class);
							Bundle bundle = new Bundle();
							CategoryNews cn = cnhandler.findNewsById(rec_categories.get(index + 2+(position-1)*8).getId());
							if(cn.getNewsid().equals("null") ||  ArtListActivity.getnewsid(rec_categories.get(index + 2+(position-1)*8).getId()).isEmpty()){
								Toast.makeText(MainActivity.activity, Constants.WUXINWEN, Toast.LENGTH_SHORT).show();
							}else{
								bundle.putString("id", rec_categories.get(index + 2+(position-1)*8).getId());
								it.putExtras(bundle);
								context.startActivity(it);
								MainActivity.activity.overridePendingTransition(R.anim.push_right_in,
										R.anim.push_left_out);
							}
						}
					}

					
				});
				convertView.setTag(holder1);	
				
			}else{
				holder1=(ViewHolder)convertView.getTag();
			}
		}
		return convertView;
	}
	

	/**
	 * Sets the view's size to width1/width2 of the display width and height1/height2 of its
	 * height; multiplying before the integer division keeps precision, so 1920*1/3 gives 640.
	 */
	public void adaption(View view,int width1,int width2,int height1,int height2){
		
		WindowManager wm = (WindowManager)MainActivity.activity.getSystemService(Context.WINDOW_SERVICE);				
		ViewGroup.LayoutParams para = view.getLayoutParams();		
		para.width = wm.getDefaultDisplay().getWidth()*width1/width2;
		para.height = wm.getDefaultDisplay().getHeight()*height1/height2;
		view.setLayoutParams(para);		
	}
  
	/**
	 * Fields marked static are shared by every holder, so writing them through one instance
	 * overwrites them for all holders, and the static helpers can reach the views last bound
	 * without an instance.
	 */
	static class ViewHolder{
		public LinearLayout ss;
		LinearLayout fl1;
		RelativeLayout fl2_rl1;
		RelativeLayout fl2_rl2;
		RelativeLayout f_sp;
		RelativeLayout ww;
		static TextView fl_tv;
		static TextView fl_tv1;
		static ImageView fl_image;
		static ImageView s_im1;
		static ImageView s_im2;
		TextView s_tv1;
		TextView s_tv2;
		View touming1;
		View touming2;
		View touming3;
		ImageView f_set;
		static ImageView r1;
		TextView r2;
		ImageView r3;
		static Button set1;
		static TextView acc_name1;
		static ImageView acc_image1;
	}
	
	

	
	/**
	 * Empty implementations of the listener interfaces; the flip listener actually used is the
	 * anonymous one set in getView.
	 */
	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {
		
	}
	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode,
			boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {
	}
	
	/**
	 * Runs only after message 0 has set isfirst1 to "t"; for each category it stores the icon id
	 * of the first news item from getnewsid, or the category's own icon id when it has no news.
	 */
	public static void getsecondimg(){
		
		
		SharedPreferences sp = MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		if(sp.getString("isfirst1", "").equals("t")){
			NewsHandler nh1 = new NewsHandler(MainActivity.activity);
			C_NHandler cc = new C_NHandler(MainActivity.activity);
			if(category != null){
				CategoryNews cn = cc.findNewsById(category.getId());
				if(!cn.getNewsid().equals("null") && ArtListActivity.getnewsid(category.getId()).size() > 0){
					News news1 = nh1.findNewsById((String) ArtListActivity.getnewsid(category.getId()).get(0));	
					map.put(category.getId(), news1.geticonid());
				}else{
					map.put(category.getId(), category.getIconid());
				}
			}

			for(int i = 0; i < rec_categories.size(); i++){
				
				CategoryNews cn = cc.findNewsById(rec_categories.get(i).getId());
				String s = cn.getNewsid();
				NewsHandler nh = new NewsHandler(MainActivity.activity);
				// A category with no news ids, or whose stored news id is "null", maps to its own
				// icon id, or to an empty string when that is null.
				if(ArtListActivity.getnewsid(rec_categories.get(i).getId()).size() == 0 || s.equals("null")){
					if(rec_categories.get(i).getIconid()!= null){
						map.put(rec_categories.get(i).getId(), rec_categories.get(i).getIconid());
					}else if(rec_categories.get(i).getIconid() == null){
						map.put(rec_categories.get(i).getId(), "");
					}
				}else{
					News news = nh.findNewsById((String) ArtListActivity.getnewsid(rec_categories.get(i).getId()).get(0));	
					map.put(rec_categories.get(i).getId(), news.geticonid());
				}
			}
		}
	}
	/**
	 * Static copy of the constructor's filter and page count, so the handler can rerun it without
	 * an adapter instance.
	 */
	public static void getlanmu(){
		
				
		//将推荐的category从中排除掉
		for(int i=0;i<rec_categories.size();i++){
		
			if(rec_categories.get(i).getIsRecommand()){
				
				category=rec_categories.get(i);
				rec_categories.remove(i);
				i--;
			}
		}

		//计算页数
		if(rec_categories.size()<2){
			count=1;
		}else if(rec_categories.size()>=2){
			count=(rec_categories.size()-2)/8+2;
		}
	}
	/**
	 * Updates the refresh icon held in the static holder field r1 from the refresh value, the same
	 * choice getView makes.
	 */
	public static void refresh(){
		SharedPreferences sh=MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		if(sh.getString("refresh", "").equals("yes")){
			ViewHolder.r1.setImageResource(R.drawable.btn_refresh3);
		}else{
			
			ViewHolder.r1.setImageResource(R.drawable.btn_refresh2);
		}
		
	}
	/**
	 * Redraws the three page-0 images from getcimg through the static holder fields; category must
	 * be non-null, while the size checks guard each side tile.
	 */
	public static void shouyetupian(){

		SharedPreferences sp = MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		if(!DownService.getcimg(category.getId()).equals("null")){
			imageLoader.DisplayImage(DownService.getcimg(category.getId()),
					MainActivity.activity, ViewHolder.fl_image);
		}else{

			ViewHolder.fl_image.setBackgroundResource(R.drawable.bg);
		}
		if(rec_categories.size()>1){
			if(!DownService.getcimg(rec_categories.get(1).getId()).equals("null")){
				imageLoader.DisplayImage(DownService.getcimg(rec_categories.get(1).getId()),
						MainActivity.activity, ViewHolder.s_im2);
			}else{

				ViewHolder.s_im2.setBackgroundResource(R.drawable.bg);
			}
		}
		if(rec_categories.size()>0){
			if(!DownService.getcimg(rec_categories.get(0).getId()).equals("null")){
				imageLoader.DisplayImage(DownService.getcimg(rec_categories.get(0).getId()),
						MainActivity.activity, ViewHolder.s_im1);
			}else{

				ViewHolder.s_im1.setBackgroundResource(R.drawable.bg);
			}
		}
		
		if(sp.getString("refresh", "").equals("yes")){
			ViewHolder.r1.setImageResource(R.drawable.btn_refresh3);
		}else{
			ViewHolder.r1.setImageResource(R.drawable.btn_refresh2);
		}
	}
	
	/**
	 * Redraws the account area of the most recently inflated grid page through the static holder
	 * fields, following the same login rules as getView.
	 */
	public static void updateimage(){
		
		SharedPreferences sharedPreferences=MainActivity.activity.getSharedPreferences("Oauth", Context.MODE_PRIVATE);
		
		SharedPreferences sh=MainActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		if(sh.getString("userid", "").equals("")){
			ViewHolder.set1.setVisibility(View.VISIBLE);
			ViewHolder.acc_name1.setVisibility(View.INVISIBLE);
			ViewHolder.acc_image1.setVisibility(View.INVISIBLE);
			
		}else{
			ViewHolder.set1.setVisibility(View.INVISIBLE);
			ViewHolder.acc_name1.setVisibility(View.VISIBLE);
			ViewHolder.acc_image1.setVisibility(View.VISIBLE);
			
			if(sh.getString("headImage", "").equals("null")){// 说明是通过qq和新浪登录的
				
				// Reads the flags in a different order from getView: isqq not "yes" together with
				// issina picks the weiboimage and name keys, and any other case picks the
				// q-prefixed keys.
				if(!sh.getString("isqq", "").equals("yes") && sh.getBoolean("issina", true)){//新浪登录info
					if(sharedPreferences.getString("weiboimage", "")!=null){	
						imageLoader.DisplayImage(sharedPreferences.getString("weiboimage", ""), MainActivity.activity, ViewHolder.acc_image1);
					}
					ViewHolder.acc_name1.setText(sharedPreferences.getString("name", ""));
					
				}else{//qq登录info
					if(sharedPreferences.getString("qimage", "")!=null){	
						imageLoader.DisplayImage(sharedPreferences.getString("qimage", ""), MainActivity.activity, ViewHolder.acc_image1);
					}
					ViewHolder.acc_name1.setText(sharedPreferences.getString("qname", ""));

				}
			}else{
				
				imageLoader.DisplayImage(sh.getString("headImage", ""), MainActivity.activity, ViewHolder.acc_image1);
						
				// An empty stored name falls back to the name kept in Oauth, as in getView.
				String name = sh.getString("name", "");
				if(name.equals("")){				
					ViewHolder.acc_name1.setText(sharedPreferences.getString("name", ""));
				}else if(name.equals(name)){				
					ViewHolder.acc_name1.setText(name);
				}
			}
			
			

		}
	}

	
	}
