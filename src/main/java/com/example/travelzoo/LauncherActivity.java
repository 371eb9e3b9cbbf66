/*
 * Launch screen that loads the cached image keyed "1", fades it in over 2000 ms and then opens
 * MainActivity. It keeps its state in the private preferences file "itcast", under the keys
 * "isfirst", "version", "time" and "userid". When "isfirst" is empty, it opens GuideActivity and
 * records the installed versionCode. A higher versionCode than the stored one empties "isfirst"
 * again. With a network connection, it requests categories through DownService, picking the call
 * by "isfirst" and "userid". initview must run first, because it sets the preferences, editor, act
 * and imageLoader that the later steps read.
 */
package com.example.travelzoo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.net.DownService;
import com.example.travelzoo.net.FileCache;
import com.example.travelzoo.net.GetDateListener;
import com.example.travelzoo.net.Landimage;
import com.example.travelzoo.utils.MyAutoUpdate;
import com.example.travelzoo.utils.NetWorkUtiles;
import com.ixtabex.shangzu.R;

public class LauncherActivity  extends BasicActivity{
	/**
	 * Set to this launcher in initview; TimeTool's FileCache and the JPush pause and resume calls
	 * use it.
	 */
	public static Activity act;
	/**
	 * Filled from TelephonyManager.getDeviceId in initview and sent with every DownService
	 * category request.
	 */
	public static String udid;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	Landimage imageLoader;
	FileCache filecache;
	long waitTime = 2000;
    long touchTime = 0;
	/**
	 * Becomes true when "isfirst" is non-empty at initview; nothing here sets it back to false.
	 */
	public static Boolean f_b = false; 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		// initview, update, initdata: update and initdata read the preferences and editor that
		// initview creates.
		initview();
		update();
		initdata();
		final ImageView loadImage = (ImageView) findViewById(R.id.first);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
			imageLoader.DisplayImage("1", LauncherActivity.this, loadImage);
			AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
			animation.setDuration(2000);
			
			// Its boolean result is ignored; it is called only for its effect on the stored time
			// and on the cache.
			TimeTool();
		
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animation);
		loadImage.setAnimation(set);
		// When the fade ends, MainActivity starts with FLAG_ACTIVITY_CLEAR_TOP; the launcher does
		// not finish itself here.
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(LauncherActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
			}
		});
		
	}

    /**
     * On a first run, "time" is stamped with the current time. Later, if more than 3600000 ms have
     * passed since the stamp, it restamps and clears cache entry "1" so the launch image is
     * fetched again, then returns true. Example: stored 1000000, now 4700000: the difference is
     * 3700000, which exceeds 3600000, so the entry is cleared. Otherwise the old stamp is written
     * back, so the hour counts from the last clear.
     */
    Boolean TimeTool(){
		SharedPreferences sp = getSharedPreferences("itcast",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Boolean result = false;
		
		if(sp.getString("isfirst","").equals(""))
			{
			editor.putLong("time",System.currentTimeMillis());
			editor.commit();
			}
		else
			{
			if(System.currentTimeMillis()-sp.getLong("time", 0)>3600000)
				{
				editor.putLong("time", System.currentTimeMillis());
				filecache = new FileCache(act);
				filecache.clear("1");
				result = true;
				}
			else
				{editor.putLong("time", sp.getLong("time", 0));}
			editor.commit();
				
			}
		
		return result;
	}
	

	/**
	 * On a first run, the installed versionCode is stored first, so the check below does not fire
	 * on that launch. Example: stored 3, installed 4, so "isfirst" is emptied and 4 is stored;
	 * initview has already chosen the guide for this launch, so the reset takes effect next time.
	 */
	private void update()
	  {
		  MyAutoUpdate au = new MyAutoUpdate(this,"https://update.example/app/app.apk");
		  
		  if(sharedPreferences.getString("isfirst", "").equals(""))
		    {
			  editor.putInt("version", au.getCurrentVersion().versionCode);
			  Log.i("version",au.getCurrentVersion().versionCode+"");
			  editor.commit();
		    }
		  if(au.getCurrentVersion().versionCode>sharedPreferences.getInt("version", 0))
		    {
			  editor.putString("isfirst", "");
			  editor.putInt("version", au.getCurrentVersion().versionCode);
			  editor.commit();
		    }
		  
	  }
	private void initview()
	  {
		  sharedPreferences = getSharedPreferences("itcast",MODE_PRIVATE);
		  editor = sharedPreferences.edit();
		  act = this;
		  imageLoader = new Landimage(this);
		  // The guide opens on top while the launcher keeps setting up and running its own fade.
		  if(sharedPreferences.getString("isfirst", "").equals(""))
		   {
			   Intent intent = new Intent();
				intent.setClass(LauncherActivity.this, GuideActivity.class);
				startActivity(intent);
		   }
		  TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		  udid= new String();
		  udid = tm.getDeviceId();
		  if(!sharedPreferences.getString("isfirst", "").equals(""))
		    {
			  f_b = true;
		    }
	  
	  }
    private void initdata()
	  {
		    {
			  //检测网络连接
	    	  if(NetWorkUtiles.getNetWorkState(this)!=0)
	    	  {
	    		  CategoryHandler home = new CategoryHandler(act);
		    	  MyCategoryHandler myhome = new MyCategoryHandler(act);
		    	  if(!sharedPreferences.getString("isfirst", "").equals(""))
		    	  {
		    		  if(sharedPreferences.getString("userid", "").equals(""))
		    		  {
		    			  
		    			  if(home.findAllCategory()!=null)
		    			  {
		    				  int cati = home.findAllCategory().size();
		    				  for (int i = 0; i < cati; i++) {
								
							}
		    			  }
		    			  
		    			  
		    			  DownService.getnewcategories(0,udid,sharedPreferences.getString("userid", ""),new GetDateListener() {
							
							@Override
							public void onIOException(String msg) {
								
								
							}
							
							@Override
							public void onComplete(String result) {
								
							}
						});
			    		  
		    		  }
		    		  else
		    		  {
		    			  if(myhome.findAllCategory()!=null&&myhome.findAllCategory()!=null)
		    			  {
		    				  int cati = myhome.findAllCategory().size();
		    				  for (int i = 0; i < cati; i++) {
								
							}
		    			  }
		    			  DownService.getmynewcategories(udid,sharedPreferences.getString("userid", ""),new GetDateListener() {
							
							@Override
							public void onIOException(String msg) {
								
								
							}
							
							@Override
							public void onComplete(String result) {
								
							}
						});
		    			  
		    			  
		    		  }
		    	  }
		    	  else
		    	  {
		    		  DownService.getcategories(0,udid,sharedPreferences.getString("userid", ""),new GetDateListener() {
						
						@Override
						public void onIOException(String msg) {
							
							
						}
						
						@Override
						public void onComplete(String result) {
							
						}
					});
		    		  
		    	  }
	    	  }
	  
		    }
		  
	  
	  }
	
	@Override
    protected void onDestroy() {
    super.onDestroy();
    }
    @Override
    protected void onPause() {
        // The static act is passed, which initview set to this instance.
        JPushInterface.onPause(act);
        super.onPause();
    };
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(act);
        
    };
    @Override
    protected void onStart() {
        super.onStart();
     
        
    };
    @Override
    protected void onStop() {
        super.onStop();
        
    };
}
