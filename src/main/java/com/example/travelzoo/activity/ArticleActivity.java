/*
 * Shows one news article in a WebView loaded from the server by the id passed in the launching
 * intent, and logs the read in the background. The toolbar lets the user comment, share, collect
 * or praise the article. Collect and praise ids are kept as comma-separated lists in the "itcast"
 * preferences, reported to the server, and followed by a refresh of the locally stored News
 * record. Sharing opens a popup for WeChat chat or timeline, Weibo, QQ or email, and each
 * completed share is reported through sharenew. The static act must be set in initdata before the
 * static bitmap helpers run, because they read resources through it.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.FileCache;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.ImageUtil;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ShortUrlTest;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.News;
import com.example.travelzoo.sinalogin.AccessTokenKeeper;
import com.example.travelzoo.sinalogin.StatusesAPI;
import com.example.travelzoo.sinalogin.User;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.example.travelzoo.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtabex.shangzu.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own gesture and touch listener, so a right swipe anywhere on the page closes
 * the article.
 */
public class ArticleActivity extends BasicActivity implements
		OnGestureListener, OnTouchListener, OnClickListener {
	private WebView web;
	private String cid;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private String newsid;  // 新闻的id
	String title;    //新闻的标题
	String summary;   //新闻的概要
	private ImageView back1;
	private ImageView comment;  
	private ImageView share;
	private ImageView collect;
	private ImageView parise;
	private RelativeLayout rl;
	String imageId;   //图片的ID
	//分享得用到的提示去图片
	private Bitmap map;
	//分享得sharedPreferences
	private SharedPreferences sp;
	private Editor editor;
	private IWXAPI api;
	//图片保存得sd路径
	private String imagePath;
	   //新浪微博分享和登录得用到
	private WeiboAuth myWeibo;
	 /**
	  * Static, so the last Weibo token parsed by OAuthDialogListener outlives this instance.
	  */
	 private static Oauth2AccessToken accessToken;
	 private String comments;
	    /**
	     * Sent as the QQ share type and also checked in the QQ cancel callback to decide whether
	     * to show a toast.
	     */
	    private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	    private int mExtarFlag = 0x00;
	 //qq分享后得到activity
	    public static Activity act;
	    private static QQAuth mQQAuth;
	    private static Tencent mTencent;
	    private QQShare mQQShare = null;
	//需要用到的缓存新闻
	public News news1=null;
	//等待动画
	Handler handler = new Handler();
	/**
	 * True while the WebView is told not to fetch network images; onProgressChanged clears it once
	 * the page reaches 100.
	 */
	boolean blockLoadingNetworkImage = false;
	/**
	 * Filled in by onCreateDialog so the WebView progress callback can update and dismiss the same
	 * dialog.
	 */
	ProgressDialog loadingProgressDialog = null;
	final static int PROGRESS_DIALOG_CONNECTING = 1000;
//============================================oncreat===========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		Log.i("ArticleActivityArticleActivity", "ArticleActivityArticleActivity");
		// initview must run first, because initdata uses web, collect and parise, which are still
		// null until findViewById fills them.
		initview();
		initdata();
		
	}
	

	
	
	private void initview() {
		rl=(RelativeLayout) findViewById(R.id.rl);
		back1 = (ImageView) findViewById(R.id.art_back1);
		comment = (ImageView) findViewById(R.id.comment);
		share = (ImageView) findViewById(R.id.share);
		collect = (ImageView) findViewById(R.id.collect);
		parise = (ImageView) findViewById(R.id.parise);
		flipper = (ViewFlipper) findViewById(R.id.vf);
		web = (WebView) findViewById(R.id.web);
		//设置监听
		rl.setOnClickListener(this);
		back1.setOnClickListener(this);
		comment.setOnClickListener(this);
		share.setOnClickListener(this);
		collect.setOnClickListener(this);
		parise.setOnClickListener(this);
		flipper.setOnClickListener(this);
	}

	private void initdata() {
		//初始化活动
		ExitApplication.getInstance().addActivity(this);
		// The "itcast" file holds "userid" (empty when logged out) plus the "mycollect" and
		// "myparise" id lists.
		sp=getSharedPreferences("itcast", Context.MODE_PRIVATE);
		editor = sp.edit();
		// 向微信注册应用
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 创建授权认证信息
		myWeibo = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.newsapp.example/cn",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		act = this;
		Context ctext = getApplicationContext();
		mQQAuth = QQAuth.createInstance(Constants.mAppid, ctext);
		//初始化腾讯sdk
		mTencent = Tencent.createInstance(Constants.mAppid, this);
		mQQShare = new QQShare(this, mQQAuth.getQQToken());
		// Fed by the WebView touch listener below and by onTouchEvent, so onFling sees swipes made
		// over the page.
		detector = new GestureDetector(this);
		//获取传输的数据
		Intent it = getIntent();
		// The intent must carry extras; getExtras returns null otherwise and the next line would
		// throw.
		Bundle b = it.getExtras();
		newsid = b.getString("id");
		title = b.getString("title");
		summary = b.getString("summary");
		cid = b.getString("cid");
		imageId=b.getString("imageId");
		web.getSettings().setJavaScriptEnabled(true);

		// Text is laid out first without waiting for images; network images are unblocked once
		// progress reaches 100.
		web.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		web.getSettings().setRenderPriority(RenderPriority.HIGH); // 提高渲染的优先级
		web.getSettings()
				.setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Runs the server read log in the background, independent of the page load.
		new readnew().execute((Void) null);
		//判断是否已经收藏当前新闻
		if(("," + sp.getString("mycollect", "") + ",").contains("," + newsid + ","))
		{
	     // Reached when the id is already in the collect list. Wrapping both the list and the id
	     // in commas matches whole entries only: with list "12,345", ",12,345," does not contain
	     // ",34,".
	     collect.setImageResource(R.drawable.icon_collect2);
		}else
		{
			collect.setImageResource(R.drawable.btn_collect);	
		}
		//判断是否已经赞当前新闻
		if(("," + sp.getString("myparise", "") + ",").contains("," + newsid + ","))
		{
	     parise.setImageResource(R.drawable.btn_parised);
		}else
		{
			parise.setImageResource(R.drawable.btn_parise);	
		}

				web.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returns false so the WebView still scrolls and handles taps; the
						// detector only watches the events.
						detector.onTouchEvent(event);
						return false;
					}

				});

				// Delayed by 200 ms. If the back key has already nulled web in onKeyDown, the page
				// is never loaded.
				Runnable r = new Runnable() {

					@Override
					public void run() {
						if (web == null) {// 已按返回键关闭
							return;
						}
						CookieManager cookieManager = CookieManager
								.getInstance();
						cookieManager.setAcceptCookie(true);
						// The server receives the device udid and the user id as cookies;
						// tz_user_id is empty when no one is logged in.
						cookieManager.setCookie(
								Constants.SERVER, "tz_udid="
										+ LauncherActivity.udid);
						cookieManager.setCookie(
								Constants.SERVER, "tz_user_id="
										+ sp.getString("userid", ""));
						CookieSyncManager.getInstance().sync();
						web.loadUrl(Constants.SERVER+"/NewsApp/mb/appnews/"+newsid);
						// The first call builds the dialog in onCreateDialog; every call runs
						// onPrepareDialog, which shows it.
						showDialog(PROGRESS_DIALOG_CONNECTING);
					}

				};
				handler.postDelayed(r, 200);

				web.setWebChromeClient(new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (loadingProgressDialog != null
								&& loadingProgressDialog.isShowing()) {
							loadingProgressDialog.setProgress(newProgress);
						}
						// WebView progress runs 0 to 100, so this branch marks the finished load;
						// the flag makes the image unblock happen only once.
						if (newProgress >= 100) {
							if (blockLoadingNetworkImage == true) {
								view.getSettings().setBlockNetworkImage(
										false); // 最后将图片显示
								blockLoadingNetworkImage = false;
							}
							if (loadingProgressDialog != null
									&& loadingProgressDialog.isShowing()) {
								dismissDialog(PROGRESS_DIALOG_CONNECTING); // 关闭进度条
							}
						}
					}

				});

				web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView webview, String url) {
						Log.i("onPageFinished", url);
						// Pages ending in #login open the native login screen on top of the
						// article.
						if (url.endsWith("#login")) {
							startActivity(new Intent(ArticleActivity.this,
									LoginActivity.class));
						}
						if (url.startsWith("http://192.168.2.118:8080/NewsApp/mb/survey")
								|| url.startsWith(Constants.SERVER+"/NewsApp/mb/survey")) {
							//手机自适应屏幕大小的样式
							webview.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。
							webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小。
							webview.getSettings()
									.setLayoutAlgorithm(
											LayoutAlgorithm.NORMAL);
						}

						// These app-store pages are handed to whatever app handles ACTION_VIEW for
						// the URL.
						if (url.startsWith("http://a.app.qq.com")) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}
						super.onPageFinished(webview, url);
					}

					@Override
					@JavascriptInterface
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returns the default result, so links keep loading inside this WebView.
						return super.shouldOverrideUrlLoading(view, url);
					}

				});
			}
	//返回键关闭页面
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Nulling web after finish stops the delayed load runnable, which checks for null
				// before using the WebView.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					web = null;
				}
				return super.onKeyDown(keyCode, event);
			}
	//点击事件相应		
	@Override
	public void onClick(View v) {
		// Dispatches toolbar taps by view id; taps on rl and flipper match no case and do nothing.
		switch (v.getId()) {
		case R.id.art_back1:
			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		case R.id.comment:
			// Starts the comment screen from MainActivity.activity instead of this activity,
			// passing the id under the key "newsid".
			Intent it=new Intent(MainActivity.activity, CommentActivity.class);
			Bundle b=new Bundle();
			b.putString("newsid", newsid.toString());
			it.putExtras(b);
			startActivity(it);
			break;
		case R.id.share:
			// The popup shows at once. Meanwhile map is filled for its buttons, from the cached
			// file on external storage or, if that file is missing, by the asynchronous getbitmap
			// download.
			new PopupWindows(ArticleActivity.this, share);
					String files=Environment.getExternalStorageDirectory()+"/stylezoo/";
					File file = new File(files+imageId+".JPEG");
						try {
							// Until getbitmap finishes, map keeps its previous value, which is
							// null the first time; getBitmapBytes then falls back to the app icon.
							map = BitmapFactory.decodeStream(new FileInputStream(Uri.fromFile(file).getPath()));
						} catch (FileNotFoundException e) {
							new getbitmap().execute(imageId);
							e.printStackTrace();
						}
			break;
		case R.id.collect:
		// An empty list gets the bare id; otherwise ",id" is appended only if absent. For example,
		// "12" becomes "12,345" for id 345. An id already present changes nothing but the toast.
		String toput1;
		if(sp.getString("mycollect", "").equals(""))
		{toput1=newsid;
		editor.putString("mycollect", toput1);
		
		editor.commit();
		// The server call is sent only when the id was newly added; its onPostExecute refreshes
		// the local counts.
		new collectnew().execute((Void) null);
		 Toast.makeText(ArticleActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
		}else if(!("," + sp.getString("mycollect", "") + ",").contains("," + newsid + ","))
		{toput1=sp.getString("mycollect", "")+","+newsid;
		editor.putString("mycollect", toput1);
		editor.commit();
		new collectnew().execute((Void) null);
		 Toast.makeText(ArticleActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
		}else
		{
		    Toast.makeText(ArticleActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
		}
	     // The collected icon is set in every branch, because after any branch the id is in the
	     // list.
	     collect.setImageResource(R.drawable.icon_collect2);
			break;
		case R.id.parise:
			String toput;
			Log.e("article", sp.getString("myparise", ""));
			// Same comma-list rules as collect, stored under "myparise". The task receives newsid
			// explicitly as its parameter.
			if(sp.getString("myparise", "").equals(""))
			{
				toput=newsid;
				editor.putString("myparise",toput);
				editor.commit();
				new parisenew().execute(newsid);
				Toast.makeText(ArticleActivity.this, "已赞", Toast.LENGTH_SHORT).show();
			}else if(!("," + sp.getString("myparise", "") + ",").contains("," + newsid + ","))
			{
				toput=sp.getString("myparise", "")+","+newsid;
				editor.putString("myparise",toput);
			editor.commit();
			new parisenew().execute(newsid);
			Toast.makeText(ArticleActivity.this, "已赞", Toast.LENGTH_SHORT).show();
			}else
			{
	
				Toast.makeText(ArticleActivity.this, "已赞", Toast.LENGTH_SHORT).show();
			}
			
		     parise.setImageResource(R.drawable.btn_parised);
			break;
		}
	}
	//等待动画
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_DIALOG_CONNECTING builds a dialog; any other id returns null.
		Dialog dialog = null;
		ProgressDialog loadingDialog = null;
		switch (id) {
		case PROGRESS_DIALOG_CONNECTING:
			loadingDialog = new ProgressDialog(this);
			loadingDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("数据加载中…");
			dialog = loadingDialog;
			loadingProgressDialog = loadingDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case PROGRESS_DIALOG_CONNECTING:
			// Matches the 0 to 100 range that onProgressChanged passes to setProgress.
			loadingProgressDialog.setMax(100);
			dialog.show();
			break;
		default:
			break;
		}
	}
	//界面onPause(),onReuseme()
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	//手势监听
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	//手势监听，右滑关闭页面
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Closes on a rightward swipe longer than 220 px. For example, x going from 100 to 400
		// gives 300. Only upward drift is limited to under 50 px; a downward swipe gives a
		// negative difference, which passes.
		if (e2.getX() - e1.getX() > 220 && e1.getY() - e2.getY() < 50) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));

			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		// Always reports the fling as consumed, whether or not the page closed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent m1, MotionEvent m2, float distanceX,
			float distantcsY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Touches that reach the activity itself also go to the detector, so swipes outside the
	 * WebView close the page too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	//分享到微信
    private String buildTransaction(String type) {
    	// Produces the type followed by the current milliseconds, or just the milliseconds when
    	// type is null.
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }
	/**
	 * i chooses the target: 0 sends to a WeChat chat with a fixed title and text as the
	 * description; 1 posts to the timeline with text as both title and description.
	 */
	public void sendReq(Context context, String text,
			Bitmap x, int i) {
		// 初始化一个WXWebpageObject对象
		 SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		String url;
		// A logged-out user shares a link ending in /WeChat/login; otherwise the link ends in the
		// user id, so the server can tell who shared it.
		if(sp.getString("userid","").equals("")){
			url=Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/WeChat/login";
		 }else{
			url=Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/WeChat/"+sp.getString("userid","");
		 }
		WXWebpageObject textObj = new WXWebpageObject(); 
		textObj.webpageUrl=url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		final WXMediaMessage msg = new WXMediaMessage(textObj);
		if (i == 0) {
			msg.title="乐途";
			msg.description =text;
		} else if (i == 1) {
			msg.title=text;
			msg.description = text;
		}
		// 缩略图
		msg.thumbData =getBitmapBytes(x, false);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A millisecond timestamp serves as the request's transaction id.
		req.transaction =String.valueOf(System.currentTimeMillis());
		req.message = msg;
		
		if (i == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (i == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// 调用api接口发送数据到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.sendReq(req);
		// Counted as a share as soon as the request is handed to WeChat, without waiting for a
		// result.
		new sharenew().execute("Wechat");
	}

	/**
	 * Produces an 80x80 JPEG thumbnail at quality 100. It takes the top-left square whose side is
	 * the shorter edge of the source and scales it down. For example, a 120x200 image uses the
	 * region 0,0 to 120,120.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		Bitmap thumbBitmap = Bitmap.createBitmap(80, 80, Config.RGB_565);
		Canvas canvas = new Canvas(thumbBitmap);
		// A null source, such as a missing share image, is replaced by the app icon read through
		// the static act.
		if (bitmap == null) {
			InputStream open = act.getResources().openRawResource(R.drawable.icons);
			BitmapDrawable bmpDraw = new BitmapDrawable(open);
			bitmap = bmpDraw.getBitmap();
		}
		int i;
		int j;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			i = bitmap.getWidth();
			j = bitmap.getWidth();
		} else {
			i = bitmap.getHeight();
			j = bitmap.getHeight();
		}
		// Returns on the first pass once the output stream closes.
		while (true) {
			canvas.drawBitmap(
					bitmap,
					new Rect(0, 0, i, j),
					new Rect(0, 0, 80,
							80), null);
			if (needRecycle)
				bitmap.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			// The thumbnail is recycled after it is compressed, so each call builds a new one.
			thumbBitmap.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
			}
			  i = bitmap.getHeight();
			  j = bitmap.getHeight();
		}
	}


	private void doShareToQQ(final Bundle params) {
		final Activity activity = this;

		// shareToQQ is started from a new worker thread; the listener callbacks show the outcome
		// as toasts.
		new Thread(new Runnable() {

			@Override
			public void run() {

				mQQShare.shareToQQ(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						// A cancel shows a toast only when the share type is not the image type.
						if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
							Util.toastMessage(activity, "取消");
						}
					}

					@Override
					public void onComplete(Object response) {
						Util.toastMessage(activity, "分享成功");
						// Only a completed QQ share is reported to the server, under the "QQ"
						// channel.
						new sharenew().execute("QQ");
					}

					@Override
					public void onError(UiError e) {
						Util.toastMessage(activity, "失败");

					}
				});
			}
		}).start();
	}
//邮件
	private void sendMail() {
		SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		String link;
		 // The link follows the same login-or-userid pattern as the other channels, with an Email
		 // segment.
		 if(sp.getString("userid","").equals("")){
				link=Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/Email/login";
			 }else{
				link=Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/Email/"+sp.getString("userid","");
			 }
		// The shortened URL is only logged; the mail body uses the full link.
		ShortUrlTest.getshort(link);
		Log.i("URL1", ShortUrlTest.getshort(link));
		
		// 邮件是message/rfc822类型
		Intent intent1 = new Intent(Intent.ACTION_SEND);
		intent1.setType("message/rfc822");
		intent1.putExtra(Intent.EXTRA_SUBJECT, title);
		// The HTML is turned into styled text, so mail apps receive a clickable title link, the
		// plain link and the summary.
		intent1.putExtra(android.content.Intent.EXTRA_TEXT, 
		Html.fromHtml("<!DOCTYPE html><html><body><div><a href=\""+link+"\" target=\"_blank\">"+title+"</a><br /><a>"+link+"</a><br /><br />"+summary+"<br /><br />该文章分享自 乐途</div></body></html>")
				);
		
		String k=Html.toHtml(Html.fromHtml("<!DOCTYPE html><html><body><div><a href=\""+link+"\" target=\"_blank\">"+title+"</a><br /><br />"+summary+"<br /><br />该文章分享自 乐途</div></body></html>"));
		Log.i("uuurl————1", k);

		// The chooser limits the targets to apps that accept message/rfc822, which normally means
		// mail clients.
		startActivityForResult(Intent.createChooser(intent1, "请选择邮件发送软件"), 1001);

	}
	
	 /**
	  * Downloads the share image off the main thread and stores it in map for the popup buttons.
	  */
	 class getbitmap extends AsyncTask<String,Void,Bitmap>
     {
		@Override
		protected Bitmap doInBackground(String... params) {
			
			return ArticleActivity.getBitmap(params[0]);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download falls back to the app icon, so map is non-null once this task
			// ends.
			if(result==null)
			{
				InputStream open = act.getResources().openRawResource(R.drawable.icons);
				
					BitmapDrawable bmpDraw = new BitmapDrawable(open);
					map = bmpDraw.getBitmap();
			}else
			{
					map=result;	
			}
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
     	
     }
	 
	 
	 
   //下载获取bitmap
	 
	 
		public static Bitmap getBitmap(String name) {
			// Runs on a background thread. It downloads /NewsApp/mb/dl/name into the FileCache
			// file, decodes it, and returns null on any failure.
			FileCache fileCache =new FileCache(act);
			
	        File f =  fileCache.getFile(name);
			
			Bitmap map = null;
			try {
				 try {
					 URL url=new URL(Constants.SERVER+"/NewsApp/mb/dl/"+name);
					 HttpURLConnection conn=(HttpURLConnection)url.openConnection();
					 // Each of the connect and read phases waits at most 30 seconds before
					 // throwing.
					 conn.setConnectTimeout(30000);
				     conn.setReadTimeout(30000);
				     InputStream is=conn.getInputStream();
				     OutputStream os = new FileOutputStream(f);
		             ImageUtil.CopyStream(is, os);
		             os.close();
		             map=decodeFile(f);
		              }catch(FileNotFoundException e){
			                e.printStackTrace();
		                    }
				
			} 
			catch (Exception ex) {
				ex.printStackTrace();
				f.delete();
			}

			return map;
		}
		/**
		 * Decodes in two passes. The first reads only the bounds; the second decodes with the
		 * sample size computed from those bounds, using 1024*1024 as the last argument.
		 */
		private  static Bitmap decodeFile(File f) {
			Bitmap b = null;
			boolean d = false;
	            try {
	                BitmapFactory.Options o = new BitmapFactory.Options();
	                o.inJustDecodeBounds = true;
	                /*尺寸压缩*/
	                o.inPurgeable = true; // 同时设置才会有效
			        o.inInputShareable = true; // 当系统内存不够时候图片自动被回收
			        o.inPreferredConfig = Bitmap.Config.RGB_565;
	                // With inJustDecodeBounds set, this call fills in the dimensions and returns
	                // no bitmap.
	                BitmapFactory.decodeFile(f.getPath(), o);
	                o.inSampleSize=Landimage.computeSampleSize(o, -1, 1024*1024);
	                o.inJustDecodeBounds = false;

	                FileInputStream fis = new FileInputStream(f);
	                b = BitmapFactory.decodeStream(fis, null, o);
	                fis.close();

	            } catch (IOException e) {
	
	            } 
	        catch(OutOfMemoryError e){
	            // d is never set to true, so after an out-of-memory error only the
	            // garbage-collection requests run and null is returned.
	            if(d&&(!b.isRecycled())){
	                b.recycle();
	            }
	            System.gc();
	            Runtime.getRuntime().gc();
	            Log.i("vvvvv", "mmmmm");
	        }
			return b;
		}
//新浪微博分享，需要弹出新浪微博登陆,实现分享。
private class MyRequestListener implements RequestListener {
	/**
	 * A successful Weibo upload is reported to the server under the "SinaWeibo" channel.
	 */
	@Override
	public void onComplete(String response) {
		Toast.makeText(ArticleActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		new sharenew().execute("SinaWeibo");
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onWeiboException(WeiboException arg0) {
	}

}

private RequestListener mListener = new RequestListener() {

	@Override
	public void onComplete(String response) {

		// An empty response is ignored; a response that does not parse as a User is shown raw in a
		// long toast.
		if (!TextUtils.isEmpty(response)) {
			User user = User.parse(response);
			if (user == null) {
				Toast.makeText(ArticleActivity.this, response, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(ArticleActivity.this, e.toString(), Toast.LENGTH_LONG)
				.show();

	}

};

/**
 * Finishes a Weibo share that needed login first. It stores the token for the returned uid and, if
 * the session is valid, uploads comments, title and link with map as the image.
 */
class OAuthDialogListener implements WeiboAuthListener {
	@Override
	public void onComplete(Bundle values) {
		String uid = values.getString("uid");
		accessToken = Oauth2AccessToken.parseAccessToken(values);
		AccessTokenKeeper.keepAccessToken(ArticleActivity.this, uid, accessToken);
		// 获取token对象
		if (accessToken.isSessionValid()) {
			StatusesAPI api = new StatusesAPI(AccessTokenKeeper.readAccessToken(
					ArticleActivity.this, uid));
			SharedPreferences tk = ArticleActivity.this.getSharedPreferences(
					"itcast", Context.MODE_PRIVATE);
			// 第一个参数就是要上传的文本内容
			if (tk.getString("userid", "").equals("")) {
				// comments was filled from the dialog before authorize was called, so it already
				// ends with the separator.
				api.upload(
						comments+ title + ":" + Constants.SERVER+"/NewsApp/mb/news/"
								+ newsid + "/SinaWeibo/" + "login", map, "", "",
						new MyRequestListener());
			} else {
				api.upload(
						comments + title + ":" + Constants.SERVER+"/NewsApp/mb/news/"
								+ newsid + "/SinaWeibo/" + tk.getString("userid", ""),
						map, "", "", new MyRequestListener());
			}

			SharedPreferences pref = ArticleActivity.this.getSharedPreferences(
					"Oauth", Context.MODE_APPEND);
			Editor edpt = pref.edit();
			// value为数据，key为数据标签
			edpt.putString("isshare", "share");
			edpt.commit();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(ArticleActivity.this, e.getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		
	}
}
	/**
	 * A full-screen share sheet anchored to the bottom of the parent. Each button hands off to one
	 * channel.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// PopupWindow needs a background drawable before outside taps and the back key can
			// dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt0 = (Button) view
					.findViewById(R.id.sharetopengyou);
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.sharetoqq);
			Button bt4 = (Button) view.findViewById(R.id.sharetoemail);
			Button bt5 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);

			// Shares to a WeChat chat (i = 0) with the current title and map as the thumbnail.
			bt0.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sendReq(ArticleActivity.this, title, map, 0);
					dismiss();
				}
			});
			// Shares to the WeChat timeline (i = 1).
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					sendReq(ArticleActivity.this, title, map, 1);
					dismiss();
				}

			});
			// Opens a Weibo compose dialog sized to 4/5 of the screen width and half its height,
			// showing map, the title and a comment box.
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					View view = getLayoutInflater().inflate(R.layout.dialog,
							null);
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					view.setLayoutParams(new RelativeLayout.LayoutParams(
							4 * wm.getDefaultDisplay().getWidth() / 5,
							wm.getDefaultDisplay().getHeight() / 2));
					ImageView iv = (ImageView) view.findViewById(R.id.putimg);
					TextView content = (TextView) view
							.findViewById(R.id.content);
					TextView from = (TextView) view.findViewById(R.id.from);
					final EditText comment = (EditText) view
							.findViewById(R.id.comment);

					iv.setImageBitmap(map);
					content.setText(title);
					from.setText("来自:" + "乐途");
					comment.setHint("说点什么吧");
					new AlertDialog.Builder(ArticleActivity.this)
							.setTitle(title)
							.setView(view)
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									})
							.setNegativeButton("分享",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											SharedPreferences pref = ArticleActivity.this
													.getSharedPreferences(
															"Oauth",
															Context.MODE_APPEND);
											// When "oauth" equals "yes", it uploads at once with
											// the token stored for the saved uid. Otherwise it
											// keeps the comment text and starts authorization, and
											// OAuthDialogListener finishes the upload.
											if (pref.getString("oauth", "")
													.equals("yes")) {

												StatusesAPI api = new StatusesAPI(
														AccessTokenKeeper
																.readAccessToken(
																		ArticleActivity.this,
																		pref.getString(
																				"uid",
																				"")));
												SharedPreferences tk = ArticleActivity.this
														.getSharedPreferences(
																"itcast",
																Context.MODE_PRIVATE);
												// 第一个参数就是要上传的文本内容
												if (tk.getString("userid", "")
														.equals("")) {
													// The posted text is the comment, a separator, the
													// title, a colon, and the tracking link ending in
													// login or the user id.
													api.upload(comment.getText().toString()+"————"
																	+ title + ":" +
																	Constants.SERVER+"/NewsApp/mb/news/"
																	+ newsid
																	+ "/SinaWeibo/"
																	+ "login",
															map, "", "",
															new MyRequestListener());
												} else {
													api.upload(comment.getText().toString()+"————"
																	+ title + ":" +
																	Constants.SERVER+"/NewsApp/mb/news/"
																	+ newsid
																	+ "/SinaWeibo/"
																	+ tk.getString(
																			"userid",
																			""),
															map, "", "",
															new MyRequestListener());
												}
											}

											else {

												comments = comment.getText().toString()+"————";
												myWeibo.anthorize(new OAuthDialogListener());
											}
										}
									}).show();
					// The sheet closes immediately; the compose dialog stays open by itself.
					dismiss();
				}

			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
					Bundle params = new Bundle();
					params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
					// Same login-or-userid link rule, with a QQ segment; the thumbnail comes from
					// the server download path rather than the local file.
					if(sp.getString("userid","").equals("")){
						params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/QQ/login" );
					 }else{
						  params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,Constants.SERVER+"/NewsApp/mb/news/"+newsid+"/QQ/"+sp.getString("userid",""));
					 }
					
					params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
					params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,Constants.SERVER+"/NewsApp/mb/dl/"+imageId);

					params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "乐途");
					params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
					params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
					doShareToQQ(params);

				}
			});
			bt4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					sendMail();
				}

			});

			bt5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}

			});

		}

	}
	/**
	 * Reports a collect to the server, then refreshes the local News record. The returned Boolean
	 * is always false and is not used.
	 */
	class collectnew extends AsyncTask<Void, Void, Boolean>
    {
		String error;
		Boolean resu = false;

		@Override
		protected Boolean doInBackground(Void... params) {
			ServerApi.CollectNew(newsid, "ReqCollect", LauncherActivity.udid, sp.getString("userid",""), new GetDateListener() {
				
				@Override
				public void onIOException(String e) {
					
				}
				
				@Override
				public void onComplete(String response) {
					Log.i("collect", response);
				}
			});
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs after every collect request, even if the server call failed, since no result is
			// checked.
			new getnewscount().execute(newsid);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

    }
	/**
	 * Same flow as collectnew for a praise; the news id comes in as params[0].
	 */
	class parisenew extends AsyncTask<String, Void, Boolean>
    {
		String error;
		Boolean resu = false;

		@Override
		protected Boolean doInBackground(String... params) {
			ServerApi.PariseNew(params[0], "ReqPraise", LauncherActivity.udid, sp.getString("userid",""), new GetDateListener() {
				
				@Override
				public void onIOException(String e) {
					
				}
				
				@Override
				public void onComplete(String response) {
					Log.i("collect", response);
				}
			});
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			new getnewscount().execute(newsid);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

    }
	/**
	 * Fetches fresh counts for one news id and replaces the cached local copy. Its own newsid
	 * field hides the activity's and is set during the background step.
	 */
	class getnewscount extends AsyncTask<String, Void, News>
    {
		String error;
		Boolean resu = false;
		News news=new News();
		String response = "";
		String newsid="";
		@Override
		protected News doInBackground(String... params) {
			 
	        response=ServerApi.GetNewsCount(params[0], "ReqNewsCount", sp.getString("userid", ""), LauncherActivity.udid);
	        Log.i("sss",response);
	        newsid=params[0];
	        JSONObject newsJson = null;
	        try {
				// A response that is not JSON or has no "news" object yields null, and
				// onPostExecute then skips the database update.
				newsJson=new JSONObject(response).getJSONObject("news");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	         News news =new Gson().fromJson(newsJson.toString(), new TypeToken<News>(){}.getType());
			return news;
		}

		@Override
		protected void onPostExecute(News result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			NewsHandler nh=new NewsHandler(act);
			// Delete followed by insert acts as an upsert of the record for this id.
			nh.deleteNews(nh.findNewsById(newsid));
			nh.insertNews(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

    }
	class readnew extends AsyncTask<Void, Void, Boolean>
    {
		String error;
		Boolean resu = false;
		/**
		 * Captured when the task is created on the main thread, then read again in the background;
		 * both branches below end with the stored value.
		 */
		String userid=sp.getString("userid", "");
		String udid=LauncherActivity.udid;
	
		@Override
		protected Boolean doInBackground(Void... params) {
			SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
			if(sp.getString("userid", "").equals(""))
				
			{	
				userid="";
			}else
			{
				userid=sp.getString("userid", "");
			}
			// Logs the read together with the category cid and the device udid.
			ServerApi.ReadNew(newsid, "ReqNewsReadLog", cid, udid , userid, new GetDateListener() {
				
				@Override
				public void onIOException(String e) {
					
				}
				
				@Override
				public void onComplete(String response) {
					Log.i("read", response);
				}
			});
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

    }
	/**
	 * params[0] names the channel recorded for the share: "Wechat", "QQ" or "SinaWeibo".
	 */
	class sharenew extends AsyncTask<String, Void, Boolean>
    {
		String error;
		Boolean resu = false;
		String userid=sp.getString("userid", "");
		@Override
		protected Boolean doInBackground(String... params) {
			SharedPreferences sp = getSharedPreferences("itcast", Context.MODE_PRIVATE);
			if(sp.getString("userid", "").equals(""))
			{	
				userid="";
			}else
			{
				userid=sp.getString("userid", "");
			}
			// The userid is empty for logged-out users, the same as in the read log.
			ServerApi.ShareNew(newsid, "ReqNewsShare", cid, params[0], LauncherActivity.udid , userid, new GetDateListener() {
				
				@Override
				public void onIOException(String e) {
					
				}
				
				@Override
				public void onComplete(String response) {
					Log.i("collect", response);
				}
			});
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

    }

}
