/*
 * Saves and loads categories in the local category table through MyDBHelper, turning the boolean
 * recommended and default flags into "yes" or "no" text and back. insertCategory checks for an
 * existing row with the same id and hands over to updateCategory, otherwise it inserts. Lookups
 * rebuild a Category with both its Image object and its icon id filled from the one icon column.
 * Each method opens the database into the shared db field and closes it before returning.
 */
package com.example.travelzoo.db;

import static com.example.travelzoo.db.DBInfo.category_table.CATE_DEF;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_ENDTIME;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_ID;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_NAME;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_RECOM;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_SUB;
import static com.example.travelzoo.db.DBInfo.category_table.CATE_TABLE;
import static com.example.travelzoo.db.DBInfo.category_table.ICON_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.travelzoo.net.model.Category;
import com.example.travelzoo.net.model.Image;

import java.util.ArrayList;
import java.util.List;

public class CategoryHandler {

	MyDBHelper dbHelper = null;
	SQLiteDatabase db = null;
	String columns[] = { CATE_ID, CATE_NAME, ICON_ID, CATE_SUB, CATE_DEF,
			CATE_ENDTIME, CATE_RECOM };

	public CategoryHandler(Context context) {
		dbHelper = new MyDBHelper(context);
	}

	public long insertCategory(Category category) {
		Log.i("tagCategory", "insertstart");
		db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		String condition_cat = CATE_ID + " = ?";

		// The literal "category" is the same table name as CATE_TABLE.
		cursor = db.query("category", columns, condition_cat,
				new String[] { String.valueOf(category.getId()) }, null, null,
				null);

		// Stays -1 when the row already existed, since the update result is not passed back.
		long result = -1;
		if (cursor != null && cursor.getCount() != 0) {

			if (!db.isOpen()) {
				db.close();
			}
			updateCategory(category);

			cursor.close();
			db.close();

		} else {

			ContentValues cv = prepareContentValues(category);
			result = db.insert(CATE_TABLE, null, cv);

			cursor.close();
			db.close();
		}

		return result;
	}

	public long updateCategory(Category category) {
		db = dbHelper.getReadableDatabase();

		ContentValues cv = prepareContentValues(category);
		// replace returns the row id it wrote, or -1 on error.
		long rowId = db.replace(CATE_TABLE, CATE_ID, cv);

		db.close();

		return rowId;
	}

	public int deleteCategory(Category category) {
		db = dbHelper.getWritableDatabase();

		int rowNum = db.delete("category", CATE_ID + " = ?",
				new String[] { String.valueOf(category.getId()) });

		rowNum += db.delete(CATE_TABLE, CATE_ID + " = ?",
				new String[] { String.valueOf(category.getId()) });

		db.close();

		return rowNum;
	}

	public Category findCategoryById(String cate_id) {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(CATE_TABLE, columns, CATE_ID + " = ?",
				new String[] { String.valueOf(cate_id) }, null, null, null);
		// When no row matches, an empty Category is returned rather than null.
		Category category = new Category();
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			getUserFromDB(category, cursor);
		}
		cursor.close();
		db.close();

		return category;
	}

	public List<Category> findAllCategory() {

		db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(CATE_TABLE, columns, null, null, null, null,
				null);
		// Stays null when the table has no rows.
		List<Category> list_category = null;
		if (cursor != null && cursor.getCount() > 0) {
			list_category = new ArrayList<Category>(cursor.getCount());

			while (cursor.moveToNext()) {
				Category category = new Category();
				getUserFromDB(category, cursor);
				list_category.add(category);
			}
		}

		cursor.close();
		db.close();
		return list_category;

	}

	private ContentValues prepareContentValues(Category category) {

		ContentValues cv = new ContentValues();
		// The icon id prefers the id of an attached Image; with an Image whose id is null it stays
		// null, and only when no Image is attached does the plain iconid field supply it.
		String iconid = null;
		if (category.getIcon() != null) {
			if (category.getIcon().getId() != null) {
				iconid = category.getIcon().getId();
			}
		} else if (category.getIcon() == null) {
			iconid = category.getIconid();
		}
		String recommand, defaults;
		if (category.getIsRecommand()) {
			recommand = "yes";
		} else {
			recommand = "no";
		}
		if (category.getIsDefault()) {
			defaults = "yes";
		} else {
			defaults = "no";
		}

		cv.put(CATE_ID, category.getId());
		cv.put(CATE_NAME, category.getName());
		cv.put(ICON_ID, iconid);
		cv.put(CATE_SUB, category.getIsSub());
		cv.put(CATE_DEF, defaults);
		cv.put(CATE_RECOM, recommand);
		cv.put(CATE_ENDTIME, category.getendtime());
		return cv;
	}

	private void getUserFromDB(Category category, Cursor cursor) {

		Boolean IsRecommand = false, Default = false;

		// Rows written by this class always hold "yes" or "no" here, and any text other than "no"
		// reads as true; a null column makes equals throw.
		if (cursor.getString(cursor.getColumnIndex(CATE_RECOM)).equals("no")) {
			IsRecommand = false;
		} else {
			IsRecommand = true;
		}
		;
		if (cursor.getString(cursor.getColumnIndex(CATE_DEF)).equals("no")) {
			Default = false;
		} else {
			Default = true;
		}
		;

		// The Image gets the same icon id as iconid, so prepareContentValues writes the same icon
		// back on a later save.
		Image image = new Image();
		image.setId(cursor.getString(cursor.getColumnIndex(ICON_ID)));
		category.setId(cursor.getString(cursor.getColumnIndex(CATE_ID)));
		category.setName(cursor.getString(cursor.getColumnIndex(CATE_NAME)));
		category.setIconid(cursor.getString(cursor.getColumnIndex(ICON_ID)));
		category.setendtime(cursor.getString(cursor
				.getColumnIndex(CATE_ENDTIME)));
		category.setIcon(image);
		// isSub is kept as text and passed through unchanged, unlike the two flags.
		category.setIsSub(cursor.getString(cursor.getColumnIndex(CATE_SUB)));
		category.setIsRecommand(IsRecommand);
		category.setIsDefault(Default);

	}

}
