/*
 * Shows a scrolling list of article rows for one channel and records the user's collects and
 * praises for them. The constructor looks up each given id in the local NewsHandler store, drops
 * expired items and later items whose title repeats, and fixes the row count. getView binds one
 * row's text, image and colours, and wires taps that open the article, comment or settings screen.
 * Collect and praise taps add the id to a comma-joined list in the "itcast" shared preferences,
 * raise the number shown, and start a server task whose completion starts getnewscount.
 * getnewscount fetches the article again and replaces its local database record.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.activity.ArtListActivity;
import com.example.travelzoo.activity.ArticleActivity;
import com.example.travelzoo.activity.CommentActivity;
import com.example.travelzoo.activity.SetActivity;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtListAdapter extends BaseAdapter {
	private LayoutInflater inflater; // 动态显示xml视图，用来找所有的控件
	private Context context;
	/**
	 * Static, so every instance and any other class reading ArtListAdapter.news share one list;
	 * each constructor call replaces it, and click handlers read it at the moment of the tap.
	 */
	public static List<News> news;
	private List<String> aid;
	/**
	 * Set once at the end of the constructor and returned by getCount, so later changes to news do
	 * not change the row count.
	 */
	private int count;
	private Bitmap bitmap1;
	/**
	 * Touch tracking shared by every row: reset on ACTION_DOWN and summed over later events to
	 * tell a tap from a drag.
	 */
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;
	String cname;

	/**
	 * A new holder is made on every getView call and never stored as a tag, so it only groups the
	 * views found during that call.
	 */
	public static class ViewHolder {
		/**
		 * Static, so one value is shared by all holders; each getView call overwrites it with the
		 * current row's layout before the listeners below are attached to it.
		 */
		public static RelativeLayout art;
		public RelativeLayout sp1;
		public RelativeLayout pllyout;
		public RelativeLayout collectlyout;
		public RelativeLayout pariselyout;
		public RelativeLayout sharelyout;
		Button back;
		ImageView bar2;

		TextView art_title, art_time, art_author, synopsis, retitle;
		TextView plnum, collectnum, parisenum, sharenum;
		ImageView art_img, qq, collectimg, pariseimg, shareimg;
		Button set3;

	}

	/**
	 * alid gives the article ids in display order; each is looked up in the local store before any
	 * filtering.
	 */
	public ArtListAdapter(Context context, int n, List<String> alid,
			String channelname, String channelid) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.aid = alid;
		this.cid = channelid;
		this.cname = channelname;
		NewsHandler nh = new NewsHandler(context);
		news = new ArrayList<News>();
		for (int i = 0; i < alid.size(); i++) {
			String s = alid.get(i);
			News nn = nh.findNewsById(s);
			news.add(nn);
		}
		// Runs before the expiry and title filters, so this shows the title of the first id passed
		// in even if that item is dropped later. An empty list shows no title.
		if(ArtListActivity.ishuati && news.size() > 0){
			MyAdapter.ViewHolder.fl_tv1.setVisibility(View.VISIBLE);
			MyAdapter.ViewHolder.fl_tv1.setText(news.get(0).getTitle());
		}
		imageLoader = new Landimage(context);
		sp = context.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		editor = sp.edit();

		// Removing shifts later items down one place, so i is stepped back to check the same index
		// again.
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i).getExpired() == true) {
				news.remove(i);
				i--;
			}
		}
		// 去重
		for (int i = 0; i < news.size() - 1; i++) {
			// Keeps the first item of each title: for titles A, B, A, C the second A is removed,
			// leaving A, B, C. After a removal, j-- followed by j++ leaves j on the index that now
			// holds the next item.
			for (int j = i + 1; j < news.size();) {
				if (news.get(i).getTitle().equals(news.get(j).getTitle())) {
					news.remove(j);
					j--;
				}
				j++;
			}
		}
		count = news.size();
		for (int k = 0; k < news.size(); k++) {
			Log.e("!" + k, news.get(k).getpraisenum() + "!");
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the News; the article is read from news by position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up again on every call, even when convertView is being reused.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.articlelist, null);
		}
		holder.qq = (ImageView) convertView.findViewById(R.id.qq);
		holder.art = (RelativeLayout) convertView.findViewById(R.id.art);
		holder.sp1 = (RelativeLayout) convertView.findViewById(R.id.sp1);
		holder.pllyout = (RelativeLayout) convertView
				.findViewById(R.id.pllyout);
		holder.collectlyout = (RelativeLayout) convertView
				.findViewById(R.id.collectlyout);
		holder.pariselyout = (RelativeLayout) convertView
				.findViewById(R.id.pariselyout);
		holder.sharelyout = (RelativeLayout) convertView
				.findViewById(R.id.sharelyout);
		holder.bar2 = (ImageView) convertView.findViewById(R.id.bar2);
		holder.art_img = (ImageView) convertView.findViewById(R.id.art_img);
		holder.collectimg = (ImageView) convertView
				.findViewById(R.id.collectimg);
		holder.pariseimg = (ImageView) convertView.findViewById(R.id.pariseimg);
		holder.shareimg = (ImageView) convertView.findViewById(R.id.shareimg);
		holder.back = (Button) convertView.findViewById(R.id.back);
		holder.set3 = (Button) convertView.findViewById(R.id.set3);
		holder.art_title = (TextView) convertView.findViewById(R.id.art_title);
		holder.art_time = (TextView) convertView.findViewById(R.id.art_time);
		holder.art_author = (TextView) convertView
				.findViewById(R.id.art_author);
		holder.synopsis = (TextView) convertView.findViewById(R.id.synopsis);
		holder.retitle = (TextView) convertView.findViewById(R.id.retitle);
		holder.plnum = (TextView) convertView.findViewById(R.id.plnum);
		holder.collectnum = (TextView) convertView
				.findViewById(R.id.collectnum);
		holder.parisenum = (TextView) convertView.findViewById(R.id.parisenum);
		holder.sharenum = (TextView) convertView.findViewById(R.id.sharenum);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The image spans the full screen width and three fifths of its height; on a 1080 by 1920
		// screen that is 1080 by 1152.
		ViewGroup.LayoutParams para0 = holder.art_img.getLayoutParams();
		para0.width = wm.getDefaultDisplay().getWidth();
		para0.height = wm.getDefaultDisplay().getHeight() * 3 / 5;
		holder.art_img.setLayoutParams(para0);
		holder.plnum.setText(news.get(position).getComments());
		Log.e("getComments", news.get(position).getComments());
		holder.collectnum.setText(news.get(position).getcollectnum() + "");
		holder.parisenum.setText(news.get(position).getpraisenum() + "");
		holder.sharenum.setText(news.get(position).getsharenum() + "");
		holder.art_title.setText(news.get(position).getTitle());
		holder.art_author.setText(news.get(position).getAuthor());
		holder.art_time.setText(ServerApi.getTime1(news.get(position)
				.getCreate_datetime()));
		holder.synopsis.setText(news.get(position).getDescription());
		holder.retitle.setText(cname);
		// Full items show their picture in qq behind white text on a transparent strip; other
		// items show it in art_img with black text.
		if (news.get(position).getIsFull()) {
			holder.qq.setVisibility(View.VISIBLE);
			holder.art_img.setVisibility(View.INVISIBLE);
			holder.sp1.setBackgroundColor(Color.parseColor("#00000000"));
			imageLoader.DisplayImage(news.get(position).geticonid(),
					ArtListActivity.activity, holder.qq);
			holder.art_title.setTextColor(Color.parseColor("#FFFFFF"));
			holder.art_time.setTextColor(Color.parseColor("#FFFFFF"));
			holder.art_author.setTextColor(Color.parseColor("#FFFFFF"));
			holder.synopsis.setTextColor(Color.parseColor("#FFFFFF"));

		} else {
			holder.art_img.setVisibility(View.VISIBLE);
			holder.qq.setVisibility(View.INVISIBLE);
			imageLoader.DisplayImage(news.get(position).geticonid(),
					ArtListActivity.activity, holder.art_img);
			holder.art_title.setTextColor(Color.parseColor("#000000"));
			holder.art_time.setTextColor(Color.parseColor("#000000"));
			holder.art_author.setTextColor(Color.parseColor("#000000"));
			holder.synopsis.setTextColor(Color.parseColor("#000000"));
		}
		// 绑定文章
		ViewHolder.art.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes id, title, summary, channel id and image id to the article screen.
				Intent it = new Intent(ArtListActivity.activity,
						ArticleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", news.get(position).getId());
				bundle.putString("title", news.get(position).getTitle());
				bundle.putString("summary", news.get(position).getDescription());
				bundle.putString("cid", cid);
				bundle.putString("imageId", news.get(position).geticonid());
				it.putExtras(bundle);
				context.startActivity(it);
				ArtListActivity.activity.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
				// Clears the focus that ACTION_DOWN set, which serves as the row's highlight while
				// the finger is down.
				v.setFocusable(false);
				v.requestFocus();
				v.setFocusableInTouchMode(false);
				v.requestFocusFromTouch();
			}
		});
		// 设置点击效果，手指点击时高亮显示
		ViewHolder.art.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The activity's gesture detector sees every event first, whatever this listener
				// returns.
				ArtListActivity.detector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDistance = yDistance = 0f;
					xLast = event.getX();
					yLast = event.getY();
					v.setFocusable(true);
					v.requestFocus();
					v.setFocusableInTouchMode(true);
					v.requestFocusFromTouch();
					break;
				case MotionEvent.ACTION_MOVE:
					final float curX = event.getX();
					final float curY = event.getY();

					xDistance += Math.abs(curX - xLast);
					yDistance += Math.abs(curY - yLast);
					xLast = curX;
					yLast = curY;
					break;
				// Adds the last segment so the check below covers the whole gesture; moves of 5
				// and then 8 pixels across give xDistance 13, under 20, so false is returned and
				// the click listener can still fire.
				case MotionEvent.ACTION_UP:
					final float curX1 = event.getX();
					final float curY1 = event.getY();

					xDistance += Math.abs(curX1 - xLast);
					yDistance += Math.abs(curY1 - yLast);
					xLast = curX1;
					yLast = curY1;
					break;
				}
				// 移动距离较小时不消费事件，交给点击处理
				return (xDistance < 20 && yDistance < 20) ? false : true;
			}
		});

		holder.back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the list screen with the reverse of the slide used to open screens from
				// it.
				ArtListActivity.activity.finish();
				ArtListActivity.activity.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_right_out);
			}
		});

		// "mycollect" holds ids joined by commas; an id matches only between commas.
		if (("," + sp.getString("mycollect", "") + ",").contains("," + news.get(position).getId() + ",")) {
			holder.collectimg.setBackgroundResource(R.drawable.icon_collect2);
		} else {
			holder.collectimg.setBackgroundResource(R.drawable.btn_collect);
		}
		// Same comma-bounded match as above, against the praised ids in "myparise".
		if (("," + sp.getString("myparise", "") + ",").contains("," + news.get(position).getId() + ",")) {
			holder.pariseimg.setImageResource(R.drawable.btn_parised);
		} else {
			holder.pariseimg.setImageResource(R.drawable.btn_parise);
		}

		holder.set3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArtListActivity.activity,
						SetActivity.class);
				context.startActivity(intent);
				ArtListActivity.activity.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		// 评论
		holder.pllyout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes only the article id, under the key "newsid".
				Intent it = new Intent(context, CommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newsid", news.get(position).getId()
						.toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		// 收藏
		holder.collectlyout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String toput;
				// An empty list stores the bare id, so the saved string never starts with a comma.
				if (sp.getString("mycollect", "").equals("")) {
					toput = news.get(position).getId();
					editor.putString("mycollect", toput);
					editor.commit();
					// 设置收藏的数量
					int view1 = Integer.parseInt(holder.collectnum.getText()
							+ "");
					// The count is read back from the TextView and raised by one; Integer.parseInt
					// throws if that text is not a plain integer.
					holder.collectnum.setText((view1 + 1) + "");
					new collectnew().execute(news.get(position).getId());

					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					// Example: saved "12,34" and id 3 gives ",12,34,", which lacks ",3,", so the
					// list becomes "12,34,3".
					if (!("," + sp.getString("mycollect", "") + ",").contains(
							"," + news.get(position).getId() + ",")) {
						toput = sp.getString("mycollect", "") + ","
								+ news.get(position).getId();
						editor.putString("mycollect", toput);
						editor.commit();
						// 设置收藏的数量
						int view1 = Integer.parseInt(holder.collectnum
								.getText() + "");
						holder.collectnum.setText((view1 + 1) + "");
						new collectnew().execute(news.get(position).getId());
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
					}
				}

				// Shows the collected icon in all three branches, including when the item was
				// already collected.
				holder.collectimg.setBackgroundResource(R.drawable.icon_collect2);
			}
		});

		holder.pariselyout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String toput;
				// Same flow as collecting, on the "myparise" list; the task starts before the
				// shown count is raised here.
				if (sp.getString("myparise", "").equals("")) {

					toput = news.get(position).getId();
					editor.putString("myparise", toput);
					editor.commit();
					// 点赞
					new parisenew().execute(news.get(position).getId());
					// 点赞的数量
					int view = Integer.parseInt(holder.parisenum.getText() + "");
					holder.parisenum.setText((view + 1) + "");
					Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();
				} else {
					if (!("," + sp.getString("myparise", "") + ",").contains(
							"," + news.get(position).getId() + ",")) {
						toput = sp.getString("myparise", "") + ","
								+ news.get(position).getId();
						editor.putString("myparise", toput);
						editor.commit();
						new parisenew().execute(news.get(position).getId());
						// 点赞的数量
						int view = Integer.parseInt(holder.parisenum.getText()
								+ "");
						holder.parisenum.setText((view + 1) + "");
						Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "已赞", Toast.LENGTH_SHORT).show();
					}
				}

				// Shows the praised icon in every branch, including when already praised.
				holder.pariseimg.setImageResource(R.drawable.btn_parised);
			}
		});
		return convertView;
	}

	/**
	 * Static, so each new adapter replaces it and other classes share it.
	 */
	public static Landimage imageLoader;
	/**
	 * Both point at the "itcast" preferences opened in the constructor; every click reads and
	 * writes the comma-joined id lists through them.
	 */
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String cid;

	/**
	 * Sends a praise for one article id with the device id and saved userid, then refreshes that
	 * article's stored counts.
	 */
	class parisenew extends AsyncTask<String, Void, Boolean> {
		String error;
		Boolean resu = false;
		String newsid = "";

		@Override
		protected Boolean doInBackground(String... arg0) {
			newsid = arg0[0];
			Log.e("newsid", newsid + "!");
			ServerApi.PariseNew(arg0[0], "ReqPraise", LauncherActivity.udid,
					sp.getString("userid", ""), new GetDateListener() {

						@Override
						public void onIOException(String error) {
						}

						@Override
						public void onComplete(String response) {
							// resu becomes true only when the reply parses and its resp.result is
							// true; a JSONException leaves it false.
							JSONObject js1;
							try {
								js1 = new JSONObject(response);
								resu = js1.getJSONObject("resp")
										.getBoolean("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("collect", response);
						}
					});
			// Returns whatever resu holds once PariseNew returns.
			return resu;
		}

		@Override
		protected void onPostExecute(Boolean resu) {
			super.onPostExecute(resu);
			// Runs on the main thread after doInBackground and starts the refresh whatever the
			// result.
			new getnewscount().execute(newsid);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Same flow as parisenew for a collect, except the reply is only logged and the result is
	 * always false.
	 */
	class collectnew extends AsyncTask<String, Void, Boolean> {
		String error;
		Boolean resu = false;
		String newsid = "";

		@Override
		protected Boolean doInBackground(String... arg0) {
			newsid = arg0[0];
			ServerApi.CollectNew(arg0[0], "ReqCollect", LauncherActivity.udid,
					sp.getString("userid", ""), new GetDateListener() {

						@Override
						public void onIOException(String error) {

						}

						@Override
						public void onComplete(String response) {
							Log.i("collect", response);
						}
					});
			return false;
		}

		@Override
		protected void onPostExecute(Boolean resu) {
			super.onPostExecute(resu);
			new getnewscount().execute(newsid);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Fetches one article's current counts from the server and stores the returned article in the
	 * local database.
	 */
	class getnewscount extends AsyncTask<String, Void, News> {
		String error;
		Boolean resu = false;
		News news = new News();
		String response = "";
		String newsid = "";

		@Override
		protected News doInBackground(String... arg0) {
			response = ServerApi.GetNewsCount(arg0[0], "ReqNewsCount",
					sp.getString("userid", ""), LauncherActivity.udid);
			Log.i("333333333333333333333333", response + "!");
			newsid = arg0[0];
			JSONObject js1 = null;
			try {
				// A null response becomes an empty string, which JSONObject rejects, so js1 stays
				// null and null is returned.
				JSONObject js = new JSONObject(response == null ? "" : response);
				js1 = js.getJSONObject("news");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (js1 == null) {
				return null;
			}
			Gson gson = new Gson();
			// Gson maps the "news" object's fields onto a new News.
			News news = gson.fromJson(js1.toString(),
					new TypeToken<News>() {
					}.getType());

			return news;
		}

		@Override
		protected void onPostExecute(News news) {
			super.onPostExecute(news);
			if (news == null) {
				return;
			}
			NewsHandler nh = new NewsHandler(context);
			// Only the database record is replaced; the adapter's news list and the numbers on
			// screen stay as they are.
			nh.deleteNews(nh.findNewsById(newsid));
			nh.insertNews(news);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

}
