/*
 * Tests LoveActivity's deal list and its category, area and sort popups. The list sits in a
 * PullDownView; titles reads rows through the adapter, skipping header and footer views, and
 * waitRows polls because pages load in the background. A popup is found as the application's
 * latest popup window, and labels waits for the expected row count before reading. Picks are
 * stored, so several tests start a second LoveActivity to see them restored.
 */
package com.welrotec.android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mc.util.CommonShareUtil;
import com.mc.util.PullDownView;
import com.welrotec.android.host.Host;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The deal list of LoveActivity, its paging, and the category, area and sort popups. */
public class DealsTest extends AppTest {

	static ListView dealList(LoveActivity love) {
		return ((PullDownView) love.findViewById(R.id.pull_down_view)).getListView();
	}

	/** The titles the deal rows show, header and footers left out. */
	static List<String> titles(ListView list) {
		// Each getView is given no view to reuse, so it inflates a fresh row. The bound stops
		// before the footers so the more footer is not read as a deal, and a null adapter yields
		// an empty list.
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(text(adapter.getView(i, null, list), R.id.love_item_title));
		}
		return titles;
	}

	static void waitRows(ListView list, int rows) {
		Host.waitUntil(() -> titles(list).size() == rows);
	}

	/**
	 * Down, move and up share one down time, 10 ms apart, at x 50. Dragging down from 10 to 250
	 * refreshes, and dragging up from 250 to 10 at the list's end loads the next page.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	private static LoveActivity loaded() {
		LoveActivity love = start(LoveActivity.class);
		waitRows(dealList(love), 8);
		return love;
	}

	/** The popup's list, after a click on its header button. */
	private static ListView open(LoveActivity love, int button, int list) {
		click(love.findViewById(button));
		return popupList(list);
	}

	private static ListView popupList(int id) {
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** What the popup list's rows show, once it holds that many. */
	private static List<String> labels(ListView list, int rows) {
		Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			labels.add(text(list.getAdapter().getView(i, null, list), R.id.love_popup_list_item_mid_text));
		}
		return labels;
	}

	private static void pick(ListView list, int position) {
		// The row position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void pagesByEightWithMoreFooterPullUpAndPullDown() {
		LoveActivity love = loaded();
		ListView list = dealList(love);
		assertEquals("老北京涮肉双人套餐", titles(list).get(0));
		assertEquals(2, list.getFooterViewsCount());
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.love_item_icon);
		// Icons load in the background, so the wait lasts until the default drawable has been
		// replaced.
		Host.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.love_default_icon);

		click(love.findViewById(R.id.bottom_but));
		waitRows(list, 11);
		assertEquals(Arrays.asList("3D电影双人票（已售完）", "温泉门票（已结束）", "火锅自助午餐"), titles(list).subList(8, 11));
		assertEquals(1, list.getFooterViewsCount());

		View pullDown = love.findViewById(R.id.pull_down_view);
		drag(pullDown, 10, 250);
		waitRows(list, 8);
		assertEquals(2, list.getFooterViewsCount());

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		drag(pullDown, 250, 10);
		waitRows(list, 11);

		// A click on row 2 starts the detail with that deal's team id, 2.
		list.performItemClick(null, 2, 2);
		Intent detail = nextStarted();
		assertEquals(LoveBuyDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("teamId"));
	}

	@Test
	public void failedListCallToastsUnstableNetwork() throws Exception {
		// With data holding one empty deal, the list request fails and shows the network toast.
		Host.useData("{\"deals\": [{}]}");
		start(LoveActivity.class);
		Host.waitUntil(() -> "网络不稳定".equals(toast()));
	}

	@Test
	public void categoryChildAppliesFilterStoredForNextStart() {
		LoveActivity love = loaded();
		ListView parents = open(love, R.id.love_header_but_class, R.id.love_popup_listview_class_pa);
		assertEquals(Arrays.asList("全部分类", "美食", "电影", "休闲娱乐"), labels(parents, 4));
		pick(parents, 1);
		ListView children = popupList(R.id.love_popup_listview_class_sub);
		assertEquals(Arrays.asList("全部", "火锅", "自助餐"), labels(children, 3));
		pick(children, 1);
		waitRows(dealList(love), 2);
		assertEquals("火锅", text(love, R.id.love_header_class_text));
		assertEquals("11", CommonShareUtil.getLovePopInfo(love, "classId"));

		LoveActivity next = start(LoveActivity.class);
		assertEquals("火锅", text(next, R.id.love_header_class_text));
		waitRows(dealList(next), 2);
		assertEquals(Arrays.asList("老北京涮肉双人套餐", "川味火锅四人餐"), titles(dealList(next)));
	}

	@Test
	public void categoryWithoutChildrenAppliesAtOnce() {
		LoveActivity love = loaded();
		ListView parents = open(love, R.id.love_header_but_class, R.id.love_popup_listview_class_pa);
		labels(parents, 4);
		pick(parents, 2);
		waitRows(dealList(love), 2);
		assertEquals("电影", text(love, R.id.love_header_class_text));
		assertEquals(Arrays.asList("IMAX电影票", "3D电影双人票（已售完）"), titles(dealList(love)));
	}

	@Test
	public void areaAllRowAndCachedChildrenOnNextStart() {
		LoveActivity love = loaded();
		ListView parents = open(love, R.id.love_header_but_area, R.id.love_popup_listview_area_pa);
		assertEquals(Arrays.asList("全城", "市中心", "高新区"), labels(parents, 3));
		pick(parents, 1);
		ListView children = popupList(R.id.love_popup_listview_area_sub);
		assertEquals(Arrays.asList("全部", "东城区", "西城区"), labels(children, 3));
		pick(children, 0);
		waitRows(dealList(love), 7);
		assertEquals("市中心", text(love, R.id.love_header_area_text));

		// the next start restores the area and takes the children from the static cache
		LoveActivity next = start(LoveActivity.class);
		assertEquals("市中心", text(next, R.id.love_header_area_text));
		waitRows(dealList(next), 7);
		pick(open(next, R.id.love_header_but_area, R.id.love_popup_listview_area_pa), 1);
		children = popupList(R.id.love_popup_listview_area_sub);
		assertEquals(Arrays.asList("全部", "东城区", "西城区"), labels(children, 3));
		pick(children, 1);
		waitRows(dealList(next), 4);
		assertEquals("东城区", text(next, R.id.love_header_area_text));
	}

	@Test
	public void sortByPopularityStoredForNextStart() {
		LoveActivity love = loaded();
		ListView orders = open(love, R.id.love_header_but_order, R.id.love_popup_listview_order_pa);
		assertEquals(Arrays.asList("默认排序", "人气最高"), labels(orders, 2));
		// the page still loading for the old order is not added to the new list
		love.findViewById(R.id.bottom_but).performClick();
		pick(orders, 1);
		Host.waitUntil(() -> titles(dealList(love)).size() == 8 && "IMAX电影票".equals(titles(dealList(love)).get(0)));
		long settled = System.currentTimeMillis() + 500;
		Host.waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(8, titles(dealList(love)).size());
		assertEquals("人气最高", text(love, R.id.love_header_order_text));

		LoveActivity next = start(LoveActivity.class);
		assertEquals("人气最高", text(next, R.id.love_header_order_text));
		Host.waitUntil(() -> titles(dealList(next)).size() == 8);
		assertEquals("IMAX电影票", titles(dealList(next)).get(0));
	}
}
