/*
 * Wraps one SQLiteDatabase, opened through DBHelper in the constructor, to insert, list, delete
 * and clear rows of the request table. Every method uses that single handle and the names in
 * helper.parameters.
 */
package com.peldalio.chocolate.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldalio.chocolate.entity.Request;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DataBaseManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getReadableDatabase();
	}

	/** insert request into db **/
	public long addRequest(Request request) {
		ContentValues cv = new ContentValues();
		cv.put(helper.parameters.REQUEST_CODE, request.getCode());
		cv.put(helper.parameters.REQUEST_TYPE, request.getType());
		cv.put(helper.parameters.REQUEST_PARAMETER, request.getParameter());
		cv.put(helper.parameters.REQUEST_TIME, request.getTime());
		cv.put(helper.parameters.REQUEST_RANK, request.getRank());
		// Returns the new row id, or -1 on failure. REQUEST_ID is not put, so AUTOINCREMENT
		// assigns it.
		return db.insert(helper.parameters.JV_REQUEST_TABLE, null, cv);
	}
	/** get the list of requests from db **/
	public List<Request> getRequestAll() {
		List<Request> list = new ArrayList<Request>();
		String sql = "select * from " + helper.parameters.JV_REQUEST_TABLE
				+ " order by " + helper.parameters.REQUEST_TIME;
		Cursor c = db.rawQuery(sql, null);

		try {
			while (c.moveToNext()) {
				Request request = new Request();
				// Columns are read by position, so this depends on the CREATE TABLE order: id,
				// code, type, parameter, time, rank.
				request.setId(c.getInt(0));
				request.setCode(c.getString(1));
				request.setType(c.getString(2));
				request.setParameter(c.getString(3));
				request.setTime(c.getString(4));
				request.setRank(c.getString(5));
				list.add(request);
			}
		} finally {
			// Runs even if a setter throws, so the cursor is always released.
			c.close();
		}
		return list;
	}
	/** delete request from db **/
	public void deleteRequestById(String requestId) {
		String sql = "delete from " + helper.parameters.JV_REQUEST_TABLE
				+ " where " + helper.parameters.REQUEST_ID + "=?";
		// The id is bound as an argument, not joined into the SQL. If no row matches, nothing
		// happens.
		db.execSQL(sql, new Object[] { requestId });
	}
	/** clean all the requests from the db table **/
	public void cleanRequestTable() {
		String sql = "delete from " + helper.parameters.JV_REQUEST_TABLE;
		db.execSQL(sql);
	}

}
