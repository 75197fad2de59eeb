/*
 * Downloads images with HTTP GET into BitmapUtil.PHOTO_DIR and returns the decoded bitmap. Each
 * public method derives a file name, creates the directory if it is absent, and skips the network
 * when a file with that name already exists, returning null. Otherwise downloadPhoto fetches the
 * bytes and decodes them, then passes the bitmap to saveBitmap. saveBitmap writes a PNG only when
 * the name resolves inside the photo directory. Download failures are logged and give null.
 */
package com.garberia.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garberia.sport.R;
import com.garberia.util.CharUtil;
import com.garberia.util.webserviceutil.AppConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownPhotoUtil {

	/**
	 * 图片下载
	 * 
	 * @param context
	 * @param file
	 * @param urlPath
	 * @param fileName
	 * @return Bitmap
	 */
	private Bitmap downloadPhoto(Context context, File file, String urlPath, String fileName) {
		Bitmap photo = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 如果有存储卡
			try {
				URL url = new URL(urlPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				conn.connect();
				InputStream inStream = conn.getInputStream();
				// 得到图片的二进制数据，以二进制封装得到数据，具有通用性
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				// 创建一个Buffer
				byte[] buffer = new byte[1024];
				// 每次读取的长度，如果为-1，代表全部读取完毕
				int len = 0;
				// 从输入流读取数据到buffer
				while ((len = inStream.read(buffer)) != -1) {
					// 把buffer中的数据写入输出流，len代表读取的长度
					outStream.write(buffer, 0, len);
				}
				// 关闭流
				byte[] data = outStream.toByteArray();
				outStream.close();
				inStream.close();
				// Payloads over 3000 bytes are decoded with inSampleSize 2, which halves width and
				// height: a 400x400 image becomes 200x200 and needs a quarter of the memory.
				// Smaller payloads decode at full size.
				if (data.length > 3000) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 2;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					photo = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				} else {
					photo = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// photo is assigned before saving, so if writing the file throws, the catch below
				// logs it and the decoded bitmap is still returned.
				saveBitmap(file, photo, fileName);
			} catch (Exception e) {
				Log.d("downloadPhoto", "下载异常");
				e.printStackTrace();
			}
		} else {
			// 没有存储卡
			Log.v("downloadPhoto", "没有内存卡！");
			// The toast is shown on the main thread, so the calling thread goes on and gets null.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.no_sd, Toast.LENGTH_SHORT).show();
				}
			});
		}
		return photo;
	}

	/**
	 * 保存图片
	 * 
	 * @param file
	 * @param bitmap
	 * @param fileName
	 */
	private void saveBitmap(File file, Bitmap bitmap, String fileName) {
		// The target is rebuilt from PHOTO_DIR and fileName; the file argument only appears in the
		// final log.
		File f = new File(BitmapUtil.PHOTO_DIR, fileName);
		try {
			// A name such as "../x.png" that canonicalizes outside the directory is rejected and
			// nothing is written.
			if (!isInsideDir(BitmapUtil.PHOTO_DIR, f)) {
				Log.d("downloadPhoto", "saveBitmap::invalid fileName::" + fileName);
				return;
			}
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("downloadPhoto", "saveBitmap::保存成功file::" + file.getPath());
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
	 * the separator keeps a sibling such as "photos2" from matching the base "photos".
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String target = f.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 下载头像照片
	 * 
	 * @return 如果本地有数据则返回null
	 */
	public Bitmap downloadPhotoAva(Context context, int memberId, String fileName) {
		Bitmap photo = null;
		File f = BitmapUtil.PHOTO_DIR;

		if (!f.exists()) {
			f.mkdirs();
		}
		File imagePath = new File(f + "/" + fileName);
		if (!imagePath.exists()) {
			Log.d("test", "不存在图片，开始下载");
			if (fileName != null) {
				Log.d("test", "name!=null");
				Log.d("test", "下载URL=" + AppConstant.GARBERIA_AVATAR_URL + memberId + "/" + fileName);
				photo = downloadPhoto(context, f, AppConstant.GARBERIA_AVATAR_URL + memberId + "/" + fileName, fileName);
			} else {
				Log.d("test", "name=null");
			}
		}
		return photo;
	}

	/**
	 * 下载照片
	 * 
	 * @return 如果本地有数据则返回null
	 */
	public Bitmap re_downloadPhoto(Context context, String urlPath, String fileName) {
		Bitmap photo = null;

		File f = BitmapUtil.PHOTO_DIR;

		if (!f.exists()) {
			f.mkdir();
		}

		File imagePath = new File(f + "/" + fileName);
		if (!imagePath.exists()) {
			Log.d("test", "不存在图片，开始下载");
			photo = downloadPhoto(context, f, urlPath, fileName);
		}
		return photo;

	}

	/**
	 * 下载找医生照片
	 * 
	 * @param context
	 * @param url_path
	 * @return 如果本地有数据则返回null
	 */
	public Bitmap downloadDoctorPhoto(Context context, String url_path) {
		Bitmap photo = null;

		// The local name is the last "/" segment: ".../doc/p1.jpg" gives "p1.jpg".
		String[] names = url_path.split("/");
		String fileName = names[names.length - 1];

		File f = BitmapUtil.PHOTO_DIR;

		if (!f.exists()) {
			f.mkdir();
		}
		File imagePath = new File(f + "/" + fileName);
		if (!imagePath.exists()) {
			try {
				Log.d("test", "不存在图片，开始下载");
				// The URL goes through CharUtil.CodeChange before the download; any exception here
				// is caught and the method returns null.
				String url_code = CharUtil.CodeChange(url_path);
				photo = downloadPhoto(context, f, url_code, fileName);
			} catch (Exception e) {
				Log.d("downloadPhoto", "下载异常");
				e.printStackTrace();
			}
		}
		return photo;
	}

	/**
	 * 下载问医生相关图片
	 * 
	 * @param context
	 * @param url_path
	 * @return 如果本地有数据则返回null
	 */
	public Bitmap downloadAskImagePhoto(Context context, String url_path) {
		Bitmap photo = null;

		String[] names = url_path.split("/");
		String fileName = names[names.length - 1];
		Log.v("test", "test" + fileName);

		File f = BitmapUtil.PHOTO_DIR;

		if (!f.exists()) {
			f.mkdir();
		}
		File imagePath = new File(f + "/" + fileName);
		if (!imagePath.exists()) {
			Log.d("test", "不存在图片，开始下载");
			photo = downloadPhoto(context, f, url_path, fileName);
		}
		return photo;
	}

}
