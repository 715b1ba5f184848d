/*
 * Drives the More tab and the screens it opens under Robolectric, against the local TeamBuying
 * server that Host sets up. Host.useData swaps that server's data between steps, and
 * Host.waitUntil idles the main looper until a reply has been handled there. Each test starts an
 * activity, acts on its views by id, and checks toasts, dialogs, view visibility or the next
 * started intent. The coupon test depends on the order of its steps, because a consumed coupon
 * stays used in the server's memory until the data is reloaded.
 */
package com.welrotec.android;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welrotec.android.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab, feedback, about, the coupon check, the scan and the pay result screen. */
public class MoreTest extends AppTest {

	/**
	 * Class name of the intent nextStarted() gives, so a test can check which screen a click
	 * opened.
	 */
	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void moreShowsTheVersionOpensItsEntriesAndChecksForUpdates() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		assertEquals("当前版本：1.0", text(more, R.id.more_version_text));
		// Before login() the feedback entry only shows a dialog; the same click after login opens
		// the feedback screen.
		click(more, R.id.more_feed_back);
		assertEquals("请您先登录账号，谢谢。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		login();
		click(more, R.id.more_feed_back);
		assertEquals(MoreFeedBackActivity.class.getName(), started());
		click(more, R.id.more_about);
		assertEquals(MoreAboutActivity.class.getName(), started());
		click(more, R.id.quan_check);
		assertEquals(MoreQuanCheckActivity.class.getName(), started());
		click(more, R.id.sao_sao);
		assertEquals(MoreCaptureActivity.class.getName(), started());

		// With the shipped seed the versionCode is "1", which ends in the up-to-date toast.
		click(more, R.id.more_check_update);
		Host.waitUntil(() -> "亲，已是最新版本！".equals(toast()));
		// useData rewrites the server's data file and reloads it before the next click. A
		// versionCode of "1.1" must end in the error toast with the proDia progress dialog no
		// longer showing, and "3" must end in the download prompt dialog.
		Host.useData(Host.SEED.replace("\"versionCode\": \"1\"", "\"versionCode\": \"1.1\""));
		click(more, R.id.more_check_update);
		Host.waitUntil(() -> "网络不稳定".equals(toast()));
		assertFalse(((android.app.Dialog) ReflectionHelpers.getField(more, "proDia")).isShowing());
		Host.useData(Host.SEED.replace("\"versionCode\": \"1\"", "\"versionCode\": \"3\""));
		click(more, R.id.more_check_update);
		Host.waitUntil(() -> "有新的版本，是否现在下载？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void feedbackChecksItsFieldsThenSubmits() {
		login();
		MoreFeedBackActivity feedback = start(MoreFeedBackActivity.class);
		// Each row holds name, contact, content and the expected toast. Each row blanks one field,
		// and a lone space is refused like an empty string.
		String[][] empty = { { " ", "13800000001", "很好", "称呼不能为空" }, { "张三", "", "很好", "联系方式不能为空" },
				{ "张三", "13800000001", " ", "意见内容不能为空" } };
		for (String[] c : empty) {
			type(feedback, R.id.more_feedback_name_edit, c[0]);
			type(feedback, R.id.more_feedback_contact_edit, c[1]);
			type(feedback, R.id.more_feedback_content_edit, c[2]);
			click(feedback, R.id.more_feedback_submit_but);
			assertEquals(c[3], toast());
		}
		// After the loop the fields still hold the last row's name and contact, so filling the
		// content alone completes the form. A successful submit then clears name and content.
		type(feedback, R.id.more_feedback_content_edit, "希望多些电影团购");
		click(feedback, R.id.more_feedback_submit_but);
		Host.waitUntil(() -> "提交成功".equals(toast()));
		assertEquals("", text(feedback, R.id.more_feedback_name_edit));
		assertEquals("", text(feedback, R.id.more_feedback_content_edit));
	}

	@Test
	public void aboutLoadsTheShippedPage() throws Exception {
		MoreAboutActivity about = start(MoreAboutActivity.class);
		// The WebView must load the packaged asset page, and that asset must itself be readable.
		assertEquals("file:///android_asset/about_new.html",
				shadowOf((WebView) about.findViewById(R.id.more_about_web)).getLastLoadedUrl());
		assertNotNull(about.getAssets().open("about_new.html"));
	}

	@Test
	public void couponCheckShowsEachStateAndUsesAUsableOne() throws Exception {
		MoreQuanCheckActivity check = start(MoreQuanCheckActivity.class);
		click(check, R.id.quan_commit);
		assertEquals("请输入爱尚券号", toast());
		// Used, expired and valid coupons each get their own label on expiretime, and the details
		// block ll shows for each. The valid one comes last, so its partner, product and the use
		// button are what the asserts below see.
		String[][] cases = { { "100000000002", "消费时间：2026-11-20 12:30" }, { "100000000003", "过期时间：2020-01-01" },
				{ "100000000001", "有效期：2099-12-31" } };
		for (String[] c : cases) {
			type(check, R.id.quan_num, c[0]);
			click(check, R.id.quan_commit);
			Host.waitUntil(() -> c[1].equals(text(check, R.id.expiretime)));
			assertEquals(View.VISIBLE, check.findViewById(R.id.ll).getVisibility());
		}
		assertEquals("商家：蜀香火锅", text(check, R.id.partner));
		assertEquals("项目：川味火锅四人餐", text(check, R.id.product));
		assertEquals(View.VISIBLE, check.findViewById(R.id.quan_use).getVisibility());

		// With no secret in the data, consumeCoupon's secret.equals throws. handle turns that into
		// an HTTP 500, and the app shows the failure toast without finishing.
		Host.useData(Host.SEED.replace("\"secret\": \"111111\",", ""));
		type(check, R.id.quan_password_et, "111111");
		click(check, R.id.quan_use);
		Host.waitUntil(() -> "爱尚券使用失败！".equals(toast()));
		assertFalse(check.isFinishing());
		// With the seed back, a wrong secret gets result "1" and the failure toast. The right
		// secret marks the coupon used and closes the screen.
		Host.useData(Host.SEED);
		type(check, R.id.quan_password_et, "000000");
		click(check, R.id.quan_use);
		Host.waitUntil(() -> "爱尚券使用失败！".equals(toast()));
		type(check, R.id.quan_password_et, "111111");
		click(check, R.id.quan_use);
		Host.waitUntil(() -> "爱尚券使用成功！".equals(toast()));
		assertTrue(check.isFinishing());

		// consumeCoupon stored a usedTime in the server's memory. Reloading the seed makes coupon
		// 100000000001 valid again for a fresh screen.
		Host.useData(Host.SEED);
		MoreQuanCheckActivity unknown = start(MoreQuanCheckActivity.class);
		type(unknown, R.id.quan_num, "100000000001");
		click(unknown, R.id.quan_commit);
		Host.waitUntil(() -> unknown.findViewById(R.id.quan_use).getVisibility() == View.VISIBLE);
		// An unknown number gets flag -1 from the server. The result is the error toast, with ll
		// and the use button hidden again even though a valid lookup had shown them.
		type(unknown, R.id.quan_num, "999");
		click(unknown, R.id.quan_commit);
		Host.waitUntil(() -> "爱尚券编号获取错误！".equals(toast()));
		assertEquals(View.GONE, unknown.findViewById(R.id.ll).getVisibility());
		assertEquals(View.GONE, unknown.findViewById(R.id.quan_use).getVisibility());
	}

	@Test
	public void scanDecodesAQrPreviewFrameIntoTheDetail() throws Exception {
		MoreCaptureActivity capture = start(MoreCaptureActivity.class);
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		// Each registered surface callback is called by hand. This is the step that opens the
		// camera and starts the preview asserted below.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder()
				.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero frame holds no code, so no screen may be started.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertNull(nextStarted());

		String url = "http://m.teambuy.example/team/view?id=4";
		// The URL is drawn as a QR code the size of the preview and copied into the luminance
		// plane of an NV21 frame. That plane is the first width*height bytes: 0 for a dark module,
		// 255 for a light one, with the chroma half left at 0. For example, a 640x480 preview has
		// 307200 luminance bytes in a 460800-byte frame.
		BitMatrix qr = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A decoded frame opens the deal detail with symbol 1 and the decoded URL, then closes the
		// scan screen and releases the camera.
		Intent detail = nextStarted();
		assertEquals(LoveBuyDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("symbol", 0));
		assertEquals(url, detail.getStringExtra("url"));
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());

		// The cancel button closes the scan screen without a frame.
		MoreCaptureActivity cancelled = start(MoreCaptureActivity.class);
		click(cancelled, R.id.btn_cancel_scan);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void payResultOpensEmptyAndBackCloses() {
		// Started with no extras, both result texts stay empty, and the title's back button
		// finishes the screen.
		PayRelustActivity result = start(PayRelustActivity.class);
		assertEquals("", text(result, R.id.tv_pay_reslut));
		assertEquals("", text(result, R.id.tv_pay_reslut_money));
		click(result, R.id.love_title_back);
		assertTrue(result.isFinishing());
	}
}
