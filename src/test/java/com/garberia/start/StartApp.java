/*
 * Walks the app's screens from the launcher activity: each one is built and resumed, drawn to a
 * PNG, then given time to start another activity, whose intent becomes the next screen. The walk
 * ends when nothing is started, or when the started intent names no component or a component
 * outside the app's package. The stub server is started on a free port before the walk and stopped
 * after it, and the app finds it through the garberia.server property.
 */
package com.garberia.start;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garberia.stubserver.WebServiceServer;

/**
 * Starts the app as a phone does, with Robolectric as the host (README: "Start the app"): the web-service
 * replacement on loopback, then the launcher activity of the manifest, then each activity that the app asks
 * the host for, until a screen waits for the user. Each screen is saved as target/screens/NN_Name.png.
 */
@RunWith(StartApp.Host.class)
public class StartApp {

	/** Robolectric as the host, drawing the screens with its native graphics where its library has them (x86_64). */
	public static class Host extends RobolectricTestRunner {
		static {
			// Set in a static block so it is in place before the runner sets up its sandbox; any
			// other os.arch keeps Robolectric's default mode.
			if ("amd64".equals(System.getProperty("os.arch"))) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Host(Class<?> testClass) throws org.junit.runners.model.InitializationError {
			super(testClass);
		}
	}

	private static WebServiceServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new WebServiceServer(0);
		// With the property already set, any later LocalWebService.start() in this JVM reuses this
		// address instead of starting a second server.
		System.setProperty("garberia.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Null when the manifest has no launcher entry, in which case the loop never runs.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		for (int n = 1; intent != null; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("screen " + n + ": " + cls.getName());
			shoot(activity, new File(dir, String.format("%02d_%s.png", n, cls.getSimpleName())));
			intent = next(activity);
			// An implicit intent or one naming another package is printed and ends the walk.
			if (intent != null && (intent.getComponent() == null || !pkg.equals(intent.getComponent().getPackageName()))) {
				System.out.println("the app hands " + intent + " to another app");
				intent = null;
			}
		}
		System.out.println("the last screen waits for the user");
	}

	/** Lets the screen run for up to ten seconds and returns the activity it starts, if any. */
	private static Intent next(Activity activity) throws InterruptedException {
		// 40 rounds, each advancing the main looper by 250 ms, give up to 10 s of looper time;
		// intents started from the activity are checked before those started from the application.
		for (int i = 0; i < 40; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started == null) {
				started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (started != null) {
				return started;
			}
			// The real sleep gives other threads time; idling then runs the main-looper tasks due
			// within the next 250 ms.
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		return null;
	}

	private static void shoot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// A width of 0 means the window was never laid out, so it is measured and laid out at 480
		// by 800 to give the bitmap a size.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
