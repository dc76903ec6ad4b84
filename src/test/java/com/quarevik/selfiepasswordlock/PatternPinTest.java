/*
 * Covers PatternActivity and PinLockActivity in both modes: the isPatternSet or isPinLockSet extra
 * set to true means setup, and false means unlocking against the stored value. Setup takes two
 * matching entries, and the first one waits for a button press before the confirm round. If the
 * second entry matches, it saves the value, turns the lock on and starts ScreenLockService before
 * the activity finishes. Unlocking compares the entry with what settings hold and sets the
 * gesture-enabled flag on success. Pattern cells are stored in the order drawn, so a draw of 0, 1,
 * 2, 5 is saved as 0125.
 */
package com.quarevik.selfiepasswordlock;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.quarevik.selfiepasswordlock.activity.DrawGestureActivity;
import com.quarevik.selfiepasswordlock.activity.PatternActivity;
import com.quarevik.selfiepasswordlock.activity.PinLockActivity;
import com.quarevik.selfiepasswordlock.service.ScreenLockService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pattern and PIN, set up and unlocked with. */
public class PatternPinTest extends AppTest {

	private PatternActivity pattern(boolean set) {
		// The flag picks setup when true or unlock when false; pin does the same with
		// isPinLockSet.
		return start(PatternActivity.class, new Intent(app, PatternActivity.class).putExtra("isPatternSet", set));
	}

	private PinLockActivity pin(boolean set) {
		return start(PinLockActivity.class, new Intent(app, PinLockActivity.class).putExtra("isPinLockSet", set));
	}

	@Test
	public void patternSetTwiceIsSavedAndLockStarts() {
		PatternActivity setup = pattern(true);
		View grid = setup.findViewById(R.id.pattern_lock_view);
		drawPattern(grid, 0, 1, 2, 5);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.pattern_btn_layout).getVisibility());
		press(setup.findViewById(R.id.pattern_btn_set));
		assertEquals(setup.getString(R.string.draw_pattern_confirm_header), text(setup, R.id.pattern_header_title));

		// The matching second draw saves at once, with no button press, unlike the first round,
		// which waits for pattern_btn_set.
		drawPattern(grid, 0, 1, 2, 5);
		assertEquals("0125", settings().getGesturePattern());
		assertTrue(settings().isPatternEnabled());
		assertTrue(settings().isLockEnabled());
		// Pattern setup also turns the camera setting on.
		assertTrue(settings().isCameraEnabled());
		assertEquals(ScreenLockService.class.getName(), nextService().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void shortOrDifferingPatternIsRefused() {
		PatternActivity setup = pattern(true);
		View grid = setup.findViewById(R.id.pattern_lock_view);
		View toast = setup.findViewById(R.id.activity_pattern_lock_toast);
		// Three cells are too few: pressing Next shows the length message, the button stays
		// labelled Next, and the toast hides again after 1000 ms.
		drawPattern(grid, 0, 1, 2);
		press(setup.findViewById(R.id.pattern_btn_set));
		assertEquals(View.VISIBLE, toast.getVisibility());
		assertEquals(setup.getString(R.string.pattern_length), text(setup, R.id.activity_pattern_lock_toast));
		assertEquals(setup.getString(R.string.next), text(setup, R.id.pattern_btn_set));
		idleFor(1000);
		assertEquals(View.INVISIBLE, toast.getVisibility());

		drawPattern(grid, 0, 1, 2, 5);
		press(setup.findViewById(R.id.pattern_btn_set));
		// A different confirm pattern is refused and nothing is stored, so the saved pattern stays
		// null.
		drawPattern(grid, 6, 7, 8, 5);
		assertEquals(setup.getString(R.string.wrong_pattern), text(setup, R.id.activity_pattern_lock_toast));
		assertEquals(null, settings().getGesturePattern());
		assertFalse(setup.isFinishing());
	}

	@Test
	public void pinEnteredTwiceIsSaved() {
		PinLockActivity setup = pin(true);
		enter(setup.getWindow().getDecorView(), "1234");
		// The fourth digit fills the fourth dot; the button press then moves to the confirm round.
		assertEquals(View.VISIBLE, setup.findViewById(R.id.fillPin4).getVisibility());
		Button next = (Button) setup.findViewById(R.id.activity_pin_button2);
		press(next);
		assertEquals(setup.getString(R.string.done), next.getText().toString());
		assertEquals(setup.getString(R.string.confirm_pin_code_header), text(setup, R.id.header));

		enter(setup.getWindow().getDecorView(), "1234");
		assertEquals("1234", settings().getPinCode());
		assertTrue(settings().isPinEnabled());
		assertTrue(settings().isLockEnabled());
		assertEquals(ScreenLockService.class.getName(), nextService().getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void differingPinIsRefusedAndResetClearsTheDots() {
		PinLockActivity setup = pin(true);
		enter(setup.getWindow().getDecorView(), "12");
		// During setup button1 resets the entry: after two digits the empty dot pin1 shows again
		// and its filled dot hides.
		press(setup.findViewById(R.id.activity_pin_button1));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.pin1).getVisibility());
		assertEquals(View.INVISIBLE, setup.findViewById(R.id.fillPin1).getVisibility());

		enter(setup.getWindow().getDecorView(), "1234");
		press(setup.findViewById(R.id.activity_pin_button2));
		// A differing confirmation shows the wrong-pin message, returns the dots to empty and
		// stores no PIN.
		enter(setup.getWindow().getDecorView(), "4321");
		assertEquals(View.VISIBLE, setup.findViewById(R.id.activity_pin_lock_toast).getVisibility());
		assertEquals(setup.getString(R.string.wrong_pin), text(setup, R.id.activity_pin_lock_toast));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.pin4).getVisibility());
		assertEquals(null, settings().getPinCode());
		assertFalse(setup.isFinishing());
	}

	@Test
	public void storedPinUnlocks() {
		settings().setPinCode("2580");
		PinLockActivity unlock = pin(false);
		// Unlocking needs no button: the fourth matching digit sets gesture-enabled and finishes
		// the activity.
		enter(unlock.getWindow().getDecorView(), "2580");
		assertTrue(settings().isGestureEnabled());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void wrongPinClearsAndForgotPinOpensPattern() {
		settings().setPinCode("2580");
		settings().setPatternEnabled(true);
		PinLockActivity unlock = pin(false);
		// A wrong PIN shows the message, empties the dots and leaves gesture-enabled off.
		enter(unlock.getWindow().getDecorView(), "1111");
		assertEquals(unlock.getString(R.string.wrong_pin), text(unlock, R.id.activity_pin_lock_toast));
		assertEquals(View.VISIBLE, unlock.findViewById(R.id.pin1).getVisibility());
		assertFalse(settings().isGestureEnabled());

		Button forgot = (Button) unlock.findViewById(R.id.activity_pin_button1);
		// In unlock mode button1 reads Forgot PIN, and with the pattern enabled it opens
		// PatternActivity in unlock mode.
		assertEquals(unlock.getString(R.string.forgot_pin), forgot.getText().toString());
		press(forgot);
		Intent next = shadowOf(unlock).getNextStartedActivity();
		assertEquals(PatternActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isPatternSet", true));
	}

	@Test
	public void storedPatternUnlocks() {
		// The stored 3456 matches cells 3, 4, 5 and 6 drawn in that order.
		settings().setGesturePattern("3456");
		PatternActivity unlock = pattern(false);
		drawPattern(unlock.findViewById(R.id.pattern_lock_view), 3, 4, 5, 6);
		assertTrue(settings().isGestureEnabled());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void wrongPatternsShowTheMessageAndTheFifthGoesBackToGesture() {
		settings().setGesturePattern("3456");
		PatternActivity unlock = pattern(false);
		View grid = unlock.findViewById(R.id.pattern_lock_view);
		// Each wrong try shows the message, and idleFor(1000) lets its toast timer run out before
		// the next try; the activity is still open before each of the five tries.
		for (int attempt = 1; attempt <= 5; attempt++) {
			assertFalse(unlock.isFinishing());
			drawPattern(grid, 0, 4, 8);
			assertEquals(unlock.getString(R.string.wrong_pattern), text(unlock, R.id.activity_pattern_lock_toast));
			idleFor(1000);
		}
		assertFalse(settings().isGestureEnabled());
		// After the fifth failure the activity opens DrawGestureActivity with isGestureSet false
		// and finishes itself.
		Intent next = shadowOf(unlock).getNextStartedActivity();
		assertEquals(DrawGestureActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isGestureSet", true));
		assertTrue(unlock.isFinishing());
	}
}
