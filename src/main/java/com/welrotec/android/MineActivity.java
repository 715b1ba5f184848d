/*
 * Shows the user's account page: a login/logout button, the user name, the balance, and entries to
 * tickets and paid or unpaid order lists. Login state comes from CommonShareUtil, and a userId of
 * "-1" means logged out throughout. onResume refreshes the labels. getMyBalance posts the userId
 * with AsyncHttpClient on create and again on every restart, and writes the first bean's balance
 * into tv_yue.
 */
package com.welrotec.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dree.soft.util.http.AsyncHttpClient;
import com.dree.soft.util.http.AsyncHttpResponseHandler;
import com.dree.soft.util.http.RequestParams;
import com.mc.bean.LoveBalanceBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.CommonStaticUtil;
import com.mc.util.FastJsonTool;
import com.mc.util.StaticMember;

import java.util.List;

public class MineActivity extends Activity implements OnClickListener {
	protected static final String TAG = "MineActivity";
	private View aboveImage;
	private Button loginBut;
	private View mineTicket;
	private View waitPay;
	private View havePay;
	private TextView loginRemind;
	private TextView tv_yue;
	private TextView mine_login_name;
	
	/**
	 * The last balance fetched, trimmed; it keeps "0" until a response succeeds.
	 */
	protected String balance="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
		init();
		getMyBalance();
	}

	private void init() {
		aboveImage = findViewById(R.id.mine_above_bg_layout);
		loginBut = (Button) findViewById(R.id.mine_login_but);
		mineTicket = findViewById(R.id.mine_love_ticket);
		waitPay = findViewById(R.id.mine_wait_pay);
		havePay = findViewById(R.id.mine_have_pay);
		loginRemind = (TextView) findViewById(R.id.mine_unlogin_remind);
		tv_yue = (TextView) this.findViewById(R.id.tv_yue);
		mine_login_name  = (TextView) this.findViewById(R.id.mine_login_name);
		
		loginBut.setOnClickListener(this);
		mineTicket.setOnClickListener(this);
		waitPay.setOnClickListener(this);
		havePay.setOnClickListener(this);

	}
	
	/**
	 * 获取余额
	 */
	private void getMyBalance() {
		// 获取余额从网络
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The request goes out even when logged out, in which case the userId is "-1".
		params.put("userId", CommonShareUtil.getUserId(this));
		httpClient.post(StaticMember.URL + "order/getBalanceByUserId.action",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						List<LoveBalanceBean> balanceList = FastJsonTool
								.getBeanList(content, LoveBalanceBean.class);
						// A null or empty parse result leaves the shown balance untouched.
						if(balanceList==null||balanceList.size()==0){
							return;
						}
						balance = balanceList.get(0).getBalance().trim();
						Log.i(TAG, "-------------getbalance:"+balanceList.get(0).getBalance().trim());
						// Shows the trimmed balance with the "元" unit appended, for example "12.5"
						// becomes "12.5元".
						tv_yue.setText(balance+"元");
						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// On failure only a toast appears; tv_yue keeps its previous text.
						Toast.makeText(MineActivity.this, "网络不稳定!获取余额失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = CommonShareUtil.getUserId(this);
		// When logged out, the labels reset and the balance shows "0元". When logged in, the
		// reminder is hidden and the stored user name is shown.
		if ("-1".equals(userId)) {
			loginBut.setText("登录");
			tv_yue.setText("0元");
			mine_login_name.setText(getString(R.string.mine_login_name)+getString(R.string.mine_login_remind));
		} else {
			loginBut.setText("注销");
			loginRemind.setVisibility(View.GONE);
			mine_login_name.setText(getString(R.string.mine_login_name)+CommonShareUtil.getUserName(this));
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases, and each branch sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mine_login_but:

			String userId = CommonShareUtil.getUserId(this);
			if ("-1".equals(userId)) {
				intent.setClass(this, MineLoginActivity.class);
				startActivity(intent);
			} else {
				// Logging out clears the stored id and resets the labels locally; the shown code
				// makes no server call here.
				CommonShareUtil.removeUserId(this);
				loginBut.setText("登录");
				tv_yue.setText("0元");
				loginRemind.setVisibility(View.VISIBLE);
				mine_login_name.setText(getString(R.string.mine_login_name)+getString(R.string.mine_login_remind));
			}
			break;
		case R.id.mine_love_ticket:
			// The ticket and both order entries require login; otherwise the shared login dialog
			// is shown.
			if (!"-1".equals(CommonShareUtil.getUserId(this))) {
				intent.setClass(this, MineTicketPagerActivity.class);
				startActivity(intent);
			
			}else{
				 CommonStaticUtil.showLoginDia(this);
			}
			break;
		case R.id.mine_wait_pay:
			if (!"-1".equals(CommonShareUtil.getUserId(this))) {
				intent.setClass(this, MinePayListActivity.class);
				// Both order entries open MinePayListActivity and differ only in the "state"
				// extra, "unpay" versus "pay".
				intent.putExtra("state", "unpay");
				startActivity(intent);
			}else{
				 CommonStaticUtil.showLoginDia(this);
			}
			break;
		case R.id.mine_have_pay:
			if (!"-1".equals(CommonShareUtil.getUserId(this))) {
				intent.setClass(this, MinePayListActivity.class);
				intent.putExtra("state", "pay");
				startActivity(intent);
			}else{
				 CommonStaticUtil.showLoginDia(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs when the activity comes back from being stopped, for example after the login
		// screen. The balance is refetched there, and the onResume that follows updates the
		// labels.
		getMyBalance();
		super.onRestart();
	}

}
