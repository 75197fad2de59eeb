/*
 * Loads a bitmap by image name in three tiers: an in-memory map of soft references, then a file in
 * the FileUtil directory, then a background download through DownPhotoUtil on a fixed pool created
 * on first need. Cache and file hits return the bitmap at once. A download makes loadImage return
 * null, and the bitmap later reaches the caller's callback through a Handler on the thread that
 * called loadImage. The pool is reused across calls until shutDownThreadPool; after that, the next
 * download builds a new one.
 */
package com.garberia.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	private String TAG = "AsyncImageLoader";

	/**
	 * 图片缓存
	 */
	private Map<String, SoftReference<Bitmap>> imageCaches = null;
	/**
	 * 文件操作工具类
	 */
	private FileUtil fileUtil;
	/**
	 * 图片下载工具类
	 */
	private DownPhotoUtil downPhotoUtil;
	/**
	 *　线程池
	 */
	private ExecutorService threadPools = null;
	/**
	 * 图片下载URL
	 */
	private String downUrl = "http://photos.example/upload/member_photos/";
	/**
	 * Upper bound on downloads running at the same time in the pool.
	 */
	private static final int MAX_THREAD_NUM = 10;

	public AsyncImageLoader(Context context) {
		// Download threads of the pool write to it while the UI thread reads it.
		imageCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		fileUtil = new FileUtil(context);
		downPhotoUtil = new DownPhotoUtil();
	}

	/**
	 * Returns null both when a download was queued and when imgName is null or empty with no local
	 * file. It must be called on a thread with a Looper, because the Handler below binds to the
	 * calling thread.
	 */
	public Bitmap loadImage(final Context context, final ImageView imageView, final int memberId, final String imgName,
			final ImageDownloadCallBack imageDownloadCallBack) {

		// 本地文件名与下载时的文件名都是图片名；下载地址由DownPhotoUtil按memberId拼出
		final String filename = imgName;
		final String filepath = fileUtil.getAbsolutePath() + "/" + filename;
		Bitmap bitmap = null;
		// 首先查看缓存
		if (imageCaches.containsKey(imgName)) {
			SoftReference<Bitmap> bitmapRef = imageCaches.get(imgName);
			// A cleared reference falls through to the file check, which puts a fresh entry back
			// into the map.
			bitmap = bitmapRef.get();
			if (bitmap != null) {
				Log.i(TAG, "cache exists " + filename);
				return bitmap;
			}
		}

		// 查看本地文件
		if (fileUtil.isBitmapExists(filename)) {
			Log.i(TAG, "file exists " + filename);
			bitmap = BitmapFactory.decodeFile(filepath);
			imageCaches.put(imgName, new SoftReference<Bitmap>(bitmap));
			return bitmap;

		} else {
			// 网络下载图片
			if (imgName == null || imgName.equals("")) {
				return null;
			}
			if (threadPools == null) {
				threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
			}
			// The Handler is created on the caller's thread, so handleMessage and the callback run
			// there and can update the ImageView.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// This code must match the what value set by the download task below.
					if (msg.what == 111) {
						if (imageDownloadCallBack != null) {
							// 调用回调接口
							Bitmap bitmap = (Bitmap) msg.obj;
							imageDownloadCallBack.onImageDownloaded(imageView, bitmap);
						}
					}
				}
			};

			// Only run() is used: the pool executes this object as a Runnable, so it is never
			// started as its own thread, and the logged name is the pool worker's.
			Thread downThread = new Thread() {
				public void run() {
					Log.i(TAG, Thread.currentThread().getName() + " is running");
					// 下载图片
					Bitmap bitmap = downPhotoUtil.downloadPhotoAva(context, memberId, filename);
					// A failed download sends no message, so the callback never fires for that
					// request.
					if (bitmap != null) {
						// 保存到缓存
						imageCaches.put(imgName, new SoftReference<Bitmap>(bitmap));
						// 保存文件到本地
						fileUtil.saveBitmap(filepath, bitmap);
						Message msg = new Message();
						msg.what = 111;
						msg.obj = bitmap;
						handler.sendMessage(msg);
					}
				}
			};
			threadPools.execute(downThread);
		}

		return null;
	}

	/**
	 * 关闭线程池
	 */
	public void shutDownThreadPool() {
		if (threadPools != null) {
			// shutdown lets queued downloads finish. Setting the field to null makes the next
			// loadImage create a new pool.
			threadPools.shutdown();
			threadPools = null;
		}
	}

	// 图片下载完成回调
	public interface ImageDownloadCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
}
