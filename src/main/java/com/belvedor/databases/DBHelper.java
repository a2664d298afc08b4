/*
 * Creates and upgrades the SQLite file camus.db, which holds four tables that DBManager reads and
 * writes. SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the stored version
 * is below DATABASE_VERSION.
 */
package com.belvedor.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "camus.db";

	/**
	 * Raising this number is what triggers onUpgrade on existing installs; a new table also needs
	 * a case below for each old version it is missing from.
	 */
	private static final int DATABASE_VERSION = 3;

	// 比赛关注表名
	public static final String TABLE_FOOTBALL_MATCH_NAME = "football_attention_match";
	// 比赛关注建表语句
	public static final String CREATE_TABLE_FOOTBALL_MATCH_NAME = "create table if not exists "
			+ TABLE_FOOTBALL_MATCH_NAME + " ( _id integer primary key , "
			+ "match_id text  ) ";
	// 比赛收藏表名
	public static final String TABLE_MATCH_COLLECT = "football_match_collect";
	// 比赛收藏建表语句
	public static final String CREATE_TABLE_MATCH_COLLECT = "create table if not exists "
			+ TABLE_MATCH_COLLECT + " ( _id integer primary key , "
			+ "match_id text  ) ";

	// 搜索表名
	public static final String TABLE_SEARCH_DATE = "search_record";
	// 搜索建表语句
	public static final String CREATE_TABLE_SEARCH_DATE = "create table if not exists "
			+ TABLE_SEARCH_DATE
			+ " ( _id integer primary key , "
			+ "search_id text ,search_showName text ,search_img text ,search_ShowType integer  ) ";
	// 方案收藏表名
	public static final String TABLE_FOOTBALL_PROGRAM_COLLECT = "football_program_collect";
	// 方案收藏建表语句
	public static final String CREATE_TABLE_FOOTBALL_PROGRAM_COLLECT = "create table if not exists "
			+ TABLE_FOOTBALL_PROGRAM_COLLECT
			+ " ( _id integer primary key , "
			+ "program_id text ,collect_time text  ) ";

	/**
	 * Only stores the name and version; the file is opened, created or upgraded when a database is
	 * first requested, as DBManager's constructor does.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 创建全部表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FOOTBALL_MATCH_NAME);// 新建比赛关注表
		db.execSQL(CREATE_TABLE_MATCH_COLLECT);// 新建比赛收藏表
		db.execSQL(CREATE_TABLE_SEARCH_DATE);// 新建搜索表
		db.execSQL(CREATE_TABLE_FOOTBALL_PROGRAM_COLLECT);// 新建方案收藏表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果你想升级时添加表格,请在case后写你的添加表格代码
		switch (oldVersion) {
		// Cases fall through without break, so a version 1 database gets the search table and then
		// the program table, while a version 2 database gets only the program table.
		case 1:
			db.execSQL(CREATE_TABLE_SEARCH_DATE);// 新建搜索表
		case 2:
			db.execSQL(CREATE_TABLE_FOOTBALL_PROGRAM_COLLECT);// 新建方案收藏表
			
		default:
			break;
		}
	}
}
