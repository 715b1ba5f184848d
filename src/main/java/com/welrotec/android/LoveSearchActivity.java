/*
 * Shows a grid of suggested search keywords loaded from the server and opens
 * LoveSearchResultActivity with a keyword that is either typed in or tapped in the grid. onCreate
 * binds the views first, then asynLoad starts a worker thread that stores the GET response in the
 * result field. The worker then posts an empty message, and the Handler reads result on the UI
 * thread. It splits the first bean's keyword string into data, which backs both the grid adapter
 * and the item-click lookup.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.mc.bean.LoveKeyBean;
import com.mc.util.ConnectWeb;
import com.mc.util.LoveSearchGridAdapter;
import com.mc.util.StaticMember;

import java.util.List;

public class LoveSearchActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	private View back;
	private Button searchBut;
	private EditText searchEdit;
	private GridView gridView;
	private LoveSearchGridAdapter adapter;
	private String keyWord; // 搜索关键字
	/**
	 * Written by the worker thread and read only by the Handler, after the message that follows
	 * the write.
	 */
	private List<LoveKeyBean> result; // 网络请求回来的数据集合

	/**
	 * Starts empty and the grid has no adapter until a load succeeds; afterwards each grid
	 * position indexes this array.
	 */
	private String[] data = {}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_search);
		init();
		asynLoad();
	}

	private void init() {
		

		back = findViewById(R.id.love_title_back);
		searchBut = (Button) findViewById(R.id.love_search_but); 
		searchEdit = (EditText) findViewById(R.id.love_search_edit); 
		gridView = (GridView) findViewById(R.id.love_search_grid); 
		back.setOnClickListener(LoveSearchActivity.this);
		searchBut.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.love_search_but:
			keyWord = searchEdit.getText().toString().trim();
			// Because the text is trimmed, whitespace-only input also counts as empty: it shows a
			// toast and does not navigate.
			if (keyWord.length() == 0) {
				Toast.makeText(this, "搜索不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, LoveSearchResultActivity.class);
			intent.putExtra("keyWord", keyWord);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 异步加载数据
	private void asynLoad() {

		// Created during onCreate, so it is bound to the main looper and handleMessage may safely
		// touch gridView.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				// On a failed or empty response the grid keeps whatever it had, which on first
				// load is nothing.
				if (result == null || result.size() == 0) {
					Toast.makeText(LoveSearchActivity.this, "网络不稳定",
							Toast.LENGTH_SHORT).show();

				} else {

					// Only the first bean is used; its keyword field holds the whole
					// comma-separated list.
					String datas = result.get(0).getKeyword();

					System.out.println("请求结果：" + datas);

					// A limit of -1 keeps trailing empty strings, so "a,b," becomes ["a","b",""]
					// and the grid gets a blank third cell.
					data = datas.split(",", -1);

					adapter = new LoveSearchGridAdapter(
							LoveSearchActivity.this, data);

					gridView.setAdapter(adapter);
				}
			}

		};
		new Thread() { // 新建一个线程去请求数据

			@Override
			public void run() {

				super.run();

				result = ConnectWeb
						.sendGet(
								StaticMember.URL + "team/getKeyWordList.action",
								"", StaticMember.SEARCHKEY);

				// The message carries no payload; the Handler reads the result field assigned just
				// above.
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to data because the same array was given to the adapter.
		keyWord = data[position];

		Intent intent = new Intent();
		intent.setClass(this, LoveSearchResultActivity.class);
		intent.putExtra("keyWord", keyWord);
		startActivity(intent);

	}

}
