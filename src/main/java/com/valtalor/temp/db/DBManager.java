/*
 * Stores and reads bank card rows in a local SQLite table, each row tagged with the current user
 * id from Cacher. The first getInstance call builds the single DBManager, which opens a writable
 * database through SQLHelper and keeps it in a static field shared by all callers. closeDB closes
 * that shared handle. getAllCards returns every row for one business value. saveCard inserts a
 * card only when no row for the same user already matches its identifying fields.
 */
package com.valtalor.temp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtalor.cache.Cacher;
import com.valtalor.data.domain.Card;

import java.util.ArrayList;

public class DBManager {
	private static SQLiteDatabase db;
	private static SQLHelper helper;
	private static DBManager manager;
	
	private DBManager() {
		init();
	}
	
	private void init() {
		helper = new SQLHelper();
		db = helper.open();
	}
	
	public static DBManager getInstance() {
		if (manager == null) {
			manager = new DBManager();
		}
		return manager;
	}
	
	public static void closeDB() {
		db.close();
	}

	/**
	 * Both arguments are bound as text, so Cacher.USER_ID is compared as a string against the
	 * testnum column.
	 */
	public ArrayList<Card> getAllCards(String business) {
		ArrayList<Card> cards = new ArrayList<Card>();
		String sql = "select * from temp1 where business=? and testnum=?";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(business), String.valueOf(Cacher.USER_ID) });
		// moveToNext places the cursor on the first row, and the do-while reads that row before
		// advancing again, so an empty result returns an empty list.
		if (cur != null && cur.moveToNext()) {
			do {
				Card card = new Card();
				card.setBankCard(cur.getString(cur.getColumnIndex("bankCard")));
				card.setBankCode(cur.getString(cur.getColumnIndex("bankCode")));
				card.setBankName(cur.getString(cur.getColumnIndex("bankName")));
				card.setCityId(cur.getString(cur.getColumnIndex("cityId")));
				card.setCityName(cur.getString(cur.getColumnIndex("cityName")));
				card.setProvinceId(cur.getString(cur.getColumnIndex("provinceId")));
				card.setProvinceName(cur.getString(cur.getColumnIndex("provinceName")));
				card.setTrueName(cur.getString(cur.getColumnIndex("trueName")));
				cards.add(card);	
			}while(cur.moveToNext());
			
		}
		cur.close();
		return cards;
	}
	
	public void saveCard(Card card, int business) {
		// Only bankCard, trueName, cityName, bankName and the user id are compared. A card already
		// saved under one business is therefore not inserted again under another.
		String sql = "select * from temp1 where bankCard=? and trueName=? and cityName=? and bankName=? and testnum=?";
		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(card.getBankCard()),
				String.valueOf(card.getTrueName()), String.valueOf(card.getCityName()),
				String.valueOf(card.getBankName()), String.valueOf(Cacher.USER_ID) });
		if (cur.moveToNext()) {
			cur.close();
		} else {
			cur.close();
			ContentValues contentValues = new ContentValues();
			contentValues.put("bankCard", card.getBankCard());
			contentValues.put("bankCode", card.getBankCode());
			contentValues.put("bankName", card.getBankName());
			contentValues.put("cityId", card.getCityId());
			contentValues.put("cityName", card.getCityName());
			contentValues.put("provinceId", card.getProvinceId());
			contentValues.put("provinceName", card.getProvinceName());
			contentValues.put("trueName", card.getTrueName());
			// The int is turned into text, so business 2 is stored as "2" and matches the String
			// that getAllCards binds.
			contentValues.put("business", business+"");
			contentValues.put("testnum", Cacher.USER_ID);
			db.insert("temp1", null, contentValues);
		}
		
	}
}
