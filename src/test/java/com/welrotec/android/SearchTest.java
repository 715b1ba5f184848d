/*
 * Tests the search screen's hot-keyword grid and search button, and the paged result list, against
 * the seed data of the Host server. searched() checks that the next started intent is the result
 * screen and returns the keyword it carries.
 */
package com.welrotec.android;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welrotec.android.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The hot keywords, a search, and its paged results. */
public class SearchTest extends AppTest {

	private static String searched() {
		Intent intent = nextStarted();
		assertEquals(LoveSearchResultActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("keyWord");
	}

	@Test
	public void hotKeywordTappedOrTypedOpensResults() {
		LoveSearchActivity search = start(LoveSearchActivity.class);
		GridView grid = search.findViewById(R.id.love_search_grid);
		// The grid fills only after the keyword reply is handled on the main looper. The server
		// sends the seed keywords as one comma-joined string, and this test expects them shown in
		// that order.
		Host.waitUntil(() -> grid.getAdapter() != null);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(text(grid.getAdapter().getView(i, null, grid), R.id.search_grid_item_text));
		}
		assertEquals(Arrays.asList("火锅", "电影", "自助", "KTV", "烤鸭", "咖啡"), shown);
		// Position 4 is the fifth keyword.
		grid.performItemClick(null, 4, 4);
		assertEquals("烤鸭", searched());

		((EditText) search.findViewById(R.id.love_search_edit)).setText(" 咖啡 ");
		click(search, R.id.love_search_but);
		assertEquals("咖啡", searched());
	}

	@Test
	public void emptySearchIsRefused() {
		LoveSearchActivity search = start(LoveSearchActivity.class);
		click(search, R.id.love_search_but);
		assertEquals("搜索不能为空", toast());
		assertNull(nextStarted());
	}

	@Test
	public void resultsPageByMoreFooterAndOpenTheDetail() {
		Intent intent = new Intent(app(), LoveSearchResultActivity.class).putExtra("keyWord", "通用");
		LoveSearchResultActivity results = start(LoveSearchResultActivity.class, intent);
		ListView list = results.findViewById(R.id.love_search_result_list);
		// The adapter count includes the footer. The first count of 9 is eight rows plus the
		// "more" footer. The second 9, after the footer is clicked, is nine rows with the footer
		// removed.
		Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9);
		assertEquals(1, list.getFooterViewsCount());
		click(results.findViewById(R.id.bottom_but));
		Host.waitUntil(() -> list.getAdapter().getCount() == 9 && list.getFooterViewsCount() == 0);
		assertEquals("火锅自助午餐", text(list.getAdapter().getView(8, null, list), R.id.love_item_title));
		list.performItemClick(null, 0, 0);
		// Tapping the first row opens the detail of deal "1".
		assertEquals("1", nextStarted().getStringExtra("teamId"));
	}
}
