/*
 * Defines the one-table schema of the TESTDB database and hands out a writable connection to it.
 * SQLiteOpenHelper runs onCreate when the database file is first created. It runs onUpgrade when
 * DATABASE_VERSION is raised, which drops temp1 and rebuilds it, discarding every stored row.
 */
package com.valtalor.temp.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtalor.application.RFTApplication;

public class SQLHelper extends SQLiteOpenHelper {
	
	/**
	 * Every card column is varchar, so the business and testnum filters compare text values.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE temp1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+"bankCard varchar,"
			+"bankCode varchar,"
			+"bankName varchar,"
			+"cityId varchar,"
			+"cityName varchar,"
			+"provinceId varchar,"
			+"provinceName varchar,"
			+"trueName varchar,"
			+"business varchar,"
			+"testnum varchar)";
	private static final String DROP_TABLE = "DROP TABLE IF EXISTS temp1;";
	private static final String DATABASE_NAME = "TESTDB";
	private static final int DATABASE_VERSION = 1;
	
	
	
	public SQLHelper() {
		super(RFTApplication.context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		db.setLockingEnabled(false);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}
	
	/**
	 * The first getWritableDatabase call creates or upgrades the database through onCreate or
	 * onUpgrade.
	 */
	public SQLiteDatabase open() throws SQLException {
		return this.getWritableDatabase();
	}
}
