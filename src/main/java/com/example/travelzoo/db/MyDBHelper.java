/*
 * Defines the schema of one local SQLite database holding five tables, all typed mostly as text.
 * The handler classes read and write these tables by column name. The tables are created on first
 * open and are all dropped and recreated when the version changes.
 */
package com.example.travelzoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	
	public MyDBHelper(Context context) {
		
		// Raising this number makes the next open run onUpgrade, which wipes every table.
		this(context, "travelzoo_db", null, 6);//该部分用于表示所创建的数据库文件的版本
	}

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// "if not exists" lets each statement do nothing when the table is already present. No
		// table has a primary key, so duplicate ids are avoided only by the handlers checking
		// before they insert.
		db.execSQL("create table if not exists category(cate_id text, cate_name text, " +
				"icon_id text, cate_sub text, cate_def text, cate_endtime text, cate_recom text);");
		db.execSQL("create table if not exists news(news_id text, news_title text, news_time integer, " +
				"main_icon text, news_aur text, news_content text, news_collect text, " +
				"news_isfull text, news_comments text, news_collectnum INTEGER, news_praisenum INTEGER, news_sharenum INTEGER, news_expired text, news_syn text)");
		db.execSQL("create table if not exists category_news(news_id text, category_id text, category_img text)");
		db.execSQL("create table if not exists mycategory(mycate_id text, mycate_name text, " +
				"myicon_id text, mycate_sub text, mycate_def text, mycate_endtime text, mycate_recom text);");
		db.execSQL("create table if not exists mnews(mnews_id text, mnews_title text, mnews_time integer, " +
				"mmain_icon text, mnews_aur text, mnews_content text, mnews_collect text, " +
				"mnews_isfull text, mnews_syn text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// oldVersion and newVersion are ignored: any version change discards all stored rows
		// before onCreate rebuilds empty tables.
		db.execSQL("drop table if exists category;");
		db.execSQL("drop table if exists news;");
		db.execSQL("drop table if exists category_news;");
		db.execSQL("drop table if exists mycategory;");
		db.execSQL("drop table if exists mnews;");
		onCreate(db);
		
	}

}
