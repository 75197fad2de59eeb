/*
 * Keeps one process-wide registry that maps page-name strings to FragmentModel objects, each
 * pairing a name with a fragment. Each page getter looks up its key and, on a miss, asks the
 * nested FragmentBuilder for a fresh model and caches it. Later calls for that page therefore
 * return the same model and the same fragment instance. FragmentBuilder's factories build a new
 * fragment on every call; three of them configure a DevelopFragment through a title argument.
 * Models can also be stored or read under any key with addFragmentModel and getFragmentModel.
 */
package com.garberia.sport.fragment;

import android.content.Context;
import android.os.Bundle;

import com.garberia.sport.DevelopFragment;
import com.garberia.sport.campaign.CampaignFragment;
import com.garberia.sport.first.FirstFragment;
import com.garberia.sport.set.SettingFragment;
import com.garberia.sport.user.UserInfoFragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {
	private static final CommonLog log = LogFactory.createLog();
	private static FragmentControlCenter instance;
	private Map<String, FragmentModel> mFragmentModelMaps = new HashMap<String, FragmentModel>();
	private Context mContext;

	private FragmentControlCenter(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so two first calls cannot create two instances. Only the first caller's context
	 * is stored; later context arguments are dropped.
	 */
	public synchronized static FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}

	/**
	 * On a miss it builds and stores a model. From then on this page always gets the same
	 * fragment, keeping its state across menu switches.
	 */
	public FragmentModel getFirstFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.FIRST_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getFirstFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.FIRST_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getCampaginFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.CAMPAIGN_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCampaginFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.CAMPAIGN_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getTaskFragmentModel() {
		// Cached under DEVELOP_FRAGMENT, the same name the builder gives this model.
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.DEVELOP_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getTaskFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.DEVELOP_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}
	
	public FragmentModel getHonourFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.HONOUR_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getHonourFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.HONOUR_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getSettingFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.SETTING_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getSettingFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.SETTING_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Returns the user-info page model, cached under USER_INFO_FRAGMENT, with the same
	 * lookup-or-build steps.
	 */
	public FragmentModel getUserInfoFragmentActivity() {
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.USER_INFO_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getUserInfoFragmentActivityModel();
			mFragmentModelMaps.put(FragmentBuilder.USER_INFO_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getFriendFragmentModel() {
		// Cached under FRIEND_FRAGMENT, while the model the builder returns carries the name
		// DEVELOP_FRAGMENT.
		FragmentModel fragmentModel = mFragmentModelMaps.get(FragmentBuilder.FRIEND_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getFriendFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.FRIEND_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Returns null for a key not yet built or added; unlike the page getters, it never builds on a
	 * miss.
	 */
	public FragmentModel getFragmentModel(String frgName) {
		return mFragmentModelMaps.get(frgName);
	}

	/**
	 * Replaces any model already stored under the key, including one a getter cached. Later getter
	 * calls for that page then return this one.
	 */
	public void addFragmentModel(String key, FragmentModel fragmentModel) {
		mFragmentModelMaps.put(key, fragmentModel);
	}

	/**
	 * fragment使用的类
	 */
	public static class FragmentBuilder {

		/**
		 * These strings serve both as the registry keys and as the names stored inside the models.
		 */
		public static final String FIRST_FRAGMENT = "FIRST_FRAGMENT";
		public static final String CAMPAIGN_FRAGMENT = "CAMPAIGN_FRAGMENT";
		public static final String FRIEND_FRAGMENT = "FRIEND_FRAGMENT";
		public static final String HONOUR_FRAGMENT = "HONOUR_FRAGMENT";
		public static final String SETTING_FRAGMENT = "SETTING_FRAGMENT";
		public static final String USER_INFO_FRAGMENT = "USER_INFO_FRAGMENT";

		public static final String DEVELOP_FRAGMENT = "DEVELOP_FRAGMENT";
		public static final String TASK_FRAGMENT = "TASK_FRAGMENT";


		// 首页
		public static FragmentModel getFirstFragmentModel() {
			// Each call makes a new fragment. Only the caching in the enclosing registry keeps one
			// instance per page.
			return new FragmentModel(FIRST_FRAGMENT, new FirstFragment());
		}
		// 我的活动
		public static FragmentModel getCampaginFragmentModel() {
			return new FragmentModel(CAMPAIGN_FRAGMENT, new CampaignFragment());
		}
		// 任務
		public static FragmentModel getTaskFragmentModel() {
			// The task, honour and friend pages all reuse DevelopFragment and differ only in the
			// title string placed in its arguments.
			DevelopFragment developFragment =  new DevelopFragment();
			Bundle bd = new Bundle();
			bd.putString("title", "任務");
			// Arguments are attached right after construction, before the fragment is added
			// anywhere, since a fragment's arguments cannot be changed once its state is saved.
			developFragment.setArguments(bd);
			return new FragmentModel(DEVELOP_FRAGMENT, developFragment);
		}
		// 獎章
		public static FragmentModel getHonourFragmentModel() {
			DevelopFragment developFragment =  new DevelopFragment();
			Bundle bd = new Bundle();
			bd.putString("title", "獎章");
			developFragment.setArguments(bd);
			return new FragmentModel(HONOUR_FRAGMENT, developFragment);
		}
		// 設置
		public static FragmentModel getSettingFragmentModel() {
			return new FragmentModel(SETTING_FRAGMENT, new SettingFragment());
		}
		// 個人資料
		public static FragmentModel getUserInfoFragmentActivityModel() {
			return new FragmentModel(USER_INFO_FRAGMENT, new UserInfoFragmentActivity());
		}
		// 朋友
		public static FragmentModel getFriendFragmentModel() {
			DevelopFragment developFragment =  new DevelopFragment();
			Bundle bd = new Bundle();
			bd.putString("title", "朋友");
			developFragment.setArguments(bd);
			return new FragmentModel(DEVELOP_FRAGMENT, developFragment);
		}

	}


}
