/*
 * Prints the first screen as text, without assertions: the tab labels, the three filter headers,
 * and then each deal row's title, prices and people count. The first tab's activity comes from the
 * local activity manager, and the rows are read once an adapter is set.
 */
package com.welrotec.android;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;

import com.mc.util.PullDownView;
import com.welrotec.android.host.Host;

import org.junit.Test;

/** Host: the start (mvn -q test -Dtest=FirstScreen). Launches MainTabActivity, waits for the first tab's deal list, prints the screen. */
public class FirstScreen extends AppTest {

	@Test
	public void show() {
		MainTabActivity main = start(MainTabActivity.class);
		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder screen = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			screen.append(i == 0 ? " " : " | ").append(text(tabs.getChildAt(i), R.id.main_tab_text));
		}
		// The cast expects the first tab to be LoveActivity, which MainTabTest asserts.
		LoveActivity love = (LoveActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = ((PullDownView) love.findViewById(R.id.pull_down_view)).getListView();
		Host.waitUntil(() -> list.getAdapter() != null);
		screen.append("\n").append(text(love, R.id.love_header_class_text)).append(" · ")
				.append(text(love, R.id.love_header_area_text)).append(" · ").append(text(love, R.id.love_header_order_text));
		ListAdapter rows = list.getAdapter();
		// Only rows between headers and footers are printed, so the more footer does not appear as
		// a deal.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			View row = rows.getView(i, null, list);
			screen.append("\n").append(text(row, R.id.love_item_title)).append(" — ").append(text(row, R.id.love_item_now_price))
					.append("元 (原价 ").append(text(row, R.id.love_item_original_price)).append(") ")
					.append(text(row, R.id.love_item_people_num));
		}
		System.out.println(screen);
	}
}
