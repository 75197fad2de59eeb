/*
 * ksoap2 HTTP transport built with a timeout in milliseconds, which is passed straight to
 * HttpTransportSE.
 */
package com.garberia.util.webserviceutil;

import org.ksoap2.transport.HttpTransportSE;

/**
 * 带超时的HTTP传输：url为WebService地址，timeout为连接和读取的超时（毫秒）
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
