/*
 * Exercises ScreenLockService and the overlay views that ScreenLockManager holds for it. The tests
 * cover the service start and the screen-off display, unlocking by gesture, pattern or PIN, the
 * boot restart, and guarding a locked app. They also cover pausing for calls and alarms, and the
 * battery and signal icons. Each test starts the service through startLock and drives it with
 * system broadcasts, reading the lock screen back by reflection from the manager's lockLayout
 * field. Whether an overlay is showing is judged by whether its view is attached to a window after
 * the main looper idles, so every such check goes through attached.
 */
package com.quarevik.selfiepasswordlock;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarevik.selfiepasswordlock.analogClock.AnalogClockBase;
import com.quarevik.selfiepasswordlock.screenlock.LockScreen;
import com.quarevik.selfiepasswordlock.screenlock.ScreenLockManager;
import com.quarevik.selfiepasswordlock.service.NotificationRemoveService;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen service, its unlock paths, boot, the app guard, calls and alarms, status icons. */
public class LockScreenTest extends AppTest {

	/**
	 * Kept so the app-guard test can poll its lastPackage field and destroy it.
	 */
	private ScreenLockService service;

	private View lockScreen() {
		// Read from the manager's private field on every call rather than cached in the test.
		return ReflectionHelpers.getField(ScreenLockManager.getInstance(app), "lockLayout");
	}

	private void startLock() {
		topTask("com.example.home");
		service = startLockService(new Intent(app, ScreenLockService.class));
	}

	private static boolean attached(View view) {
		// Idling first lets posted window add and remove work run, so the check does not see the
		// state from before the last broadcast.
		idle();
		return view.isAttachedToWindow();
	}

	private void screenOff() {
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Screen-off is what attaches the lock screen, so tests that need it showing call this
		// first.
		assertTrue(attached(lockScreen()));
	}

	private void batteryAt(int level) {
		// A plugged value of 1 is BatteryManager's AC charger constant, so the update reads as
		// charging.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, 1));
	}

	@Test
	public void serviceBuildsTheLockScreenAndShowsItOnScreenOff() {
		startLock();
		View lock = lockScreen();
		assertNotNull(((ImageView) lock.findViewById(R.id.gesture_lock_image)).getDrawable());
		View clock = ((ViewGroup) lock.findViewById(R.id.clockLayout)).getChildAt(0);
		assertTrue(text(clock, R.id.time).matches("\\d\\d:\\d\\d"));
		assertTrue(text(clock, R.id.date).matches("\\d\\d/\\d\\d/\\d{4}"));
		// Starting the service builds the layout but does not attach it; it appears only after
		// screen-off.
		assertFalse(attached(lock));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 399 is posted by the time the service has started, and running the last
		// started service, NotificationRemoveService, cancels it.
		assertNotNull(shadowOf(notifications).getNotification(399));
		Intent remover = null;
		// Drains every recorded service start and keeps the last one, which must be the remover.
		for (Intent started; (started = nextService()) != null;) {
			remover = started;
		}
		assertEquals(NotificationRemoveService.class.getName(), remover.getComponent().getClassName());
		Robolectric.buildService(NotificationRemoveService.class, remover).create().startCommand(0, 1);
		assertNull(shadowOf(notifications).getNotification(399));

		screenOff();
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Screen-on after screen-off keeps the lock screen up.
		assertTrue(attached(lock));
		// The clock's centre must lie within one pixel of its parent's centre, which allows for
		// integer halving of odd widths.
		assertEquals(((View) clock.getParent()).getWidth() / 2, (clock.getLeft() + clock.getRight()) / 2, 1);
	}

	@Test
	public void storedGestureTakesTheLockScreenOff() {
		storeLineGesture();
		startLock();
		screenOff();
		View overlay = lockScreen().findViewById(R.id.gestureOverlayView);
		drawCircle(overlay);
		// A circle against the stored line is refused with a toast that is gone after 1000 ms,
		// while the lock screen stays up.
		assertEquals(View.VISIBLE, lockScreen().findViewById(R.id.activity_gesture_open_toast).getVisibility());
		assertEquals(app.getString(R.string.wrong_gesture), text(lockScreen(), R.id.activity_gesture_open_toast));
		assertTrue(attached(lockScreen()));
		idleFor(1000);
		assertEquals(View.GONE, lockScreen().findViewById(R.id.activity_gesture_open_toast).getVisibility());

		// The matching line takes the lock screen down and sets the gesture-enabled flag.
		drawLine(overlay);
		assertFalse(attached(lockScreen()));
		assertTrue(settings().isGestureEnabled());
	}

	@Test
	public void forgotOpensPatternOrPinOverlay() {
		// The stored pattern lists grid cells in order, so 0125 matches the draw of cells 0, 1, 2,
		// 5 below.
		settings().setGesturePattern("0125");
		settings().setPatternEnabled(true);
		startLock();
		screenOff();
		press(lockScreen().findViewById(R.id.forgetGesture));
		idle();
		View pattern = LockScreen.getPatternView();
		assertTrue(attached(pattern));
		drawPattern(pattern.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
		assertFalse(attached(pattern));
		assertFalse(attached(lockScreen()));

		// With both pattern and PIN enabled, Forgot opens the PIN overlay rather than the pattern
		// one.
		settings().setPinCode("1357");
		settings().setPinEnabled(true);
		screenOff();
		press(lockScreen().findViewById(R.id.forgetGesture));
		View pin = LockScreen.getPinView();
		assertTrue(attached(pin));
		// A wrong PIN leaves the overlay up with the wrong-pin message; the right one removes both
		// it and the lock screen.
		enter(pin, "1358");
		assertEquals(app.getString(R.string.wrong_pin), text(pin, R.id.activity_pin_lock_toast));
		assertTrue(attached(pin));
		enter(pin, "1357");
		assertFalse(attached(pin));
		assertFalse(attached(lockScreen()));

		// With the PIN off again, the pattern overlay unlocks alone.
		settings().setPinEnabled(false);
		screenOff();
		press(lockScreen().findViewById(R.id.forgetGesture));
		assertTrue(attached(LockScreen.getPatternView()));
		drawPattern(LockScreen.getPatternView().findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
		assertFalse(attached(lockScreen()));
	}

	@Test
	public void bootStartsTheServiceWhenTheLockIsOn() {
		settings().setClockName(app.getString(R.string.analog));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the lock off, boot starts no service.
		assertNull(nextService());

		settings().setLockEnabled(true);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the lock on, boot starts ScreenLockService with boot_completed true, and the
		// service attaches the lock screen at once, without a screen-off broadcast.
		Intent boot = nextService();
		assertEquals(ScreenLockService.class.getName(), boot.getComponent().getClassName());
		assertTrue(boot.getBooleanExtra("boot_completed", false));
		// Right after boot the activity manager reports no task of this app.
		startLockService(boot);
		assertTrue(attached(lockScreen()));
		ViewGroup clock = (ViewGroup) ((ViewGroup) lockScreen().findViewById(R.id.clockLayout)).getChildAt(0);
		// The analog clock name set before boot makes the clock slot hold an AnalogClockBase.
		assertTrue(clock.getChildAt(0) instanceof AnalogClockBase);
	}

	@Test
	public void lockedAppIsGuardedByTheGesture() throws Exception {
		storeLineGesture();
		// com.example.locked is the guarded app; com.example.home is registered as a HOME
		// activity, which Back launches later.
		AppLockStorage.getInstance(app).addEntry("com.example.locked");
		installApp(Intent.CATEGORY_HOME, "com.example.home", "Home");
		startLock();
		ScreenLockManager manager = ScreenLockManager.getInstance(app);

		View guard = openLockedApp(manager);
		drawCircle(guard.findViewById(R.id.gestureOverlayView));
		assertEquals(View.VISIBLE, guard.findViewById(R.id.activity_app_gesture_toast).getVisibility());
		// The key must reach the guard view, so the view is focused first; Back removes the guard
		// and starts a HOME intent.
		guard.requestFocus();
		guard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(attached(guard));
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		guard = openLockedApp(manager);
		drawLine(guard.findViewById(R.id.gestureOverlayView));
		assertFalse(attached(guard));

		// Once the service is destroyed, its watcher guards nothing.
		service.onDestroy();
		topTask("com.example.home");
		// Each top task is held for half a second of real time, long enough for a running watcher
		// to have noticed it.
		Thread.sleep(500);
		topTask("com.example.locked");
		Thread.sleep(500);
		idle();
		assertFalse(attached((View) ReflectionHelpers.getField(manager, "gestureOverlay")));
	}

	/** Goes home, then opens the locked app, each once the service's watcher has seen it. */
	private View openLockedApp(ScreenLockManager manager) throws InterruptedException {
		topTask("com.example.home");
		// Polls up to 100 times at 20 ms, about two seconds, until the service's lastPackage is
		// empty; running out of tries here is not an error.
		for (int i = 0; i < 100 && !"".equals(ReflectionHelpers.getField(service, "lastPackage")); i++) {
			Thread.sleep(20);
		}
		topTask("com.example.locked");
		// Then polls with the same limit for the guard to be attached, idling each round so posted
		// work runs; after two seconds it fails with AssertionError.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			idle();
			View guard = ReflectionHelpers.getField(manager, "gestureOverlay");
			if (guard != null && guard.isAttachedToWindow()) {
				return guard;
			}
		}
		throw new AssertionError("the guard did not show");
	}

	@Test
	public void callsAndAlarmsTakeTheLockScreenOffAndBack() {
		startLock();
		screenOff();
		// A ringing call takes the lock screen down and an idle call state brings it back.
		broadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE,
				TelephonyManager.EXTRA_STATE_RINGING));
		assertFalse(attached(lockScreen()));
		broadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE,
				TelephonyManager.EXTRA_STATE_IDLE));
		assertTrue(attached(lockScreen()));

		broadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
		assertFalse(attached(lockScreen()));
		// During an alarm, screen-on leaves the lock screen off; ALARM_DONE restores it.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertFalse(attached(lockScreen()));
		broadcast(new Intent("com.android.deskclock.ALARM_DONE"));
		assertTrue(attached(lockScreen()));
	}

	@Test
	public void batteryAndSignalUpdateTheLayerOnTop() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		settings().setPinCode("1357");
		settings().setPinEnabled(true);
		startLock();
		screenOff();
		batteryAt(42);
		ImageView battery = (ImageView) lockScreen().findViewById(R.id.battery_icon);
		// Level 42 is shown with the 40 percent icon, while the text keeps the exact value.
		assertEquals(R.drawable.battery_40p, shadowOf(battery.getDrawable()).getCreatedFromResId());
		assertEquals("42%", text(lockScreen(), R.id.battery_level));

		PhoneStateListener signal = shadowOf(telephony).getListener();
		// A GSM cell at an RSSI of -89 dBm is expected to show the signal_great bars.
		signal.onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build())).build());
		ImageView bars = (ImageView) lockScreen().findViewById(R.id.signal_strength);
		assertEquals(R.drawable.signal_great, shadowOf(bars.getDrawable()).getCreatedFromResId());

		press(lockScreen().findViewById(R.id.forgetGesture));
		// With the PIN overlay opened by Forgot, an update to 8 percent changes that overlay's
		// icon to battery_10p, and the lock screen's icon beneath stays at 40 percent.
		batteryAt(8);
		ImageView pinBattery = (ImageView) LockScreen.getPinView().findViewById(R.id.battery_icon);
		assertEquals(R.drawable.battery_10p, shadowOf(pinBattery.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.battery_40p, shadowOf(battery.getDrawable()).getCreatedFromResId());
	}
}
