/*
 * Stores order numbers in a local SQLite table of auto-numbered rows. Each insert opens a fresh
 * helper on Constant.activity, writes one row and closes the database. The schema is version 1 and
 * is created when the database is first opened.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.Constant;

/**
 * Keeps the numbers of the orders made outside the app store.
 */
public class ExtraOrderDBManager {

	private static final String DB_NAME = "extra_order.db";
	private static final String TABLE = "extra_order";

	/**
	 * order_sn has no uniqueness rule, so inserting the same number twice leaves two rows; the row
	 * id that insert returns is discarded.
	 */
	public static void insertExtraOrder(String orderSn) {
		SQLiteDatabase db = new DBHelper(Constant.activity).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("order_sn", orderSn);
		db.insert(TABLE, null, values);
		db.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, order_sn TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
