/*
 * Persists News objects in the news table, which holds the same fields as mnews plus comments,
 * collect, praise and share counts, and an expired flag. insertNews checks whether the id exists
 * and either inserts a row or hands off to updateNews. Reads rebuild each News from a Cursor row
 * by column name. insertCommit rewrites only the comments column of a row. Every public method
 * opens a handle into the shared db field and closes it before returning, and flags are stored as
 * "yes" or "no" text.
 */
package com.example.travelzoo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.travelzoo.net.model.Image;
import com.example.travelzoo.net.model.News;

import java.util.ArrayList;
import java.util.List;

public class NewsHandler {
	
	MyDBHelper dbHelper = null;
	SQLiteDatabase db = null;
	Context context;
	String[] columns = { "news_id", "news_title", "news_time", "main_icon", 
			"news_aur", "news_content", "news_collect",  "news_isfull", "news_comments" , "news_collectnum" , "news_praisenum" ,
			"news_sharenum","news_expired", "news_syn"};
	
	public NewsHandler(Context context) {
		this.dbHelper = new MyDBHelper(context);
	}
	
	/**
	 * Changes only news_comments for rows with this id. If no such row exists, nothing is stored,
	 * so the news must be saved first.
	 */
	public void insertCommit(String news_id, String s) {
		ContentValues cv = new ContentValues();
		cv.put("news_comments", s);
		db = dbHelper.getWritableDatabase();
		db.update("news", cv, "news_id= ?", new String[] {news_id});
		db.close();
	}
	
	/*
	 * 插入一条新闻数据
	 * */
	public long insertNews(News n) {
		
		db = dbHelper.getWritableDatabase();
		long rid = -1;
		Cursor c = db.query("news", columns, "news_id = ?", new String[] {String.valueOf(n.getId())}, null, null, null);
		// An existing id goes to updateNews, and -1 is returned instead of a row id.
		if(c!= null && c.getCount()!= 0) {
			
			if(!db.isOpen()) {
				db.close();
			}
			updateNews(n);
			c.close();
			db.close();
			return rid;
		}
		else {	
			ContentValues cv = prepareContentValues(n);
			
			rid = db.insert("news", null, cv);
			c.close();
			db.close();
			
			return rid;
		}
	}

	/*
	 * 新闻更新操作
	 * @param n 接收了本地的新闻数据
	 * 
	 */
	public int updateNews(News n) {
		
		db = dbHelper.getReadableDatabase();
		
		ContentValues cv = prepareContentValues(n);
		
		int rowId = db.update("news", cv, "news_id = ?", new String[] {String.valueOf(n.getId())});
		db.close();
			
		return rowId;
		
	}
	
	/*
	 * 对新闻信息进行删除操作
	 * @param n 接收之前在表中存储的数据
	 * */
	public int deleteNews(News n) {
		
		db = dbHelper.getReadableDatabase();
		int rowId = db.delete("news", "news_id = ?", new String[] {String.valueOf(n.getId())});
		db.close();
		
		return rowId;
	}

	
	/*
	 * 通过新闻id获取到指定的新闻数据
	 * @param news_id 获取指定的新闻id
	 * @return 根据提供的id创建一条新闻数据
	 * */
	public News findNewsById(String news_id) {
	
		db = dbHelper.getReadableDatabase();
			
		Cursor c = db.query("news", columns, "news_id = ?", new String[] {String.valueOf(news_id)}, null, null, null);
		
		// An unknown id yields this empty News rather than null.
		News news = new News();
		if(c != null && c.getCount() > 0) {
			c.moveToFirst();
			this.getUserFromDB(news, c);	
		}
		
		c.close();
		db.close();
		
		return news;
	}
		/*
		 * 获取所有的新闻信息，并存入到新闻列表中
		 * 
		 */
	public List<News> findAllNews() {
		
			db = dbHelper.getReadableDatabase();
			Cursor c = db.query("news", columns, null, null, null, null, null);
			
			News news = null;
			// Stays null rather than an empty list when the table has no rows.
			List<News> list_news = null;
			
			if(c != null && c.getCount() > 0) {
				list_news = new ArrayList<News>(c.getCount());// 准备新闻对象的集合容器
				while(c.moveToNext()) {
					news = new News();
					this.getUserFromDB(news, c);
					list_news.add(news);
				}
			}
			
			c.close();
			db.close();
			
			return list_news;
		}
	
	/*
	 * 将新闻对象数据转换为数据库写入用的ContentValues
	 * @param news 用于存储新闻信息的对象
	 * @return 返回待写入的新闻数据
	 * */
	private ContentValues prepareContentValues(News news) {

		ContentValues cv = new ContentValues();
		
		String iconid = null;
		
		
		// getMain_icon must not be null. A non-null icon id is used; only a null icon id falls
		// back to geticonid.
		if(news.getMain_icon().getId() != null) {
			iconid = news.getMain_icon().getId();
		}
		else if(news.getMain_icon().getId() == null) {
			iconid = news.geticonid();
		}
		
		String isFullText;
		
		if(news.getIsFull() == true) {
			
			isFullText = "yes";
		}
		else isFullText = "no";
		String tag;
		// The expired flag becomes "yes" or "no" in the same way as isFull.
		if(news.getExpired() == true) {
			tag = "yes";
		} else tag = "no";
		
		cv.put("news_id", news.getId());
		cv.put("news_title", news.getTitle());
		cv.put("news_time", news.getCreate_datetime());
		cv.put("main_icon", iconid);
		cv.put("news_aur", news.getAuthor());
		cv.put("news_content", news.getContent());
		cv.put("news_collect", news.getiscollect());
		cv.put("news_isfull", isFullText);
		cv.put("news_syn", news.getDescription());
		// getComments must not be null. Its toString() text is what getUserFromDB later passes to
		// setComments.
		cv.put("news_comments", news.getComments().toString());
		
		// When NewsCount is missing, 0 is stored for both the collect and praise counts instead of
		// NULL.
		if(news.getNewsCount() != null) {
			cv.put("news_collectnum", news.getNewsCount().getCollect_count());
		} 
		else {
			cv.put("news_collectnum", 0);
		}
		if(news.getNewsCount() != null) {
			cv.put("news_praisenum", news.getNewsCount().getPraise_count());
		} 
		else {
			cv.put("news_praisenum", 0);
		}
		cv.put("news_expired", tag);
		// The share count comes from the News itself, not from NewsCount.
		cv.put("news_sharenum", news.getsharenum());
		return cv;
	}
	
	/*
	 * 将数据库中的内容设置到新闻数据对象中
	 * @param news 新闻对象，取指定数据库中的新闻数据
	 * @param c 指定的游标对象
	 * 
	 * */
	private void getUserFromDB(News news, Cursor c) {
		
		Boolean isFull = new Boolean(false);
		Boolean expired =new Boolean(false);
		// For both flags, only the exact text "no" gives false; any other value, including "No",
		// gives true, and NULL makes equals throw.
		if(c.getString(c.getColumnIndex("news_isfull")).equals("no")) isFull = false;
		else {
			isFull = true;
		}
	
		Image image = new Image();
		image.setId(c.getString(c.getColumnIndex("main_icon")));
		
		if(c.getString(c.getColumnIndex("news_expired")).equals("no")) expired = false;
		else expired = true;
		
		
		news.setId(c.getString(c.getColumnIndex("news_id")));
		news.setTitle(c.getString(c.getColumnIndex("news_title")));
		news.setCreate_datetime(c.getLong(c.getColumnIndex("news_time")));
		news.seticonid(c.getString(c.getColumnIndex("main_icon")));
		news.setMain_icon(image);
		news.setAuthor(c.getString(c.getColumnIndex("news_aur")));
		news.setContent(c.getString(c.getColumnIndex("news_content")));
		news.setiscollect(c.getString(c.getColumnIndex("news_collect")));
		news.setComments(c.getString(c.getColumnIndex("news_comments")));
		news.setDescription(c.getString(c.getColumnIndex("news_syn")));
		// Counts are restored through setcollectnum, setpraisenum and setsharenum rather than
		// through a NewsCount object.
		news.setcollectnum(c.getInt(c.getColumnIndex("news_collectnum")));
		news.setpraisenum(c.getInt(c.getColumnIndex("news_praisenum")));
		news.setsharenum(c.getInt(c.getColumnIndex("news_sharenum")));
		news.setIsFull(isFull);
		news.setExpired(expired);
	}
	

}
