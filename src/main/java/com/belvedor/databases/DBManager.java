/*
 * Wraps one writable SQLite connection, opened in the constructor through DBHelper, with insert,
 * delete, list and existence checks for four tables: followed matches, collected matches, search
 * records and collected programs. Every method uses the shared db field, so closeDB should be the
 * last call on an instance. Insert methods report whether SQLite accepted the row, delete methods
 * whether exactly one row matched, and query methods catch any exception, print it and return what
 * they gathered.
 */
package com.belvedor.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// getWritableDatabase creates or upgrades the file on first use, so constructing a
		// DBManager can run DBHelper.onCreate or onUpgrade.
		db = helper.getWritableDatabase();
	}

	// 关闭数据库
	public void closeDB() {
		db.close();
	}

	// 数据库比赛关注、收藏、搜索及方案收藏相关操作

	// 添加一个关注比赛
	public boolean addAttentionFootballMatch(Save_Match_Bean footballMatch_bean) {
		ContentValues values = new ContentValues();
		values.put("match_id", footballMatch_bean.getMatch_id());

		// insert returns -1 on failure and the new row id otherwise; nothing checks for an
		// existing match_id first, so duplicates are only avoided if isAttentionMatchId is checked
		// before calling.
		return db.insert(helper.TABLE_FOOTBALL_MATCH_NAME, null, values) != -1;
	}

	// 添加一个收藏比赛
	public boolean addCollectMatch(Save_Match_Bean footballMatch_bean) {
		ContentValues values = new ContentValues();
		values.put("match_id", footballMatch_bean.getMatch_id());

		return db.insert(helper.TABLE_MATCH_COLLECT, null, values) != -1;
	}

	// 添加搜索记录
	public boolean addSearchDate(SearchBean searchBean) {
		ContentValues values = new ContentValues();
		values.put("search_id", searchBean.getSearch_id());
		values.put("search_showName", searchBean.getSearch_showName());
		values.put("search_img", searchBean.getSearch_img());
		// search_ShowType is stored in an integer column, while deleteSearchDate and
		// isExistSearchId compare it through a string argument.
		values.put("search_ShowType", searchBean.getSearch_ShowType());
		return db.insert(helper.TABLE_SEARCH_DATE, null, values) != -1;
	}

	// 添加足彩收藏方案
	public boolean addCollectFootBallProgram(
			Save_FootBall_Program_Bean program_bean) {
		ContentValues values = new ContentValues();
		values.put("program_id", program_bean.getProgram_id());
		values.put("collect_time", program_bean.getCollect_time());
		return db.insert(helper.TABLE_FOOTBALL_PROGRAM_COLLECT, null, values) != -1;

	}

	// 删除全部搜索记录
	public void clearSearchDate() {
		// Removes every row but keeps the table, so later addSearchDate calls still work.
		db.execSQL("DELETE FROM " + helper.TABLE_SEARCH_DATE);
	}

	// 删除一个关注比赛
	public boolean deleteAttentionFootballMatch(Save_Match_Bean footballMatch_bean) {
		int count = db.delete(helper.TABLE_FOOTBALL_MATCH_NAME,
				"match_id = ? ", new String[] { footballMatch_bean.getMatch_id() });// 删除

		// All matching rows are deleted, but true comes back only when exactly one matched; zero
		// matches, or two after a repeated add, give false.
		return count == 1;
	}

	// 删除一个收藏比赛
	public boolean deleteCollectMatch(Save_Match_Bean footballMatch_bean) {
		int count = db.delete(helper.TABLE_MATCH_COLLECT, "match_id = ? ",
				new String[] { footballMatch_bean.getMatch_id() });// 删除

		return count == 1;
	}

	// 删除一个搜索
	public boolean deleteSearchDate(SearchBean searchBean) {
		// Both id and show type must match, so the same search_id saved under two types is deleted
		// one type at a time.
		int count = db.delete(helper.TABLE_SEARCH_DATE, "search_id = ? and search_ShowType = ? ",
				new String[] { searchBean.getSearch_id(), String.valueOf(searchBean.getSearch_ShowType()) });// 删除

		return count == 1;
	}

	// 删除一个足彩收藏方案
	public boolean deleteCollectFootballProgram(
			Save_FootBall_Program_Bean program_bean) {
		int count = db.delete(helper.TABLE_FOOTBALL_PROGRAM_COLLECT,
				"program_id = ? ",
				new String[] { program_bean.getProgram_id() });// 删除

		return count == 1;
	}

	// 查询全部关注比赛记录
	public List<Save_Match_Bean> queryAttentionFootballMatch() {
		List<Save_Match_Bean> beans = new ArrayList<Save_Match_Bean>();
		try {
			Cursor c = db.rawQuery("select * from "
					+ helper.TABLE_FOOTBALL_MATCH_NAME, null);
			// The count check keeps the do-while from reading a row from an empty cursor; the loop
			// ends when moveToPrevious steps before the first row.
			if (c.getCount() > 0) {
				c.moveToLast();// 从最后一条开始倒序读取
				do {
					Save_Match_Bean bean = new Save_Match_Bean();
					bean.setMatch_id(c.getString(c.getColumnIndex("match_id")));
					beans.add(bean);
				} while (c.moveToPrevious());
			}
			c.close();
		} catch (Exception e) {
			// On failure the stack trace is printed and the list built so far, possibly empty, is
			// returned instead of an exception.
			e.printStackTrace();
		}

		return beans;
	}

	// 查询全部收藏比赛记录
	public List<Save_Match_Bean> queryCollectMatch() {
		List<Save_Match_Bean> beans = new ArrayList<Save_Match_Bean>();
		try {
			Cursor c = db.rawQuery("select * from "
					+ helper.TABLE_MATCH_COLLECT, null);
			if (c.getCount() > 0) {
				c.moveToLast();// 从最后一条开始倒序读取
				do {
					Save_Match_Bean bean = new Save_Match_Bean();
					bean.setMatch_id(c.getString(c.getColumnIndex("match_id")));
					beans.add(bean);
				} while (c.moveToPrevious());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return beans;
	}

	// 查询全部搜索记录
	public List<SearchBean> querySearchBeans() {
		List<SearchBean> beans = new ArrayList<SearchBean>();
		try {
			Cursor c = db.rawQuery("select * from "
					+ helper.TABLE_SEARCH_DATE, null);
			if (c.getCount() > 0) {
				c.moveToLast();// 从最后一条开始倒序读取
				do {
					SearchBean bean = new SearchBean();
					bean.setSearch_id(c.getString(c.getColumnIndex("search_id")));
					bean.setSearch_showName(c.getString(c.getColumnIndex("search_showName")));
					bean.setSearch_img(c.getString(c.getColumnIndex("search_img")));
					// getInt turns the stored show type back into the int the bean expects.
					bean.setSearch_ShowType(c.getInt(c.getColumnIndex("search_ShowType")));
					beans.add(bean);
				} while (c.moveToPrevious());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return beans;
	}

	// 分页查询足彩收藏方案,每次最多20条,参数为距末尾的偏移量
	public List<Save_FootBall_Program_Bean> queryCollectFootballProgram(int size) {
		// size is an offset counted from the end, not a page size. With 50 rows, size 0 starts at
		// position 49 and size 20 starts at position 29. Each call then reads back toward the
		// first row, taking at most 20 entries.
		List<Save_FootBall_Program_Bean> beans = new ArrayList<Save_FootBall_Program_Bean>();
		try {
			Cursor c = db.rawQuery("select * from "
					+ helper.TABLE_FOOTBALL_PROGRAM_COLLECT, null);
			// With 25 rows and size 20 the cursor starts at position 4 and returns positions 4
			// down to 0, five beans; size 25 gives position -1, so isBeforeFirst is true and
			// nothing is read.
			if (c.getCount() > 0) {
				// moveToPosition(count - 1) would reach the same last row when size is 0, so both
				// branches agree on the first page.
				if(size == 0){
					c.moveToLast();// 从最后一条开始
				}else {
					c.moveToPosition(c.getCount() - size - 1);// 移动到该位置
				}
				for (int i =0 ;i<20 && !c.isBeforeFirst();i++) {
					Save_FootBall_Program_Bean bean = new Save_FootBall_Program_Bean();
					bean.setProgram_id(c.getString(c.getColumnIndex("program_id")));
					bean.setCollect_time(c.getString(c.getColumnIndex("collect_time")));
					beans.add(bean);
					// Stepping past the first row leaves the cursor before first, which ends the
					// loop early on the last page.
					c.moveToPrevious();// 移动到前一项
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return beans;
	}
	
	// 判断是否数据库关注表存在此比赛Id
	public boolean isAttentionMatchId(String data) {
		boolean flag = false;
		try {
			Cursor c = db.rawQuery(
					"select * from " + helper.TABLE_FOOTBALL_MATCH_NAME
							+ " where " + "match_id" + " = ? ",
					new String[] { data });
			// Any number of matching rows counts as present.
			if (c.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	// 判断是否数据库收藏表存在此比赛Id
	public boolean isCollectMatchId(String data) {
		boolean flag = false;
		try {
			Cursor c = db.rawQuery(
					"select * from " + helper.TABLE_MATCH_COLLECT + " where "
							+ "match_id" + " = ? ", new String[] { data });
			if (c.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	// 判断是否数据库搜索表重复数据
	public boolean isExistSearchId(String data,String showType) {
		boolean flag = false;
		try {
			Cursor c = db.rawQuery("select * from " + helper.TABLE_SEARCH_DATE
					+ " where " + "search_id" + " = ? " + " and " + "search_ShowType" + " = ?", new String[] { data,showType });
			if (c.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}
	// 判断足彩收藏表是否存在此方案
	public boolean isCollectFootballProgramId(String data) {
		boolean flag = false;
		try {
			Cursor c = db.rawQuery(
					"select * from " + helper.TABLE_FOOTBALL_PROGRAM_COLLECT + " where "
							+ "program_id" + " = ? ", new String[] { data });
			if (c.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

}
