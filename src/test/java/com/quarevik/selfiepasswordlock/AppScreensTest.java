/*
 * Drives AppsActivity, ThemeActivity and DrawGestureActivity through Robolectric. Results are read
 * from LockPreferences, BitmapCache, files, and the shadow queues of started activities, services
 * and toasts. Results are delivered by hand with receiveResult, so each test decides what the
 * camera, gallery or unlock screen returns. Several steps reset the selected background index to
 * -1 first, so a later check proves that the step changed nothing.
 */
package com.quarevik.selfiepasswordlock;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.quarevik.selfiepasswordlock.activity.AppsActivity;
import com.quarevik.selfiepasswordlock.activity.DrawGestureActivity;
import com.quarevik.selfiepasswordlock.activity.PinLockActivity;
import com.quarevik.selfiepasswordlock.activity.ThemeActivity;
import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.service.MediaCheckService;
import com.quarevik.selfiepasswordlock.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App unlock, lock backgrounds, themes, the About tab and the media watch. */
public class AppScreensTest extends AppTest {

	/** The device's media scanner, as far as a camera intent with a file output asks it: the file's own uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with a bundle holding a file uri for the path passed in. openFile is
		 * not overridden, so no stream can be opened for a uri under this provider's authority;
		 * the unreadable-gallery case relies on this.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining provider methods return null or 0 and store nothing.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ActivityController<AppsActivity> controller;
	private AppsActivity apps;

	/**
	 * Keeps the controller so later steps can recreate or pause the activity. It drops one entry
	 * from the plain started-activity queue, then returns the oldest activity started for a
	 * result, which the gesture tests use as the unlock check.
	 */
	private ShadowActivity.IntentForResult startApps() {
		controller = Robolectric.buildActivity(AppsActivity.class).setup();
		apps = controller.get();
		shadowOf(apps).getNextStartedActivity();
		return shadowOf(apps).getNextStartedActivityForResult();
	}

	/**
	 * A solid red PNG of the given size; the rotation checks compare its width and height.
	 */
	private static byte[] picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void laterStartsAskForTheStoredGesture() {
		// With the camera option on and a gesture already saved, startup asks for an unlock
		// (isGestureSet false) under request code 5001, not for a new setup.
		settings().setCameraEnabled(true);
		storeLineGesture();
		ShadowActivity.IntentForResult check = startApps();
		assertEquals(5001, check.requestCode);
		assertFalse(check.intent.getBooleanExtra("isGestureSet", true));

		DrawGestureActivity unlock = start(DrawGestureActivity.class, check.intent);
		drawLine(unlock.findViewById(R.id.gestureOverlayView));
		assertTrue(settings().isGestureEnabled());
		assertTrue(unlock.isFinishing());
		// isGestureEnabled stays true while the unlock screen runs. It is cleared once
		// AppsActivity gets RESULT_OK, and AppsActivity stays open.
		shadowOf(apps).receiveResult(check.intent, Activity.RESULT_OK, null);
		assertFalse(apps.isFinishing());
		assertFalse(settings().isGestureEnabled());
	}

	@Test
	public void wrongGestureAndButtonReleaseOnAppUnlock() {
		settings().setCameraEnabled(true);
		storeLineGesture();
		ShadowActivity.IntentForResult check = startApps();
		DrawGestureActivity unlock = start(DrawGestureActivity.class, check.intent);
		// The circle does not match the saved line, so the screen shows the wrong-gesture text and
		// stays open.
		drawCircle(unlock.findViewById(R.id.gestureOverlayView));
		assertEquals(unlock.getString(R.string.wrong_gesture), text(unlock, R.id.activity_draw_gesture_toast));
		assertFalse(unlock.isFinishing());

		// With PIN enabled, the forgot-gesture button falls back to a PIN unlock (isPinLockSet
		// false).
		settings().setPinEnabled(true);
		press(unlock.findViewById(R.id.forgetGesture));
		Intent pin = shadowOf(unlock).getNextStartedActivity();
		assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
		assertFalse(pin.getBooleanExtra("isPinLockSet", true));

		// Leaving without the gesture closes the app.
		shadowOf(apps).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		assertTrue(apps.isFinishing());
	}

	@Test
	public void cameraCaptureBecomesBackground13() throws Exception {
		// Registered before startup so the capture flow finds a provider under the media
		// authority.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		startApps();
		// Item 0 of tab 1 starts both the camera for a result and the MediaCheckService watch.
		grid(apps, 1).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult capture = shadowOf(apps).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(MediaCheckService.class.getName(), nextService().getComponent().getClassName());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written to the path given in EXTRA_OUTPUT, where the camera would put it.
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(picture(60, 40));
		}
		shadowOf(apps).receiveResult(capture.intent, Activity.RESULT_OK, null);

		// A good capture is saved to the file byteArrayOfBitmap, selected as background 13, and
		// followed by gesture setup.
		assertTrue(new File(app.getFilesDir(), "byteArrayOfBitmap").exists());
		assertEquals(13, settings().getSelectedIndex());
		ShadowActivity.IntentForResult setup = shadowOf(apps).getNextStartedActivityForResult();
		assertEquals(DrawGestureActivity.class.getName(), setup.intent.getComponent().getClassName());
		// A landscape capture is turned to portrait.
		Bitmap background = BitmapCache.getInstance(app).getBitmap(13);
		// Width and height swap: 60 by 40 was written and 40 by 60 is read back.
		assertEquals(40, background.getWidth());
		assertEquals(60, background.getHeight());
	}

	@Test
	public void galleryPickFromMediaOnlyAndCancelChangesNothing() {
		startApps();
		GridView options = grid(apps, 1);
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The resolver returns a 30 by 50 portrait picture for this media uri, so no rotation is
		// expected.
		shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(picture(30, 50)));
		options.performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult pick = shadowOf(apps).getNextStartedActivityForResult();
		// Item 2 of tab 1 opens the gallery with request code 101.
		assertEquals(101, pick.requestCode);
		shadowOf(apps).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(13, settings().getSelectedIndex());
		assertEquals(30, BitmapCache.getInstance(app).getBitmap(13).getWidth());
		assertNotNull(shadowOf(apps).getNextStartedActivityForResult());

		settings().setSelectedIndex(-1);
		options.performItemClick(null, 2, 0);
		pick = shadowOf(apps).getNextStartedActivityForResult();
		shadowOf(apps).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.files/pic.png")));
		// A uri outside the media authority is refused with a toast that names its authority, and
		// the index stays -1.
		assertEquals("Cannot read images from com.example.files", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, settings().getSelectedIndex());
		// keyMediaPreference ends up true after every gallery result, whether the result was
		// refused or cancelled.
		assertTrue(app.getSharedPreferences("allPreference", Context.MODE_PRIVATE).getBoolean("keyMediaPreference", false));

		// A picked image that can't be opened stores no background.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		options.performItemClick(null, 2, 0);
		pick = shadowOf(apps).getNextStartedActivityForResult();
		shadowOf(apps).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertNull(BitmapCache.getInstance(app).getBitmap(13));
		// Pops any activity this result started, so the cancel step's null check sees only what
		// that step starts.
		shadowOf(apps).getNextStartedActivityForResult();
		settings().setSelectedIndex(-1);

		options.performItemClick(null, 2, 0);
		pick = shadowOf(apps).getNextStartedActivityForResult();
		// Cancelling leaves the index unchanged, starts nothing, and still sets the preference.
		shadowOf(apps).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(-1, settings().getSelectedIndex());
		assertNull(shadowOf(apps).getNextStartedActivityForResult());
		assertTrue(app.getSharedPreferences("allPreference", Context.MODE_PRIVATE).getBoolean("keyMediaPreference", false));
	}

	@Test
	public void galleryResultReachesTheScreenAfterItIsRecreated() {
		startApps();
		grid(apps, 1).performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult pick = shadowOf(apps).getNextStartedActivityForResult();
		// The result arrives at a new instance after recreate and is still handled, so handling
		// must not depend on fields of the old instance.
		apps = controller.recreate().get();
		shadowOf(apps).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertTrue(app.getSharedPreferences("allPreference", Context.MODE_PRIVATE).getBoolean("keyMediaPreference", false));
	}

	@Test
	public void themesPageThroughTwelveAndSelectOpensSetup() {
		ThemeActivity themes = start(ThemeActivity.class);
		ViewPager pager = (ViewPager) themes.findViewById(R.id.viewPager);
		assertEquals(12, pager.getAdapter().getCount());
		assertTrue(themes.findViewById(R.id.circle_page_indicator) instanceof CirclePageIndicator);

		// On the page shown first, select answers with the toast and starts no setup.
		themes.findViewById(R.id.activity_theme_select_button).performClick();
		assertEquals("Already Theme apply ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(themes).getNextStartedActivityForResult());

		// Any other page is stored as the selected index and opens gesture setup.
		pager.setCurrentItem(7);
		themes.findViewById(R.id.activity_theme_select_button).performClick();
		assertEquals(7, settings().getSelectedIndex());
		ShadowActivity.IntentForResult setup = shadowOf(themes).getNextStartedActivityForResult();
		assertEquals(DrawGestureActivity.class.getName(), setup.intent.getComponent().getClassName());
	}

	@Test
	public void aboutTabStartsMailStoreShareAndBrowser() {
		startApps();
		GridView about = grid(apps, 2);
		// The expected action for each About item, in order: mail, store, share chooser, then two
		// views.
		String[] actions = { Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_VIEW,
				Intent.ACTION_VIEW };
		for (int i = 0; i < 5; i++) {
			about.performItemClick(null, i, 0);
			assertEquals(actions[i], shadowOf(apps).getNextStartedActivity().getAction());
		}
	}

	@Test
	public void aboutTabWithoutNetworkSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the info for both wifi and mobile makes the app see no connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		startApps();
		GridView about = grid(apps, 2);
		for (int i : new int[] { 0, 1, 3 }) {
			ShadowToast.reset();
			about.performItemClick(null, i, 0);
			assertEquals("No Internet Connetion", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(apps).getNextStartedActivity());
		}
		// Sharing still goes through the chooser when offline; item 4 is not checked here.
		about.performItemClick(null, 2, 0);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(apps).getNextStartedActivity().getAction());
	}

	@Test
	public void mediaWatchClosesTheAppOnceAnotherAppIsOnTop() throws Exception {
		topTask("com.example.mail");
		startApps();
		// Item 2 starts sharing. Stopping the activity afterwards starts MediaCheckService, which
		// the test then runs by hand.
		grid(apps, 2).performItemClick(null, 2, 0);
		controller.pause().stop();
		Intent watch = nextService();
		assertEquals(MediaCheckService.class.getName(), watch.getComponent().getClassName());
		Robolectric.buildService(MediaCheckService.class, watch).create().startCommand(0, 1);

		topTask("com.example.other");
		// Polls up to 60 times at 100 ms, sleeping in real time and idling the looper, until the
		// changed top task makes the service finish the activity.
		for (int i = 0; i < 60 && !apps.isFinishing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(apps.isFinishing());

		// A sticky restart brings no intent.
		MediaCheckService restarted = Robolectric.buildService(MediaCheckService.class).create().get();
		// A null intent must not make onStartCommand throw; onDestroy then ends the watch.
		restarted.onStartCommand(null, 0, 2);
		restarted.onDestroy();
	}
}
