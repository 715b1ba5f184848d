/*
 * Runs a Robolectric check of KeyboardPopup on an EditText pushed to the bottom of a vertical
 * layout. It checks the bar labels, then shows the popup four times, by focus or by click. It
 * hides it in turn with OK, with cancel (which also clears the text), with the back key, and with
 * a direct dismissKeyboard call, idling the main looper after each hide so queued messages run.
 */
package com.symetor.pay.keyboard;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotec.android.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank keyboard popup for an activity's EditText low on the screen. */
public class KeyboardPopupTest extends AppTest {

	private Activity activity;
	private EditText field;
	private KeyboardPopup keyboard;
	private View content;
	/**
	 * Top of the content view before any popup, used to check both the lift and its undo.
	 */
	private int unshiftedTop;

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shown, and the content lifted so the field's bottom meets the popup's top. */
	private void assertShownAndLifted() {
		int[] location = new int[2];
		field.getLocationOnScreen(location);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		assertTrue(keyboard.popup.isShowing());
		// Expects the field's bottom at heightPixels minus half of it: an 800 px display gives 800
		// - 400 = 400, and an odd 801 gives 801 - 400 = 401.
		assertEquals(metrics.heightPixels - metrics.heightPixels / 2, location[1] + field.getHeight());
		assertTrue(content.getTop() < unshiftedTop);
	}

	private void assertHiddenAndRestored() {
		idle();
		assertFalse(keyboard.popup.isShowing());
		assertEquals(unshiftedTop, content.getTop());
	}

	private View barButton(int index) {
		// Buttons are found by position: child 0 of the popup content is the bar, and its children
		// 0 and 2 are OK and cancel.
		ViewGroup bar = (ViewGroup) ((ViewGroup) keyboard.popup.getContentView()).getChildAt(0);
		return bar.getChildAt(index);
	}

	@Test
	public void focusShowsAndLiftsOkCancelBackAndDismissHide() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 makes the filler take all spare height, which pushes the 60 px
		// field to the bottom.
		layout.addView(new View(activity), new LinearLayout.LayoutParams(-1, 0, 1f));
		field = new EditText(activity);
		layout.addView(field, new LinearLayout.LayoutParams(-1, 60));
		activity.setContentView(layout);
		idle();
		content = activity.findViewById(android.R.id.content);
		unshiftedTop = content.getTop();

		keyboard = new KeyboardPopup(activity, field);
		TextView keys = new TextView(activity);
		keys.setText("1 2 3");
		keyboard.setupKeyboard(keys);
		assertEquals("确定", ((TextView) barButton(0)).getText());
		assertEquals("取消", ((TextView) barButton(2)).getText());

		field.requestFocus();
		assertShownAndLifted();
		barButton(0).performClick();
		assertHiddenAndRestored();

		field.performClick();
		assertShownAndLifted();
		field.setText("1234");
		barButton(2).performClick();
		assertHiddenAndRestored();
		assertEquals("", field.getText().toString());

		field.performClick();
		assertShownAndLifted();
		// The back key must be consumed while the popup shows, so dispatchKeyEvent has to return
		// true.
		assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertHiddenAndRestored();

		field.performClick();
		assertShownAndLifted();
		keyboard.dismissKeyboard();
		assertHiddenAndRestored();
	}
}
