/*
 * Tests LoveBuyDetialActivity. detail(Intent) starts it and waits until love_pro_layout is gone,
 * which the other test classes also use as the sign that loading has ended; an unknown team also
 * reaches that state, and its test then reads the toast. The tests cover the fields from the
 * server, the sold-out and refund states, the call, web and share intents, and the symbol 1 path
 * from a scanned code.
 */
package com.welrotec.android;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mc.util.StaticMember;
import com.welrotec.android.host.Host;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deal detail, its buttons, and a detail opened from a scanned code. */
public class DetailTest extends AppTest {

	static LoveBuyDetialActivity detail(Intent intent) {
		LoveBuyDetialActivity detail = start(LoveBuyDetialActivity.class, intent);
		Host.waitUntil(() -> detail.findViewById(R.id.love_pro_layout).getVisibility() == View.GONE);
		return detail;
	}

	static LoveBuyDetialActivity detail(String teamId) {
		return detail(new Intent(app(), LoveBuyDetialActivity.class).putExtra("teamId", teamId));
	}

	private static boolean checked(LoveBuyDetialActivity detail, int id) {
		return ((CheckBox) detail.findViewById(id)).isChecked();
	}

	@Test
	public void showsTheDealFromTheServer() {
		LoveBuyDetialActivity detail = detail("4");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.love_buy_detial_scroll).getVisibility());
		assertEquals("45.00", text(detail, R.id.love_buy_detial_now_price));
		assertEquals("90.00元", text(detail, R.id.love_buy_detial_original_price));
		assertEquals("45.00", text(detail, R.id.love_buy_detial_now_totalMoney_price));
		assertEquals("已购买500份, 剩余500份", text(detail, R.id.love_detial_have_bught_text));
		assertEquals("2099-12-31", text(detail, R.id.love_detial_left_time_text));
		assertEquals("星光影城", text(detail, R.id.love_detial_merchant_info_title));
		assertEquals("高新区科技路1号", text(detail, R.id.love_detial_merchant_info_content));
		assertEquals("IMAX电影票", text(detail, R.id.love_detial_group_info_content));
		assertEquals("13712345678", text(detail, R.id.tv_telephoneNumber_company));
		assertEquals(View.GONE, detail.findViewById(R.id.love_detial_check_layout).getVisibility());
		ImageView image = detail.findViewById(R.id.love_buy_detial_image);
		Host.waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.love_default_icon);
	}

	@Test
	public void soldOutRefundAndUnknownDeal() {
		// Team 9 has none left, so its button is marked sold out and cannot be clicked. Team 2 has
		// both refund boxes unchecked, team 1 has the seven-day box checked, and unknown team 99
		// gives the network toast.
		LoveBuyDetialActivity soldOut = detail("9");
		assertEquals("已卖完", text(soldOut, R.id.love_buy_detial_panic_buy_but));
		assertFalse(soldOut.findViewById(R.id.love_buy_detial_panic_buy_but).isClickable());
		assertEquals("已购买50份, 剩余0份", text(soldOut, R.id.love_detial_have_bught_text));

		LoveBuyDetialActivity noRefund = detail("2");
		assertFalse(checked(noRefund, R.id.love_detial_seven_day) || checked(noRefund, R.id.love_detial_past));
		assertTrue(checked(detail("1"), R.id.love_detial_seven_day));

		detail("99");
		assertEquals("网络不稳定", toast());
	}

	@Test
	public void callWebDetailAndShare() {
		LoveBuyDetialActivity detail = detail("4");
		click(detail, R.id.love_detial_call);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13712345678", dial.getDataString());
		click(detail("2"), R.id.love_detial_call);
		// Team 2 dials its own merchant number, so the number comes from each deal's data.
		assertEquals("tel:010-66005678", nextStarted().getDataString());

		click(detail, R.id.love_detial_webview_but);
		// Robolectric only records started intents, so the test starts the web activity from the
		// recorded one. The base URL's dots are escaped for the regex, and the width only has to
		// be digits. Reporting progress 100 to the chrome client makes the web view visible.
		LoveBuyWebViewActivity web = start(LoveBuyWebViewActivity.class, nextStarted());
		WebView webView = web.findViewById(R.id.love_buy_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.matches(StaticMember.URL.replace(".", "\\.") + "team/ShowDetail\\.jsp\\?teamId=4&width=\\d+&flag=1"));
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		Host.waitUntil(() -> webView.getVisibility() == View.VISIBLE);

		// Sharing goes through a chooser that wraps an ACTION_SEND whose text holds the deal title
		// in brackets.
		click(detail, R.id.love_title_but_right);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("【IMAX电影票】"));
	}

	@Test
	public void scannedDealUrlLoadsItOtherTextIsShown() {
		// With symbol 1, a deal URL loads the deal named by its id, and any other text is shown as
		// the scan result with the detail scroll hidden.
		LoveBuyDetialActivity scanned = detail(new Intent(app(), LoveBuyDetialActivity.class).putExtra("symbol", 1)
				.putExtra("url", "http://m.teambuy.example/team/view?id=4"));
		assertEquals("IMAX电影票", text(scanned, R.id.love_detial_group_info_content));

		LoveBuyDetialActivity other = detail(new Intent(app(), LoveBuyDetialActivity.class).putExtra("symbol", 1)
				.putExtra("url", "WIFI:S:cafe;;"));
		assertEquals(View.VISIBLE, other.findViewById(R.id.love_buy__datial_barcode_text).getVisibility());
		assertEquals("扫描结果：WIFI:S:cafe;;", text(other, R.id.love_buy__datial_barcode_text));
		assertEquals(View.GONE, other.findViewById(R.id.love_buy_detial_scroll).getVisibility());
	}
}
