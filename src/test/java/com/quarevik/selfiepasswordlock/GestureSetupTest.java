/*
 * Drives the first-start flow through Robolectric: AppsActivity's tabs and its request for gesture
 * setup, the two-round drawing on DrawGestureActivity, and ForgetGestureActivity's choice of a
 * pattern or a PIN as backup. The drawing test stores a gesture only when both rounds match. Each
 * test starts its activity fresh through the shared base class. Each then checks views, stored
 * gesture entries, saved settings and the intents the shadows record, so no test depends on
 * another.
 */
package com.quarevik.selfiepasswordlock;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.quarevik.selfiepasswordlock.activity.AppsActivity;
import com.quarevik.selfiepasswordlock.activity.DrawGestureActivity;
import com.quarevik.selfiepasswordlock.activity.ForgetGestureActivity;
import com.quarevik.selfiepasswordlock.activity.PatternActivity;
import com.quarevik.selfiepasswordlock.activity.PinLockActivity;
import com.quarevik.selfiepasswordlock.storage.GestureStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, gesture setup and the backup choice. */
public class GestureSetupTest extends AppTest {

	@Test
	public void firstStartShowsTabsAndOpensGestureSetup() {
		AppsActivity apps = start(AppsActivity.class);
		assertTrue(apps.getSupportActionBar().isShowing());
		assertEquals("Security", text(apps, R.id.apps_actionbar_header));
		// The strip's first child holds one view per tab, so three children mean three pages.
		assertEquals(3, ((android.view.ViewGroup) ((android.view.ViewGroup) apps
				.findViewById(R.id.pagerSlidingTabStrip1)).getChildAt(0)).getChildCount());
		// The first start itself launches the gesture screen for a result, with request code 1001
		// and isGestureSet set to true.
		ShadowActivity.IntentForResult setup = shadowOf(apps).getNextStartedActivityForResult();
		assertEquals(DrawGestureActivity.class.getName(), setup.intent.getComponent().getClassName());
		assertEquals(1001, setup.requestCode);
		assertTrue(setup.intent.getBooleanExtra("isGestureSet", false));
	}

	@Test
	public void gestureDrawnTwiceIsSavedAndBackupChoiceOpens() {
		// The lock type asserted after saving is expected to equal this selected index, 3.
		settings().setSelectedIndex(3);
		DrawGestureActivity setup = start(DrawGestureActivity.class);
		View overlay = setup.findViewById(R.id.gestureOverlayView);
		Button next = (Button) setup.findViewById(R.id.next);

		drawLine(overlay);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.bottom_layout).getVisibility());
		press(next);
		assertEquals(setup.getString(R.string.draw_gesture_confirm_header), text(setup, R.id.header));
		assertEquals(setup.getString(R.string.done), next.getText().toString());

		// The second, matching line confirms the gesture: it is kept under lockGesture, no
		// tempGesture entry is left, and the backup choice opens while setup finishes.
		drawLine(overlay);
		press(next);
		assertTrue(GestureStore.getInstance(app).getLibrary().getGestureEntries().contains("lockGesture"));
		assertFalse(GestureStore.getInstance(app).getLibrary().getGestureEntries().contains("tempGesture"));
		assertEquals(3, settings().getLockType());
		assertEquals(ForgetGestureActivity.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void differentSecondGestureRedrawAndShortStrokes() {
		DrawGestureActivity setup = start(DrawGestureActivity.class);
		View overlay = setup.findViewById(R.id.gestureOverlayView);
		Button next = (Button) setup.findViewById(R.id.next);

		// A stroke under 50 long is dropped: the buttons hide and Next stays off.
		stroke(overlay, 100, 250, 110, 250, 120, 250);
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.bottom_layout).getVisibility());
		assertFalse(next.isEnabled());

		// Redraw clears the stroke and lets the overlay take a new one.
		drawLine(overlay);
		// A finished valid stroke turns the overlay off, so a second stroke can't be added to the
		// first until Redraw.
		assertFalse(overlay.isEnabled());
		press(setup.findViewById(R.id.reDraw));
		assertTrue(overlay.isEnabled());
		assertNull(((android.gesture.GestureOverlayView) overlay).getGesture());

		drawLine(overlay);
		press(next);
		// A circle after a line fails the match: the wrong-gesture toast shows, nothing is stored
		// as lockGesture and the screen stays open for another try.
		drawCircle(overlay);
		press(next);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.activity_draw_gesture_toast).getVisibility());
		assertEquals(setup.getString(R.string.wrong_gesture), text(setup, R.id.activity_draw_gesture_toast));
		assertFalse(GestureStore.getInstance(app).getLibrary().getGestureEntries().contains("lockGesture"));
		assertFalse(setup.isFinishing());
	}

	@Test
	public void backupChoiceOpensPatternOrPinSetup() {
		// Built straight through Robolectric with no intent extras; each tap below is read back as
		// the next started activity.
		ForgetGestureActivity choice = Robolectric.buildActivity(ForgetGestureActivity.class).setup().get();
		press(choice.findViewById(R.id.activity_forget_patternView));
		Intent pattern = shadowOf(choice).getNextStartedActivity();
		assertEquals(PatternActivity.class.getName(), pattern.getComponent().getClassName());
		// Both targets open in setup mode, with isPatternSet or isPinLockSet true, as
		// pattern(true) and pin(true) do in PatternPinTest.
		assertTrue(pattern.getBooleanExtra("isPatternSet", false));

		press(choice.findViewById(R.id.activity_forget_pincodeView));
		Intent pin = shadowOf(choice).getNextStartedActivity();
		assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
		assertTrue(pin.getBooleanExtra("isPinLockSet", false));
	}
}
