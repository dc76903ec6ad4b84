/*
 * Before each test, the app's static singletons and LockScreen's static views are nulled by
 * reflection, so the next getInstance binds to the fresh application. After each test, the Timer
 * of every lock service started through this class is cancelled. The other helpers turn intents,
 * touches, gestures, patterns and PIN digits into the calls Android would make, and reach into the
 * pager and the shadows to return views and started intents.
 */
package com.quarevik.selfiepasswordlock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.bitmapcache.BitmapCache;
import com.quarevik.selfiepasswordlock.screenlock.LockScreen;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockManager;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;
import com.quarevik.selfiepasswordlock.storage.GestureStore;
import com.quarevik.selfiepasswordlock.storage.LockPreferences;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's singletons live in statics, so each test starts them afresh on its
 * own data folder; helpers touch, draw and start things the way Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Application app;
	private final List<ScreenLockService> lockServices = new ArrayList<ScreenLockService>();

	@Before
	public void freshSingletons() {
		// Fetched first, since singletons rebuilt later in the test take this application as their
		// context.
		app = RuntimeEnvironment.getApplication();
		for (Class<?> type : new Class<?>[] { LockPreferences.class, AppLockStorage.class, GestureStore.class,
				BitmapCache.class, ScreenLockManager.class }) {
			// Each listed class must keep its singleton in a static field named instance; if that
			// field is renamed, this reflection call throws.
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		for (String field : new String[] { "context", "gestureView", "windowManager", "settings", "patternView", "pinView" }) {
			ReflectionHelpers.setStaticField(LockScreen.class, field, null);
		}
		// These are primitives, so they go back to their starting values instead of null.
		ReflectionHelpers.setStaticField(LockScreen.class, "toastShown", false);
		ReflectionHelpers.setStaticField(LockScreen.class, "patternFailures", 0);
		ReflectionHelpers.setStaticField(DisplayHelper.class, "ufontsTypeface", null);
		ReflectionHelpers.setStaticField(DisplayHelper.class, "dancingTypeface", null);
	}

	@After
	public void stopWatchers() {
		for (ScreenLockService service : lockServices) {
			// The field is read by name; a service that never created a timer leaves it null.
			Timer timer = ReflectionHelpers.getField(service, "timer");
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	protected LockPreferences settings() {
		return LockPreferences.getInstance(app);
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// fully shown.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(app, activity));
	}

	/** Starts the lock service as startService would, and keeps it to stop its watcher after the test. */
	protected ScreenLockService startLockService(Intent intent) {
		ServiceController<ScreenLockService> controller = Robolectric.buildService(ScreenLockService.class, intent);
		// The service is recorded before create, so its timer is still cancelled if create or
		// startCommand throws.
		lockServices.add(controller.get());
		return controller.create().startCommand(0, 1).get();
	}

	/**
	 * Puts a task of the package on top, as the activity manager reports it. A task once set is
	 * changed in place: setTasks empties the list before it fills it, and the lock service's watcher
	 * reads it from its own thread.
	 */
	protected void topTask(String packageName) {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// getRunningTasks(1) returns at most one task. The first call creates that task, and later
		// calls only rename its top activity.
		ActivityManager.RunningTaskInfo task = tasks.isEmpty() ? new ActivityManager.RunningTaskInfo() : tasks.get(0);
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		if (tasks.isEmpty()) {
			shadowOf(am).setTasks(Collections.singletonList(task));
		}
	}

	/** Installs an app whose activity answers MAIN with the category, as the package manager lists it. */
	protected void installApp(String category, String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		// Package and label are set on both the activity info and its application info, so a label
		// lookup through either one finds them.
		info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.name = "Main";
		info.activityInfo.nonLocalizedLabel = info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), info);
	}

	/** Sends the broadcast and runs what its receivers post. */
	protected void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle();
	}

	protected static void idle() {
		// Runs everything already posted on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper, running what falls due. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	protected static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and the meta state is 0; the event is recycled
		// once dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		boolean handled = view.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	/** A finger press and release, as on a button. */
	protected static void press(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	/** Draws one stroke through the points, given as x, y pairs in the view's own pixels. */
	protected static void stroke(View view, float... xy) {
		// Needs at least one x, y pair. The first point gets both a DOWN and a MOVE, and the last
		// point gets both a MOVE and an UP.
		touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 0; i < xy.length; i += 2) {
			touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** A long left-to-right line, the gesture the tests set as the lock. */
	protected static void drawLine(View overlay) {
		float[] xy = new float[50];
		for (int i = 0; i < 25; i++) {
			// Points run from x 40 to x 280 in steps of 10, all at y 250.
			xy[2 * i] = 40 + i * 10;
			xy[2 * i + 1] = 250;
		}
		stroke(overlay, xy);
	}

	/** A closed circle, a gesture unlike the line. */
	protected static void drawCircle(View overlay) {
		float[] xy = new float[74];
		for (int i = 0; i < 37; i++) {
			// 37 points at 10 degree steps from 0 through 360, so the last point repeats the
			// first; the centre is 160, 280 and the radius is 80.
			xy[2 * i] = (float) (160 + 80 * Math.cos(Math.toRadians(i * 10)));
			xy[2 * i + 1] = (float) (280 + 80 * Math.sin(Math.toRadians(i * 10)));
		}
		stroke(overlay, xy);
	}

	/** Draws a pattern on a laid-out 3 by 3 grid: cells are numbered row * 3 + column. */
	protected static void drawPattern(View grid, int... cells) {
		float[] xy = new float[cells.length * 2];
		for (int i = 0; i < cells.length; i++) {
			// Example: cell 5 on a 300 by 300 grid is column 2, row 1, so x is 250 and y is 150,
			// the centre of that cell.
			xy[2 * i] = (cells[i] % 3 + 0.5f) * grid.getWidth() / 3;
			xy[2 * i + 1] = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3;
		}
		stroke(grid, xy);
	}

	/** Saves the line as the lock gesture, as gesture setup leaves it. */
	protected void storeLineGesture() {
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < 25; i++) {
			// Uses the same points as drawLine, with the index as the timestamp, so a drawn line
			// matches it.
			points.add(new GesturePoint(40 + i * 10, 250, i));
		}
		Gesture line = new Gesture();
		line.addStroke(new GestureStroke(points));
		GestureStore.getInstance(app).getLibrary().addGesture("lockGesture", line);
		// save writes the library to its file, so screens that load it find the gesture.
		GestureStore.getInstance(app).getLibrary().save();
	}

	/** The settings grid of a tab of the main screen, once the pager has shown that tab. */
	protected static GridView grid(Activity apps, int tab) {
		ViewPager pager = (ViewPager) apps.findViewById(R.id.pager);
		pager.setCurrentItem(tab);
		// Idling lets the pager attach the tab's fragment. getItem must return that same fragment,
		// because a fragment that was never shown has no view.
		idle();
		return (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView()
				.findViewById(R.id.app_grid_layout);
	}

	/** Presses the PIN keys under the root, each a view whose id is btn and its digit. */
	protected static void enter(View root, String digits) {
		for (char digit : digits.toCharArray()) {
			// A digit with no btn id resolves to 0, finds no view, and fails with a null pointer.
			root.findViewById(root.getResources().getIdentifier("btn" + digit, "id", root.getContext().getPackageName()))
					.performClick();
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		// Searches from the window's decor view, so ids anywhere in the activity are found.
		return text(activity.getWindow().getDecorView(), id);
	}

	protected Intent nextService() {
		// Pops the oldest service start the app made; returns null when none is left.
		return shadowOf(app).getNextStartedService();
	}
}
