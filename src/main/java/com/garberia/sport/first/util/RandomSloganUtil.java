/*
 * Keeps a process-wide, deduplicated list of slogan status codes and draws one at random, with
 * larger codes more likely. It also holds a single shared FirstFragment reference.
 */
package com.garberia.sport.first.util;

import android.util.Log;

import com.garberia.sport.first.FirstFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RandomSloganUtil {

	
	/**
	 * Created lazily by the first add call. Until then it stays null, which remove and randomKey
	 * treat as an empty list.
	 */
	private static List<Integer> slogan;
	private static FirstFragment mFirstFragment;
	public static final int SLOGAN_STATUS_ZERO=0;
	public static final int SLOAGN_STATUS_ONE=1;
	public static final int SLOAGN_STATUS_TWO=2;
	public static final int SLOAGN_STATUS_THREE=3;
	public static final int SLOAGN_STATUS_FOUR=4;
	public static final int SLOAGN_STATUS_FIVE=5;
	public static void add(int status){
		if(slogan==null){
			slogan=new ArrayList<Integer>();
		}
		
		// Duplicates are skipped, so each code gets exactly one weighted position.
		if(!slogan.contains(status))
		slogan.add(status);		
	}
	
	public static void remove(int status){
		if(slogan!=null){
		// The cast selects remove(Object), so the value is removed rather than the element at
		// index status.
		slogan.remove((Integer)status);
		}
	}
	
	// 按排序后的位置加权随机取一个状态,位置i的权重为i+1
	public static int randomKey(){		
		int key=0;
		Log.v("RandomSloganUtil", String.valueOf(slogan));
		if(slogan!=null&&!slogan.isEmpty()){
			// Sorting in place ascending makes the weight grow with the code value, so the largest
			// code present is the most likely.
			Collections.sort(slogan);
			int len=slogan.size();
			// Total weight is len*(len+1)/2. For example, 3 statuses give n=6, and newkey 5 falls
			// in [4,6], which is position 2. An empty list, like no list, gives status 0.
			int n=(len+1)*len/2;
			Random random = new Random();
			int newkey=random.nextInt(n)+1;
			int s=1;
			// Each pass widens the band by one: position i covers s to s+i, so positions 0, 1, 2
			// cover [1,1], [2,3], [4,6].
			for(int i=0;i<len;i++){
				s+=i;
				n=s+i;
				if(newkey>=s&&newkey<=n){
				   Log.v("RandomSloganUtil::key", "oldkey::"+newkey);
				   key=i;
				   break;
				}
			}	
			Log.v("RandomSloganUtil::key", "key::"+key);
			if(key<len&&key>=0)
			key=slogan.get(key);
		}
		
		return key;
	}
	
	public static void setFirstFragment(FirstFragment fragment){
		// Only the first non-null fragment is kept. Later calls are ignored while one is stored.
		if(mFirstFragment==null)
			mFirstFragment=fragment;
	}
	
	public static FirstFragment getFirstFramgent(){
		if(mFirstFragment!=null)
			return mFirstFragment;
		else return null;
	}

}
