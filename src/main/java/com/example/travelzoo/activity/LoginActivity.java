/*
 * Signs a user in by one of three routes: an account and password sent to the app's own server, a
 * Weibo account, or QQ. Once a route succeeds, it stores the server's user record in the "itcast"
 * preferences and loads that user's categories before opening the account screen. Each route shows
 * the shared progress dialog m_Dialog. A server login callback then commits the profile and calls
 * the static update(), which empties the local category table and posts message 3 to the handler
 * built in onCreate. That message starts the getmycategories task, whose result decides between
 * opening AccountActivity and a failure toast. Because update(), getBitmap() and the callbacks
 * reach the screen only through the static activity and handler fields, onCreate must run before
 * any of them.
 */
package com.example.travelzoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.travelzoo.BasicActivity;
import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.net.DownService;
import com.example.travelzoo.net.FileCache;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.net.ServerApi;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.qqlogin.Qlogin;
import com.example.travelzoo.sinalogin.AccessTokenKeeper;
import com.example.travelzoo.sinalogin.User;
import com.example.travelzoo.sinalogin.UsersAPI;
import com.example.travelzoo.utils.Constants;
import com.example.travelzoo.utils.ExitApplication;
import com.ixtabex.shangzu.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BasicActivity implements View.OnClickListener{
	private EditText name,psw;
	private Button login_btn, del;
	private RelativeLayout sina_login,qq_login,weixin_login;
	private TextView register;
	public static final String REDIRECT_URL = "http://redirect.example/cn";
	/**
	 * Comma-separated permission list requested during Weibo authorization; it is passed with
	 * APP_KEY and REDIRECT_URL to WeiboAuth in initData.
	 */
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write," +
					"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
					"follow_app_official_microblog,invitation_write";
	private WeiboAuth myWeibo;//新浪微博实例
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";	
	/**
	 * Token from the last Weibo authorization, set by OAuthDialogListener and then used to build
	 * the UsersAPI that fetches the profile.
	 */
	public static Oauth2AccessToken accessToken;
	public static UserInfo mInfo;
	/**
	 * Shared progress dialog: each login route replaces it with a new one, and whichever callback
	 * ends the route (the handler, a listener or getmycategories) cancels it, so a route must
	 * create it before those callbacks can run.
	 */
	public static ProgressDialog m_Dialog;
	/**
	 * Set in onCreate; the static update() and getBitmap() and the preference writes in the
	 * callbacks reach the screen only through it.
	 */
	public static Activity activity;
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	public static String mAppid;
	/**
	 * Built in onCreate on the main thread, so work posted to it from any thread runs there.
	 */
	private static Handler handler;
	static Bitmap bitmap;
	/**
	 * Hand-off from the password login's onIOException to message 1, which shows it as a toast.
	 */
	private static String error;
	static int ff=0;
	static String text="";
	public static Boolean issina=false;
	static Boolean flag2=false;
	/**
	 * Set by the Weibo account spinner: true when the stored account (item 0) is chosen, so the
	 * confirm button reuses it through weibologin instead of starting a new authorization.
	 */
	Boolean isold=false;
	public static int shareType=1;
	public static int mExtarFlag=0;
	String SCOPE1="all";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
	    setContentView(R.layout.login);
	    activity=this;
	    initView();
	    initData();
	    // Called here so it has run before any click on the QQ button reaches Qlogin.doLogin().
	    Qlogin.auth();
	    // A Handler built with no Looper argument binds to the thread running onCreate, so its
	    // dialog, toast and AsyncTask work always happens on the main thread.
	    handler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        	// Message codes: 0 cancels the dialog and toasts success, 1 cancels it and toasts the
        	// stored error, 2 runs update(), 3 starts the category download. update() posts 3 so
        	// that getmycategories is created and executed on this thread.
        	if(msg.what==0)
        		{
        		m_Dialog.cancel();
            	Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
        		}else if(msg.what==1){// 执行UI操作 
                  m_Dialog.cancel();
              	Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
               }else if(msg.what==2){
            	   update();
               }else if(msg.what==3){
            	   new getmycategories().execute(new Void[]{null});
               }                   
        	}
          };
    }
    //初始化View
	private void initView() {
		del = (Button) findViewById(R.id.del);
		login_btn = (Button) findViewById(R.id.login_btn);
		name = (EditText) findViewById(R.id.name);
		psw = (EditText) findViewById(R.id.psw);
		sina_login = (RelativeLayout) findViewById(R.id.sina_login);
		qq_login=(RelativeLayout) findViewById(R.id.qq_login);
		register = (TextView) findViewById(R.id.register);
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}
	//注册监听
	private void initData() {
		del.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		sina_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
		register.setOnClickListener(this);
		// The Weibo authorizer is built once here and reused by both branches of the Weibo button.
		myWeibo = new WeiboAuth(this,APP_KEY,REDIRECT_URL,SCOPE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.login_btn://登陆本平台账号
			String account=name.getText().toString();
			String password=psw.getText().toString();
			String cmd="ReqLogin";
			// The device id kept by LauncherActivity goes with every login; UserId is empty
			// because no user is known yet.
			String Udid=LauncherActivity.udid;
			String UserId="";
			m_Dialog = ProgressDialog.show(this, "登录中...", Constants.INITACCOUNT, true);
			m_Dialog.setCanceledOnTouchOutside(true);
			// On success the server's user object is copied into the private "itcast" preferences
			// and update() continues the sign-in; on failure the message is parked in error and
			// shown through message 1.
			ServerApi.Login(account,cmd,password,Udid,UserId, new GetDateListener() {
			@Override
			public void onComplete(String response) {
	    		SharedPreferences sharedPreferences = LoginActivity.activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
                Editor editor = sharedPreferences.edit();
                editor.putBoolean("issina", false);
                JSONObject ja=null;
				// Every field is read before commit, so a missing "user" object or field throws
				// before anything is saved and routes to onIOException with the exception text.
				try {
					ja=new JSONObject(response).getJSONObject("user");
					editor.putString("userid", ja.getString("id"));
					editor.putString("name", account);
					editor.putString("gender", ja.getString("gender"));
					editor.putString("email", ja.getString("email"));
					editor.putString("cellphone", ja.getString("cellphone"));
					editor.putString("birthday", ja.getString("birthday"));
					editor.putString("password", ja.getString("password"));
					// org.json's getString turns a JSON null into the text "null", so a user
					// without a head image skips this and keeps any previously stored headImage.
					if(!ja.getString("headImage").equals("null")){
						editor.putString("headImage", ja.getJSONObject("headImage").getString("id"));
					}
					editor.commit();
				} catch (JSONException e1) {
					e1.printStackTrace();
					onIOException(e1.toString());
					return;
				}
				try {
					if(ja!=null){
						Log.i("登陆返回信息1","登陆成功"+"===="+sharedPreferences.getString("userid", "")+"=="+ja.getString("id"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after commit on purpose: getmycategories reads userid from these
				// preferences when it is constructed.
				update();
			}
			@Override
			public void onIOException(String e) {
				error=e;
				handler.sendEmptyMessage(1);
			}
		});
			break;
		case R.id.sina_login://新浪微博登陆
			// The "Oauth" preferences hold the last bound Weibo account, written by mListener.
			SharedPreferences pref=getSharedPreferences("Oauth", Context.MODE_APPEND);//从本地取出微博的用户信息
			pref.edit();
			final LayoutInflater flater = LayoutInflater.from(this);
			final View view = flater.inflate(R.layout.sina_account, null);
			new Landimage(this);
			m_Dialog = ProgressDialog.show(this, "登录中...", Constants.INITACCOUNT, true);
			m_Dialog.setCanceledOnTouchOutside(true);
			// The stored account is offered only when it is marked bound and was saved by a login
			// (isshare "login", written in mListener); otherwise a fresh authorization starts at
			// once.
			if(pref.getString("oauth", "").equals("yes")&&pref.getString("isshare", "").equals("login")){//判断是否绑定过微博账号
				new AlertDialog.Builder(activity).setTitle((Constants.WEIBOLOGIN)).setView(
						view).setPositiveButton(Constants.YES,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								 dialog.cancel();
								 // isold follows the spinner below; false means a new
								 // authorization even though an account is stored.
								 if(isold){
									 weibologin();
								 }else{
									 myWeibo.anthorize(new OAuthDialogListener());
								 }
							}
						}).setNegativeButton(Constants.NO,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Declining also dismisses the progress dialog opened before the
								// chooser.
								m_Dialog.cancel();
							}
						}).show();
				Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
				// Item 0 is the stored account's name and item 1 the other-account choice;
				// getCount's fixed 2 must stay in step with this array.
				final String[] mItems={pref.getString("name", ""),"其他账号"};
		        spinner.setAdapter(new BaseAdapter() { 
		            LayoutInflater mInflater = LayoutInflater.from(LoginActivity.this);
		            //返回下拉列表项的总数 
		            @Override 
		            public int getCount() { 
		                return 2; 
		            }
		            //返回每一个item 
		            @Override 
		            public Object getItem(int arg0) { 
		                return arg0; 
		            } 
		            //每一个item的ID 
		            @Override 
		            public long getItemId(int arg0) { 
		                return arg0; 
		            }
		            //返回的视图将显示在该微调框中  
		            @Override 
		            public View getView(int arg0, View arg1, ViewGroup arg2) {
		                View view=mInflater.inflate(R.layout.spinner_item, null);
		                TextView spinner_name=(TextView) view.findViewById(R.id.spinner_name);
		                spinner_name.setText(mItems[arg0]);
		                return view;
		             }
		         });
				
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					arg0.getItemAtPosition(arg2).toString();
					if(arg2==0){					
						isold=true;
					}else{
						isold=false;
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
				
			}else{
				myWeibo.anthorize(new OAuthDialogListener());
			}
			break;
		case R.id.qq_login://qq登陆
			m_Dialog = ProgressDialog.show(this, "登录中...", Constants.INITACCOUNT, true);
			m_Dialog.setCanceledOnTouchOutside(true);
			// Only the dialog is opened here; completing the QQ sign-in is left to Qlogin.
			Qlogin.doLogin();
			break;
		case R.id.register://注册
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
			// The fields are cleared when leaving for registration, so returning shows an empty
			// form.
			name.setText("");
			psw.setText("");
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}
	/**
	 * Logs in to the server with the Weibo name and uid stored in "Oauth", without a new
	 * authorization. On success it saves the server profile to "itcast" with issina true and calls
	 * update(); a network or parse failure only cancels the dialog, with no toast.
	 */
	public void weibologin() {
		//使用已绑定的微博账号登录
		final SharedPreferences pref=getSharedPreferences("Oauth", Context.MODE_APPEND);
		final SharedPreferences.Editor editor = pref.edit();
		ServerApi.WeiboLogin("ReqWeiboLogin", pref.getString("weibo", ""), "", pref.getString("uid", ""), new GetDateListener() {
			@Override
			public void onIOException(String e) {
				 m_Dialog.cancel();
			}	
			@Override
			public void onComplete(String response) {	
				SharedPreferences pref1 = LoginActivity.activity.getSharedPreferences("itcast", Context.MODE_APPEND);
				Editor editor1 = pref1.edit();
				editor1.putBoolean("issina", true);
				// As in the password path, commit happens only after every field parses.
				try {
	    			JSONObject ja=new JSONObject(response).getJSONObject("user");
	    			editor1.putString("userid", ja.getString("id"));
	    			editor1.putString("gender", ja.getString("gender"));
	    			editor1.putString("email", ja.getString("email"));
	    			editor1.putString("cellphone", ja.getString("cellphone"));
	    			editor1.putString("birthday", ja.getString("birthday"));
	    			editor1.putString("password", ja.getString("password"));
	    			editor1.commit();
			} catch (JSONException e) {
				e.printStackTrace();
				onIOException(e.toString());
				return;
			}
				editor.putString("name",pref.getString("name", ""));
				editor.putString("weiboimage",pref.getString("weiboimage", ""));
				editor.commit();
				LoginActivity.update();
				}
			});
	}
	
	/** * 微博认证授权回调类。 */  
	class OAuthDialogListener implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {  
			
			String uid = values.getString("uid");  
			// The callback bundle holds the uid and the token fields; the token is stored through
			// AccessTokenKeeper before its validity is checked.
			LoginActivity.accessToken = Oauth2AccessToken.parseAccessToken(values);
			AccessTokenKeeper.keepAccessToken(LoginActivity.this,	uid, LoginActivity.accessToken);
			// Only a valid session goes on to fetch the profile, whose answer arrives in
			// mListener.
			if (LoginActivity.accessToken.isSessionValid()) {  
				UsersAPI users = new UsersAPI(LoginActivity.accessToken);  
				users.show(Long.parseLong(uid),	mListener);  
				    } 
		}

		@Override
		public void onWeiboException(WeiboException e) {
		
			LoginActivity.m_Dialog.cancel();
			Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	
		@Override
		public void onCancel() {
			LoginActivity.m_Dialog.cancel();
		}
	}
   //复写RequestListener
	private RequestListener mListener = new RequestListener() {
		
		@Override
		public void onComplete(String response) {	
			if (!TextUtils.isEmpty(response)) {
				User user=User.parse(response);
				final SharedPreferences pref=activity.getSharedPreferences("Oauth", Context.MODE_APPEND);
				Editor editor = pref.edit();
				editor.putString("weibo", user.name);
				editor.putString("name", user.name);
				editor.putString("weiboimage", user.profile_image_url);
				editor.putString("isshare", "login");
				editor.commit();
				Log.i("kkk",user.profile_image_url);
				final SharedPreferences pref1 = activity.getSharedPreferences("itcast", Context.MODE_APPEND);
				final Editor editor1 = pref1.edit();
				m_Dialog.cancel();
				m_Dialog = ProgressDialog.show(LoginActivity.this, "登录中...", Constants.INITACCOUNT, true);
				m_Dialog.setCanceledOnTouchOutside(true);
				if(user!=null){
					editor1.putBoolean("issina", true);
					ServerApi.WeiboLogin("ReqWeiboLogin", pref.getString("weibo", ""), "", pref.getString("uid", ""), new GetDateListener() {
						
						@Override
						public void onIOException(String e) {
							 m_Dialog.cancel();
						}
						
						@Override
						public void onComplete(String response) {
							try {
				    			JSONObject ja=new JSONObject(response).getJSONObject("user");
				    			editor1.putString("userid", ja.getString("id"));
				    			// The display name comes from the Weibo profile, not from the
				    			// server answer.
				    			editor1.putString("name", user.name);
								editor1.putString("gender", ja.getString("gender"));
				    			editor1.putString("email", ja.getString("email"));
				    			editor1.putString("cellphone", ja.getString("cellphone"));
				    			editor1.putString("birthday", ja.getString("birthday"));
				    			editor1.putString("password", ja.getString("password"));
				    			editor1.commit();
							} catch (JSONException e) {
								e.printStackTrace();
								onIOException(e.toString());
								return;
							}
							update();
						}
					});
				}else{
					Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
				}
			}
			
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_LONG).show();
		}
		
	};

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	//清空分类数据库并重新获取我的分类
	public static void update(){		
		ff=1;
		ServerApi.islogin=1;
		activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		MyCategoryHandler categoryhandler2 = new MyCategoryHandler(activity);
		if(categoryhandler2.findAllCategory()!=null){//判断数据库是否有数据
		// n is taken once, and each pass re-queries and deletes the current first row; with 3
		// rows, the first row is deleted three times over a shrinking list, leaving it empty. A
		// failed deletion is swallowed and still counts as a pass.
		int n=categoryhandler2.findAllCategory().size();
		for(int i=0;i<n;i++){
			try{
			categoryhandler2.deleteCategory((Category) categoryhandler2.findAllCategory().get(0));	
			}catch(Exception e){
				
			}
		}
		}//清空数据库
		handler.sendEmptyMessage(3);
	}
	
	//异步获取我的分类
	class getmycategories extends AsyncTask<Void,Void,String>{

		String error;
		String result;
		SharedPreferences sharedPreferences;
		String userid;
		/**
		 * userid is read at construction on the handler's thread, so it sees the preferences
		 * committed before update(); it is empty if none was saved.
		 */
		public getmycategories() {
			sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
			userid=sharedPreferences.getString("userid", "");
		}
		@Override
		protected String doInBackground(Void... params) {
			try {
				DownService.getmycategories(LauncherActivity.udid,userid);
				result="end";
			} catch (Exception e) {
				e.printStackTrace();
				error=e.getMessage();
				// The exception message doubles as the result, so only the literal "end" means
				// success; a null message also fails the check below.
				result=error;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("end".equals(result)){
				Intent intent=new Intent(activity,AccountActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				m_Dialog.cancel();
				Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
			}else{
				m_Dialog.cancel();
				Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	/**
	 * Downloads the image at path with a GET and a 5000 ms connect timeout, then writes the raw
	 * bytes to the FileCache file for that path. It decodes them into the static bitmap and posts
	 * message 0, which cancels m_Dialog and toasts success. It blocks the calling thread on
	 * network I/O, and any failure returns null without posting.
	 */
	public static Bitmap getBitmap(final String path){	
	        FileCache fileCache=new FileCache(activity);
	        File f=fileCache.getFile(path);        
	      try {  
	       URL url = new URL(path);  
	       HttpURLConnection conn = (HttpURLConnection) url   
	        .openConnection();  
	       conn.setRequestMethod("GET");  
	       conn.setConnectTimeout(5000);  	       	      	          
	       conn.connect(); 	       	       
	       InputStream in = conn.getInputStream();  	
	      	    ByteArrayOutputStream bos = new ByteArrayOutputStream();	    
	      	    int len = -1;	    
	      	    byte[] buffer = new byte[1024];	    
	      	    // Reads in chunks of at most 1024 bytes until end of stream; a 2500-byte image
	      	    // takes at least three reads (1024, 1024, 452).
	      	    while ((len = in.read(buffer)) != -1) {	    	
	      	         bos.write(buffer, 0, len); 	    
	      	    }	    
	      	    byte[] dataImage = bos.toByteArray();
	       
	       OutputStream os = new FileOutputStream(f);
	       os.write(dataImage);
	       os.close();
	       
	     bos.close();  
	      	   
	    in.close();  
	   		 bitmap=BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);
	   
	    handler.sendEmptyMessage(0);

	    return bitmap;
	   
	   }catch (Exception e) {  
	    e.printStackTrace();
	    return null;
	   }

		 }
	/**
	 * Treats any completed Weibo request as success by posting message 0; errors are ignored.
	 */
	private class MyRequestListener implements RequestListener {
		 
	    @Override
	    public void onComplete(String response) {
	        handler.sendEmptyMessage(0);
	    }
	    
	    
	    @Override
	    public void onWeiboException(WeiboException e) {
	    }
	}
}
