/*
 * Checks AppsActivity's three-tab pager and the two settings grids it hosts. startApps opens the
 * activity and drops the first-start request for gesture setup, so later reads of started
 * activities see only what a tap caused. Grid items are tapped by position and read back through
 * their AppGridAdapter entries. Assertions cover saved settings, registered screen-off receivers,
 * dialogs found through ShadowDialog, and the intents recorded for started services and
 * activities.
 */
package com.quarevik.selfiepasswordlock;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quarevik.selfiepasswordlock.activity.AppsActivity;
import com.quarevik.selfiepasswordlock.activity.DrawGestureActivity;
import com.quarevik.selfiepasswordlock.activity.PatternActivity;
import com.quarevik.selfiepasswordlock.activity.PinLockActivity;
import com.quarevik.selfiepasswordlock.adapters.AppGridAdapter;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab strip, the Security tab and the Lock options tab. */
public class MainTabsTest extends AppTest {

	private AppsActivity apps;

	private AppsActivity startApps() {
		apps = start(AppsActivity.class);
		// Consumes the first-start setup request so that a later read returning null means the tap
		// started nothing.
		shadowOf(apps).getNextStartedActivityForResult();
		return apps;
	}

	private static void tap(GridView grid, int position) {
		// Clicks by position alone, with no item view and id 0.
		grid.performItemClick(null, position, 0);
	}

	private static AppGridAdapter entries(GridView grid) {
		return (AppGridAdapter) grid.getAdapter();
	}

	private int receiversFor(String action) {
		int count = 0;
		// Counts every registered receiver whose filter lists the action, to tell whether the
		// screen-off receiver is registered.
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			IntentFilter filter = wrapper.getIntentFilter();
			if (filter.hasAction(action)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void selectingATabColoursStripActionBarAndHeader() {
		startApps();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) apps.findViewById(R.id.pagerSlidingTabStrip1)).getChildAt(0);
		assertEquals("Lock Options", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());
		// Clicking the third tab moves the pager to page 2 and paints the strip and the action bar
		// in the third colour of tabs_color.
		tabs.getChildAt(2).performClick();
		idle();
		int about = Color.parseColor(apps.getResources().getStringArray(R.array.tabs_color)[2]);
		assertEquals(2, ((ViewPager) apps.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(about, ((ColorDrawable) apps.findViewById(R.id.pagerSlidingTabStrip1).getBackground()).getColor());
		assertEquals(about, ((ColorDrawable) apps.findViewById(R.id.custom_action_bar).getBackground()).getColor());
		assertEquals("About", text(apps, R.id.apps_actionbar_header));
	}

	@Test
	public void securityTabTogglesLockAndVibrate() {
		startApps();
		GridView security = grid(apps, 0);
		tap(security, 0);
		assertTrue(settings().isLockEnabled());
		// Turning the lock on registers exactly one screen-off receiver; turning it off must leave
		// none, even after that receiver has handled a broadcast.
		assertEquals(1, receiversFor(Intent.ACTION_SCREEN_OFF));
		assertEquals(R.drawable.on, entries(security).getItemAt(0).getIconResource());
		assertEquals("Lock On", entries(security).getItemAt(0).getInformation());
		topTask("com.example.home");
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		tap(security, 0);
		assertFalse(settings().isLockEnabled());
		assertEquals(0, receiversFor(Intent.ACTION_SCREEN_OFF));
		assertEquals(R.drawable.off, entries(security).getItemAt(0).getIconResource());

		tap(security, 1);
		assertTrue(settings().isVibrateEnabled());
		assertEquals("Vibrate on", entries(security).getItemAt(1).getInformation());
	}

	@Test
	public void securityTabOpensSetupScreens() {
		startApps();
		GridView security = grid(apps, 0);
		// Item 2 is labelled Coming soon, and tapping it starts nothing.
		assertEquals("Coming soon", entries(security).getItemAt(2).getInformation());
		tap(security, 2);
		assertNull(shadowOf(apps).getNextStartedActivityForResult());

		String[] screens = { DrawGestureActivity.class.getName(), PatternActivity.class.getName(),
				PinLockActivity.class.getName() };
		// Items 3, 4 and 5 open gesture, pattern and PIN setup with request codes 2002, 2003 and
		// 2004.
		for (int i = 0; i < 3; i++) {
			tap(security, 3 + i);
			ShadowActivity.IntentForResult opened = shadowOf(apps).getNextStartedActivityForResult();
			assertEquals(screens[i], opened.intent.getComponent().getClassName());
			assertEquals(2002 + i, opened.requestCode);
		}
	}

	@Test
	public void clockChoiceIsSavedWhileTheLockIsOn() {
		startApps();
		GridView options = grid(apps, 1);
		tap(options, 4);
		// With the lock off, the first button of the clock dialog saves no clock name.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button1));
		assertEquals("", settings().getClockName());

		settings().setLockEnabled(true);
		tap(options, 4);
		// With the lock on, the second button opens the digital clock dialog, whose first button
		// saves digital12, relabels item 4 and starts ScreenLockService.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button2));
		Dialog hours = ShadowDialog.getLatestDialog();
		assertEquals(apps.getString(R.string.digital_clock), text(hours.getWindow().getDecorView(), R.id.dialog_common_header));
		press(hours.findViewById(R.id.dialog_common_button1));
		assertEquals(apps.getString(R.string.digital12), settings().getClockName());
		assertEquals(apps.getString(R.string.digital12), entries(options).getItemAt(4).getInformation());
		assertEquals(ScreenLockService.class.getName(), nextService().getComponent().getClassName());

		// Item 5 turns on the invisible gesture and switches its icon to on.
		tap(options, 5);
		assertTrue(settings().isInvisibleGesture());
		assertEquals(R.drawable.on, entries(options).getItemAt(5).getIconResource());
	}

	@Test
	public void backlightTimeShortensTheScreenTimeout() throws Exception {
		// The system timeout starts at 600000 ms, ten minutes.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
		startApps();
		GridView options = grid(apps, 1);
		tap(options, 6);
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button2));
		// Choosing time3 lowers the system timeout from 600000 ms to 300000 ms and saves time3 as
		// the backlight name.
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_time3));
		assertEquals(apps.getString(R.string.time3), settings().getBacklightName());
		assertEquals(apps.getString(R.string.time3), entries(options).getItemAt(6).getInformation());
		assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

		// A longer time leaves the shorter system timeout as it is.
		tap(options, 6);
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_button2));
		press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_time5));
		assertEquals(apps.getString(R.string.time5), settings().getBacklightName());
		assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
	}
}
