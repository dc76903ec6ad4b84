/*
 * Drives ApplockActivity under Robolectric. It installs launcher apps, waits for the background
 * loading, then checks sorting, search filtering, and locking single apps and all apps through
 * AppLockStorage. A second test blocks loading entirely to check that the progress dialog goes
 * away when the screen stops.
 */
package com.quarevik.selfiepasswordlock;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarevik.selfiepasswordlock.activity.ApplockActivity;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock list. */
public class AppLockListTest extends AppTest {

	/** Waits for work the screen hands to other threads (the list loader, the search filter). */
	private static void settle() throws InterruptedException {
		// Waits about half a second of real time in 20 ms slices, idling the main looper after
		// each slice so results posted from worker threads get applied.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private static String label(ListView list, int position) {
		return ((ResolveInfo) list.getAdapter().getItem(position)).loadLabel(list.getContext().getPackageManager()).toString();
	}

	@Test
	public void listsSearchesAndTogglesLocks() throws Exception {
		// The apps are installed out of order, so the assertion below shows that the list is
		// sorted by label.
		for (String label : new String[] { "Gamma", "Alpha", "Beta" }) {
			installApp(Intent.CATEGORY_LAUNCHER, "com.example." + label.toLowerCase(), label);
		}
		ApplockActivity screen = start(ApplockActivity.class);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.app_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Arrays.asList(label(list, 0), label(list, 1), label(list, 2)));

		((android.widget.EditText) screen.findViewById(R.id.search_text)).setText("be");
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Beta", label(list, 0));

		// Clicking a row adds its package, and clicking again removes it. The lock-all icon shows
		// unlock_all while something is locked and lock_all when nothing is.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("com.example.beta"), AppLockStorage.getInstance(app).getEntries());
		ImageView lockAll = (ImageView) screen.findViewById(R.id.ic_lock_all);
		assertEquals(R.drawable.unlock_all, shadowOf(lockAll.getDrawable()).getCreatedFromResId());
		list.performItemClick(null, 0, 0);
		assertTrue(AppLockStorage.getInstance(app).getEntries().isEmpty());
		assertEquals(R.drawable.lock_all, shadowOf(lockAll.getDrawable()).getCreatedFromResId());

		// The filter still shows only Beta, yet lock-all stores all three packages, so it acts on
		// every installed app.
		lockAll.performClick();
		settle();
		assertEquals(3, AppLockStorage.getInstance(app).getEntries().size());
		lockAll.performClick();
		assertTrue(AppLockStorage.getInstance(app).getEntries().isEmpty());
	}

	@Test
	public void leavingWhileTheListLoadsTakesItsSpinnerAlong() {
		// With a no-op executor the loader never runs, so the spinner stays up until the activity
		// itself removes it.
		ShadowPausedAsyncTask.overrideExecutor(loading -> { });
		ActivityController<ApplockActivity> controller = Robolectric.buildActivity(ApplockActivity.class).setup();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		controller.pause().stop();
		assertFalse(spinner.isShowing());
	}
}
