/*
 * Reads this app's version code and name from PackageManager and joins them with an underscore.
 */
package com.garberia.util.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SoftParam {

	/**
	 * 本应用的 版本号_版本名，例如 "1_1.0"
	 * @param context
	 * @return 取不到包信息时返回""
	 */
	public static String getStrByVersionCode_VersionName(Context context) {
		try {
			// Flags 0 request no extra package data beyond the basic fields used here.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode + "_" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
