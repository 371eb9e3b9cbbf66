/*
 * Stores and reads News objects in the mnews table through MyDBHelper. Writes turn a News into
 * ContentValues, and reads rebuild a News from a Cursor row by column name. insertNews first looks
 * for a row with the same id and, if one exists, hands off to updateNews, so it acts as an
 * insert-or-update keyed on mnews_id. Every public method opens a handle into the shared db field
 * and closes it before returning, so calls on one instance should not overlap.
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

public class MNewsHandler {
	MyDBHelper dbHelper = null;
	/**
	 * Reassigned by every public method, so it holds only the handle from the most recent call.
	 */
	SQLiteDatabase db = null;
	Context context;
	/**
	 * Passed to every query; getUserFromDB looks columns up by name, so each name it reads must
	 * appear here.
	 */
	String[] columns = { "mnews_id", "mnews_title", "mnews_time", "mmain_icon", 
			"mnews_aur", "mnews_content", "mnews_collect",  "mnews_isfull", "mnews_syn" };
	

	
	public MNewsHandler(Context context) {
		this.dbHelper = new MyDBHelper(context);
	}
	
	/*
	 * 插入一条新闻数据
	 * */
	public long insertNews(News n) {
		
		
		db = dbHelper.getWritableDatabase();
		long rid = -1;
		// This query only checks whether the id exists; the cursor is used just for its row count.
		Cursor c = db.query("mnews", columns, "mnews_id = ?", new String[] {String.valueOf(n.getId())}, null, null, null);
		if(c!= null && c.getCount()!= 0) {
			
			if(!db.isOpen()) {
				db.close();
			}
			// An existing id is written through updateNews and -1 is returned, not the updated row
			// count. updateNews reassigns db, so the close below acts on the handle it opened.
			updateNews(n);
			c.close();
			db.close();
			return rid;
		}
		else {	
			ContentValues cv = prepareContentValues(n);
			
			// insert gives the new row id, or -1 when the insert fails.
			rid = db.insert("mnews", null, cv);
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
		
		// Returns how many rows matched; 0 means no row has this id, and nothing is written.
		int rowId = db.update("mnews", cv, "mnews_id = ?", new String[] {String.valueOf(n.getId())});
		db.close();
			
		return rowId;
		
	}
	
	/*
	 * 对新闻信息进行删除操作
	 * @param n 接收之前在表中存储的数据
	 * */
	public int deleteNews(News n) {
		
		db = dbHelper.getReadableDatabase();
		// Removes every row carrying this id and returns how many were removed.
		int rowId = db.delete("mnews", "mnews_id = ?", new String[] {String.valueOf(n.getId())});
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
			
		Cursor c = db.query("mnews", columns, "mnews_id = ?", new String[] {String.valueOf(news_id)}, null, null, null);
		
		// Created before the lookup, so an unknown id yields an empty News, never null.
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
			Cursor c = db.query("mnews", columns, null, null, null, null, null);
			
			News news = null;
			List<News> list_news = null;
			
			// The list stays null for an empty table, so callers must check for null rather than
			// for an empty list.
			if(c != null && c.getCount() > 0) {
				list_news = new ArrayList<News>(c.getCount());// 准备新闻对象的集合容器
				// The cursor starts before the first row, so the first moveToNext lands on row 0
				// and each row is visited once.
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
		
		// getMain_icon must not be null, because both branches call getId on it. For example, an
		// icon id "a" is stored over an iconid "b", while a null icon id stores iconid.
		String iconid = null;
		
		
		// 图标id优先取main_icon中的id，否则取iconid
		if(news.getMain_icon().getId() != null) {
			iconid = news.getMain_icon().getId();
		}
		else if(news.getMain_icon().getId() == null) {
			iconid = news.geticonid();
		}
		
		String isFullText;
		
		// true is stored as "yes" and false as "no"; getUserFromDB turns any text other than "no"
		// back into true.
		if(news.getIsFull() == true) {
			
			isFullText = "yes";
		}
		else isFullText = "no";
		
		
		cv.put("mnews_id", news.getId());
		cv.put("mnews_title", news.getTitle());
		cv.put("mnews_time", news.getCreate_datetime());
		cv.put("mmain_icon", iconid);
		cv.put("mnews_aur", news.getAuthor());
		cv.put("mnews_content", news.getContent());
		cv.put("mnews_collect", news.getiscollect());
		cv.put("mnews_isfull", isFullText);
		cv.put("mnews_syn", news.getDescription());
		
		return cv;
	}
	
	/*
	 * 将数据库中的内容设置到新闻数据对象中
	 * @param news 新闻对象，取指定数据库中的新闻数据
	 * @param c 指定的游标对象
	 * 
	 * */
	private void getUserFromDB(News news, Cursor c) {
		
		// Only the exact text "no" gives false; "yes", "No" or any other text gives true, and a
		// NULL column makes equals throw.
		Boolean isFull = new Boolean(false);
		
		if(c.getString(c.getColumnIndex("mnews_isfull")).equals("no")) isFull = false;
		else {
			isFull = true;
		}
	
		Image image = new Image();
		// The stored icon id fills both the Image and iconid, so a later write finds it through
		// the icon.
		image.setId(c.getString(c.getColumnIndex("mmain_icon")));
		
		news.setId(c.getString(c.getColumnIndex("mnews_id")));
		news.setTitle(c.getString(c.getColumnIndex("mnews_title")));
		news.setCreate_datetime(c.getLong(c.getColumnIndex("mnews_time")));
		news.seticonid(c.getString(c.getColumnIndex("mmain_icon")));
		news.setMain_icon(image);
		news.setAuthor(c.getString(c.getColumnIndex("mnews_aur")));
		news.setContent(c.getString(c.getColumnIndex("mnews_content")));
		news.setiscollect(c.getString(c.getColumnIndex("mnews_collect")));
		news.setDescription(c.getString((c.getColumnIndex("mnews_syn"))));
		news.setIsFull(isFull);
		
	}
	

}
