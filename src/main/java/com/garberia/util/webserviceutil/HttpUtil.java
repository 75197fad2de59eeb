/*
 * Finds an address of this device by walking its network interfaces, skipping interfaces that are
 * down or loopback and addresses that are loopback or link-local. The first IPv4 address found is
 * returned at once. The first IPv6 address is only kept as a fallback, so an IPv4 address wins
 * even when it appears on a later interface.
 */
package com.garberia.util.webserviceutil;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpUtil {

	/**
	 * 取本机的IP地址（从本机的网络接口中取第一个非回环的IPv4地址，没有时取IPv6地址）
	 * @param context
	 * @return IP文本；没有可用地址时返回null
	 * @throws SocketException
	 */
	public static String GetNetIp(Context context) throws SocketException {
		String ipv6 = null;
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces != null && interfaces.hasMoreElements()) {
			NetworkInterface ni = interfaces.nextElement();
			if (!ni.isUp() || ni.isLoopback()) {
				continue;
			}
			Enumeration<InetAddress> addresses = ni.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = addresses.nextElement();
				if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
					continue;
				}
				if (address instanceof Inet4Address) {
					return address.getHostAddress();
				}
				if (ipv6 == null) {
					ipv6 = address.getHostAddress();
					// 去掉 %wlan0 这样的接口后缀
					int scope = ipv6.indexOf('%');
					if (scope > 0) {
						ipv6 = ipv6.substring(0, scope);
					}
				}
			}
		}
		return ipv6;
	}
}
