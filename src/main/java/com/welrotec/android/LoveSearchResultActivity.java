/*
 * Pages through server search results for the keyword passed in the "keyWord" extra. It appends
 * each page to one list that the adapter shows. Each asynLoad call posts the current pageNow from
 * a worker thread and advances it. The Handler then appends the page, adds or removes a "more"
 * footer depending on whether the page was full, and either creates the adapter or refreshes it.
 * init must run before asynLoad, because the load reads keyWord and morePro.
 */
package com.welrotec.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mc.bean.LoveListInfoBean;
import com.mc.util.ConnectWeb;
import com.mc.util.LoveListAdapter;
import com.mc.util.StaticMember;

import java.util.ArrayList;
import java.util.List;

public class LoveSearchResultActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	private View back;
	private ListView listView;
	private LoveListAdapter loveListAdater;
	private View moreView;
	private Button moreBut;
	private View morePro;
	private View progress;
	/**
	 * Next page to request, starting at 1. The request reads it and then increments it; a failed
	 * response decrements it again.
	 */
	private int pageNow = 1;
	/**
	 * Holds every page loaded so far. The adapter wraps this same list, so notifyDataSetChanged is
	 * enough to show appended rows.
	 */
	private List<LoveListInfoBean> listInfoList = new ArrayList<LoveListInfoBean>();

	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_search_result);
		init();
		asynLoad();
	}

	private void init() {
		back = findViewById(R.id.love_title_back);
		listView = (ListView) findViewById(R.id.love_search_result_list);
		// Inflated only once, so the same view can be added as a footer and removed again.
		moreView = getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom,
				null);
		moreBut = (Button) moreView.findViewById(R.id.bottom_but);
		morePro = moreView.findViewById(R.id.bottom_pg);
		progress = findViewById(R.id.love_pro_layout);

		back.setOnClickListener(LoveSearchResultActivity.this);
		moreBut.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		keyWord = intent.getStringExtra("keyWord");
	}

	public void asynLoad() {
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				@SuppressWarnings("unchecked")
				List<LoveListInfoBean> bufferList = (List<LoveListInfoBean>) msg.obj;

				// A null list means the request failed. Rolling back pageNow makes the next tap
				// repeat the same page: the request used 3, the counter moved to 4, and it goes
				// back to 3.
				if (bufferList == null) {
					pageNow--;
					Toast.makeText(LoveSearchResultActivity.this, "网络不稳定",
							Toast.LENGTH_SHORT).show();
				} else {
					listInfoList.addAll(bufferList);
					// A full page suggests more data, so the footer is kept. With PAGESIZE 10, a
					// page of 7 rows is treated as the last page and the footer is removed.
					if (bufferList.size() >= StaticMember.PAGESIZE) {
						// Checking the footer count keeps the footer from being added twice across
						// loads.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(moreView);
						}

					} else {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(moreView);
						}

					}
					if (loveListAdater == null) {
						loveListAdater = new LoveListAdapter(
								LoveSearchResultActivity.this, listInfoList);
						listView.setAdapter(loveListAdater);
					} else {
						loveListAdater.notifyDataSetChanged();
					}

				}

				// On success and on failure alike, the footer returns to showing its button
				// instead of the spinner.
				moreBut.setVisibility(View.VISIBLE);
				morePro.setVisibility(View.GONE);

				progress.setVisibility(View.GONE);
			}

		};

		// morePro is visible only when the footer button started this load, so the full-screen
		// progress view appears only for the first load.
		if (morePro.getVisibility() == View.GONE) {
			progress.setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] nameField = new String[] {"catalogid","areaid","sort", "keyword",
						"currentPage", "pageSize" };
				// The three "0" values are sent as they stand. pageNow++ sends the current page
				// and then advances the counter on the worker thread.
				String[] contentField = new String[] {
						"0","0","0", keyWord,
						pageNow++ + "", "" + StaticMember.PAGESIZE };
				List<LoveListInfoBean> bufferList = ConnectWeb.sendPost(
						StaticMember.URL + "team/getTeamList.action", nameField ,
						contentField, StaticMember.LOVELISTINFO);
				// The list, or null on failure, travels to the UI thread in message.obj.
				Message message = new Message();
				message.obj = bufferList;
				handler.sendMessage(message);
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the footer row gives a position equal to the list size, so this guard skips it.
		if (position<listInfoList.size()){
		Intent intent = new Intent();
		intent.putExtra("teamId", listInfoList.get(position).getId());
		intent.setClass(this, LoveBuyDetialActivity.class);
		startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.bottom_but:
			// Showing the spinner first also stops the next asynLoad call from raising the
			// full-screen progress view.
			moreBut.setVisibility(View.GONE);
			morePro.setVisibility(View.VISIBLE);

			asynLoad();

			break;
		default:
			break;
		}
	}

}
