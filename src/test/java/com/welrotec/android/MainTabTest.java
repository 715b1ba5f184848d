/*
 * Tests MainTabActivity: its three tabs, the icons and backgrounds as the tabs switch, the exit on
 * a second back, and the version check at start. iconOf and backgroundOf compare drawables by the
 * resource id they were created from. The version tests change the seed's versionCode before
 * starting.
 */
package com.welrotec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrotec.android.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainTabTest extends AppTest {

	private static int iconOf(View tab) {
		return shadowOf(((ImageView) tab.findViewById(R.id.main_tab_icon)).getDrawable()).getCreatedFromResId();
	}

	private static int backgroundOf(View tab) {
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	@Test
	public void threeTabsSwitchIconsAndExitOnSecondBack() {
		MainTabActivity main = start(MainTabActivity.class);
		TabHost tabHost = main.getTabHost();
		String[] labels = { "团购", "我的", "更多" };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.main_tab_text)).getText());
		}
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LoveActivity);
		assertEquals(R.drawable.main_tab_item_selected, backgroundOf(tabHost.getTabWidget().getChildAt(0)));

		tabHost.setCurrentTab(1);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
		assertEquals(R.drawable.love_buy_normal, iconOf(tabHost.getTabWidget().getChildAt(0)));
		assertEquals(R.drawable.mine_buy_selected, iconOf(tabHost.getTabWidget().getChildAt(1)));
		assertEquals(R.drawable.main_tab_item_selected, backgroundOf(tabHost.getTabWidget().getChildAt(1)));
		assertNotEquals(R.drawable.main_tab_item_selected, backgroundOf(tabHost.getTabWidget().getChildAt(0)));
		tabHost.setCurrentTab(2);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MoreActivity);
		assertEquals(R.drawable.more_help_selected, iconOf(tabHost.getTabWidget().getChildAt(2)));

		// The first back only toasts. A second back within the window calls System.exit(0), so a
		// SecurityManager whose checkExit throws turns the exit into an exception the test can
		// assert. It allows every other permission so the test keeps running, and the finally puts
		// the previous manager back.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出", toast());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("the second back within 2 s exits");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// With the server's versionCode raised from 1 to 2, an update is offered. The positive
		// button replaces the offer with a progress dialog, and the download ends by starting an
		// install view for the APK MIME type. The downloaded file must match the resource the host
		// serves byte for byte.
		Host.useData(Host.SEED.replace("\"versionCode\": \"1\"", "\"versionCode\": \"2\""));
		start(MainTabActivity.class);
		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		ProgressBar progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress);
		Host.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(100, progress.getProgress());
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = Host.class.getClassLoader().getResourceAsStream("teambuying/apk/lovebuy.apk").readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameOrUnreadableVersionOffersNothing() throws Exception {
		// Version 1 is the same as the app's, and 1.1 is not a whole number. Waiting for the
		// private field list shows that the check's answer has been handled, and idling the looper
		// lets any dialog appear before the test asserts that none did.
		for (String versionCode : new String[] { "1", "1.1" }) {
			Host.useData(Host.SEED.replace("\"versionCode\": \"1\"", "\"versionCode\": \"" + versionCode + "\""));
			MainTabActivity main = start(MainTabActivity.class);
			Host.waitUntil(() -> ReflectionHelpers.getField(main, "list") != null);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
