/*
 * Tests the Mine tab, login and register with their local and server checks, the paid and unpaid
 * order lists, and the ticket pager. unpaidOrdersUpTo extends the seed and returns a controller,
 * so tests can take the list activity through pause, stop, restart, start and resume and see it
 * reload. Toasts from local checks are read right after a click; server answers are waited for.
 */
package com.welrotec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.StaticMember;
import com.welrotec.android.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, logging in, registering, the order lists and the tickets. */
public class MineTest extends AppTest {

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Dismissing leaves the next entry's click free to raise a fresh reminder.
	 */
	private static void assertLoginReminder() {
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请您先登录账号，谢谢。", shadowOf(remind).getMessage());
		remind.dismiss();
	}

	@Test
	public void mineShowsTheAccountAndGuardsItsEntries() {
		MineActivity mine = start(MineActivity.class);
		assertEquals("登录", text(mine, R.id.mine_login_but));
		assertEquals("用户名：未登录", text(mine, R.id.mine_login_name));
		for (int entry : new int[] { R.id.mine_love_ticket, R.id.mine_wait_pay, R.id.mine_have_pay }) {
			click(mine, entry);
			assertLoginReminder();
		}
		click(mine, R.id.mine_login_but);
		assertEquals(MineLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		login();
		mine = start(MineActivity.class);
		assertEquals("注销", text(mine, R.id.mine_login_but));
		assertEquals("用户名：zhangsan", text(mine, R.id.mine_login_name));
		MineActivity loggedIn = mine;
		Host.waitUntil(() -> "300.00元".equals(text(loggedIn, R.id.tv_yue)));
		click(mine, R.id.mine_wait_pay);
		assertEquals("unpay", nextStarted().getStringExtra("state"));
		click(mine, R.id.mine_login_but);
		assertEquals("-1", CommonShareUtil.getUserId(mine));
		assertEquals("0元", text(mine, R.id.tv_yue));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_unlogin_remind).getVisibility());
	}

	@Test
	public void loginChecksTheFieldsThenStoresTheUser() {
		MineLoginActivity login = start(MineLoginActivity.class);
		// Each pair is refused locally, as the toast read right after the click shows: the account
		// is too short or too long, or the password is too short or not plain digits.
		String[][] refused = { { "abc", "123456", "请输入正确用户名" }, { "张三张三张三张三张", "123456", "请输入正确用户名" },
				{ "zhangsan", "12345", "请输入正确密码" }, { "zhangsan", "密码123456", "请输入正确密码" } };
		for (String[] c : refused) {
			type(login, R.id.login_edit_account, c[0]);
			type(login, R.id.login_edit_pwd, c[1]);
			click(login, R.id.mine_login_but);
			assertEquals(c[2], toast());
		}
		type(login, R.id.login_edit_account, "zhangsan");
		type(login, R.id.login_edit_pwd, "000000");
		click(login, R.id.mine_login_but);
		// A well-formed but wrong password reaches the server and fails; the right one stores the
		// user and finishes the activity.
		Host.waitUntil(() -> "登陆失败".equals(toast()));
		type(login, R.id.login_edit_pwd, "123456");
		click(login, R.id.mine_login_but);
		Host.waitUntil(login::isFinishing);
		assertEquals("1", CommonShareUtil.getUserId(login));
		assertEquals("zhangsan", CommonShareUtil.getUserName(login));

		click(start(MineLoginActivity.class), R.id.mine_login_regist_click);
		assertEquals(MineRegistActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registerChecksTheFieldsAndTheServersAnswer() {
		MineRegistActivity regist = start(MineRegistActivity.class);
		// The first three cases fail local checks, and an empty email passes them. The fourth
		// passes every local check, but its user name already exists; that answer comes from the
		// server, so it has no immediate toast to check and is awaited after the loop.
		String[][] refused = { { "wang@", "wangwu", "abcdef", "abcdef", "13800000003", "请输入正确邮箱" },
				{ "", "wangwu", "abcdef", "abcdeg", "13800000003", "两次密码不一致" },
				{ "", "wangwu", "abcdef", "abcdef", "12800000003", "请输入正确手机号码" },
				{ "", "zhangsan", "abcdef", "abcdef", "13800000003", null } };
		for (String[] c : refused) {
			type(regist, R.id.mine_regist_emial_edit, c[0]);
			type(regist, R.id.mine_regist_username_edit, c[1]);
			type(regist, R.id.mine_regist_psw_edit, c[2]);
			type(regist, R.id.mine_regist_psw_sure_edit, c[3]);
			type(regist, R.id.mine_regist_phone_edit, c[4]);
			click(regist, R.id.mine_regist_but);
			if (c[5] != null) {
				assertEquals(c[5], toast());
			}
		}
		Host.waitUntil(() -> "用户名已存在".equals(toast()));
		type(regist, R.id.mine_regist_username_edit, "王五");
		click(regist, R.id.mine_regist_but);
		Host.waitUntil(() -> "注册成功".equals(toast()));
		assertTrue(regist.isFinishing());
	}

	/** The seed with user 1's unpaid orders 20 up to the given id added, and user 1 logged in. */
	private static ActivityController<MinePayListActivity> unpaidOrdersUpTo(int lastId) throws Exception {
		// Adds orders 20 up to lastId for team 4, quantity 1, ahead of the seed's orders. For 27
		// that is 8 orders, which with the seed's own unpaid order 1 makes the 9 rows the test
		// counts.
		StringBuilder orders = new StringBuilder("\"orders\": [");
		for (int id = 20; id <= lastId; id++) {
			orders.append("{\"id\": \"" + id + "\", \"teamId\": \"4\", \"userId\": \"1\", \"state\": \"unpay\", \"quantity\": 1},");
		}
		Host.useData(Host.SEED.replace("\"orders\": [", orders));
		login();
		return Robolectric.buildActivity(MinePayListActivity.class,
				new Intent(app(), MinePayListActivity.class).putExtra("state", "unpay")).setup();
	}

	@Test
	public void orderListsPageOpenDeleteAndRefresh() throws Exception {
		ActivityController<MinePayListActivity> controller = unpaidOrdersUpTo(27);
		MinePayListActivity unpaid = controller.get();
		Intent intent = unpaid.getIntent();
		ListView list = unpaid.findViewById(R.id.mine_pay_listview);
		Host.waitUntil(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);
		assertEquals("待付款", text(unpaid, R.id.love_title_text));
		assertEquals("订单号：27", text(list.getAdapter().getView(0, null, list), R.id.pay_item_order_number));
		assertEquals("消耗积分：45", text(list.getAdapter().getView(0, null, list), R.id.pay_item_order_point));
		click(unpaid.findViewById(R.id.bottom_but));
		Host.waitUntil(() -> list.getFooterViewsCount() == 0);
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("总价：196.00", text(list.getAdapter().getView(8, null, list), R.id.pay_item_order_total_price));

		list.performItemClick(null, 8, 8);
		Intent detail = nextStarted();
		assertEquals(2, detail.getIntExtra("symbol", 0));
		assertEquals("1", detail.getStringExtra("orderId"));

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Host.waitUntil(() -> list.getAdapter().getCount() == 8);
		assertEquals(8, BuyTest.ordersOfUser1("unpay").size());

		// order 26 goes away elsewhere meanwhile; coming back shows page 1 afresh
		ConnectWeb.sendGet(StaticMember.URL + "order/delOrder.action", "orderId=26", 7);
		// Coming back to the activity reloads page 1, so deleting order 26 on the server leaves 7
		// rows, headed by 25.
		controller.pause().stop().restart().start().resume();
		Host.waitUntil(() -> list.getAdapter().getCount() == 7);
		assertEquals("订单号：25", text(list.getAdapter().getView(0, null, list), R.id.pay_item_order_number));

		MinePayListActivity paid = start(MinePayListActivity.class, new Intent(intent).putExtra("state", "pay"));
		ListView paidList = paid.findViewById(R.id.mine_pay_listview);
		Host.waitUntil(() -> paidList.getAdapter() != null);
		paidList.performItemClick(null, 0, 0);
		// Rows in the paid list open the detail with symbol 3, where unpaid rows use 2.
		assertEquals(3, nextStarted().getIntExtra("symbol", 0));
	}

	@Test
	public void comingBackLoadsPageTwoNext() throws Exception {
		ActivityController<MinePayListActivity> controller = unpaidOrdersUpTo(35);
		MinePayListActivity unpaid = controller.get();
		ListView list = unpaid.findViewById(R.id.mine_pay_listview);
		Host.waitUntil(() -> list.getAdapter() != null);
		click(unpaid.findViewById(R.id.bottom_but));
		Host.waitUntil(() -> list.getAdapter().getCount() == 16 + 1);
		controller.pause().stop().restart().start().resume();
		Host.waitUntil(() -> list.getAdapter().getCount() == 8 + 1);
		click(unpaid.findViewById(R.id.bottom_but));
		Host.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 8);
		assertEquals(16, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("订单号：27", text(list.getAdapter().getView(8, null, list), R.id.pay_item_order_number));
	}

	@Test
	public void noOrdersSaysSo() {
		// User 2 has no paid orders, so a toast says so and the list gets no adapter.
		CommonShareUtil.putUserId(app(), "2", "lisi");
		MinePayListActivity paid = start(MinePayListActivity.class,
				new Intent(app(), MinePayListActivity.class).putExtra("state", "pay"));
		Host.waitUntil(() -> "你好，没有付款信息！".equals(toast()));
		assertNull(((ListView) paid.findViewById(R.id.mine_pay_listview)).getAdapter());
	}

	@Test
	public void ticketsPageDialAndTransmit() {
		login();
		MineTicketPagerActivity tickets = start(MineTicketPagerActivity.class);
		Host.waitUntil(() -> tickets.findViewById(R.id.mine_ticket_above).getVisibility() == View.VISIBLE);
		assertEquals("3", text(tickets, R.id.mine_ticket_piece));
		assertEquals("1/3", text(tickets, R.id.mine_ticket_page));
		ViewPager pager = tickets.findViewById(R.id.mine_ticket_pager);
		View first = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if ("券号：100000000001".equals(text(pager.getChildAt(i), R.id.mine_ticket_number))) {
				first = pager.getChildAt(i);
			}
		}
		assertEquals("密码：111111", text(first, R.id.mine_ticket_psw));
		ImageView image = first.findViewById(R.id.mine_ticket_image);
		Host.waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.love_default_icon);
		click(first.findViewById(R.id.mine_ticket_phone));
		assertEquals("tel:010-66005678", nextStarted().getDataString());

		click(tickets, R.id.mine_ticket_transmit_but);
		Intent sms = nextStarted();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("川味火锅四人餐,券号:100000000001,密码:111111,商家电话:010-66005678【示例团购】", sms.getStringExtra("sms_body"));

		pager.setCurrentItem(1);
		assertEquals("2/3", text(tickets, R.id.mine_ticket_page));
	}
}
