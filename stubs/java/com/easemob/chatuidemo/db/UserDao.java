/*
 * Saves contacts into a SQLite table created on first open, replacing rows with the same user
 * name, in one transaction, then closes the helper.
 */
package com.easemob.chatuidemo.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.User;

/**
 * Stand-in for the Easemob UI demo's UserDao: keeps the contact list in the SQLite table
 * TABLE_NAME of the database DB_NAME, one row per user name.
 */
public class UserDao {
	public static final String DB_NAME = "easemob_demo.db";
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	/** 保存好友列表，同名的行被替换 */
	public void saveContactList(List<User> contactList) {
		DbOpenHelper helper = new DbOpenHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (User user : contactList) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_ID, user.getUsername());
					values.put(COLUMN_NAME_NICK, user.getNick());
					values.put(COLUMN_NAME_HEADER, user.getHeader());
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			helper.close();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
