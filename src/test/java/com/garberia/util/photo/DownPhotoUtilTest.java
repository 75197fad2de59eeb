package com.garberia.util.photo;

import static com.garberia.stubserver.LocalWebService.call;
import static com.garberia.stubserver.LocalWebService.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.garberia.sport.R;
import com.garberia.stubserver.LocalWebService;

@RunWith(RobolectricTestRunner.class)
public class DownPhotoUtilTest {

	@Test
	public void uploadedAvatarIsDownloadedIntoPhotoDir() throws Exception {
		LocalWebService.start();
		// a phone with a card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject m = member("photo@example.com");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		JSONObject upload = call("UploadPhoto", "memberId", m.getInt("id"), "clientKey", m.getString("clientKey"),
				"photoStream", new String(Base64.encode(png.toByteArray(), Base64.DEFAULT)));
		assertEquals(0, upload.getInt("ret"));
		String name = upload.getJSONObject("data").getString("name");

		Bitmap photo = new DownPhotoUtil().downloadPhotoAva(RuntimeEnvironment.getApplication(), m.getInt("id"), name);
		assertNotNull(photo);
		assertTrue(new File(BitmapUtil.PHOTO_DIR, name).length() > 0);
	}

	@Test
	public void withoutACardTheDownloadThreadEndsAndTheUserIsTold() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Thread download = new Thread(() -> new DownPhotoUtil().downloadPhotoAva(RuntimeEnvironment.getApplication(), 5,
				"5_nocard.jpg"));
		download.setDaemon(true);
		download.start();
		download.join(5000);
		assertFalse(download.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_sd), ShadowToast.getTextOfLatestToast());
	}
}
