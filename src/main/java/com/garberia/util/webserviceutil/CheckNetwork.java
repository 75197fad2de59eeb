/*
 * Two ways to ask Android whether the phone is online. checkNetwork looks at the currently active
 * network of any type, while checkNetwork3 asks only about Wi-Fi and mobile data, so a connection
 * of another type counts for the first but not the second. Both answer false when the connectivity
 * service is unavailable.
 */
package com.garberia.util.webserviceutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查。只查询ConnectivityManager，不操作界面，可在子线程调用。
 */
public class CheckNetwork {

	/**
	 * 当前是否有已连接的网络
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * WIFI或移动网络（2G/3G/4G）是否已连接
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork3(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.isConnected())
				|| (mobile != null && mobile.isConnected());
	}
}
