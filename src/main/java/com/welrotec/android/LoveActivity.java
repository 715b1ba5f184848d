/*
 * Shows a pull-to-refresh list of team entries fetched page by page from the server, filtered by a
 * category, an area and a sort order chosen in three popup windows. Network calls run on plain
 * threads and post their results to Handlers on the main thread, which update the backing lists
 * and adapters. The applied filters live in the search* fields, are saved through CommonShareUtil
 * and restored in initDate, while classMap and areaMap cache each fetched popup list by parent id.
 * A refresh or a filter change bumps loadCount and restarts paging, so replies from earlier
 * requests are dropped. init must run before initDate, and both before the first onMore, since
 * later steps use the views and fields they set.
 */
package com.welrotec.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.LoveAreaBean;
import com.mc.bean.LoveClassBean;
import com.mc.bean.LoveListInfoBean;
import com.mc.bean.LoveOrderBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.CommonStaticUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.LoveListAdapter;
import com.mc.util.LovePopupListOrderAdapter;
import com.mc.util.LovePopupListPaAdapter;
import com.mc.util.PullDownView;
import com.mc.util.StaticMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for pull-down gestures, item clicks, button clicks and popup dismissal,
 * and dispatches each of them by view id.
 */
public class LoveActivity extends Activity implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
	private static final String TAG = "LoveActivity";

	/**
	 * Message codes for mUIHandler: a refresh reply replaces the list, while a more reply appends
	 * to it.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	private View searchbut; // 搜索按钮
	private View loadingView; // loading 界面
	private ListView mListView; // 列表
	private View moreView; // 底部more view
	private View morePg; // 底部more ProgressBar
	private Button moreBut; // 底部moreBut
	private View headerView;
	private View classBut, areaBut, orderBut;
	private TextView classText, areaText, orderText;
	private View halfTran; // popItemWindow后面的半透明图
	private View popClassView; // 点击 分类 popwindow view
	private View popAreaView; // 点击 地区 popwindow view
	private View popOrderView; // 点击 排序 popwindow view
	private PopupWindow popClassWindow;
	private PopupWindow popAreaWindow;
	private PopupWindow popOrderWindow;
	private ListView classPa, classSub;
	private ListView areaPa, areaSub;
	private ListView orderPa;
	private ProgressBar classPaPro, classSubPro;
	private ProgressBar areaPaPro, areaSubPro;
	private View classPopView, areaPopView;
	/**
	 * Popup size derived in init from the screen size, shared by the class and area popups; the
	 * order popup uses half the width.
	 */
	private int width;
	private int height;
	private LoveListAdapter loveListAdater;
	private LovePopupListPaAdapter classPaAdapter, areaPaAdapter;
	private LovePopupListPaAdapter classSubAdapter, areaSubAdapter;
	private LovePopupListOrderAdapter orderAdapter;
	/**
	 * Holds the two fixed sort options built in initDate; their ids are the values sent as the
	 * sort parameter.
	 */
	private List<LoveOrderBean> orderList = new ArrayList<LoveOrderBean>();
	private List<LoveClassBean> classPaList = new ArrayList<LoveClassBean>();
	private List<LoveClassBean> classSubList = new ArrayList<LoveClassBean>();
	/**
	 * Static, so cached category lists outlive this activity instance; keys are parent ids, with
	 * "0" for the top level, and each value already holds the leading all entry added in
	 * queryClassInfo.
	 */
	private static Map<String, List<LoveClassBean>> classMap = new HashMap<String, List<LoveClassBean>>();
	private List<LoveAreaBean> areaPaList = new ArrayList<LoveAreaBean>();
	private List<LoveAreaBean> areaSubList = new ArrayList<LoveAreaBean>();
	private static Map<String, List<LoveAreaBean>> areaMap = new HashMap<String, List<LoveAreaBean>>();
	/**
	 * Backing list of the main ListView; it is cleared and refilled in place and never replaced,
	 * because LoveListAdapter is built over this very instance.
	 */
	private List<LoveListInfoBean> listInfoList = new ArrayList<LoveListInfoBean>();
	private PopupWindow localPopupWindow;

	private AlphaAnimation toAlphaAnimation;
	private AlphaAnimation backAlphaAnimation;
	private PullDownView mPullDownView;

	/**
	 * The search* ids are the filters sent with each list request; classStrId and areaStrId
	 * instead track the parent being browsed in a popup and are sent as parentId by the popup
	 * queries.
	 */
	private String searchClassStrId = "0";
	private String classStrId = "0";
	private String classStrName;
	private String searchClassStrName;
	private String searchAreaStrId = "0";
	private String areaStrId = "0";
	private String areaStrName;
	private String searchAreaStrName;
	private String searchOrderStrId = "0";
	private String searchOrderStrName;

	/**
	 * Next page to request; onMore takes its current value and advances it.
	 */
	private int pageNow = 1;
	// 每次重新加载（刷新或更换筛选）加一；较早请求的结果不再使用
	private int loadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love);

		// Builds the views, then restores saved filters; onMore then requests the first page, as
		// pageNow starts at 1.
		init();
		initDate();
		// 下载数据
		onMore();
	}

	/**
	 * Looks up views, wires listeners and builds the three filter popups and the fade animations;
	 * every later method relies on the fields set here.
	 */
	private void init() {
		searchbut = findViewById(R.id.love_title_but_right);

		// moreView is inflated once and kept detached; it is added as a list footer only while the
		// last reply was a full page.
		moreView = getLayoutInflater().inflate(R.layout.pull_to_refresh_bottom,
				null);
		morePg = moreView.findViewById(R.id.bottom_pg);
		moreBut = (Button) moreView.findViewById(R.id.bottom_but);

		halfTran = findViewById(R.id.love_half_tran_layout);
		classBut = findViewById(R.id.love_header_but_class);
		areaBut = findViewById(R.id.love_header_but_area);
		orderBut = findViewById(R.id.love_header_but_order);
		classText = (TextView) findViewById(R.id.love_header_class_text);
		areaText = (TextView) findViewById(R.id.love_header_area_text);
		orderText = (TextView) findViewById(R.id.love_header_order_text);
		loadingView = findViewById(R.id.love_pro_layout);

		headerView = findViewById(R.id.love_header);

		searchbut.setOnClickListener(this);
		moreBut.setOnClickListener(this);
		classBut.setOnClickListener(this);
		areaBut.setOnClickListener(this);
		orderBut.setOnClickListener(this);

		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setFastScrollEnabled(true);
		mListView.setBackgroundResource(R.drawable.love_bg);
		mListView.setOnItemClickListener(this);
		// 隐藏底部
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		popClassView = getLayoutInflater().inflate(
				R.layout.love_popup_choose_class, null);
		popClassView.setFocusable(true);
		popClassView.setFocusableInTouchMode(true);
		classPa = (ListView) popClassView
				.findViewById(R.id.love_popup_listview_class_pa);
		classSub = (ListView) popClassView
				.findViewById(R.id.love_popup_listview_class_sub);
		classPaPro = (ProgressBar) popClassView
				.findViewById(R.id.love_popup_progress_class_pa);
		classSubPro = (ProgressBar) popClassView
				.findViewById(R.id.love_popup_progress_class_sub);
		classPopView = popClassView
				.findViewById(R.id.love_popup_listview_class_layout);
		classPopView.setOnClickListener(this);
		popAreaView = getLayoutInflater().inflate(
				R.layout.love_popup_choose_area, null);
		popAreaView.setFocusable(true);
		popAreaView.setFocusableInTouchMode(true);
		areaPa = (ListView) popAreaView
				.findViewById(R.id.love_popup_listview_area_pa);
		areaSub = (ListView) popAreaView
				.findViewById(R.id.love_popup_listview_area_sub);
		areaPaPro = (ProgressBar) popAreaView
				.findViewById(R.id.love_popup_progress_area_pa);
		areaSubPro = (ProgressBar) popAreaView
				.findViewById(R.id.love_popup_progress_area_sub);
		areaPopView = popAreaView
				.findViewById(R.id.love_popup_listview_area_layout);
		areaPopView.setOnClickListener(this);
		popOrderView = getLayoutInflater().inflate(
				R.layout.love_popup_choose_order, null);
		popOrderView.setFocusable(true);
		popOrderView.setFocusableInTouchMode(true);
		orderPa = (ListView) popOrderView
				.findViewById(R.id.love_popup_listview_order_pa);

		// 给ListView加事件
		classPa.setOnItemClickListener(this);
		classSub.setOnItemClickListener(this);
		areaPa.setOnItemClickListener(this);
		orderPa.setOnItemClickListener(this);
		areaSub.setOnItemClickListener(this);

		// Popup size from the screen: for a 720 by 1280 screen, width is 720 - 40 = 680 and height
		// 1280 * 3 / 5 = 768, so the order popup is 340 wide.
		int[] pixels = CommonStaticUtil.getPixels(this);
		width = pixels[0] - 40;
		height = pixels[1] * 3 / 5;

		popClassWindow = new PopupWindow(popClassView, width, height);
		// 让PopupWindow中得ListView得以获得焦点
		popClassWindow.setFocusable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popClassWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popClassWindow.setOnDismissListener(this);

		popAreaWindow = new PopupWindow(popAreaView, width, height);
		// 让PopupWindow中得ListView得以获得焦点
		popAreaWindow.setFocusable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popAreaWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popAreaWindow.setOnDismissListener(this);

		popOrderWindow = new PopupWindow(popOrderView, width / 2, height);
		// 让PopupWindow中得ListView得以获得焦点
		popOrderWindow.setFocusable(true);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popOrderWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent));
		popOrderWindow.setOnDismissListener(this);

		// Fade-in for the dim overlay and the menu content; fillAfter keeps the end alpha after
		// the 500 ms run.
		toAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		toAlphaAnimation.setDuration(500);
		toAlphaAnimation.setFillAfter(true);

		// Fade-out started by onDismiss for every popup.
		backAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		backAlphaAnimation.setDuration(500);
		backAlphaAnimation.setFillAfter(true);

	}

	/**
	 * Builds the two sort options, then restores the last saved filter ids and names into the
	 * search fields and the header labels.
	 */
	private void initDate() {
		// 排序
		LoveOrderBean orderBean1 = new LoveOrderBean();
		orderBean1.setOrderId("0");
		orderBean1.setOrderName("默认排序");
		orderList.add(orderBean1);
		LoveOrderBean orderBean2 = new LoveOrderBean();
		orderBean2.setOrderId("1");
		orderBean2.setOrderName("人气最高");
		orderList.add(orderBean2);
		orderAdapter = new LovePopupListOrderAdapter(this, orderList);
		orderPa.setAdapter(orderAdapter);

		searchOrderStrId = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGORDERID);
		searchOrderStrName = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGORDERNAME);
		searchAreaStrId = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGAREAID);
		searchAreaStrName = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGAREANAME);
		searchClassStrId = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGCLASSID);
		searchClassStrName = CommonShareUtil.getLovePopInfo(this, StaticMember.CONFIGCLASSNAME);
		classText.setText(searchClassStrName);
		areaText.setText(searchAreaStrName);
		orderText.setText(searchOrderStrName);
		// An empty stored id falls back to the all or default choice with id "0", replacing the
		// label set just above.
		if (searchClassStrId.length() == 0) {
			searchClassStrId = "0"; 
			searchClassStrName = "全部分类";
			classText.setText("全部分类");
		}
		if (searchAreaStrId.length() == 0) {
			searchAreaStrId = "0";
			searchAreaStrName = "全城";
			areaText.setText("全城");
		}
		if (searchOrderStrId.length() == 0) {
			searchOrderStrId = "0";
			searchOrderStrName = "默认排序";
			orderText.setText("默认排序");
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Unlike onMore, a refresh always asks for page 1.
		System.out.println("onrefresh");
		// Incrementing loadCount first makes any page still in flight stale; this refresh's own
		// reply is kept only if nothing bumps the counter again before it arrives.
		final int load = ++loadCount;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获得数据
				String[] names = { "catalogid", "areaid", "sort", "keyword",
						"currentPage", "pageSize" };
				// The filter fields are read on the worker thread when this array is built, and
				// the keyword is always empty.
				String[] values = { searchClassStrId, searchAreaStrId,
						searchOrderStrId, "", "" + 1, "" + StaticMember.PAGESIZE };
				List<LoveListInfoBean> bufferList = ConnectWeb.sendPost(
						StaticMember.URL + "team/getTeamList.action",
						names, values, StaticMember.LOVELISTINFO);

				// Ends the pull-down state before the result is posted, whether the request
				// succeeded or not.
				mPullDownView.RefreshComplete();

				// 发送结果
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				// arg1 carries the load generation, so mUIHandler can tell a current reply from a
				// stale one.
				msg.arg1 = load;
				msg.obj = bufferList;
				msg.sendToTarget();
			}

		}).start();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onMore() {
		// Loading more keeps loadCount as it is, so its reply belongs to the current generation
		// unless a refresh or filter change follows.
		System.out.println("onMore");

		// 不是点击more按钮时显示加载界面
		if (morePg.getVisibility() == View.GONE) {
			// Reached for the first page and after filter changes; a tap on the more button makes
			// morePg visible first, so then only the footer progress shows.
			loadingView.setVisibility(View.VISIBLE);
		}
		// 页码在主线程取定，和刷新、更换筛选时的重置不冲突
		final int load = loadCount;
		// pageNow is read and advanced on the main thread: with pageNow 3 this sends page 3 and
		// leaves 4, and a failed reply moves it back to 3 so the next request retries that page.
		final int page = pageNow++;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获得数据
				String[] names = { "catalogid", "areaid", "sort", "keyword",
						"currentPage", "pageSize" };
				String[] values = { searchClassStrId, searchAreaStrId,
						searchOrderStrId, "", "" + page, "" + StaticMember.PAGESIZE };
				List<LoveListInfoBean> bufferList = ConnectWeb.sendPost(
						StaticMember.URL + "team/getTeamList.action",
						names, values, StaticMember.LOVELISTINFO);

				// notifyDidMore runs for every page, RefreshComplete only for page 1, which is the
				// case on start and after a filter change resets pageNow.
				mPullDownView.notifyDidMore();
				// 关闭刷新
				if (page == 1) {
					mPullDownView.RefreshComplete();
				}
				// 发送结果
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.arg1 = load;
				msg.obj = bufferList;
				msg.sendToTarget();
			}

		}).start();
	}

	/**
	 * Created with this activity on the main thread, so handleMessage runs there and may touch
	 * views and the shared lists; worker threads hand their results over only through messages.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新数据结果
			case WHAT_DID_REFRESH:
				List<LoveListInfoBean> tempList = (List<LoveListInfoBean>) msg.obj;
				// A reply whose generation differs from loadCount came from before the latest
				// refresh or filter change and is ignored.
				if (msg.arg1 != loadCount) {
					// 较早请求的结果，不再使用
				} else if (tempList == null) {
					// A null reply is treated as a network failure and leaves the current list
					// shown.
					Toast.makeText(LoveActivity.this, "网络不稳定",
							Toast.LENGTH_SHORT).show();
				} else {
					// 加载界面
					pageNow = 2;
					// 清空ListView数组
					listInfoList.clear();
					// 加载新数组
					listInfoList.addAll(tempList);
					// 判断是否加载more按钮
					if (tempList.size() >= StaticMember.PAGESIZE) {
						// On success pageNow becomes 2, since this reply filled page 1. A full
						// page (size at least PAGESIZE) may have more after it, so moreView is
						// attached; the count test treats one footer as the state without
						// moreView, so it is never added twice, and a short page detaches it.
						if (mListView.getFooterViewsCount() == 1) {
							mListView.addFooterView(moreView);
						}
					} else {
						if (mListView.getFooterViewsCount() > 1) {
							mListView.removeFooterView(moreView);
						}
					}
					// The adapter is created on the first successful reply and reused afterwards,
					// since it wraps listInfoList itself.
					if (loveListAdater == null) {
						loveListAdater = new LoveListAdapter(LoveActivity.this,
								listInfoList);
						mListView.setAdapter(loveListAdater);
					} else {
						loveListAdater.notifyDataSetChanged();
					}
				}
				break;
			// 获取更多数据结果
			case WHAT_DID_MORE:
				List<LoveListInfoBean> moreList = (List<LoveListInfoBean>) msg.obj;
				// Stale replies are dropped here too, but the lines after this if chain still run
				// for them, restoring the more button and hiding both progress views.
				if (msg.arg1 != loadCount) {
					// 较早请求的结果，不再使用
				} else if (moreList == null) {
					// 页码减一
					pageNow--;
					// pageNow was stepped back just before this, so the page that failed is
					// requested again next time.
					Toast.makeText(LoveActivity.this, "网络不稳定",
							Toast.LENGTH_SHORT).show();
				} else {
					// 加载数据
					listInfoList.addAll(moreList);
					// 判断是否加载more按钮
					if (moreList.size() >= StaticMember.PAGESIZE) {
						// Same footer rule as for a refresh, judged on the size of this page
						// alone.
						if (mListView.getFooterViewsCount() == 1) {
							mListView.addFooterView(moreView);
						}
					} else {
						if (mListView.getFooterViewsCount() > 1) {
							mListView.removeFooterView(moreView);
						}
					}
					if (loveListAdater == null) {
						loveListAdater = new LoveListAdapter(LoveActivity.this,
								listInfoList);
						mListView.setAdapter(loveListAdater);
					} else {
						loveListAdater.notifyDataSetChanged();
					}
				}
				// Runs for every more reply, whether kept, stale or failed, so the footer button
				// and loading views never stay in their busy state.
				moreBut.setVisibility(View.VISIBLE);
				morePg.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * 查询分类数据
	 * 
	 * @param symbol 0 查询父分类，其他值查询子分类
	 */
	private void queryClassInfo(final int symbol) {
		// symbol 0 loads the top level into classPa; any other value loads the children of
		// classStrId into classSub, which is emptied first so the old children are not shown while
		// loading. Either way the request sends classStrId as parentId.
		if (symbol == 0) {
			classPaPro.setVisibility(View.VISIBLE);
		} else {
			classSubPro.setVisibility(View.VISIBLE);
			classSubList.clear();
			if (classSubAdapter != null) {
				classSubAdapter.notifyDataSetChanged();
			}
		}

		// Created on the main thread, so this local Handler delivers the worker's reply there; it
		// captures symbol to know which list to fill.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				List<LoveClassBean> classList = (List<LoveClassBean>) msg.obj;
				// A null result leaves the lists as they are.
				if (classList == null) {
					(symbol == 0 ? classPaPro : classSubPro).setVisibility(View.GONE);
					Toast.makeText(LoveActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				} else {
					if (symbol == 0) {
						// The top level gets a leading entry with id "0"; choosing it in
						// onItemClick clears the category filter without opening a sub list.
						LoveClassBean classBean = new LoveClassBean();
						classBean.setId("0");
						classBean.setCatalogname("全部分类");
						classList.add(0, classBean);
						// Cached under the parent id used for the request, so reopening the popup
						// skips the network.
						classMap.put(classStrId, classList);
						// 父分类
						classPaList.clear();
						classPaList.addAll(classList);
						if (classPaAdapter == null) {
							classPaAdapter = new LovePopupListPaAdapter(
									LoveActivity.this, classPaList, 0);
							classPa.setAdapter(classPaAdapter);
						} else {
							classPaAdapter.notifyDataSetChanged();
						}
						// 设置加载进度条不显示
						classPaPro.setVisibility(View.GONE);
					} else {
						// No children means the chosen parent has nothing below it, so it becomes
						// the applied filter at once: label, saved setting, search fields, popup
						// closed and list reloaded.
						if (classList.size() == 0) {
							classText.setText(classStrName);
							CommonShareUtil.putLovePopInfo(LoveActivity.this,
									StaticMember.CONFIGCLASSID, classStrId);
							CommonShareUtil.putLovePopInfo(LoveActivity.this,
									StaticMember.CONFIGCLASSNAME, classStrName);
							searchClassStrId = classStrId;
							searchClassStrName = classStrName;
							popClassWindow.dismiss();
							// 更新数据
							popupChoosehandler();
						} else {
							// The leading entry carries the parent's own id and its name after the
							// ㊣ marker, for example 全部㊣Food; onItemClick splits on the marker to
							// get Food back and filters by the parent.
							LoveClassBean classBean = new LoveClassBean();
							classBean.setId(classStrId);
							classBean.setCatalogname("全部㊣" + classStrName);
							classList.add(0, classBean); 
							classMap.put(classStrId, classList);
							// 子分类
							classSubList.clear();
							classSubList.addAll(classList);
						}
						// Also reached in the no-children case, where classSubList stays empty
						// from the clearing at the start.
						if (classSubAdapter == null) {
							classSubAdapter = new LovePopupListPaAdapter(
									LoveActivity.this, classSubList, 0);
							classSub.setAdapter(classSubAdapter);
						} else {
							classSubAdapter.notifyDataSetChanged();
						}
						// 设置加载进度条不显示
						classSubPro.setVisibility(View.GONE);
					}
				}
			}
		};

		// 子线程连接网络获得数据
		Thread thread = new Thread() {
			public void run() {
				super.run();
				// 获得分类信息
				List<LoveClassBean> classList = ConnectWeb
						.sendGet(StaticMember.URL + "team/getCatalogsList.action",
								"parentId=" + classStrId, StaticMember.LOVECLASSINFO);
				// 发送异步消息
				Message msg = new Message();
				msg.obj = classList;
				// Hands the result, null on failure included, from this worker thread to the main
				// thread through the local handler.
				handler.sendMessage(msg);
			}
		};
		thread.start();

	}

	/**
	 * 查询区域数据
	 * 
	 * @param symbol 0 查询父区域，其他值查询子区域
	 */
	private void queryAreaInfo(final int symbol) {
		// Same flow as queryClassInfo for areas, with "0" and 全城 as the top entry, areaStrId as
		// parentId and adapter mode 1 instead of 0.
		if (symbol == 0) {
			areaPaPro.setVisibility(View.VISIBLE);
		} else {
			areaSubPro.setVisibility(View.VISIBLE);
			areaSubList.clear();
			if (areaSubAdapter != null) {
				areaSubAdapter.notifyDataSetChanged();
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				List<LoveAreaBean> areaList = (List<LoveAreaBean>) msg.obj;
				// A null result leaves the lists as they are.
				if (areaList == null) {
					(symbol == 0 ? areaPaPro : areaSubPro).setVisibility(View.GONE);
					Toast.makeText(LoveActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				} else {
					if (symbol == 0) {
						LoveAreaBean areaBean = new LoveAreaBean();
						areaBean.setId("0");
						areaBean.setAreaname("全城");
						areaList.add(0, areaBean);
						areaMap.put(areaStrId, areaList);
						// 父分类
						areaPaList.clear();
						areaPaList.addAll(areaList);
						if (areaPaAdapter == null) {
							areaPaAdapter = new LovePopupListPaAdapter(
									LoveActivity.this, areaPaList, 1);
							areaPa.setAdapter(areaPaAdapter);
						} else {
							areaPaAdapter.notifyDataSetChanged();
						}
						// 设置加载进度条不显示
						areaPaPro.setVisibility(View.GONE);
					} else {
						// No sub areas means the chosen area itself is applied as the filter,
						// saved, and the list reloaded.
						if (areaList.size() == 0) {
							areaText.setText(areaStrName);
							CommonShareUtil.putLovePopInfo(LoveActivity.this,
									StaticMember.CONFIGAREAID, areaStrId);
							CommonShareUtil.putLovePopInfo(LoveActivity.this,
									StaticMember.CONFIGAREANAME, areaStrName);
							searchAreaStrId = areaStrId;
							searchAreaStrName = areaStrName;
							popAreaWindow.dismiss();
							// 更新数据
							popupChoosehandler();
						} else {
							// Leading entry with the parent area's id and its name after ㊣, read
							// back by onItemClick.
							LoveAreaBean areaBean = new LoveAreaBean();
							areaBean.setId(areaStrId);
							areaBean.setAreaname("全部㊣" + areaStrName);
							areaList.add(0, areaBean);
							areaMap.put(areaStrId, areaList);
							// 子分类
							areaSubList.clear();
							areaSubList.addAll(areaList);
						}
						if (areaSubAdapter == null) {
							areaSubAdapter = new LovePopupListPaAdapter(
									LoveActivity.this, areaSubList, 1);
							areaSub.setAdapter(areaSubAdapter);
						} else {
							areaSubAdapter.notifyDataSetChanged();
						}
						// 设置加载进度条不显示
						areaSubPro.setVisibility(View.GONE);
					}
				}
			}
		};

		// 子线程连接网络获得数据
		Thread thread = new Thread() {
			public void run() {
				super.run();
				// 获得区域信息
				List<LoveAreaBean> areaList = ConnectWeb.sendGet(
						StaticMember.URL + "team/getAreaList.action",
						"parentId=" + areaStrId, StaticMember.LOVEAREAINFO);
				// 发送异步消息
				Message msg = new Message();
				msg.obj = areaList;
				handler.sendMessage(msg);
			}
		};
		thread.start();

	}

	/**
	 * 选择信息后的响应函数
	 */
	private void popupChoosehandler() {
		// 下载最新数据
		// 清空ListView数组
		listInfoList.clear();

		// Empties the list and drops moreView at once, so the old results vanish while the first
		// page for the new filters loads.
		if (mListView.getFooterViewsCount() > 1) {
			mListView.removeFooterView(moreView);
		}
		if (loveListAdater != null) {
			loveListAdater.notifyDataSetChanged();
		}

		// Bumps the generation so replies for the old filters are dropped, then restarts paging at
		// page 1 through onMore, which shows the loading view unless morePg is showing.
		loadCount++;
		pageNow = 1;
		onMore();
	}

	/**
	 * 点击ListView Item 后的响应函数。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the id of the clicked list: the four popup lists change filters, and any
		// other list is the main results list.
		switch (parent.getId()) {
		case R.id.love_popup_listview_class_pa:
			// 改变父类
			classStrId = classPaList.get(position).getId();
			classStrName = classPaList.get(position).getCatalogname();
			// Id "0" is the all-categories entry prepended in queryClassInfo; it is applied at
			// once, with no sub list.
			if ("0".equals(classStrId)) {
				classStrName="全部分类";
				searchClassStrName = classStrName;
				classStrId = "0";
				searchClassStrId = "0";
				CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGCLASSID, classStrId);
				CommonShareUtil
						.putLovePopInfo(this, StaticMember.CONFIGCLASSNAME, classStrName);
				classText.setText(classStrName);
				popClassWindow.dismiss();
				// 更新数据
				popupChoosehandler();
				return;
			}

			// Otherwise the children are shown from classMap when cached, or fetched with
			// classStrId as the parent.
			classSubPro.setVisibility(View.GONE);
			if (classMap.get(classStrId) == null) {
				// 查询子分类
				queryClassInfo(1);
			} else {
				if (classSubAdapter == null) {
					// A new list is made from the cached one, so the adapter's list and the cached
					// list are separate objects; later clear and addAll calls on classSubList then
					// leave the cached list as it was.
					classSubList = new ArrayList<LoveClassBean>(classMap.get(classStrId));
					classSubAdapter = new LovePopupListPaAdapter(this,
							classSubList, 0);
					classSub.setAdapter(classSubAdapter);
				} else {
					classSubList.clear();
					classSubList.addAll(classMap.get(classStrId));
					classSubAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.love_popup_listview_class_sub:
			String temp = classSubList.get(position).getCatalogname();
			// The leading entry's name holds the parent name after ㊣, and index 1 of the split is
			// that name; plain child names are used whole.
			if (temp.contains("㊣")) { 
				classStrName = temp.split("㊣")[1];
				searchClassStrName = temp.split("㊣")[1];
			} else {
				classStrName = temp;
				searchClassStrName = temp;
			}
			// The chosen id becomes both the browsed parent and the applied filter, and is saved
			// with its name.
			classStrId = classSubList.get(position).getId();
			searchClassStrId = classSubList.get(position).getId();

			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGCLASSID, classStrId);
			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGCLASSNAME, classStrName);
			classText.setText(classStrName);
			popClassWindow.dismiss();

			// 更新数据
			popupChoosehandler();

			break;
		case R.id.love_popup_listview_area_pa:
			// 改变父类
			areaStrId = areaPaList.get(position).getId();
			areaStrName = areaPaList.get(position).getAreaname();
			// Id "0" is the 全城 entry from queryAreaInfo, applied at once like the all-categories
			// entry.
			if ("0".equals(areaStrId)) { 
				areaStrName="全城";
				searchAreaStrName = areaStrName;
				areaStrId = "0";
				searchAreaStrId = "0";
				CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGAREAID, areaStrId);
				CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGAREANAME, areaStrName);
				areaText.setText(areaStrName);
				popAreaWindow.dismiss();
				// 更新数据
				popupChoosehandler();
				return;
			}

			areaSubPro.setVisibility(View.GONE);
			// Sub areas come from areaMap when cached, otherwise from a query with areaStrId as
			// parent.
			if (areaMap.get(areaStrId) == null) {
				// 查询子区域
				queryAreaInfo(1);
			} else {
				if (areaSubAdapter == null) {
					areaSubList = new ArrayList<LoveAreaBean>(areaMap.get(areaStrId));
					areaSubAdapter = new LovePopupListPaAdapter(this,
							areaSubList, 1);
					areaSub.setAdapter(areaSubAdapter);
				} else {
					areaSubList.clear();
					areaSubList.addAll(areaMap.get(areaStrId));
					areaSubAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.love_popup_listview_area_sub:
			String temp2 = areaSubList.get(position).getAreaname();
			// Same ㊣ split as for categories, turning the leading entry back into the parent
			// area's name.
			if (temp2.contains("㊣")) { 
				areaStrName = temp2.split("㊣")[1];
				searchAreaStrName = temp2.split("㊣")[1];
			} else {
				areaStrName = temp2;
				searchAreaStrName = temp2;
			}
			areaStrId = areaSubList.get(position).getId();
			searchAreaStrId = areaSubList.get(position).getId();

			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGAREAID, areaStrId);
			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGAREANAME, areaStrName);
			areaText.setText(areaStrName);
			popAreaWindow.dismiss();
			// 更新数据
			popupChoosehandler();
			break;
		case R.id.love_popup_listview_order_pa:
			// Sort options are applied directly, as they have no sub list.
			orderText.setText(orderList.get(position).getOrderName());
			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGORDERID, orderList.get(
					position).getOrderId());
			CommonShareUtil.putLovePopInfo(this, StaticMember.CONFIGORDERNAME, orderList.get(
					position).getOrderName());
			searchOrderStrId = orderList.get(position).getOrderId();
			searchOrderStrName = orderList.get(position).getOrderName();

			popOrderWindow.dismiss();
			// 更新数据
			popupChoosehandler();
			break;

		default:
			// Positions are shifted by one before indexing listInfoList; the bound check keeps
			// clicks past the last item, such as on moreView, from opening a detail page.
			if (position-1 < listInfoList.size()) {
				// 进入详情页面
				Intent dvintent = new Intent();
				dvintent.putExtra("teamId", listInfoList.get(position-1).getId());
				dvintent.setClass(this, LoveBuyDetialActivity.class);
				startActivity(dvintent);
			}
			break;
		}
	}

	/**
	 * Shows a small menu at the top right, offset by the view's position in the window plus the
	 * height of searchbut; its two entries are handled in onClick.
	 */
	private void showPopupWindow(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1] + searchbut.getHeight();

		View popupview = View.inflate(this, R.layout.popup_window, null);
		LinearLayout ll_search = (LinearLayout) popupview
				.findViewById(R.id.ll_search);
		LinearLayout ll_qrcode = (LinearLayout) popupview
				.findViewById(R.id.ll_qrcode);
		LinearLayout ll_main = (LinearLayout) popupview
				.findViewById(R.id.main_dialog_layout);
		ll_search.setOnClickListener(this);
		ll_qrcode.setOnClickListener(this);
		localPopupWindow = new PopupWindow(popupview,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置外部可点击
		localPopupWindow.setOutsideTouchable(true);
		// 设置可以获取焦点
		localPopupWindow.setFocusable(true);
		// 让外部的点击事件可以传到poupwindow上
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		localPopupWindow.setBackgroundDrawable(dw);

		localPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, x, y);
		// Shares onDismiss with the filter popups, so closing the menu also runs the overlay
		// fade-out.
		localPopupWindow.setOnDismissListener(this);
		ll_main.startAnimation(toAlphaAnimation);
	}

	/**
	 * Setting the field to null makes repeated calls do nothing until a new menu is shown.
	 */
	protected void dismissPopUpwindow() {
		if (localPopupWindow != null) {
			localPopupWindow.dismiss();
			localPopupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for the title button, the header filter buttons, the popup
		// backgrounds, the menu entries and the footer more button.
		switch (v.getId()) {
		case R.id.love_title_but_right:
			Intent sintent = new Intent();
			sintent.setClass(this, LoveSearchActivity.class);
			startActivity(sintent);
			break;

		case R.id.love_header_but_class:
			// 显示
			popClassWindow.showAsDropDown(headerView, 20, 0);
			// 设置选中
			halfTran.setVisibility(View.VISIBLE);
			halfTran.startAnimation(toAlphaAnimation);

			// The top-level list comes from the static cache when any earlier load, even by
			// another instance, stored it under "0"; otherwise it is fetched.
			if (classMap.get("0") == null) {
				// 分类数据
				queryClassInfo(0);
			} else {
				if (classPaAdapter == null) {
					classPaList = new ArrayList<LoveClassBean>(classMap.get("0"));

					classPaAdapter = new LovePopupListPaAdapter(this,
							classPaList, 0);
					classPa.setAdapter(classPaAdapter);
				} else {
					classPaList.clear();
					classPaList.addAll(classMap.get("0"));
					classPaAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.love_header_but_area:
			// 显示
			popAreaWindow.showAsDropDown(headerView, 20, 0);
			// 设置选中
			halfTran.setVisibility(View.VISIBLE);
			halfTran.startAnimation(toAlphaAnimation);

			// Same cache-or-query choice for the top-level areas.
			if (areaMap.get("0") == null) {
				// 区域数据
				queryAreaInfo(0);
			} else {
				if (areaPaAdapter == null) {
					areaPaList = new ArrayList<LoveAreaBean>(areaMap.get("0"));

					areaPaAdapter = new LovePopupListPaAdapter(this,
							areaPaList, 1);
					areaPa.setAdapter(areaPaAdapter);
				} else {
					areaPaList.clear();
					areaPaList.addAll(areaMap.get("0"));
					areaPaAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.love_header_but_order:
			// 显示
			popOrderWindow.showAsDropDown(orderBut, -75, 0);
			// 设置选中
			halfTran.setVisibility(View.VISIBLE);
			halfTran.startAnimation(toAlphaAnimation);
			break;
		// A tap on the popup's own layout closes it, which also triggers onDismiss.
		case R.id.love_popup_listview_area_layout:
			popAreaWindow.dismiss();
			break;
		case R.id.love_popup_listview_class_layout:
			popClassWindow.dismiss();
			break;

		case R.id.ll_search:
			dismissPopUpwindow();
			Intent intent = new Intent();
			intent.setClass(this, LoveSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_qrcode:
			dismissPopUpwindow();
			Intent intent1 = new Intent();
			intent1.setClass(this, MoreCaptureActivity.class);
			// Started for a result with request code 0.
			startActivityForResult(intent1, 0);
			break;
		// 底部按钮
		case R.id.bottom_but:
			// Swaps the button for its progress bar before onMore, which then skips the
			// full-screen loading view; mUIHandler swaps them back on every more reply.
			morePg.setVisibility(View.VISIBLE);
			moreBut.setVisibility(View.GONE);
			onMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Fades the dim overlay out; fillAfter keeps it at alpha zero afterwards, until a header
		// button fades it in again.
		halfTran.startAnimation(backAlphaAnimation);
	}
}
