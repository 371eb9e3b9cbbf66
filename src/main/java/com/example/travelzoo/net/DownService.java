/*
 * Fetches categories, the user's own categories and per-category news from ServerApi, parses the
 * JSON with Gson or org.json, and writes the results into the local database handlers. All methods
 * are static and share one SharedPreferences editor: each category fetch ends by setting "isend"
 * to "yes" on success or failure, and getNews brackets its work with "refresh" set to "yes" then
 * "no". getcategories triggers getNews only while "isfirst2" is unset. getNews fetches each
 * category in turn, waits on the static quanju flag, and hands the body to shujuku, which sorts
 * and stores the news and updates the category's end time and its id list.
 */
package com.example.travelzoo.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.example.travelzoo.LauncherActivity;
import com.example.travelzoo.MainActivity;
import com.example.travelzoo.db.C_NHandler;
import com.example.travelzoo.db.CategoryHandler;
import com.example.travelzoo.db.MyCategoryHandler;
import com.example.travelzoo.db.NewsHandler;
import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.model.CategoryNews;
import com.example.travelzoo.net.model.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownService {
	public static List<String> nullcategories = new ArrayList<String>();
	public static List<Category> mycategory = new ArrayList<Category>();
	/**
	 * These static initializers call LauncherActivity.act, so it must be set before the class is
	 * first used; every method writes through this one editor.
	 */
	static C_NHandler cnhandler = new C_NHandler(LauncherActivity.act);
	/**
	 * Hand-off between the GetNews callbacks and the polling loop in getNews: quanjunews holds the
	 * latest body, and quanju is set to 1 by the error callback and reset to 0 once the body is
	 * stored.
	 */
	static String quanjunews;
	static int quanju = 0;
	/**
	 * Last page given to getnewcategories or getcategories; getcategories forwards it to getNews.
	 */
	static int page;
	final static SharedPreferences sharedPreferences = LauncherActivity.act.getSharedPreferences("itcast", LauncherActivity.act.MODE_PRIVATE); 
    final static SharedPreferences.Editor editor = sharedPreferences.edit();
	CategoryHandler categoryhandler;
	/**
	 * Downloads all categories and inserts each through CategoryHandler, then hands the raw
	 * response to the caller before writing "isend"; the request itself uses LauncherActivity.udid
	 * and an empty user id.
	 */
	@SuppressWarnings("static-access")
	public static void getnewcategories(final int page, String udid, String userid, final  GetDateListener dateListener){
		DownService.page = page;
		ServerApi.GetCategory(LauncherActivity.udid, "", "ReqCategory",new GetDateListener() {

			@Override
			public void onComplete(String response) {
				Log.e("getnewcategories",response+"");
				
				Gson gson = new Gson();
				List<Category> category = gson.fromJson(response, new TypeToken<List<Category>>(){}.getType());
				CategoryHandler categoryhandler  = new CategoryHandler(LauncherActivity.act);
				for(int i=0;i<category.size();i++)
				{
					categoryhandler.insertCategory(category.get(i));
				}
				dateListener.onComplete(response);
			editor.putString("isend", "yes");
				editor.commit();
				Log.i("shuju", "jiazaiwan");
				
			}
			
			@Override
			public void onIOException(String e) {
				// the home page waits for isend: it shows what is stored
				editor.putString("isend", "yes");
				editor.commit();
				dateListener.onIOException(e);
			}
			
		});
		
		
	}
	/**
	 * Same download as getnewcategories, but on the first run, while "isfirst2" is still empty, it
	 * also loads news for every returned category and then records "isfirst2" so later runs skip
	 * that step.
	 */
	@SuppressWarnings("static-access")
	public static void getcategories(final int page, String udid, String userid, final  GetDateListener dateListener){
		DownService.page = page;
		ServerApi.GetCategory(LauncherActivity.udid, "", "ReqCategory",new GetDateListener() {

			@Override
			public void onComplete(String response) {
				Log.e("getcategories",response+"");
				
				Gson gson = new Gson();
				List<Category> category = gson.fromJson(response, new TypeToken<List<Category>>(){}.getType());
				CategoryHandler categoryhandler  = new CategoryHandler(LauncherActivity.act);
				for(int i=0;i<category.size();i++)
				{
					categoryhandler.insertCategory(category.get(i));
				}
				dateListener.onComplete(response);
				if(sharedPreferences.getString("isfirst2", "").equals("")){
					
				// getNews sleeps in a loop until each category is handled, so this callback's
				// thread stays blocked for the whole news load.
				getNews( category,DownService.page,new GetDateListener(){

					@Override
					public void onComplete(String response) {
						
					}

					@Override
					public void onIOException(String e) {
					}
					
				});
				editor.putString("isend", "yes");
				editor.putString("isfirst2", "t");
				editor.commit();
				}
			editor.putString("isend", "yes");
				editor.commit();
				Log.i("shuju", "jiazaiwan");
				
			}
			
			@Override
			public void onIOException(String e) {
				editor.putString("isend", "yes");
				editor.commit();
				dateListener.onIOException(e);
			}
			
		});
		
		
	}
	/**
	 * Downloads the user's chosen categories into MyCategoryHandler; with no listener, the only
	 * signal to other code is "isend", set on success and on failure alike.
	 */
	@SuppressWarnings("static-access")
	public static void getmycategories(String udid, String userid){
		String cmd = "ReqMyCategory";
        String UserId = userid;
        String Udid = udid;
		
		ServerApi.GetMyCategory(Udid, UserId, cmd, new GetDateListener() {
			@Override
			public void onComplete(String response) {
				Log.e("getmycategories",response+"");
				Gson gson = new Gson();
				List<Category> mycategories = gson.fromJson(response, new TypeToken<List<Category>>(){}.getType());
				MyCategoryHandler mycategoryhandler  = new MyCategoryHandler(LauncherActivity.act);
				for(int i=0;i<mycategories.size();i++)
				{
					mycategoryhandler.insertCategory(mycategories.get(i));
				}
				editor.putString("isend", "yes");
				editor.commit();
				Log.i("shuju", "jiazaiwan");
				
			}
			
			@Override
			public void onIOException(String e) {
				editor.putString("isend", "yes");
				editor.commit();
			}
			
		});
	}
	
	/**
	 * Like getmycategories but reports to the caller: on success it passes the fixed string "end"
	 * rather than the response, on failure the error text.
	 */
	public static void getmynewcategories(String udid, String userid, final GetDateListener dateListener){
		String cmd = "ReqMyCategory";
        String UserId = userid;
        String Udid = udid;
		
		ServerApi.GetMyCategory(Udid, UserId, cmd, new GetDateListener() {
			@Override
			public void onComplete(String response) {
				Log.e("GetMyCategory",response+"");
				Gson gson = new Gson();
				List<Category> mycategories = gson.fromJson(response, new TypeToken<List<Category>>(){}.getType());
				MyCategoryHandler categoryhandler  = new MyCategoryHandler(LauncherActivity.act);
				Log.i("testsq", mycategories.size()+"");
				for(int i=0;i<mycategories.size();i++)
				{
					categoryhandler.insertCategory(mycategories.get(i));
				}
				dateListener.onComplete("end");
				editor.putString("isend", "yes");
				editor.commit();
				Log.i("shuju", "jiazaiwan");
			}


			@Override
			public void onIOException(String e) {
				editor.putString("isend", "yes");
				editor.commit();
				dateListener.onIOException(e.toString());
			}
			
		});
	}

	/**
	 * Loads news for the categories strictly one after another: each request is started and the
	 * thread then sleeps in 50 ms steps until the flag shows a body is ready, so it must not run
	 * on a thread that has to stay responsive.
	 */
	public static void getNews(List<Category> categories, final int page, GetDateListener dateListener ){
		
		// "refresh" stays "yes" for the whole loop and goes back to "no" only after the last
		// category.
		editor.putString("refresh", "yes");
		editor.commit();
		
		for(int i = 0 ; i < categories.size();i++)
		{
			final String cid = categories.get(i).getId();
			CategoryHandler ch = new CategoryHandler(LauncherActivity.act);
			Category c = ch.findCategoryById(cid);
			// The request starts from the category's stored end time; a category missing from the
			// database, or with an empty end time, falls back to the fixed start timestamp
			// converted by ServerApi.getTime.
			String endtime;
			if(c != null)
			{
			Log.i("numendtime",c.getendtime()+"----"+c.getName());
			if(c.getendtime().equals(""))
			{
				endtime = ServerApi.getTime("2014-01-01 00:00:00");
			}else{
				endtime = c.getendtime();
			}
			
			}else
			{
				endtime =ServerApi.getTime("2014-01-01 00:00:00");
			}
			
			ServerApi.GetNews(endtime,i,categories.size(),categories.get(i).getId(), "ReqNews", 
					0, 100, "", LauncherActivity.udid, new GetDateListener1(){

						@Override
						public void onComplete(String response, int i1,
								int i2) {
							quanjunews = response;
							
						}


						@Override
						public void onIOException(String e, int i1, int i2) {
							// nothing to store for this category
							quanjunews = "{}";
							quanju = 1;
						}

			});
			// poll until the response flag is raised, then store the news
			boolean key1 = true ;
				// The loop exits only after quanju becomes 1; it then stores quanjunews under this
				// category's cid and clears the flag for the next category.
				while(key1)
			{
				if(quanju == 1)
				{
					key1 = false;
					shujuku( cid,  quanjunews);	
					quanju =0;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		editor.putString("refresh", "no");
		editor.commit();
	}
	 /**
	  * Parses one category's response object, which must hold a "news" array and a "category" key;
	  * any JSONException ends the method before anything is stored.
	  */
	 public static void shujuku(String cid,String response){
		 	Gson gson = new Gson();
			JSONArray ja1 = null;
			String ja2 = null;
		 	List<String> newsid = new ArrayList<String>();
		 	NewsHandler newshandler = new NewsHandler(LauncherActivity.act);
			 try {			
		 		
	 			JSONObject js = new JSONObject(response.toString());
	 			if(js.get("news") == null)
	 			{
	 				 ja2 = "[]";
	 			}else{
	 				 ja1 = js.getJSONArray("news");
	 			}
	 			
	 			js.getString("category").toString();
	 			

	 		} catch (JSONException e1) {
	 			e1.printStackTrace();
	 			return;
	 		}
		
			// Only a non-empty news array is stored; an empty one leaves the category as it was.
			if(!ja1.toString().equals("[]"))
			{
				Log.e("ja",ja1.toString()+"!");
				final List<News> news = gson.fromJson(ja1.toString(), new TypeToken<List<News>>(){}.getType());
				// Sorts newest first by create_datetime, swapping out-of-order pairs via remove
				// and add; for [a,b,c] with a older than c, i=0 and j=2 give [b,c], [b], [c,b],
				// then [c,b,a].
				for(int i=0; i < news.size() - 1; i++)
			    {
			        for(int j=i+1;j < news.size(); j++)
			        {
			           if(news.get(i).getCreate_datetime() < news.get(j).getCreate_datetime())
			           {
			              News temp1=news.get(i);
			              News temp2=news.get(j);
			              news.remove(i);
			              news.remove(j-1);
			              news.add(i, temp2); 
			              news.add(j, temp1); 
			           }
			        }
			    }
				
				// Delete then re-insert saves the category with its end time set to the newest
				// item's create time, which getNews later sends as the start of the next request.
				CategoryHandler ch = new CategoryHandler(LauncherActivity.act);
				Category c = ch.findCategoryById(cid);
				ch.deleteCategory(c);
				c.setendtime(String.valueOf(news.get(0).getCreate_datetime()));
				ch.insertCategory(c);

				// Every item is inserted and its id kept in sorted order, newest first.
				for(int i = 0 ; i < news.size();i++)
				{
					Log.i("time",news.get(i).getTitle()+"-----"+ServerApi.getTime1(news.get(i).getCreate_datetime()));
					newshandler.insertNews(news.get(i));
					newsid.add(news.get(i).getId());
				}
				if(news.size() > 0){
				NewsHandler nh = new NewsHandler(LauncherActivity.act);
				
				// The newest item's icon becomes the category's image.
				String imgid = nh.findNewsById(news.get(0).getId()).geticonid();
				 CategoryNews cn = cnhandler.findNewsById(cid);
				// Ids stored earlier are appended after the new ones, so the list stays newest
				// first; nothing removes duplicates.
				if(getnewsid(cid)!=null){
				for(int i = 0 ; i < getnewsid(cid).size();i++){
					newsid.add(getnewsid(cid).get(i));
				}
				}
				
				
				cn.setCategory(cid);
				cn.setCategoryimg(imgid);
				// Stored in ArrayList toString form, such as "[a, b]", the shape getnewsid splits
				// apart.
				cn.setNews(newsid.toString());
				cnhandler.insertCategoryNews(cn);
				}
				
			}else{
				if(!ja1.toString().equals("[]"))
				{
					ja2.toString().equals("[]");
				}
			}
		
	 }
	
	 /**
	  * Returns the image saved with the category's news record if one exists, otherwise the
	  * category's icon id, or the literal string "null" when that icon id is null.
	  */
	 public static String getcimg(String cid){
		 C_NHandler cnimg = new C_NHandler(MainActivity.activity);
		 CategoryHandler ch = new CategoryHandler(MainActivity.activity);
		 Category category = new Category();
		 CategoryNews categoryNews = new CategoryNews();
		 category = ch.findCategoryById(cid);
		 categoryNews = cnimg.findNewsById(cid);
		 String camig;
		if(categoryNews != null)
		{
		   camig = cnimg.findNewsById(cid).getCategoryimg();
		}
		else
		{
			if(category.getIconid() == null){
			camig = "null";
			}else{
			camig = category.getIconid();	
			}
		}
		return camig;
	 }
	 /**
	  * Turns a stored "[a, b, c]" string back into a list: splitting on commas gives "[a", " b", "
	  * c]", and the substrings drop the bracket or leading space, plus the trailing bracket on the
	  * last piece, giving a, b, c; "[x]" gives x, while "[]" or an empty string gives an empty
	  * list.
	  */
	 public static List<String> getnewsid(String cid){
		 C_NHandler cnhandler = new C_NHandler(LauncherActivity.act);
			 CategoryNews cn = cnhandler.findNewsById(cid);
			List<String> aid1 = new ArrayList<String>();
			if(!cn.getNewsid().equals(""))
			{
			String[] aid = cn.getNewsid().toString().split(",");
			
			if(!(aid.length == 1))
			{
				for(int i =0;i<aid.length;i++)
				{
					if(i == 0)
					{
						aid1.add(aid[i].substring(1,aid[i].length()));
					}else if(i == aid.length -1)
					{
						aid1.add(aid[i].substring(1,aid[i].length()-1));
					}
					else
					{
						aid1.add(aid[i].substring(1,aid[i].length()));
					}
				}
				return aid1;
			}else if(aid.length == 1){
				Log.i("asas", cn.getNewsid().toString()+"");
				if(!(cn.getNewsid().toString().equals("[]")))
				{
					aid1.add(cn.getNewsid().toString().substring(1, cn.getNewsid().toString().length()-1));
				}
			}
			}
			return aid1;
	 }
}
