/*
 * Starts each Runnable on a fresh, unpooled Thread; the caller gets no handle to join or stop it.
 */
package com.garberia.util;

/**
 * 在新的后台线程中执行任务
 */
public class MyThread {

	/**
	 * 开启一个新线程执行r
	 * @param r
	 */
	public static void startNewThread(Runnable r) {
		new Thread(r).start();
	}
}
