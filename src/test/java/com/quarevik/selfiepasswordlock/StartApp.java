/*
 * Launches the app the way a launcher would under Robolectric, follows its chain of started
 * activities to the last one and renders that screen to target/screen.png. The launcher activity
 * comes from a MAIN/LAUNCHER query on the app's own package. Each activity is created, started and
 * resumed by setup before its next started intent is read.
 */
package com.quarevik.selfiepasswordlock;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under its host, Robolectric, as the README says: the launcher activity that the
 * manifest names, then each activity it starts on top, and saves the top screen to
 * target/screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only the first match is used; if the query finds none, get(0) throws
		// IndexOutOfBoundsException.
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		Activity top = start(Class.forName(launchers.get(0).activityInfo.name), launch);
		// Stops at the first activity that starts nothing, or whose next intent names no
		// component.
		for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null
				&& next.getComponent() != null;) {
			top = start(Class.forName(next.getComponent().getClassName()), next);
		}
		View decor = top.getWindow().getDecorView();
		// NATIVE graphics mode makes the decor draw real pixels into this bitmap; a decor of zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + top.getClass().getName() + "; its screen is in " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Class<?> activity, Intent intent) {
		return Robolectric.buildActivity((Class<Activity>) activity, intent).setup().get();
	}
}
