package com.chird;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start example, the host's part: resolves the launcher activity from the manifest as Android
 * does, starts it under Robolectric and writes its screen to target/screens/home.png.
 * Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** The activity the manifest names for MAIN/LAUNCHER. */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> launcher() throws ClassNotFoundException {
		// setPackage keeps the query to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.chird");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		// The first match wins; an empty result throws IndexOutOfBoundsException.
		return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
	}

	@Test
	public void start() throws Exception {
		// setup() creates, starts, resumes and shows the activity, so the decor view is attached
		// and measured. createBitmap throws on a zero width or height.
		Activity activity = Robolectric.buildActivity(launcher()).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory, the project folder under mvn.
		File png = new File("target/screens/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen: " + png.getAbsolutePath());
	}
}
