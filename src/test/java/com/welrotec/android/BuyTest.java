/*
 * Drives the buy flows against the host's data: the detail's buy button, the order form with its
 * quantity, balance and bank choice, and the pay dialog that follows a submit. balanceOf and
 * ordersOfUser1 ask the server directly through ConnectWeb, so the tests can check what the app
 * changed there. ppDialog waits for the app's own dialog by its message text. Some tests add
 * unpaid orders to the seed's orders array and log in before any screen loads the data.
 */
package com.welrotec.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mc.bean.LoveBalanceBean;
import com.mc.bean.MineOrderListInfobean;
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.FastJsonTool;
import com.mc.util.StaticMember;
import com.symetor.pay.PayMain;
import com.welrotec.android.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Buying from the detail, the order form, and paying. */
public class BuyTest extends AppTest {

	/**
	 * Takes the first bean of the balance list; if the user id is not in the data, the list is
	 * empty and get(0) throws.
	 */
	static String balanceOf(String userId) {
		String json = ConnectWeb.sendGet(StaticMember.URL + "order/getBalanceByUserId.action", "userId=" + userId);
		return FastJsonTool.getBeanList(json, LoveBalanceBean.class).get(0).getBalance();
	}

	@SuppressWarnings("unchecked")
	static List<MineOrderListInfobean> ordersOfUser1(String state) {
		// Asks for page 1 with page size 8, so at most eight orders of the given state come back.
		return ConnectWeb.sendGet(StaticMember.URL + "order/getOrderList.action",
				"userId=1&state=" + state + "&currentPage=1&pageSize=8", 9);
	}

	/** The message of the pp_dialog shown last, once there is one. */
	static Dialog ppDialog(String message) {
		// All three conditions are needed: there may be no dialog yet, the latest dialog may lack
		// pp_dialog_msg, or it may still show an earlier message. Only a dialog with exactly this
		// message ends the wait, and that dialog is the one returned.
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pp_dialog_msg) != null
				&& message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pp_dialog_msg)).getText().toString()));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Starts the form with the extras it reads, as the detail would, then waits until the balance
	 * label ends with 元. That suffix appears only once the balance request has answered, so
	 * callers can assert on the totals right away.
	 */
	private static LoveSubmitOrderActivity form(String teamId, String price, int maxnum) {
		Intent intent = new Intent(app(), LoveSubmitOrderActivity.class).putExtra("teamId", teamId).putExtra("name", "东来顺涮肉")
				.putExtra("singlePrice", price).putExtra("delivery", "Y").putExtra("isrefund", "Y").putExtra("maxnum", maxnum)
				.putExtra("symbol", -1);
		LoveSubmitOrderActivity form = start(LoveSubmitOrderActivity.class, intent);
		Host.waitUntil(() -> text(form, R.id.tv_Balance).endsWith("元"));
		return form;
	}

	/**
	 * The pay dialog checked by the callers appears only after this click.
	 */
	private static void submit(LoveSubmitOrderActivity form, String quantity, String password) {
		((EditText) form.findViewById(R.id.submit_order_num_edit)).setText(quantity);
		((EditText) form.findViewById(R.id.password_et)).setText(password);
		click(form, R.id.submit_order_but);
	}

	@Test
	public void buyLoggedOutAsksToLogIn() {
		click(DetailTest.detail("4"), R.id.love_buy_detial_panic_buy_but);
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请您先登录账号，谢谢。", shadowOf(remind).getMessage());
		click(remind.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MineLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void buyLoggedInOpensTheFormOrToastsTheRefusal() {
		login();
		click(DetailTest.detail("4"), R.id.love_buy_detial_panic_buy_but);
		Host.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent order = nextStarted();
		assertEquals(LoveSubmitOrderActivity.class.getName(), order.getComponent().getClassName());
		// Team 4 in the seed allows 500 more and costs 45.00; the detail passes both to the form
		// as extras.
		assertEquals(500, order.getIntExtra("maxnum", 0));
		assertEquals("45.00", order.getStringExtra("singlePrice"));

		// Teams 3 and 10 are refused with toasts and no form opens; each wait matches the whole
		// toast text.
		click(DetailTest.detail("3"), R.id.love_buy_detial_panic_buy_but);
		Host.waitUntil(() -> "该团您已经购买过,每个帐户只能团购一次！".equals(toast()));
		click(DetailTest.detail("10"), R.id.love_buy_detial_panic_buy_but);
		Host.waitUntil(() -> "该团购已经结束！".equals(toast()));
	}

	@Test
	public void unpaidOrderIsCheckedBeforePaying() throws Exception {
		// The replace works only while the seed contains this exact opening text, spacing
		// included; if it did not, the four unpaid orders would silently be missing.
		Host.useData(Host.SEED.replace("\"orders\": [", "\"orders\": ["
				+ "{\"id\": \"11\", \"teamId\": \"10\", \"userId\": \"1\", \"state\": \"unpay\", \"quantity\": 1},"
				+ "{\"id\": \"12\", \"teamId\": \"9\", \"userId\": \"1\", \"state\": \"unpay\", \"quantity\": 1},"
				+ "{\"id\": \"13\", \"teamId\": \"3\", \"userId\": \"1\", \"state\": \"unpay\", \"quantity\": 1},"
				+ "{\"id\": \"14\", \"teamId\": \"4\", \"userId\": \"1\", \"state\": \"unpay\", \"quantity\": 600},"));
		login();
		// Each case is order id, team id and the expected toast. Each unpaid order is reopened
		// with symbol 2, and the checks run again when its pay button is pressed.
		String[][] cases = { { "11", "10", "团购时间已经过期！" }, { "12", "9", "团购数量已达上限！" }, { "13", "3", "限购产品，您已购买过！" } };
		for (String[] c : cases) {
			click(unpaid(c[0], c[1], "1"), R.id.love_buy_detial_panic_buy_but);
			Host.waitUntil(() -> c[2].equals(toast()));
		}
		click(unpaid("14", "4", "600"), R.id.love_buy_detial_panic_buy_but);
		// A quantity of 600 against the 500 still available is refused in a dialog, not in a
		// toast.
		ppDialog("您最多还可以购买此产品500份！");

		// Order 1 of team 1 passes every check, so the button offers to pay, and the started
		// intent passes symbol 2, the order id and the quantity on to the form.
		LoveBuyDetialActivity fine = unpaid("1", "1", "2");
		assertEquals("立即付款", text(fine, R.id.love_buy_detial_panic_buy_but));
		click(fine, R.id.love_buy_detial_panic_buy_but);
		Host.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent pay = nextStarted();
		assertEquals(2, pay.getIntExtra("symbol", 0));
		assertEquals("1", pay.getStringExtra("orderId"));
		assertEquals("2", pay.getStringExtra("quantity"));
	}

	/**
	 * The detail opened with symbol 2 for an existing unpaid order; DetailTest.detail waits until
	 * loading has ended.
	 */
	private static LoveBuyDetialActivity unpaid(String orderId, String teamId, String quantity) {
		return DetailTest.detail(new Intent(app(), LoveBuyDetialActivity.class).putExtra("symbol", 2).putExtra("orderId", orderId)
				.putExtra("teamId", teamId).putExtra("quantity", quantity));
	}

	@Test
	public void orderFormKeepsQuantityWithinMaxAndTotals() {
		login();
		LoveSubmitOrderActivity form = form("1", "98.00", 3);
		assertEquals("300.00元", text(form, R.id.tv_Balance));
		assertEquals("98.00元", text(form, R.id.submit_total_price_text));
		click(form, R.id.submit_order_num_add);
		click(form, R.id.submit_order_num_add);
		click(form, R.id.submit_order_num_add);
		assertEquals("3", text(form, R.id.submit_order_num_edit));
		assertEquals("294.00元", text(form, R.id.submit_total_price_text));
		assertEquals("0 元", text(form, R.id.tv_lave));
		((EditText) form.findViewById(R.id.submit_order_num_edit)).setText("7");
		assertEquals("最大数量为3", toast());
		assertEquals("3", text(form, R.id.submit_order_num_edit));
		click(form, R.id.submit_order_num_reduce);
		assertEquals("196.00元", text(form, R.id.tv_pay));
		((RadioButton) form.findViewById(R.id.pay_ccb)).setChecked(true);
		assertEquals("196.00元", text(form, R.id.tv_lave));
		((EditText) form.findViewById(R.id.submit_order_num_edit)).setText("");
		((RadioButton) form.findViewById(R.id.pay_balance)).setChecked(true);
		assertEquals("0.00元", text(form, R.id.tv_pay));
	}

	@Test
	public void shortBalanceLeavesTheRestToPay() {
		// User 2 has a 0.00 balance, so choosing balance toasts that it is too low and leaves the
		// whole 98.00 as the remainder.
		CommonShareUtil.putUserId(app(), "2", "lisi");
		LoveSubmitOrderActivity form = form("1", "98.00", 3);
		assertEquals("0.00元", text(form, R.id.tv_Balance));
		((RadioButton) form.findViewById(R.id.pay_ccb)).setChecked(true);
		((RadioButton) form.findViewById(R.id.pay_balance)).setChecked(true);
		assertEquals("您的余额不足，请使用建行手机银行支付！", toast());
		assertEquals("98.00元", text(form, R.id.tv_lave));
	}

	@Test
	public void payByBalanceThenTheCoupons() {
		login();
		// One item at 98.00 from a 300.00 balance leaves 300.00 − 98.00 = 202.00, read back from
		// the server after the coupon screen starts.
		submit(form("1", "98.00", 3), "1", "123456");
		click(ppDialog("现在去支付吗？").findViewById(R.id.dialog_button_first));
		Host.waitUntil(() -> "余额付款成功！".equals(toast()));
		assertEquals(MineTicketPagerActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("202.00", balanceOf("1"));
	}

	@Test
	public void bankStandInAnswersUnpaidUnlessTheTestPays() {
		login();
		LoveSubmitOrderActivity form = form("4", "45.00", 500);
		((RadioButton) form.findViewById(R.id.pay_ccb)).setChecked(true);
		submit(form, "2", "123456");
		click(ppDialog("现在去支付吗？").findViewById(R.id.dialog_button_first));
		Host.waitUntil(() -> "建行手机银行支付失败！".equals(toast()));
		assertEquals(2, ordersOfUser1("unpay").size());

		PayMain.setPaidForTest(true);
		try {
			form = form("4", "45.00", 500);
			((RadioButton) form.findViewById(R.id.pay_ccb)).setChecked(true);
			submit(form, "2", "123456");
			click(ppDialog("现在去支付吗？").findViewById(R.id.dialog_button_first));
			Host.waitUntil(() -> "余额付款成功！".equals(toast()));
		} finally {
			PayMain.setPaidForTest(false);
		}
		assertEquals("IMAX电影票", ordersOfUser1("pay").get(0).getTeamTitle());
		assertEquals("300.00", balanceOf("1"));
	}

	@Test
	public void cancelSavesTheOrderAsUnpaid() {
		login();
		submit(form("4", "45.00", 500), "1", "123456");
		click(ppDialog("现在去支付吗？").findViewById(R.id.dialog_button_second));
		Host.waitUntil(() -> "信息已保存到待付款".equals(toast()));
		assertEquals("IMAX电影票", ordersOfUser1("unpay").get(0).getTeamTitle());
	}

	@Test
	public void wrongPasswordAndRefusedOrders() {
		login();
		submit(form("1", "98.00", 3), "1", "000000");
		Host.waitUntil(() -> "密码输入错误！".equals(toast()));

		String[][] cases = { { "10", "1", "团购时间已经过期！" }, { "9", "1", "团购数量已经达上限！" }, { "3", "1", "限购产品，您已购买过！" },
				{ "4", "600", "您最多还可以购买此产品500份！" } };
		for (String[] c : cases) {
			submit(form(c[0], "10.00", 600), c[1], "123456");
			click(ppDialog("现在去支付吗？").findViewById(R.id.dialog_button_first));
			ppDialog(c[2]);
		}
	}
}
