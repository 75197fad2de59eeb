/*
 * Crops a picked image through the system crop screen, then saves or downsamples images.
 * showPicToCutPhoto asks for a 300 by 300 square returned inside the result Intent, and
 * showCutPhoto takes that bitmap from the extras and writes it as JPEG.
 * getZoomSacleByHeightAndWidth and getBitmapByZoomSacle work as a pair: the first reads only the
 * image bounds to pick a power-of-two sample size, and the second decodes with it.
 */
package com.garberia.util.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪和缩放图片
 */
public class PicUtils {

	/** 裁剪图片的请求码 */
	private static final int PIC_FROM_CUTPHOTO = 2;
	/** 裁剪输出的边长（像素） */
	private static final int CUT_SIZE = 300;

	/**
	 * 打开系统裁剪界面，裁出正方形图片，结果（extras中的"data"）以请求码2返回
	 */
	public static void showPicToCutPhoto(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CUT_SIZE);
		intent.putExtra("outputY", CUT_SIZE);
		// return-data puts the cropped bitmap in the result's extras under "data", which is where
		// showCutPhoto reads it.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PIC_FROM_CUTPHOTO);
	}

	/**
	 * 把裁剪界面返回的图片保存为JPEG。zoomScale是压缩程度：质量 = 100 - zoomScale（最低10），
	 * 默认3，原图超过512KB时调用者传入10倍。
	 * @param data 裁剪界面返回的Intent
	 * @param zoomScale
	 * @param savePath 保存路径
	 * @throws FileNotFoundException 无法写入savePath时
	 */
	public static void showCutPhoto(Intent data, int zoomScale, String savePath)
			throws FileNotFoundException {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return;
		}
		Bitmap bitmap = extras.getParcelable("data");
		if (bitmap == null) {
			return;
		}
		// zoomScale 3 gives quality 97 and 30 gives 70; any value of 90 or more is held at 10.
		int quality = Math.max(100 - zoomScale, 10);
		FileOutputStream out = new FileOutputStream(savePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 按要显示的宽高求解码时的缩小倍数（2的幂），使解码后的图片不小于width×height
	 * @return 至少为1；文件无法解码时为1
	 */
	public static int getZoomSacleByHeightAndWidth(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This decode reads bounds only: it allocates no pixels and just fills in outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0 || height <= 0) {
			return scale;
		}
		// For example, a 2000×1500 image shown at 300×300 goes 1→2→4 and stops, because 2000/8=250
		// is below 300.
		while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		return scale;
	}

	/**
	 * 按缩小倍数解码图片
	 */
	public static Bitmap getBitmapByZoomSacle(String path, int zoomSacle) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = zoomSacle;
		return BitmapFactory.decodeFile(path, options);
	}
}
