/*
 * Writes Sporttotal records to Sport.db through DBHelper.insertSporttotal.
 */
package com.garberia.util.dao.Impl;

import android.content.Context;

import com.garberia.util.dao.SportTotalIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.Sporttotal;

public class SportTotalImpl implements SportTotalIfc {
	DBHelper db = null;
	Context context;

	public SportTotalImpl(Context context) {
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;
	}
	
	/**
	 * Synchronized on this DAO object, so concurrent inserts through one instance run one at a
	 * time; separate instances do not block each other.
	 */
	@Override
	public synchronized void insert(Sporttotal sportToatl) {
		db.insertSporttotal(sportToatl);
	}

	@Override
	public void update(Sporttotal member) {
	}
}
