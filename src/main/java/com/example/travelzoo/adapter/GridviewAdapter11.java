/*
 * Shows one page of category tiles in a grid. Page i starts eight categories further into the
 * list, and each tile is sized from the screen dimensions. A tile's image comes either from the
 * category's icon id or from DownService.getcimg, depending on the "isfirst1" preference. The
 * static flags MyAdapter.fanye1 and MyAdapter.shuaxin control view reuse and progress-bar
 * visibility. The file also holds a soft-reference image cache that downloads on a background
 * thread, and a fixed five-cell inner adapter.
 */
package com.example.travelzoo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class GridviewAdapter11 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int count;
	/**
	 * The 1-based page number; each page advances eight categories.
	 */
	private int i;
	private List<Category> categories;
	/**
	 * Static, so each new adapter replaces the loader that all instances share.
	 */
	public  static Landimage imageLoader;
	private int mCount = 0;
	private int mCount1 = 0;
	String id;
	Category c;
	private Bitmap bitmap1;
	String isfirst = "";
	ViewHolder holder;
	Handler handler;
	SharedPreferences sharedPreferences;

	public GridviewAdapter11(Context context, int count,int i,List<Category> categories) {
		this.inflater = LayoutInflater.from(MainActivity.activity);
		this.context = context;
		this.count = count;
		this.i = i;
		this.categories = categories;
		sharedPreferences = context.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		imageLoader = new Landimage(context);
	}

	@Override
	public int getCount() {
		// Example: count 20 on page i=2 gives 20 - 8 = 12 cells.
		return count -(i-1)*8;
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
		// The holder field is overwritten on every call and replaced by the stored tag when a view
		// is reused.
		holder = new ViewHolder();
		
		isfirst = sharedPreferences.getString("isfirst1", "");

		
			// When MyAdapter.fanye1 is 1, every cell is re-inflated even if a recycled view is
			// offered; the last cell resets the flag to 0.
			if (convertView != null && MyAdapter.fanye1 != 1) {
				holder = (ViewHolder) convertView.getTag();
			}
			else
			{
				convertView = inflater.inflate(R.layout.gridview, null);
				// 初始化图片控件和标题文字
				holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.gpb);
				// 每项宽为屏幕宽度的一半，高为屏幕高度0.8125倍的四分之一
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// Example: a 720x1280 screen gives h = 1040, so each cell is 360 wide and 260
				// high.
				int h = (int) (wm.getDefaultDisplay().getHeight() * 0.8125);
				AbsListView.LayoutParams test = new AbsListView.LayoutParams(wm.getDefaultDisplay().getWidth() / 2, h / 4);
				convertView.setLayoutParams(test);

				// The tile is filled only when the parent already holds exactly position children;
				// otherwise a freshly inflated cell keeps an empty image and title.
				if (parent.getChildCount() == position) {
					// Example: with count 20 and page 2, position 11 is the last cell, which hides
					// its image and title.
					if (position== (count-1-(i-1)*8)) {// 最后一项：隐藏标题和图片
						holder.title.setVisibility(View.INVISIBLE);
						holder.image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.image1.setImageResource(R.drawable.more);
						holder.image1.setVisibility(View.GONE);
						MyAdapter.fanye1 = 0;
					} else if (parent.getChildCount() == position) {
							 // The +2 offset means list indices 0 and 1 are never shown; page 2,
							 // position 0 reads index 10.
							 c =categories.get(position+2+(i-1)*8);
							 id = DownService.getcimg(c.getId());
							 // An empty "isfirst1" preference selects the category's icon id;
							 // otherwise the id from getcimg is used, and the string "null" falls
							 // back to the bg drawable.
							 if (isfirst.equals(""))
							 {
								 if(c.getIconid() != null)
								 {
									 Log.i("r1","r1");
									 imageLoader.DisplayImage(c.getIconid(), MainActivity.activity, holder.image1);
								 }
								 else holder.image1.setBackgroundResource(R.drawable.bg);
							 }
							 else
							 {
								 if(id.equals("null")) holder.image1.setBackgroundResource(R.drawable.bg);
								 else {
									 Log.i("r1","r2");
									 imageLoader.DisplayImage(id, MainActivity.activity, holder.image1);
								 }
							 }
							holder.title.setText(c.getName());
					}
				}
	
				convertView.setTag(holder);
	
			}

			// A shuaxin value of 1 shows the spinner, 0 hides it, and any other value leaves it
			// unchanged.
			if (MyAdapter.shuaxin == 1) {
				holder.pb.setVisibility(View.VISIBLE);
			} else if (MyAdapter.shuaxin == 0) {
				holder.pb.setVisibility(View.GONE);
			}
			// The spinner is always hidden on the last cell and when the page holds a single cell.
			if (position== (count-1-(i-1)*8)||count-(i-1)*8==1)
			{
				holder.pb.setVisibility(View.GONE);
			}
		return convertView;
	}
	static class ViewHolder {
		ImageView image1;
		TextView title;
		ProgressBar pb;
	}
	/***
	 * 异步下载图片
	 * 
	 */
	public static class AsyncImageLoader {

		// SoftReference是软引用，是为了更好的为了系统回收变量
		HashMap<String, SoftReference<Drawable>> imageCache;

		/**
		 * Maps each image URL to a soft reference, so cached drawables can be reclaimed under
		 * memory pressure.
		 */
		public AsyncImageLoader() {
			imageCache = new HashMap<String, SoftReference<Drawable>>();
		}

		/**
		 * Returns a cached drawable at once if it is still referenced. Otherwise it returns null
		 * and later delivers the downloaded drawable through imageCallback.
		 */
		public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback) {
			// 如果缓存过就从缓存中取出数据
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// The no-argument Handler binds to the calling thread's Looper, so the callback runs
			// on the thread that called loadDrawable.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj,imageUrl);
				}
			};
			// 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					// A null download result is cached too; because its reference yields null, the
					// next call downloads again.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();

			return null;
		}

		/**
		 * Opens the URL with 30-second connect and read timeouts; on a malformed URL or I/O
		 * failure the stream stays null before decoding.
		 */
		public static Drawable loadImageFromUrl(String url) {
			InputStream is = null;
			URL imageUrl;
			try {
				imageUrl = new URL(url);
				// 使用HttpURLConnection访问网络
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				is = conn.getInputStream();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 从输入流中获取数据
			Drawable d = Drawable.createFromStream(is, "src");
			return d;
		}

		// 回调接口
		public interface ImageCallback {

			/**
			 * Receives the drawable together with the URL it was requested for.
			 */
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}

	/**
	 * Always reports five cells and inflates item5 anew on every call, ignoring the recycled view.
	 */
	class gridviewadapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;

		public gridviewadapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 5;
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			
			arg1 = inflater.inflate(R.layout.item5, null);
			
			return arg1;
		}
	}
}
