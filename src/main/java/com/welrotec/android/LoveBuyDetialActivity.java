/*
 * Shows one group-buy deal and lets the user call the merchant, open its web detail page, share it
 * or start a purchase. onCreate binds the views and reads the launch extras in init, builds the
 * progress dialog, then lets initData pick a path by the symbol extra. asynLoad fetches the deal
 * on a background thread into list, and a main-thread Handler fills the views from it. The buy
 * button goes through a login check to checkOrder, which fetches purchase eligibility into lists
 * and then opens the order screen or says why it cannot. The call, share and order steps read
 * list.get(0), so they rely on asynLoad having filled list first.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.ansy.ImageLoader;
import com.mc.bean.LoveBuyDetialBean;
import com.mc.bean.LoveForBuyBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.CommonStaticUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.LoveAboveView;
import com.mc.util.StaticMember;

import java.util.List;

public class LoveBuyDetialActivity extends Activity implements OnClickListener {
	private static final String TAG = "LoveBuyDetialActivity";

	private ImageView detialImage;
	private TextView nowPriceText;
	private TextView oldPriceText;
	private TextView nameText;
	private TextView boughtPeopleText;
	private TextView leftTimeText;
	private TextView merchantNameText;
	private TextView merchantContentText;
	private TextView groupContentText;
	private CheckBox sevenDayCheck;
	private CheckBox pastCheck;
	private View loveProLayout;
	private View checkBoxLayout;
	private LoveAboveView aboveView;
	// 实地拨打电话
	private TextView tv_telephoneNumber_company;
	private ImageLoader mImageLoader;

	private View callBut;
	private View webViewBut;
	private TextView barCodeText;

	private Button buyBut;
	private View shareBut;

	private ScrollView detialScroll;
	private TextView NowPrice;
	private View backBut;
	private View belowItem;
	/**
	 * Deal details written by the asynLoad thread; only the first element is ever read.
	 */
	private List<LoveBuyDetialBean> list;

	/**
	 * Launch mode from the symbol extra, -1 when absent. 1 resolves a URL extra, 2 resumes an
	 * existing order, 3 relabels the button for a repeat purchase, and any other value just loads
	 * by teamId.
	 */
	private int symbol;

	private String orderId;
	/**
	 * Read only when symbol is 2, and forwarded to the order screen in that mode.
	 */
	private String quantity;

	private String teamId;
	private ProgressDialog mDialog;
	/**
	 * Eligibility result written by the checkOrder thread and read by its handler.
	 */
	private List<LoveForBuyBean> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_buy_detial);
		init();
		// Used only by checkOrder; the back key can cancel it.
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式
		mDialog.setMessage("正在加载...");
		mDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		// Must follow init, because the switch reads symbol and touches views that init binds.
		initData();
	}

	private void initData() {
		switch (symbol) {
		case 1:
			String url = getIntent().getStringExtra("url");
			// For a URL containing the deal host text, teamId becomes everything after the first
			// "id=", so "...?id=42" gives "42". A URL with no "id=" makes split return one
			// element, index 1 throws, and the catch shows the raw URL instead.
			if (url.contains("teambuy.example")) {
				try {
					teamId = url.split("id=")[1];
					asynLoad();
				} catch (Exception e) {
					loveProLayout.setVisibility(View.GONE);
					barCodeText.append(url);
					barCodeText.setVisibility(View.VISIBLE);
				}
			} else {
				// Other URLs trigger no network load: the spinner is hidden and the text is shown
				// in the barcode label.
				loveProLayout.setVisibility(View.GONE);
				barCodeText.append(url);
				barCodeText.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// The deal itself still loads by the teamId read in init; orderId is kept for the
			// checkOrder query.
			orderId = getIntent().getStringExtra("orderId");
			asynLoad();
			buyBut.setText("立即付款");
			break;
		case 3:
			buyBut.setText("再次购买");
			asynLoad();
			break;
		default:
			asynLoad();
			break;
		}
	}

	private void init() {
		detialImage = (ImageView) findViewById(R.id.love_buy_detial_image);
		nowPriceText = (TextView) findViewById(R.id.love_buy_detial_now_price);
		oldPriceText = (TextView) findViewById(R.id.love_buy_detial_original_price);
		// 价格中间带一条横杠
		oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPriceText.getPaint().setAntiAlias(true);
		nameText = (TextView) findViewById(R.id.love_detial_name);
		boughtPeopleText = (TextView) findViewById(R.id.love_detial_have_bught_text);
		leftTimeText = (TextView) findViewById(R.id.love_detial_left_time_text);
		merchantNameText = (TextView) findViewById(R.id.love_detial_merchant_info_title);
		merchantContentText = (TextView) findViewById(R.id.love_detial_merchant_info_content);
		groupContentText = (TextView) findViewById(R.id.love_detial_group_info_content);
		sevenDayCheck = (CheckBox) findViewById(R.id.love_detial_seven_day);
		pastCheck = (CheckBox) findViewById(R.id.love_detial_past);
		loveProLayout = findViewById(R.id.love_pro_layout);
		checkBoxLayout = findViewById(R.id.love_detial_check_layout);
		detialScroll = (ScrollView) findViewById(R.id.love_buy_detial_scroll);
		barCodeText = (TextView) findViewById(R.id.love_buy__datial_barcode_text);
		NowPrice = (TextView) findViewById(R.id.love_buy_detial_now_totalMoney_price);
		tv_telephoneNumber_company = (TextView) findViewById(R.id.tv_telephoneNumber_company);

		belowItem = findViewById(R.id.love_detial_below_item);
		aboveView = (LoveAboveView) findViewById(R.id.love_above_view);
		callBut = findViewById(R.id.love_detial_call);
		webViewBut = findViewById(R.id.love_detial_webview_but);
		buyBut = (Button) findViewById(R.id.love_buy_detial_panic_buy_but);
		shareBut = findViewById(R.id.love_title_but_right);
		backBut = findViewById(R.id.love_title_back);

		callBut.setOnClickListener(this);
		webViewBut.setOnClickListener(this);
		buyBut.setOnClickListener(this);
		backBut.setOnClickListener(this);
		shareBut.setOnClickListener(this);

		mImageLoader = new ImageLoader(this);
		// The first entry of getPixels is used as the image width, with height kept at a 210:133
		// ratio. For example, 1080 gives 1080*133/210 = 684.
		int[] pixels = CommonStaticUtil.getPixels(this);
		ViewGroup.LayoutParams params = detialImage.getLayoutParams();
		params.width = pixels[0];
		params.height = pixels[0] * 133 / 210;

		// Read here so that initData, which runs later, can branch on it.
		symbol = getIntent().getIntExtra("symbol", -1);
		teamId = getIntent().getStringExtra("teamId");
		if (symbol == 2) {
			quantity = getIntent().getStringExtra("quantity");
		}
		Log.i(TAG, "----teamId:" + teamId);
	}

	private void asynLoad() {
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread after
		// the worker thread has stored list.
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// A null or empty result counts as failure: a network toast is shown and the
				// scroll view stays hidden.
				if (list != null && list.size() != 0) {
					NowPrice.setText(list.get(0).getTotalMoney());
					nowPriceText.setText(list.get(0).getTeamprice());
					oldPriceText.setText(list.get(0).getMarketprice() + "元");
					nameText.setText(list.get(0).getPartnerTitle());
					// A maxnumber of 0 means no cap, so only the bought count is shown.
					if (list.get(0).getMaxnumber() == 0) {
						boughtPeopleText.setText("已购买"
								+ list.get(0).getNownumber() + "份");
					} else {
						// For example, max 50 and now 53 give -3: the button reads sold out, stops
						// taking clicks, and the remaining count is shown as 0.
						int n = list.get(0).getMaxnumber()
								- list.get(0).getNownumber();

						if (n <= 0) {
							buyBut.setText("已卖完");
							buyBut.setClickable(false);
						}

						boughtPeopleText.setText("已购买"+ list.get(0).getNownumber()+ "份"+ ", 剩余"+ (n < 0 ? 0 : n)+ "份");
					}
					leftTimeText.setText(list.get(0).getTimelimit());
					merchantNameText.setText(list.get(0).getPartnerTitle());
					merchantContentText.setText(list.get(0)
							.getPartnerAddress());
					groupContentText.setText(list.get(0).getTitle());
					tv_telephoneNumber_company.setText(list.get(0)
							.getPartnerMobile());

					// With no delivery value the refund checkboxes are hidden. With a delivery
					// value, an isrefund of "N" unchecks both boxes.
					if (list.get(0).getDelivery() == null
							|| list.get(0).getDelivery().length() == 0) {
						checkBoxLayout.setVisibility(View.GONE);
					} else {
						if ("N".equals(list.get(0).getIsrefund())) {
							sevenDayCheck.setChecked(false);
							pastCheck.setChecked(false);
						}
					}
					if (list.get(0).getImage() == null
							|| list.get(0).getImage().length() == 0) {
						detialImage
								.setImageResource(R.drawable.love_default_icon);
					} else {
						// The relative image path is prefixed with the teambuying.imageurl system
						// property, or with a fixed default host when that property is not set.
						mImageLoader.DisplayImage(System.getProperty("teambuying.imageurl", "http://www.teambuy.example")
								+ list.get(0).getImage(), detialImage, false,
								R.drawable.love_default_icon);
					}

					detialScroll.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(LoveBuyDetialActivity.this, "网络不稳定",
							Toast.LENGTH_SHORT).show();
				}

				// The loading overlay is hidden after both success and failure.
				loveProLayout.setVisibility(View.GONE);
			};
		};
		new Thread() {
			public void run() {
				super.run();
				Log.i(TAG, "----teamId:" + teamId);
				// The result is stored in the field before the message is sent, so the handler
				// reads the fresh value.
				list = ConnectWeb
						.sendGet(StaticMember.URL + "team/getTeamById.action", "teamId="
								+ teamId, StaticMember.LOVEDETIALINFO);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private void sharebuy() {
		// The text is built from the loaded deal's title and sent as a text extra through a
		// chooser.
		String sendExample = "分享给大家一个不错的团购" + "【" + list.get(0).getTitle()
				+ "】，可以去看看，详细信息看这里：???" + " --中国·公共人力资源市场在线";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, sendExample);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "爱尚团"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.love_buy_detial_panic_buy_but:
			buyButClick();
			break;
		case R.id.love_detial_call:
			// Prefers the mobile number and falls back to the landline; if both are empty, nothing
			// happens. ACTION_DIAL only opens the dialer with the number filled in.
			String phone = list.get(0).getPartnerMobile();
			if (phone == null || phone.length() == 0) {
				phone = list.get(0).getPartnerPhone();
			}
			if (phone == null || phone.length() == 0) {
				break;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.love_title_but_right:
			sharebuy();
			break;
		case R.id.love_detial_webview_but:
			Intent intent2 = new Intent();
			intent2.setClass(this, LoveBuyWebViewActivity.class);
			intent2.putExtra("teamId", teamId);
			startActivity(intent2);
			break;
		}
	}

	private void buyButClick() {

		// A stored user id of "-1" is treated as not logged in, which shows the login dialog
		// instead of checking the order.
		if (!"-1".equals(CommonShareUtil.getUserId(this))) {
			checkOrder();
		} else {
			CommonStaticUtil.showLoginDia(this);
		}
	}

	private void checkOrder() {
		// The spinner stays up until the handler dismisses it, whatever the result.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (lists == null || lists.size() == 0) {
					Toast.makeText(LoveBuyDetialActivity.this, "网络不稳定！",
							Toast.LENGTH_SHORT).show();
				} else {

					// Order-resume replies carry a string code. "-1" means expired, "-2" means the
					// quantity limit was reached, "-3" means a limited item was already bought,
					// and "0" opens the order screen.
					if (symbol == 2) {
						if (lists.get(0).getMessage().equals("-1")) {
							Toast.makeText(LoveBuyDetialActivity.this,
									"团购时间已经过期！", Toast.LENGTH_SHORT).show();
						} else if (lists.get(0).getMessage().equals("-2")) {
							Toast.makeText(LoveBuyDetialActivity.this,
									"团购数量已达上限！", Toast.LENGTH_SHORT).show();
						} else if (lists.get(0).getMessage().equals("-3")) {
							Toast.makeText(LoveBuyDetialActivity.this,
									"限购产品，您已购买过！", Toast.LENGTH_SHORT).show();
						} else {
							if (lists.get(0).getMessage().equals("0")) {

								Intent intent = new Intent();
								intent.setClass(LoveBuyDetialActivity.this,
										LoveSubmitOrderActivity.class);
								intent.putExtra("teamId", teamId);
								intent.putExtra("name", list.get(0)
										.getPartnerTitle());
								intent.putExtra("singlePrice", list.get(0)
										.getTeamprice());
								intent.putExtra("delivery", list.get(0)
										.getDelivery());
								intent.putExtra("isrefund", list.get(0)
										.getIsrefund());
								intent.putExtra("orderId", orderId);
								intent.putExtra("symbol", symbol);
								if (symbol == 2) {
									intent.putExtra("quantity", quantity);
								}
								startActivity(intent);

							} else {

								// A positive code is the remaining quota, shown in a dialog. Both
								// of its buttons only dismiss it, and no order screen is opened.
								if (Integer
										.valueOf(lists.get(0).getMessage()) > 0) {
									final Dialog mdialog = new Dialog(
											LoveBuyDetialActivity.this,
											R.style.MyDialog);
									View mView = View.inflate(
											LoveBuyDetialActivity.this,
											R.layout.pp_dialog, null);
									TextView pp_dialog_msg = (TextView) mView
											.findViewById(R.id.pp_dialog_msg);
									Button dialog_button_first = (Button) mView
											.findViewById(R.id.dialog_button_first);
									Button dialog_button_second = (Button) mView
											.findViewById(R.id.dialog_button_second);
									pp_dialog_msg.setText("您最多还可以购买此产品"
											+ lists.get(0).getMessage() + "份！");
									dialog_button_first.setText("确定");
									dialog_button_second.setText("取消");
									dialog_button_first
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {
													mdialog.dismiss();
												}
											});
									dialog_button_second
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													mdialog.dismiss();
												}
											});
									mdialog.setContentView(mView);
									mdialog.show();
								} else {
									Toast.makeText(LoveBuyDetialActivity.this,
											"数据异常！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {

						// In other modes maxnum -1 means the account already bought this deal and
						// -2 means the deal has ended. Any other value opens the order screen and
						// is forwarded as maxnum.
						if (lists.get(0).getMaxnum() == -1) {
							Toast.makeText(LoveBuyDetialActivity.this,
									"该团您已经购买过,每个帐户只能团购一次！", Toast.LENGTH_SHORT)
									.show();
						} else if (lists.get(0).getMaxnum() == -2) {
							Toast.makeText(LoveBuyDetialActivity.this, "该团购已经结束！",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(LoveBuyDetialActivity.this,
									LoveSubmitOrderActivity.class);
							intent.putExtra("teamId", teamId);
							intent.putExtra("name", list.get(0)
									.getPartnerTitle());
							intent.putExtra("singlePrice", list.get(0)
									.getTeamprice());
							intent.putExtra("delivery", list.get(0)
									.getDelivery());
							intent.putExtra("isrefund", list.get(0)
									.getIsrefund());
							intent.putExtra("maxnum", lists.get(0).getMaxnum());
							intent.putExtra("orderId", orderId);
							intent.putExtra("symbol", symbol);
							if (symbol == 2) {
								intent.putExtra("quantity", quantity);
							}
							startActivity(intent);
						}
					}
				}
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Log.i(TAG, "----+++teamId:" + teamId);
				String userId = CommonShareUtil.getUserId(LoveBuyDetialActivity.this);// 获取用户ID
				// Order-resume mode checks by orderId. Every other mode checks by teamId together
				// with the current user id.
				if (symbol == 2) {
					lists = ConnectWeb.sendGet(StaticMember.URL + "order/getTeamInfoById.action",
							"orderId=" + orderId, StaticMember.LOVEFORBUY);
				} else {
					lists = ConnectWeb.sendGet(
							StaticMember.URL + "team/getTeamByIdForBuy.action", "teamId="
									+ teamId + "&userId=" + userId,
							StaticMember.LOVEFORBUY);
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
}
