/*
 * Gives every screen test a shared base: each test starts from the host's seed data, and static
 * helpers start activities through Robolectric, read and click views, and read the latest toast or
 * started intent. Clicks go through click(View), which idles the main looper so that posted work
 * has run before the test looks. The helpers read global Robolectric state, so each one sees only
 * the most recent toast, dialog or start.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mc.util.CommonShareUtil;
import com.welrotec.android.host.Host;
import com.welrotec.android.host.LocalActivityManagerShadow;
import com.welrotec.android.host.TabActivityShadow;
import com.welrotec.android.host.TabHostShadow;
import com.welrotec.android.host.TabSpecShadow;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Every test runs the app under the host's shadows against the stand-in server, reset to its seed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabActivityShadow.class, TabHostShadow.class, TabSpecShadow.class, LocalActivityManagerShadow.class })
public abstract class AppTest {

	@Before
	public void readyHost() throws Exception {
		// Resetting before each test means orders or balances changed by one test never reach the
		// next; a test may call useData again to start from a variant.
		Host.useData(Host.SEED);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in as the seed's user 1, zhangsan. */
	static void login() {
		CommonShareUtil.putUserId(app(), "1", "zhangsan");
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start, resume and visible, so the returned
		// activity already shows its layout.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		// The cast expects a TextView under that id; a view of another type throws
		// ClassCastException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** A click as the user makes it; the main looper then runs what it posted. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent nextStarted() {
		// This call consumes the intent it returns, so a second call gives the following start or
		// null; peekNextStartedActivity only looks.
		return shadowOf(app()).getNextStartedActivity();
	}
}
