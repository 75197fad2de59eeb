/*
 * Keeps member avatars in a fixed folder on external storage and wraps the system camera and
 * gallery screens that produce them. The camera writes straight into that folder under the
 * caller's file name. The gallery instead returns a Uri, which getPicUriCallBack extracts and
 * getPath turns into a file path, and getAvatarBitmap reads a saved file back. Results reach the
 * caller's onActivityResult with request code 0 for the camera and 1 for the gallery.
 */
package com.garberia.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像图片：保存目录、读取、拍照和从相册选图
 */
public class BitmapUtil {

	/** 拍照的请求码 */
	private static final int PIC_FROM_CAMERA = 0;
	/** 从相册选图的请求码 */
	private static final int PIC_FROM_PHOTO_ALBUM = 1;

	/** 头像保存目录：存储卡/garberia/sport/user/ */
	public static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(),
			PhotoSetting.PICTURE_SAVE_PATH);

	/**
	 * 读取PHOTO_DIR中的头像
	 * @param context
	 * @param fileName 文件名
	 * @return 文件不存在或无法解码时返回null
	 */
	public static Bitmap getAvatarBitmap(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		File file = new File(PHOTO_DIR, fileName);
		if (!file.isFile()) {
			return null;
		}
		// decodeFile returns null when the file cannot be decoded, so a caller cannot tell that
		// apart from a missing file.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 取出选图界面返回的图片Uri
	 * @return 成功（RESULT_OK）且带有Uri时返回它，否则null
	 */
	public static Uri getPicUriCallBack(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked here, so callers must dispatch on it themselves.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		return data.getData();
	}

	/**
	 * 把图片Uri转成文件路径：file:// 直接取路径，content:// 查询媒体库的 _data 列
	 */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		if (path == null) {
			// Falls back to the Uri's own path when the media store gives no row or a null _data
			// value.
			path = uri.getPath();
		}
		return path;
	}

	/**
	 * 拍照，照片保存为 PHOTO_DIR/fileName，结果以请求码0返回
	 */
	public static void showPicFromCamera(Activity activity, String fileName) {
		// The folder must exist before the camera app writes the photo into it.
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, fileName)));
		activity.startActivityForResult(intent, PIC_FROM_CAMERA);
	}

	/**
	 * 从相册选图，结果以请求码1返回
	 */
	public static void showPicFromPhotoAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PIC_FROM_PHOTO_ALBUM);
	}

	/**
	 * 删除本地保存的头像（退出登录时）
	 */
	public static void clearAvas(Context context, String avatarName) {
		if (avatarName == null || avatarName.equals("")) {
			return;
		}
		File file = new File(PHOTO_DIR, avatarName);
		if (file.isFile()) {
			file.delete();
		}
	}
}
