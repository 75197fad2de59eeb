/*
 * Draws an activity's decor view into an ARGB_8888 bitmap and writes it as a PNG under
 * BitmapUtil.PHOTO_DIR with a fixed file name. It returns the path, so each call overwrites the
 * previous screenshot.
 */
package com.garberia.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.garberia.util.photo.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 */
public class ScreenShot {

	/** 截屏文件名，每次分享覆盖上一次的 */
	private static final String SCREEN_SHOT_NAME = "screenshot.png";

	/**
	 * 把activity当前的窗口内容画到图片上，保存为 BitmapUtil.PHOTO_DIR/screenshot.png
	 * @param activity
	 * @return 图片路径；窗口还没有大小或保存失败时返回null
	 */
	public static String shoot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before the first layout the view has no size, and Bitmap.createBitmap rejects a zero
		// width or height, so the method returns null early instead.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = BitmapUtil.PHOTO_DIR;
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, SCREEN_SHOT_NAME);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 has no effect on the written file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e("ScreenShot", "shoot::" + e.getMessage());
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getPath();
	}
}
