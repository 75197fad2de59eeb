/*
 * Lets the user pick an avatar from the camera or the photo album, crop it and store it under a
 * generated file name, which is then recorded on the member. The dialog buttons set the static
 * fileName and launch the picker. onActivityResult handles request codes 0 (camera), 1 (album) and
 * 2 (crop): it sends the picture to cropping, then passes the crop result and the target path to
 * PicUtils.showCutPhoto and shows the file at that path. The button copies fileName to the member
 * when a picture was picked here, then opens the sex step or finishes with result code 1.
 */
package com.garberia.sport.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garberia.sport.R;
import com.garberia.util.StringUtil;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.data.DataCheckUtil;
import com.garberia.util.dialog.MyDialog;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.myactivity.ActivityStack;
import com.garberia.util.myactivity.MyActivity;
import com.garberia.util.other.OMEToast;
import com.garberia.util.photo.BitmapUtil;
import com.garberia.util.photo.FileUtil;
import com.garberia.util.photo.PhotoSetting;
import com.garberia.util.photo.PicUtils;
import com.garberia.util.photo.PixelConvertUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class AddPhotoActivity extends MyActivity implements View.OnClickListener {

	private ImageButton btnTitleBack;
	private Button lastButton;
	private Dialog pic_style_Dialog;
	// 布尔值，用于判断是否是来自于第一次使用或添加家庭成员时，还是来自于个人信息修改。true：代表来自于第一次使用或添加家庭成员。     false反之。
	private boolean isAddMember;
	// 头像
	private ImageView photoImageView;
	// 文件名
	private static String fileName = "";
	private MemberInfo user;
	private String TAG = "AddPhotoActivity";
	/**
	 * Last decoded avatar; replaced whenever a picture is loaded or shown.
	 */
	private Bitmap bitmap = null;
	/**
	 * Used only for the file-type check on album picks.
	 */
	private FileUtil fileUtil;

	// 作为判断是否执行本页面的onActivityResult方法
	private int FromPhoto = 1;
	/**
	 * Current avatar path from the Photo extra; when null, loadView leaves the default image.
	 */
	private String avatarPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new screen starts with no pick; only one recreated while the camera ran keeps the name.
		if (savedInstanceState == null) {
			fileName = "";
		}
		// Registered on the shared stack like the other setup screens.
		ActivityStack.getScreenManager().pushActivity(AddPhotoActivity.this);
		this.setContentView(R.layout.activity_first_family_add_photo);
		init();
		initView();
		loadView();
		initTitleBar();
	}

	@Override
	protected void init() {
		super.init();
		fileUtil = new FileUtil(context);
		// Built once here and shown again on each tap of the avatar.
		pic_style_Dialog = getPicDialog();
		user = config.getUser_2();
		if (getIntent() != null) {
			// 初始化isAddMember
			isAddMember = getIntent().getBooleanExtra("isAddMember", false);
			// 根据修改头像，传值作为初始化值
			avatarPath = getIntent().getStringExtra("Photo");

		}
	}

	@Override
	protected void initView() {
		super.initView();
		// 设置完成按钮
		lastButton = (Button) findViewById(R.id.activity_first_family_photo_button);
		photoImageView = (ImageView) findViewById(R.id.activity_first_family_photo_image);
		// Tapping the avatar opens the camera or album choice.
		photoImageView.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		btnTitleBack = TitlebarUtil.showIbLeft(activity,
				R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		super.loadView();
		// 如果是添加家庭成员，设置下一步操作；否则设置完成操作。
		if (isAddMember) {
			lastButton.setText(R.string.user_btn_next);// 添加家庭成员
		} else {
			lastButton.setText(R.string.user_btn_finish);// 个人信息
		}

		// 如果存在当前用户头像的路径，则加载。
		if (avatarPath != null) {
			// Shows the existing avatar, so editing starts from the current picture.
			bitmap = BitmapUtil.getAvatarBitmap(context, avatarPath);
			photoImageView.setImageBitmap(bitmap);
		}
		lastButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_family_photo_image:// 点击头像实现的内容
			pic_style_Dialog.show();
			break;
		case R.id.activity_first_family_photo_button://当点击‘下一步’或‘完成’按钮之后跳转。
			if (isAddMember) {// 添加家庭成员，传值
				// fileName is set by the dialog buttons and is "" when no new photo was picked on
				// this screen.
				if (!fileName.equals("")) {
					Log.v("AddPhoto::onClick", "fileName=" + fileName);
					user.setAvatar(fileName);
				}
				Intent intentAddSex = new Intent(context, AddSexActivity.class);
				intentAddSex.putExtra("isAddMember", true);// 来自于第一次使用或添加家庭成员
				startActivity(intentAddSex);
				overridePendingTransition(R.anim.in_righttoleft,
						R.anim.out_righttoleft);
				anim = 1;
			} else {// 修改个人信息
				// Edit flow: an unchanged screen leaves the member's avatar as it was, and the
				// screen closes with result code 1.
				if (!fileName.equals("")) {
					Log.v("AddPhoto::onClick", "fileName=" + fileName);
					user.setAvatar(fileName);
				}
				setResult(FromPhoto);
				AddPhotoActivity.this.finish();
			}
			break;
		case R.id.title_ib_left:
			finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
			this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);
			flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
			return flag;
	}

	/**
	 * 获取返回的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取--相册回调的 图片路径
		Uri uri = BitmapUtil.getPicUriCallBack(requestCode, resultCode, data);
		// Request codes: 0 is the camera, 1 the album and 2 the crop; other codes do nothing. uri
		// is derived before the switch, but only case 1 uses it.
		switch (requestCode) {
		case 0:// 由相机 获取图片
			switch (resultCode) {
			case RESULT_OK:// 成功获取拍照图片
				// The camera was given PHOTO_DIR/fileName, so cropping starts from that file. Any
				// result other than RESULT_OK does nothing.
				if (!DataCheckUtil.isNull(fileName)) {
					File file = new File(BitmapUtil.PHOTO_DIR, fileName);// 保存到文件系统中的图片
					PicUtils.showPicToCutPhoto(Uri.fromFile(file), this);
				}
				break;
			}
			break;
		case 1:// 从相册获取图片
			if (uri != null) {
				Log.v(TAG, "uri=" + uri.toString());
				String selectedImagePath = BitmapUtil.getPath(uri, this);
				Log.v(TAG, "selectedImagePath=" + selectedImagePath);
				File sourceFile = new File(selectedImagePath);
				Log.v(TAG, "sourceFile=" + sourceFile);
				// 判断文件类型 是否符合
				String[] demandFileTypes = new String[] { "jpg", "png", "gif",
						"tif", "bmp", "jpeg" };
				// Only a file with one of the listed extensions goes on to cropping; any other
				// file gets a toast and the flow stops.
				boolean isFitFileType = fileUtil.isFitFileType(demandFileTypes,
						sourceFile);
				if (isFitFileType) {
					PicUtils.showPicToCutPhoto(uri, this);
				} else {
					OMEToast.show(context,
							R.string.activity_first_family_no_show_drawable);// 您选择非图片文件，相册无法显示。
				}
			}
			break;
		case 2:// 裁剪图片返回
			// A missing intent or missing extras means the crop returned nothing, so nothing is
			// saved or shown.
			if (data != null) {// 有效图片
				Bundle extras = data.getExtras();
				if (extras != null) {
					int zoomSacle = PhotoSetting.getPicSaveSize(this);
					File sourceFile = new File(BitmapUtil.PHOTO_DIR, fileName);
					Log.v(TAG, "BitmapUtil.PIC_FROM_CUTPHOTO：：fileName="
							+ fileName);
					Log.v(TAG, "BitmapUtil.PIC_FROM_CUTPHOTO：：sourceFile="
							+ sourceFile);
					try {
						// File.length() is 0 for a missing file, so only an existing file over 512
						// KB multiplies the scale by ten, e.g. 600 KB turns 2 into 20.
						if ((sourceFile.length() / 1024) > 512) {
							zoomSacle = zoomSacle * 10;
						}
						PicUtils.showCutPhoto(data, zoomSacle,
								sourceFile.getPath());
						isShowFilePic(sourceFile);
					} catch (FileNotFoundException e) {
						// The toast is the only handling; fileName stays set, so the button will
						// still record it.
						OMEToast.show(context, R.string.error);
					}
				}
			}
			break;
		}
	}

	/**
	 * 获得图片选择提示对话框
	 * 
	 * @return
	 */
	private Dialog getPicDialog() {
		// 自定义Dialog
		MyDialog.Builder pic_style_Builder = new MyDialog.Builder(this);
		// Both buttons set a fresh time-based name before launching, so every pick gets its own
		// file and the confirm button sees a non-empty fileName.
		pic_style_Builder.setTitle(context.getResources().getString(
				R.string.first_family_add_user_photo_title));
		View v = LayoutInflater.from(this).inflate(
				R.layout.user_info_pic_add_style, null);
		Button takePhoto = (Button) v.findViewById(R.id.takePhoto);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 生成文件名，之后生成的文件均为该名称
				if (fileName != "") {
					fileName = "";
				}
				// This one name serves as the camera output, the crop target and the avatar value.
				fileName = getFileName() + ".jpg";
				BitmapUtil.showPicFromCamera(AddPhotoActivity.this, fileName);
				pic_style_Dialog.dismiss();
			}
		});
		Button album = (Button) v.findViewById(R.id.album);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 生成文件名，之后生成的文件均为该名称
				if (fileName != "") {
					fileName = "";
				}
				// The album path also needs the name, because the crop result for an album picture
				// is saved under it.
				fileName = getFileName() + ".jpg";
				BitmapUtil.showPicFromPhotoAlbum(AddPhotoActivity.this);
				pic_style_Dialog.dismiss();
			}
		});
		pic_style_Builder.setView(v);
		pic_style_Builder.isShowLine(false);
		return pic_style_Builder.create();
	}

	/**
	 * 生成文件名
	 * @return 以 "user_" 开头、带时间的文件名
	 */
	private String getFileName() {
		// 获得所要保存的头像的文件名
		return "user_" + StringUtil.getTimeName();
	}

	/*
	 * 1.根据保存的 图片 文件 2.显示 图片 文件
	 */
	public boolean isShowFilePic(File sourceFile) {
		// When the file is missing, nothing is decoded, the image is left as it was and false is
		// returned.
		boolean isExist = sourceFile.exists();
		if (isExist) {// 存在
			// Computes a decode scale from the file against a 73 by 73 dp target, converted to
			// pixels.
			int zoomSacle = PicUtils.getZoomSacleByHeightAndWidth(sourceFile
					.getPath(), PixelConvertUtil.dip2px(this, 73), PixelConvertUtil
					.dip2px(this, 73));
			try {
				bitmap = PicUtils.getBitmapByZoomSacle(sourceFile.getPath(),
						zoomSacle);
			} catch (Exception e) {
				// A decode failure is only logged, and the previous bitmap is shown again.
				e.printStackTrace();
			}
			photoImageView.setImageBitmap(bitmap);
		}

		return isExist;
	}
}
