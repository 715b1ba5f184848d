/*
 * Shows a paged list of the user's orders filtered by the state extra, and lets the user load
 * further pages, open an order's details, or delete an order with a long press. asynLoad fetches
 * the page in pageNow on a background thread and advances pageNow. Its Handler appends the result
 * to list and adds or removes the load-more footer depending on whether a full page came back.
 * list, pageNow and adapter are shared by the loaders, the delete flow and the item clicks, which
 * index list by the clicked position. On restart, getNewJson reloads page one and replaces both
 * list and adapter.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dree.soft.util.http.AsyncHttpClient;
import com.dree.soft.util.http.AsyncHttpResponseHandler;
import com.dree.soft.util.http.RequestParams;
import com.mc.bean.LoveResultBean;
import com.mc.bean.MineOrderListInfobean;
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.FastJsonTool;
import com.mc.util.MinePayListAdapter;
import com.mc.util.StaticMember;

import java.util.ArrayList;
import java.util.List;

public class MinePayListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	protected static final String TAG = "MinePayListActivity";
	private View back;
	private TextView title;
	private String state;// 等待付款传入unpay，已经付款传入pay
	private ListView listView;
	/**
	 * Next page to request; asynLoad sends the current value and then increments it, and
	 * getNewJson sets it to 2 after reloading page one.
	 */
	private int pageNow = 1;
	private View proView;
	/**
	 * Footer inflated once and added to or removed from the ListView as pages arrive; morePg and
	 * moreBut inside it swap between a spinner and a button.
	 */
	private View moreView;
	private View morePg;
	private Button moreBut;
	/**
	 * Holds every loaded page in order; the adapter is built on this same object, so appending and
	 * notifying refreshes the view.
	 */
	private List<MineOrderListInfobean> list = new ArrayList<MineOrderListInfobean>();
	private MinePayListAdapter adapter;
	/**
	 * Reply to the delete request, written by the thread in deleteOrder and read by its Handler.
	 */
	private List<LoveResultBean> deleteList;
	private ProgressDialog proDia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_pay_list);
		init();
		// The first page loads as soon as the views are set up.
		asynLoad();
	}

	private void init() {
		back = findViewById(R.id.love_title_back);
		title = (TextView) findViewById(R.id.love_title_text);
		listView = (ListView) findViewById(R.id.mine_pay_listview);
		proView = findViewById(R.id.love_pro_layout);
		moreView = getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom, null);
		morePg = moreView.findViewById(R.id.bottom_pg);
		moreBut = (Button) moreView.findViewById(R.id.bottom_but);

		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		moreBut.setOnClickListener(this);

		state = getIntent().getStringExtra("state");
		// Any other state value leaves the title unchanged.
		if ("unpay".equals(state)) {
			title.setText(getResources().getString(R.string.mine_wait_pay));
		} else if ("pay".equals(state)) {
			title.setText(getResources().getString(R.string.mine_have_pay));
		}

		proDia = new ProgressDialog(MinePayListActivity.this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
		proDia.setCanceledOnTouchOutside(false);
	}

	private void asynLoad() {
		// Created on the calling thread, which is the main thread from onCreate or onClick, so
		// handleMessage may change views and the list field.
		final Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Null means the request failed; an empty list means no more orders.
				List<MineOrderListInfobean> bufferList = (List<MineOrderListInfobean>) msg.obj;
				if (bufferList == null) {
					Toast.makeText(MinePayListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				} else if (bufferList.size() == 0) {
					Toast.makeText(MinePayListActivity.this, "你好，没有付款信息！", Toast.LENGTH_SHORT).show();
					// This case returns early, so the footer is left as it was and no adapter is
					// created.
					proView.setVisibility(View.GONE);
					morePg.setVisibility(View.GONE);
					moreBut.setVisibility(View.VISIBLE);
					return;
				} else {
					// With a page size of 10, a reply of 10 items keeps the footer for another
					// page, while a reply of 7 removes it as the last page.
					list.addAll(bufferList);
					// 如果返回数据大于一定数量
					if (bufferList.size() >= StaticMember.PAGESIZE) {
						// 判断listview的footer是否已经加载
						if (listView.getFooterViewsCount() == 0) {
							// 显示加载更多按钮
							listView.addFooterView(moreView);
						}
					} else {
						// 如果返回数据小于一定数量
						// 判断listview的footer是否加载
						if (listView.getFooterViewsCount() > 0) {
							// 去除加载更多按钮
							listView.removeFooterView(moreView);
						}
					}
					// The adapter is created only on the first non-empty page; later pages just
					// notify it because it shares list.
					if (adapter == null) {
						adapter = new MinePayListAdapter(MinePayListActivity.this, list);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				// 隐藏pg更换显示更多的图片界面
				morePg.setVisibility(View.GONE);
				moreBut.setVisibility(View.VISIBLE);
				// 隐藏
				proView.setVisibility(View.GONE);
			}

		};
		// 创建线程
		new Thread() {
			@Override
			public void run() {
				super.run();
				Log.i(TAG, "-----------pageSize--------------------" + StaticMember.PAGESIZE);
				Log.i(TAG, "-----------currentPage--------------------" + pageNow);
				Log.i(TAG, "-----------userId--------------------" + CommonShareUtil.getUserId(MinePayListActivity.this));
				Log.i(TAG, "-----------state--------------------" + state);
				// This local list shadows the field, which is changed only in handleMessage; the
				// query sends pageNow and then increments it, so the first call requests page 1
				// and leaves 2.
				List<MineOrderListInfobean> list = ConnectWeb.sendGet(StaticMember.URL + "order/getOrderList.action", 
						"pageSize=" + StaticMember.PAGESIZE + 
						"&currentPage=" + pageNow++ + 
						"&userId=" + CommonShareUtil.getUserId(MinePayListActivity.this) + 
						"&state=" + state, StaticMember.MINEORDERLIST);
				Log.i(TAG, "-------state--->>>>" + state);
				Log.i(TAG, "----------MineOrderListInfobean List----->>>>>>>>" + (list == null ? null : list.size()));
				
				// The result travels in msg.obj, which handleMessage casts back to a list of order
				// beans.
				Message message = new Message();
				message.obj = list;
				handler.sendMessage(message);
				
			}
		}.start();
	}

	/**
	 * 删除此订单
	 */
	private void deleteOrder(final int position) {
		// The spinner stays up until the Handler receives the delete reply.
		proDia.show();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (deleteList == null || deleteList.size() == 0) {
					Toast.makeText(MinePayListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(deleteList.get(0).getResult())) {
					// Result "0" removes the row at the position captured when the long press
					// opened the dialog; any other code shows the delete failure toast.
					list.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MinePayListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				proDia.dismiss();
			};
		};
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The order id is read from list on this thread, using the captured position.
				deleteList = ConnectWeb.sendGet(StaticMember.URL + "order/delOrder.action", 
						"orderId=" + list.get(position).getId(),
						StaticMember.LOVERESULT);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Only the positive button calls deleteOrder; the negative button just closes the dialog, and
	 * outside touches do not close it.
	 */
	public void showDeleteDia(final Context context, final int position) {
		AlertDialog.Builder normalDia = new AlertDialog.Builder(context);
		normalDia.setTitle("友情提醒");
		normalDia.setMessage("您确定删除此此条订单？");
		normalDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteOrder(position);
			}
		});
		normalDia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dia = normalDia.create();
		dia.setCanceledOnTouchOutside(false);
		dia.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.bottom_but:
			// 显示pg，隐藏显示更多的按钮
			morePg.setVisibility(View.VISIBLE);
			moreBut.setVisibility(View.GONE);
			// Requests the page held in pageNow and appends it; the Handler then hides the spinner
			// and shows the button again.
			asynLoad();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(MinePayListActivity.this, LoveBuyDetialActivity.class);
		// Passes the order's team id, id and quantity; symbol is 2 for unpay, 3 for pay, and
		// absent for any other state.
		intent.putExtra("teamId", list.get(position).getTeamId());
		intent.putExtra("orderId", list.get(position).getId());
		intent.putExtra("quantity", list.get(position).getQuantity());
		if ("unpay".equals(state)) {
			intent.putExtra("symbol", 2);
		} else if ("pay".equals(state)) {
			intent.putExtra("symbol", 3);
		}
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showDeleteDia(MinePayListActivity.this, position);
		// Returning true consumes the long press so no item click follows it.
		return true;
	}

	@Override
	protected void onRestart() {
		// Reloads when the activity comes back after being stopped, for example on return from the
		// detail screen.
		getNewJson();
		super.onRestart();
	}

	private void getNewJson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", CommonShareUtil.getUserId(MinePayListActivity.this));
		params.put("pageSize", "" + StaticMember.PAGESIZE);
		// Always requests page one, whatever pageNow currently holds.
		params.put("currentPage", "1");
		params.put("state", state);
		client.post(StaticMember.URL + "order/getOrderList.action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The accumulated list is replaced by page one and a new adapter is attached, so
				// later pages disappear until load-more is pressed again; the footer is left as it
				// was.
				list = FastJsonTool.getBeanList(content, MineOrderListInfobean.class);
				pageNow = 2; // 列表只剩第一页，加载更多从第二页开始
				Log.i(TAG, "----------content----->>>>>>>>" + list.size());
				adapter = new MinePayListAdapter(getApplicationContext(), list);
				listView.setAdapter(adapter);
			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the current list and adapter stay as they were.
				Toast.makeText(MinePayListActivity.this, "网络不稳定！ ", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
