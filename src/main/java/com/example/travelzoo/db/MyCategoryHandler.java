/*
 * Persists Category objects in the mycategory table. insertCategory checks whether the id exists
 * and either inserts a row or hands off to updateCategory. Reads rebuild a Category from a Cursor
 * row by column name. Each public method opens a handle into the shared db field and closes it
 * before returning. The recommend and default flags are stored as the text "yes" or "no".
 */
package com.example.travelzoo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.model.Image;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryHandler {
	
	MyDBHelper dbHelper = null;
	SQLiteDatabase db = null;
	/**
	 * This order differs from the table, where mycate_endtime comes before mycate_recom. Reads go
	 * by column name, so the order does not matter.
	 */
	String[] columns = { "mycate_id", "mycate_name", "myicon_id",  
			"mycate_sub", "mycate_def" ,"mycate_recom","mycate_endtime"};
	
	public MyCategoryHandler(Context context) {
		dbHelper = new MyDBHelper(context);
	}
	
	public long insertCategory(Category cate) {
		
		Log.i("tagCategory", "insertstart");
		db = dbHelper.getWritableDatabase();
	
		long rid = -1;

		Cursor c = db.query("mycategory", columns, "mycate_id = ?", new String[] {String.valueOf(cate.getId())}, null, null, null);
	
		// An existing id is routed to updateCategory, and -1 is returned instead of a row id.
		if(c!= null && c.getCount()!= 0) {	 
		
			if(!db.isOpen()) {
				db.close();
			}
			updateCategory(cate);
			c.close();
			db.close();
			return rid;
		}
		else {	
			ContentValues cv = prepareContentValues(cate);
			rid = db.insert("mycategory", null, cv);
			c.close();
			db.close();
			
			return rid;
		}
		
	}
	
	
	public int updateCategory(Category cate) {
		
		db = dbHelper.getReadableDatabase();
		
		ContentValues cv = prepareContentValues(cate);
		int rowId = db.update("mycategory", cv, "mycate_id = ?", new String[] {String.valueOf(cate.getId())});
		db.close();
			
		return rowId;	
	}
	
	/*
	 * 删除cate在数据库中的一条数据
	 * @param cate 指定的cate类
	 */
	public int deleteCategory(Category cate) {
		
		// The result adds together the row counts from both delete calls.
		db = dbHelper.getWritableDatabase();
		/*
		 * 先把所有的以此cate id 为cat_id 的都删除掉
		 */
	
		int rowId = db.delete("mycategory", "mycate_id = ?", new String[] {String.valueOf(cate.getId())});
		rowId += db.delete("mycategory", "mycate_id = ?", new String[] {String.valueOf(cate.getId())});
		db.close();
		
		return rowId;
	}
	
	/*
	 * 根据指定的cate_id获取相应的cate对象
	 */
	public Category findCategoryById(String cate_id) {
		
		db = dbHelper.getReadableDatabase();
		Cursor c = db.query("mycategory", columns, "mycate_id = ?", new String[] {String.valueOf(cate_id)}, null, null, null);
		
		// An unknown id returns this empty Category rather than null.
		Category category = new Category();
		
		if(c != null && c.getCount() > 0) {
			
			c.moveToFirst();
			getUserFromDB(category, c);	
		}
		
		c.close();
		db.close();
		
		return category;
	}
	
	public List<Category> findAllCategory() {
		
		db = dbHelper.getReadableDatabase();
		
		Cursor c = db.query("mycategory", columns, null, null, null, null, null);
		
		Category category= null;
		// Stays null, not an empty list, when the table has no rows.
		List<Category> list_category = null;
		
		if(c != null && c.getCount() > 0) {
		
			list_category = new ArrayList<Category>(c.getCount());// 准备分类对象的集合容器
			while(c.moveToNext()) {
				category = new Category();
				getUserFromDB(category, c);
				list_category.add(category);
			}
		
		}
		
		c.close();
		db.close();
		
		return list_category;
	}
		
	private ContentValues prepareContentValues(Category cate) {
			
		ContentValues cv = new ContentValues();
		
		String iconid = null;
		
		// A non-null icon supplies its id even when that id is null; only a null icon falls back
		// to getIconid. For example, an icon whose id is null stores NULL in myicon_id.
		if(cate.getIcon() != null) {
			if(cate.getIcon().getId() != null) {
				iconid = cate.getIcon().getId();
			}
		}
		else if(cate.getIcon() == null) {
			iconid = cate.getIconid();
		}		

		String recom;
		// Both flags become "yes" or "no" text, the only form getUserFromDB decodes.
		if(cate.getIsRecommand()) {
			recom = "yes";
		}
		else {
			recom = "no";
		}
		
		String de;
		if(cate.getIsDefault()) {
			de = "yes";
		}
		else {
			de = "no";
		}
		cv.put("mycate_id", cate.getId());
		cv.put("mycate_name", cate.getName());
		cv.put("myicon_id", iconid);
		cv.put("mycate_sub", cate.getIsSub());
		cv.put("mycate_def", de);
		cv.put("mycate_recom", recom);
		cv.put("mycate_endtime", cate.getendtime());
		return cv;
	}
	
	/*
	 * 将游标中的数据获取到
	 * @param category cate类对象
	 * @param c 游标对象
	 */
	private void getUserFromDB(Category category, Cursor c) {
		Boolean isRecommand = new Boolean(false);
		Boolean isDefault = new Boolean(false);
		
		// Only the exact text "no" reads as false; any other text, including "No", reads as true,
		// and a NULL column makes equals throw.
		if(c.getString(c.getColumnIndex("mycate_recom")).equals("no")) 
				isRecommand = false;
		else {
			isRecommand = true;
		}
		if(c.getString(c.getColumnIndex("mycate_def")).equals("no")) 
			isDefault = false;
		else {
			isDefault = true;
		}
		
		Image image = new Image();
		// The stored icon id fills both the Image and iconid, so the next write picks it up
		// through the icon.
		image.setId(c.getString(c.getColumnIndex("myicon_id")));
	
		category.setId(c.getString(c.getColumnIndex("mycate_id")));
		category.setName(c.getString(c.getColumnIndex("mycate_name")));
		category.setIconid(c.getString(c.getColumnIndex("myicon_id")));
		category.setendtime(c.getString(c.getColumnIndex("mycate_endtime")));
		category.setIcon(image);
		category.setIsSub(c.getString(c.getColumnIndex("mycate_sub")));
		category.setIsRecommand(isRecommand);
		category.setIsDefault(isDefault);
	}




}
