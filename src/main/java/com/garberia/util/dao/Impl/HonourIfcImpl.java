/*
 * Reads and updates medal rows in the Medix_Sport_Honour table of Sport.db through DBHelper and
 * turns rows into Honour objects. The search methods pass their arguments to DBHelper and return
 * its cursors unclosed, so callers must close them. findHonour and findAllHonour walk a cursor
 * through getHonour and close it afterwards. getHonour takes each medal's picture from the images
 * array given to the constructor.
 */
package com.garberia.util.dao.Impl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.util.dao.HonourIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.Honour;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步奖杯数据
 * 
 */
public class HonourIfcImpl implements HonourIfc {
	DBHelper db = null;
	String table = "Medix_Sport_Honour";
	Context context;
	/**
	 * Indexed by medal Number minus 1, so it needs at least as many entries as the highest Number
	 * stored in the table.
	 */
	int[] images;

	public HonourIfcImpl(Context context, int[] images) {
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;
		this.images = images;
	}

	@Override
	public void UpdateHonourStatu(int statu, int number) {
		db.UpdateHonourStatu(table, statu, number);
	}

	@Override
	public Cursor SearchHonourInStatu(int statu) {
		return db.SearchHonourInStatu(table, statu);
	}

	@Override
	public Cursor SearchHonour(int type, int statu, int value) {
		return db.SearchHonour(table, type, statu, value);
	}

	@Override
	public void UpdateHonourStatuByType(int value, int type) {
		db.UpdateHonourStatuByType(table, value, type);
	}

	@Override
	public Cursor SearchStepByRedate(Date redate) {
		return db.SearchStepByRedate(redate);
	}

	@Override
	public List<Honour> findHonour(int statu) {
		Cursor c = db.SearchHonourInStatu(table, statu);
		List<Honour> list = new ArrayList<Honour>();
		Honour honour;
		// The cursor starts before the first row, so moveToNext visits every row; no matching row
		// gives an empty list.
		while (c.moveToNext()) {
			honour = getHonour(c);
			list.add(honour);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}

	@Override
	public Honour getHonour(Cursor c) {
		Honour honour = new Honour();
		honour.setID(c.getInt(c.getColumnIndexOrThrow("ID")));
		honour.setHonourName(c.getString(c.getColumnIndexOrThrow("HonourName")));
		honour.setNumber(c.getInt(c.getColumnIndexOrThrow("Number")));
		honour.setCondition(c.getString(c.getColumnIndexOrThrow("Condition")));
		honour.setInfo(c.getString(c.getColumnIndexOrThrow("Info")));
		honour.setStatus(c.getInt(c.getColumnIndexOrThrow("Status")));
		// 勋章编号从1开始，对应图片数组下标
		int photonumber = honour.getNumber();
		System.out.println("photonumber=" + photonumber);
		// Number 1 maps to images[0] and Number 5 to images[4]; a Number of 0, or one above
		// images.length, throws ArrayIndexOutOfBoundsException.
		honour.setPhoto(images[photonumber - 1]);
		honour.setDetail(c.getString(c.getColumnIndexOrThrow("Detail")));
		return honour;
	}

	@Override
	public List<Honour> findAllHonour() {
		Cursor c = db.SearchAllHonour(table);
		List<Honour> list = new ArrayList<Honour>();
		Honour honour;
		while (c.moveToNext()) {
			honour = getHonour(c);
			list.add(honour);
		}
		if (c != null) {
			c.close();
		}
		return list;
	}
}
