/*
 * Keeps rows of the category_news table, keyed by category id, in the local SQLite database
 * through MyDBHelper. Insert first looks the id up and updates the matching rows when one exists,
 * otherwise it adds a new row. The db field is shared by all methods, and each one opens it and
 * closes it before returning.
 */
package com.example.travelzoo.db;

import static com.example.travelzoo.db.DBInfo.category_news1.CATEGORY_ID;
import static com.example.travelzoo.db.DBInfo.category_news1.CATEGORY_IMG;
import static com.example.travelzoo.db.DBInfo.category_news1.CN_TABLE;
import static com.example.travelzoo.db.DBInfo.category_news1.NEWS_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.travelzoo.net.model.CategoryNews;

import java.util.ArrayList;
import java.util.List;

public class C_NHandler {

	MyDBHelper dbHelper = null;
	SQLiteDatabase db = null;
	String columns[] = { NEWS_ID, CATEGORY_ID, CATEGORY_IMG };

	public C_NHandler(Context context) {
		dbHelper = new MyDBHelper(context);
	}

	public long insertCategoryNews(CategoryNews cn) {
		Log.i("tagCategoryNews", "insertstart");
		db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		String condition_cat = CATEGORY_ID + " = ?";

		cursor = db.query(CN_TABLE, columns, condition_cat,
				new String[] { String.valueOf(cn.getCategoryid()) }, null, null,
				null);

		// Stays -1 when an existing row was updated instead; db.insert also returns -1 when the
		// insert fails.
		long result = -1;
		if (cursor != null && cursor.getCount() != 0) {

			if (!db.isOpen()) {
				db.close();
			}
			updateCategoryNews(cn);

			cursor.close();
			db.close();

		} else {

			ContentValues cv = prepareContentValues(cn);
			result = db.insert(CN_TABLE, null, cv);

			cursor.close();
			db.close();
		}

		return result;
	}

	public int updateCategoryNews(CategoryNews cn) {
		db = dbHelper.getReadableDatabase();

		ContentValues cv = prepareContentValues(cn);
		// Every row with this category id gets the new news id and image, and the number of
		// changed rows is returned.
		int rowId = db.update(CN_TABLE, cv, CATEGORY_ID + " = ?",
				new String[] { String.valueOf(cn.getCategoryid()) });

		db.close();

		return rowId;
	}

	public int deleteUser(CategoryNews cn) {
		db = dbHelper.getReadableDatabase();

		int rowNum = db.delete(CN_TABLE, CATEGORY_ID + " = ?",
				new String[] { String.valueOf(cn.getCategoryid()) });

		db.close();

		return rowNum;
	}

	/**
	 * When no row matches, an empty CategoryNews is returned rather than null.
	 */
	public CategoryNews findNewsById(String categoryid) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(CN_TABLE, columns, CATEGORY_ID + " = ?",
				new String[] { String.valueOf(categoryid) }, null, null, null);
		CategoryNews cn = new CategoryNews();
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			getUserFromDB(cn, cursor);
		}
		cursor.close();
		db.close();

		return cn;
	}

	public List<CategoryNews> findAllCategory() {

		db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(CN_TABLE, columns, null, null, null, null, null);
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<CategoryNews> list_cn = null;
		if (cursor != null && cursor.getCount() > 0) {
			list_cn = new ArrayList<CategoryNews>(cursor.getCount());

			while (cursor.moveToNext()) {
				CategoryNews cn = new CategoryNews();
				getUserFromDB(cn, cursor);
				list_cn.add(cn);
			}
		}

		cursor.close();
		db.close();
		return list_cn;

	}

	private ContentValues prepareContentValues(CategoryNews cn) {

		ContentValues cv = new ContentValues();

		cv.put(CATEGORY_ID, cn.getCategoryid());
		// toString is called on the news id, so a null news id throws here instead of being stored
		// as null.
		cv.put(NEWS_ID, cn.getNewsid().toString());
		cv.put(CATEGORY_IMG, cn.getCategoryimg());
		return cv;
	}

	/**
	 * Reads the three columns by name, so the order in columns does not matter; they map to
	 * setCategory, setNews and setCategoryimg.
	 */
	private void getUserFromDB(CategoryNews cn, Cursor cursor) {

		cn.setCategory(cursor.getString(cursor.getColumnIndex(CATEGORY_ID)));
		cn.setNews(cursor.getString(cursor.getColumnIndex(NEWS_ID)));
		cn.setCategoryimg(cursor.getString(cursor.getColumnIndex(CATEGORY_IMG)));

	}

}
