/*
 * Shows a member's avatar in an ImageView. A non-empty avatar name starts a background download
 * and sets whatever BitmapUtil returns for that name right away. An empty name shows a default
 * drawable chosen by gender. A successful download is reported to the given Handler so the caller
 * can refresh the view.
 */
package com.garberia.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.garberia.sport.R;
import com.garberia.util.MyThread;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.json.JsonAnalyzeUtil;
import com.garberia.util.json.ReErrorCode;

import java.io.File;

public class AvatarUtil {

	public void showAvatar(Context context, MemberInfo memberInfo, ImageView imgHeader, Handler userHandler, int memberId) {
		String fileName = memberInfo.getAvatar();
		Log.v("MainSetActivity::showAvatar", "fileName=" + fileName);
		// This File is only built for the log line.
		File file = new File(BitmapUtil.PHOTO_DIR, fileName);
		Log.v("MainSetActivity::showAvatar", "sourceFile=" + file.toString());
		if (!memberInfo.getAvatar().equals("")) {
			// 头像不为空
			loadAva(context, memberInfo, userHandler, memberId);
			// Runs right after the download is started, without waiting for it, so it gets
			// whatever BitmapUtil has for the name at this moment.
			Bitmap bitmap = BitmapUtil.getAvatarBitmap(context, fileName);
			imgHeader.setImageBitmap(bitmap);
		} else {
			// 头像为空，按性别显示默认头像
			if (memberInfo.getGender() == 0) {
				imgHeader.setImageResource(R.drawable.avatar_default_famale);
			} else {
				imgHeader.setImageResource(R.drawable.avatar_default_male);
			}
		}
	}

	/**
	 * 在新线程中下载头像，成功后通知 userHandler
	 * 
	 * @param context
	 * @param memberInfo
	 * @param userHandler
	 * @param memberId
	 */
	public void loadAva(final Context context, final MemberInfo memberInfo, final Handler userHandler, final int memberId) {
		// downloadPhotoAva returns null when the file already exists, so an avatar already on disk
		// is not fetched again and no message is sent.
		MyThread.startNewThread(new Runnable() {
			public void run() {
				if (memberInfo != null) {
					// 下载头像
					DownPhotoUtil downPhotoUtil = new DownPhotoUtil();
					Bitmap bitmap = downPhotoUtil.downloadPhotoAva(context, memberId, memberInfo.getAvatar());
					if (bitmap != null) {
						Log.d("test", "loadAva::下载成功::");
						// ERRCODE_JSON_USER_PHOTO tells userHandler a new avatar is on disk. No message is
						// sent when the file already existed or the download failed.
						JsonAnalyzeUtil.sendMsg(userHandler, ReErrorCode.ERRCODE_JSON_USER_PHOTO, null);
					} else {
						Log.d("loadAva", "loadAva::下载失败::");
					}
				}
			}
		});
	}

}
