/*
 * Loads news categories from a local database into a page-flipping view, refreshes them from the
 * network, and sets up push notifications. onCreate runs initview and initdata, which fill
 * sharedPreferences and activity, then creates mHandler, then initcategory, then initpush. This
 * order is needed because initcategory reads the preferences and may start refresh threads that
 * post to mHandler. State is shared through static fields (the category lists, mFlipView,
 * mHandler, activity) and through the "itcast" preference keys isfirst, isend, isfirst1, refresh
 * and userid, which the polling loops below wait on.
 */
package com.example.travelzoo;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.travelzoo.activity.SubscribeActivity;
import com.example.travelzoo.adapter.MyAdapter;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.flipview.FlipView;
import com.example.travelzoo.flipview.OverFlipMode;
import com.example.travelzoo.net.DownService;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.model.News;
import com.example.travelzoo.services.ExampleUtil;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.example.travelzoo.utils.MyAutoUpdate;
import com.example.travelzoo.utils.NetWorkUtiles;
import com.ixtabex.shangzu.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 主页面
 */
public class MainActivity extends BasicActivity implements
		FlipView.OnFlipListener, FlipView.OnOverFlipListener {

	public static Category category;
	// 全部分类数据
	public static List<Category> rec_categories1 = new ArrayList<Category>();
	// 用于请求新闻的分类数据
	public static List<Category> rec_categories2 = new ArrayList<Category>();
	//屏幕宽度
	public static int screenWidth;
	public static int ph;
	//屏幕高度
	public static int screenHeight;
	//上下文对象
	public static Activity activity;
	/**
	 * Static so MyAdapter and the static refresh methods can reach the view. It is assigned in
	 * initview.
	 */
	public static FlipView mFlipView;
	public static List<News> news;
	private ProgressDialog m_Dialog;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	CategoryHandler categoryhandler;
	MyCategoryHandler mycategoryhandler;
	TextView tv;
	/**
	 * Two back presses less than this many milliseconds apart exit the app; see onKeyDown.
	 */
	long waitTime = 2000;// 设置点击间隔
	long touchTime = 0;// 点击时间
	private static final int MSG_SET_TAGS = 1002;	//设置推送标签的消息
	//标示是否返回键
	public static boolean back = false;

	/**
	 * Static so the worker threads started by the static shuaxin and shuaxin1 can post results
	 * back. mHandler is created in onCreate before initcategory, which may start those threads.
	 */
	static Handler handler,mHandler;
	
	int n=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// 初始化控件
		initview();
		// 初始化数据
		initdata();
		// Built with the no-argument constructor on the main thread, so handleMessage runs on the
		// UI thread. what 0 follows a news fetch from shuaxin and reloads the home images with
		// shouyetupian. what 1 follows shuaxin1 and calls refresh instead. Both clear the
		// adapter's flags and hide its three progress bars.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0)
				{
					MyAdapter.shuaxin=0;
					MyAdapter.fanye1=1;
					MyAdapter.fanye2=1;
					MyAdapter.shouyetupian();
					MyAdapter.fpb1.setVisibility(View.INVISIBLE);
					MyAdapter.fpb2.setVisibility(View.INVISIBLE);
					MyAdapter.fpb3.setVisibility(View.INVISIBLE);
					
				}
				else if(msg.what==1)
				{
					MyAdapter.shuaxin=0;
					MyAdapter.fanye1=1;
					MyAdapter.fanye2=1;
					MyAdapter.fpb1.setVisibility(View.INVISIBLE);
					MyAdapter.fpb2.setVisibility(View.INVISIBLE);
					MyAdapter.fpb3.setVisibility(View.INVISIBLE);
					MyAdapter.refresh();
					
				}
				
			}

		};
		
		// 初始化首页数据
		initcategory();
		
		initpush();
		// This check runs only on launches after the first, when isfirst has been written, and
		// only when ExitApplication.isexit is set. The returned state is not used.
		if(!sharedPreferences.getString("isfirst","").equals(""))
		{
		if(ExitApplication.isexit==true)
		{
			NetWorkUtiles.getNetWorkState(this);
		}
		
		
		}
		
		// 拖入集合中
		ExitApplication.getInstance().addActivity(this);
		// The launcher activity is registered too, so ExitApplication.exit closes it together with
		// this one.
		ExitApplication.getInstance().addActivity(LauncherActivity.act);
		
		
		
	}
	
	/**
	 * The receiver is registered before JPush is initialised. setTag posts to mHandler_push, which
	 * is a field initialised when the object is built, so it already exists here. Builder ids 1
	 * and 2 are then installed.
	 */
	private void initpush() {
		registerMessageReceiver();
		// 初始化推送
		JPushInterface.init(getApplicationContext());
		// Set tag and alias to cloud
		setTag("shangzu");

		setStyleBasic();
		setStyleCustom();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isForeground is true only between onResume and onPause.
		Constants.isForeground = true;
	}

	@Override
	protected void onPause() {
		Constants.isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//unregisterReceiver是和registerReceiver对应
		unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode,
			boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		Log.i("restert","restert");
		
		// Reloads the adapter's images before the activity becomes visible again.
		MyAdapter.updateimage();
	
		super.onRestart();
	}
	
	@Override
	protected void onStart() {
		
		
		super.onStart();
	}

	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {

	}


	// 控制第一个页面的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Example: a first press at 10000 ms with touchTime 0 gives a difference of at least 2000,
		// so the toast shows and touchTime becomes 10000. A second press at 11500 differs by 1500
		// and exits. Returning true consumes the key, so the default back handling never finishes
		// the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();

			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(MainActivity.this, "再按一次将退出尚族", Toast.LENGTH_SHORT)
						.show();
				touchTime = currentTime;
			} else {
				ExitApplication.getInstance().exit(this);
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 刷新机制
	public static void shuaxin() {
		
		// Shows the adapter's progress bars, then fetches page 1 of news for rec_categories2 on a
		// new thread. Both listener callbacks are empty, so message 0 is sent once getNews
		// returns, whether or not the fetch succeeded.
		MyAdapter.shuaxin=1;
	Log.i("testsw3", rec_categories2.size()+"");
	
	
   MyAdapter.fpb1.setVisibility(View.VISIBLE);
   MyAdapter.fpb2.setVisibility(View.VISIBLE);
   MyAdapter.fpb3.setVisibility(View.VISIBLE);
   MyAdapter.refresh();
   
   
        new Thread(new Runnable()
        {
            public void run() {
                DownService.getNews(rec_categories2, 1, new GetDateListener() {

    				@Override
    				public void onIOException(String error) {

    				}

    				@Override
    				public void onComplete(String results) {

    				}
    			});
    		
                mHandler.sendEmptyMessage(0);
            }
        }).start();

	}

	public static void shuaxin1() {
		
		
		MyAdapter.shuaxin=1;
		// Goes through the static activity, so initdata must have run first.
		final SharedPreferences	sharedPreferences = activity.getSharedPreferences("itcast", MODE_PRIVATE);
	   MyAdapter.fpb1.setVisibility(View.VISIBLE);
	   MyAdapter.fpb2.setVisibility(View.VISIBLE);
	   MyAdapter.fpb3.setVisibility(View.VISIBLE);
	   MyAdapter.refresh();
	   
	   
	        new Thread(new Runnable()
	        {
	            public void run() {
	            	
	            	// 等待刷新标记不再为 yes
	            	while(sharedPreferences.getString("refresh","").equals("yes"))
	            	{
	            		
	            	}
	    		
	      // The catch covers mHandler still being null when this thread reaches it.
	      try
	      {
	                mHandler.sendEmptyMessage(1);
	      }	catch (NullPointerException e1) {
	    	  e1.printStackTrace();
			}
	            }
	        }).start();

		}
	// 初始化控件
	public void initview() {
		
		// Turns off peeking at neighbouring pages and uses rubber-band over-flip, with this
		// activity as both listeners.
		mFlipView = (FlipView) findViewById(R.id.flip1);
		mFlipView.setOnFlipListener(this);
		mFlipView.peakNext(false);
		mFlipView.peakPrevious(false);
		mFlipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
		mFlipView.setOnOverFlipListener(this);
		mFlipView.setFocusable(false);
		mFlipView.requestFocus();
		mFlipView.requestFocusFromTouch();
		mFlipView.setFocusableInTouchMode(false);

	}

	// 初始化数据
	public void initdata() {

		// Stored statically so static methods such as shuaxin1 can open the same preferences.
		activity = this;
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		mycategoryhandler = new MyCategoryHandler(this);

	}

	// 初始化首页列表数据
	public void initcategory() {
		// A non-empty isfirst means an earlier launch completed. The else branch is the first-run
		// path.
		if(!sharedPreferences.getString("isfirst","").equals(""))
		{
		Log.i("第二次","hehe");
		
		if(SubscribeActivity.sub_main==1)
		{
			// Coming from the subscribe screen, or being offline, sets isend to yes, so the loop
			// below uses local data on its first pass.
			editor.putString("isend","yes");
			editor.commit();
		}
		
		/* 未联网时直接使用本地数据 */
		if (NetWorkUtiles.getNetWorkState(this) == 0) {
			editor.putString("isend","yes");
			editor.commit();
		
		}
		
		m_Dialog = ProgressDialog.show(MainActivity.this, null, "数据加载中…", true);
		m_Dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		editor.putString("isfirst1","t");
		editor.commit();
		// 等待 isend 标记为 yes 后加载数据
		boolean key1 = true;
		// Polls isend every 500 ms until it reads yes, then builds the list and ends. The sleep
		// follows the check, so even the successful pass waits 500 ms.
		while (key1) {
			if (sharedPreferences.getString("isend", "").equals("yes")) {
				List<Category> rec_categories = new ArrayList<Category>();
				key1 = false;
				LauncherActivity.f_b = false;

				// A logged-in user, meaning a non-empty userid, gets every category from
				// MyCategoryHandler. Otherwise CategoryHandler's list is filtered.
				if (!sharedPreferences.getString("userid", "").equals("")) {// 如果用户登录
					mycategoryhandler = new MyCategoryHandler(this);
					rec_categories1 = mycategoryhandler.findAllCategory();
					rec_categories2 = mycategoryhandler.findAllCategory();
					rec_categories = rec_categories1;
				} else {// 否则
					categoryhandler = new CategoryHandler(this);// 从数据库查数据
					rec_categories1 = categoryhandler.findAllCategory();
					rec_categories2 = categoryhandler.findAllCategory();
					// A category is added if it is recommended, or if it is default but not
					// recommended. The tests exclude each other, so each is added at most once.
					// Example: recommended and default is added by the first test, default only by
					// the second, neither is skipped.
					for (int i = 0; i < rec_categories1.size(); i++) {
						if (rec_categories1.get(i).getIsRecommand()) {// 如果该分类是推荐分类
							rec_categories.add(rec_categories1.get(i));
						}
						if (rec_categories1.get(i).getIsDefault()
								&& (!rec_categories1.get(i).getIsRecommand())) {
							rec_categories.add(rec_categories1.get(i));
						}
					}

				}

				// 去掉同名分类
				for (int i = 0; i < rec_categories.size() - 1; i++) {
					for (int j = i + 1; j < rec_categories.size(); j++) {
						if (rec_categories.get(i).getName()
								.equals(rec_categories.get(j).getName())) {
							rec_categories.remove(j);
							j = j - 1;
						}
					}
				}

				// 把List<Category>数据设置到mFlipView中
				MyAdapter adapter = new MyAdapter(this, rec_categories);
				mFlipView.setAdapter(adapter);
				m_Dialog.cancel();
				// isfirst sends later launches to the first branch. Resetting isend to no makes
				// the next call wait again.
				editor.putString("isfirst","t");
				editor.putString("isend", "no");
				editor.commit();
				editor.commit();

					Log.i("testsw11", rec_categories2.size()+"");

				/* 已联网时刷新数据 */
				if (SubscribeActivity.sub_main != 1)
				{
					if(NetWorkUtiles.getNetWorkState(this) != 0)
					{
					shuaxin();
					}}
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(NetWorkUtiles.getNetWorkState(this) == 0)
		{
			Toast.makeText(this, "请连接网络…", Toast.LENGTH_LONG).show();
		}

		}
		else
		{
		
		// On first run while offline, only the toast shows and no adapter is set. When online,
		// isend is set to yes just before the loop, so it finishes on its first pass.
		if (NetWorkUtiles.getNetWorkState(this) == 0) {
			Toast.makeText(this, "请连接网络…", Toast.LENGTH_LONG).show();
		
		} else {
			
			
			editor.putString("isend","yes");
			editor.commit();
		m_Dialog = ProgressDialog.show(MainActivity.this, null, "数据加载中…", true);
		m_Dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		boolean key1 = true;
		while (key1) {
			if (sharedPreferences.getString("isend", "").equals("yes")) {
				List<Category> rec_categories = new ArrayList<Category>();
				key1 = false;
				LauncherActivity.f_b = false;

					categoryhandler = new CategoryHandler(this);// 从数据库查数据
					rec_categories1 = categoryhandler.findAllCategory();
					rec_categories2 = categoryhandler.findAllCategory();
					// Returns without writing isfirst, so the next launch takes the first-run path
					// again.
					if(rec_categories1==null){
						m_Dialog.cancel();
						Toast.makeText(activity, "请求数据失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					for (int i = 0; i < rec_categories1.size(); i++) {
						if (rec_categories1.get(i).getIsRecommand()) {// 如果该分类是推荐分类
							rec_categories.add(rec_categories1.get(i));
						}
						if (rec_categories1.get(i).getIsDefault()
								&& (!rec_categories1.get(i).getIsRecommand())) {
							rec_categories.add(rec_categories1.get(i));
						}
					}

				MyAdapter adapter = new MyAdapter(this, rec_categories);
				adapter.notifyDataSetChanged();
				mFlipView.setAdapter(adapter);
				m_Dialog.cancel();
				// Not committed here. The commits below write it along with isfirst and isend.
				editor.putString("isfirst1","");
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			editor.putString("isfirst","t");
			editor.putString("isend", "no");
			editor.commit();
			editor.commit();

// Shows the progress bars, then sends message 1 once the refresh preference is no longer yes.
shuaxin1();
		}
	}}

	/**
	 * 以下开始推送相关
	 */
	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;

	/**
	 * Registered at run time with high priority for the custom message action, so it receives only
	 * while the activity is alive.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Splits a comma list into an insertion-ordered set, so "a,b,a" becomes {a,b}. An empty input,
	 * or any item that fails isValidTagAndAlias, sends nothing at all.
	 */
	public void setTag(String mytag) {
		// ","隔开的多个 转换成 Set
		String tag = mytag;
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		mHandler_push.sendMessage(mHandler_push.obtainMessage(
				MSG_SET_TAGS, tagSet));

	}

	/**
	 * Code 0 is logged as success. For 6002 the same tags are posted again after 60000 ms, but
	 * only while connected. Any other code is logged as an error.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "Set tag and alias success";
				Log.i("JPush", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("JPush", logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler_push.sendMessageDelayed(
							mHandler_push.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i("JPush", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
			}

		}

	};

	/**
	 * Runs setAliasAndTags with a null alias and the tag set carried in msg.obj, reporting to
	 * mTagsCallback.
	 */
	private final Handler mHandler_push = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				Log.d("JPush", "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				Log.i("JPush", "Unhandled msg - " + msg.what);
			}
		}
	};
	
	/**
	 * 接收自定义消息的广播，组织的消息暂时没用了
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds text from message and title, adding extras only when it is not empty.
			if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String title = (intent.getStringExtra("title"));
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				showMsg.append("title : " + title + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
	
			}
		}
	}

	/**
	 * Builder id 1: the notification cancels itself when tapped and plays the default sound.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.icon_push;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);

	}

	/**
	 * Builder id 2 uses the custom notification layout, with its icon, title and text views.
	 */
	private void setStyleCustom() {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout,
				R.id.icon, R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.icon_push;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);

	}

	/**
	 * 初始化自动更新
	 */
	class update extends AsyncTask< Void,  Void ,  Boolean>{

		String url="http://updates.example/travelzoo/stylezoo.apk";
		
		final String url1 = "http://updates.example/travelzoo/tzupdate.xml";
		String error;
		final MyAutoUpdate autoUpdate;
		
		/**
		 * The updater is given the package address. doInBackground reads the descriptor address
		 * separately.
		 */
		update(){
			autoUpdate = new MyAutoUpdate(MainActivity.this, url);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Downloads the descriptor with arguments 0, 1, then 0 again and keeps only the last
			// result. Any exception yields null.
			Boolean b;
			try {
				autoUpdate.doDownloadTheFilexml(url1, 0);
				autoUpdate.doDownloadTheFilexml(url1, 1);
				b=autoUpdate.doDownloadTheFilexml(url1, 0);
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
			
			return b;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			
			
			// Checking for null before the Boolean unboxes avoids an exception. check runs only
			// when the download succeeded and the installed versionCode is below
			// MyAutoUpdate.Version.
			if (result != null && result && autoUpdate.getCurrentVersion().versionCode < MyAutoUpdate.Version) {
			autoUpdate.check();
				}
			}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
