/*
 * Locates an images folder inside the app's cache directory and writes bitmaps as PNG files. The
 * folder is only created when saveBitmap writes into it, so isBitmapExists answers false until
 * then. isFitFileType is a separate check of a file's extension against a list.
 */
package com.garberia.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存文件：保存在应用的缓存目录下的 images 目录
 */
public class FileUtil {

	private File dir;

	public FileUtil(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	/**
	 * 缓存目录的路径
	 */
	public String getAbsolutePath() {
		return dir.getAbsolutePath();
	}

	/**
	 * 缓存目录中是否已有这个文件
	 */
	public boolean isBitmapExists(String name) {
		return new File(dir, name).isFile();
	}

	/**
	 * 把图片以PNG保存到path（目录不存在时创建）
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so Android ignores the quality argument 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Errors are only logged, so callers get no sign that the write failed.
			Log.e("FileUtil", "saveBitmap::" + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件扩展名（不分大小写）是否为extensions之一
	 * @param extensions 不带点的扩展名，如 "jpg"
	 * @param file
	 */
	public boolean isFitFileType(String[] extensions, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// For photo.JPG the extension is jpg, and a name ending in a dot gives an empty extension,
		// which only an empty entry matches.
		String ext = name.substring(dot + 1).toLowerCase();
		for (String e : extensions) {
			if (e.toLowerCase().equals(ext)) {
				return true;
			}
		}
		return false;
	}
}
