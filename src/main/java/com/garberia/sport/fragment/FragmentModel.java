/*
 * Pairs a display name with its Fragment; both fields are public and filled by the constructor.
 */
package com.garberia.sport.fragment;

import android.support.v4.app.Fragment;

/**
 * 一个页面：名字和它的Fragment
 */
public class FragmentModel {
	public String mName;
	public Fragment mFragment;

	public FragmentModel(String name, Fragment fragment) {
		this.mName = name;
		this.mFragment = fragment;
	}
}
