/*
 * Lets a signed-in user place or pay a group-buy order. It shows unit price, quantity, total,
 * account balance and the amount still owed, and recomputes them whenever the quantity or payment
 * option changes. Submitting checks the quantity, then verifies the password on a worker thread. A
 * new order is then created through addOrder (ansnyLoad), while an existing order (symbol 2) goes
 * straight to payment. Payment re-reads the balance (getSubmitBalanceAndSub), then
 * pay2ChinaCCBankOr2Server splits the amount between the PayMain bank SDK and a server-side
 * balance charge (payUseBalance2Server); worker threads write the shared list fields that
 * main-thread Handlers then read.
 */
package com.welrotec.android;

import CCB.UTIL.MD5ONCE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.pay.PayMain;
import com.dree.soft.util.http.AsyncHttpClient;
import com.dree.soft.util.http.AsyncHttpResponseHandler;
import com.dree.soft.util.http.RequestParams;
import com.mc.bean.LoveBalanceBean;
import com.mc.bean.LoveResultBean;
import com.mc.bean.MineLoginBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.FastJsonTool;
import com.mc.util.StaticMember;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoveSubmitOrderActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private static final String TAG = "LoveSubmitOrderActivity";
	private TextView orderNameText,love_title_text,tv_Balance,tv_pay,tv_lave,tv_count;
	private TextView singlePriceText,totalPriceText;
	private Button addBut,reduceBut,submitBut;
	private EditText numEdit, password_et;
	private View back, loading_view;
	private CheckBox sevenDayCheck,pastCheck;
	private View checkBoxLayout;
	private RadioGroup pay_method;

	/**
	 * teamId and singlePrice come from the launching Intent. singlePrice is only displayed; totals
	 * are later parsed back from singlePriceText.
	 */
	private String teamId,singlePrice;
	/**
	 * orderId is read from the Intent only when symbol is 2, just before that existing order is
	 * paid.
	 */
	private String delivery,isrefund,quantity,orderId;
	/**
	 * balance stays "0" until a getBalanceByUserId reply arrives, so totals computed before then
	 * treat the account as empty.
	 */
	private String name,balance="0";
	/**
	 * buyCount lets the pay-now dialog's cancel button save the order as pending at most once.
	 * symbol 2 marks paying an existing order with a fixed quantity. maxNum caps the quantity and
	 * defaults to 100.
	 */
	private int buyCount = 0,symbol,maxNum;
	private Dialog dialog;
	/**
	 * login_list and list are assigned on worker threads and read by main-thread Handlers only
	 * after the matching sendEmptyMessage.
	 */
	private List<MineLoginBean> login_list;
	private List<LoveResultBean>list;
	
	/**
	 * initView must run first because it registers the TextWatcher and listeners that
	 * initLayoutData triggers when it fills in the quantity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_submit_order);
		
		Log.i(TAG, "------userId:"+CommonShareUtil.getUserId(this));
		initView();
		initLayoutData();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	private void initView(){
		orderNameText=(TextView) findViewById(R.id.sumbit_order_name);
		love_title_text=(TextView) findViewById(R.id.love_title_text);
		singlePriceText=(TextView) findViewById(R.id.submit_single_price_text);
		totalPriceText=(TextView) findViewById(R.id.submit_total_price_text);
		
		reduceBut = (Button) findViewById(R.id.submit_order_num_reduce);
		addBut = (Button) findViewById(R.id.submit_order_num_add);
		submitBut = (Button) findViewById(R.id.submit_order_but);

		numEdit = (EditText) findViewById(R.id.submit_order_num_edit);
		
		checkBoxLayout = findViewById(R.id.submit_order_check_layout);
		sevenDayCheck = (CheckBox) findViewById(R.id.submit_order_seven_day);
		pastCheck = (CheckBox) findViewById(R.id.submit_order_past);

		back = findViewById(R.id.love_title_back);
		
		tv_Balance = (TextView) findViewById(R.id.tv_Balance);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_lave = (TextView) findViewById(R.id.tv_lave);
		tv_count = (TextView) findViewById(R.id.tv_count);
		password_et = (EditText) findViewById(R.id.password_et);
		pay_method = (RadioGroup) findViewById(R.id.pay_method);
		loading_view = findViewById(R.id.loading);
		loading_view.setVisibility(View.GONE);
		
		// Switching payment option recomputes the total and the amount still owed. With the bank
		// option the whole total is owed; otherwise the balance covers what it can. Example: price
		// 12.50元, quantity 3 and balance 20 give a total of 37.50. The bank option then shows
		// 37.50 owed, and the balance option shows 17.50 plus a toast saying the balance is short.
		pay_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The unit price is recovered by cutting the displayed text at "元", so
				// singlePriceText must hold a number followed by that character. An empty quantity
				// counts as 0.
				float sinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
				float toPrice = sinPrice *(numEdit.getText().toString().length()!=0?Integer.parseInt(numEdit.getText().toString()):0);
				totalPriceText.setText(String.format("%.2f", toPrice) + "元");
				tv_pay.setText(String.format("%.2f", toPrice) + "元");
				
				float mchangeYuE = Float.parseFloat(balance) - toPrice;
				if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
					tv_lave.setText(String.format("%.2f", toPrice) + "元");
					
				}else{
					if(pay_method.getCheckedRadioButtonId() == R.id.pay_balance && mchangeYuE < 0){
						Toast.makeText(LoveSubmitOrderActivity.this, "您的余额不足，请使用建行手机银行支付！", Toast.LENGTH_SHORT).show();
					}
					
					
					if(mchangeYuE >=0){
						tv_lave.setText("0 元");
					}else{
						
						tv_lave.setText(String.format("%.2f", (toPrice - Float.parseFloat(balance))) + "元");
					}
					
				}
				
				
			}
		});
		
		reduceBut.setOnClickListener(this);
		addBut.setOnClickListener(this);
		submitBut.setOnClickListener(this);
		back.setOnClickListener(this);
		// The watcher is attached last, so every later setText on numEdit reruns afterTextChanged.
		numEdit.addTextChangedListener(this);
	}
	
	private void initLayoutData(){
		teamId=getIntent().getStringExtra("teamId");
		name=getIntent().getStringExtra("name");
		singlePrice=getIntent().getStringExtra("singlePrice");
		delivery=getIntent().getStringExtra("delivery");
		isrefund=getIntent().getStringExtra("isrefund");
		symbol=getIntent().getIntExtra("symbol", -1);
		maxNum=getIntent().getIntExtra("maxnum", 100);
		
		
		// The price text is set before numEdit gets its first value below, because
		// afterTextChanged parses it to compute totals.
		singlePriceText.setText(singlePrice+"元");
		orderNameText.setText(name);
		// getMyBalance is asynchronous, so the totals shown in the meantime use balance "0" until
		// its reply recomputes them.
		getMyBalance();
		
		// With symbol 2 the quantity comes from the Intent and is shown read-only in tv_count. The
		// edit field and the +/- buttons are hidden, but numEdit still holds the value used for
		// totals and for the payment request.
		if(symbol==2){
			love_title_text.setText("确认付款");
			quantity = getIntent().getStringExtra("quantity");
			Log.i(TAG, "----quantity-------->>>>>>"+quantity);
			numEdit.setText(quantity.toString().trim());
			numEdit.setClickable(false);
			tv_count.setText(quantity.toString().trim());
			tv_count.setVisibility(View.VISIBLE);
			numEdit.setVisibility(View.GONE);
			addBut.setVisibility(View.GONE);
			reduceBut.setVisibility(View.GONE);
			
		}else{
		
		numEdit.setText("1");
		}
		// When delivery is given, the refund checkboxes stay visible and are cleared if isrefund
		// is "N". With no delivery the whole checkbox block is hidden.
		if(delivery!=null&&delivery.length()!=0){
			if("N".equals(isrefund)){
				sevenDayCheck.setChecked(false);
				pastCheck.setChecked(false);
			}
		}else{
			checkBoxLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts the user id to getBalanceByUserId. On a non-empty reply it stores the first entry's
	 * balance and repeats the total and still-owed calculation with it. An empty reply changes
	 * nothing, and a transport failure only shows a toast.
	 */
	private void getMyBalance() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", CommonShareUtil.getUserId(this));
		client.post(StaticMember.URL + "order/getBalanceByUserId.action", params,
				new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "------->>>>>baleance:"+content);
				List<LoveBalanceBean>balanceList = FastJsonTool.getBeanList(content, LoveBalanceBean.class);
				if(null != balanceList && balanceList.size() !=0){
					
					balance = balanceList.get(0).getBalance().trim();
					Log.i(TAG, "-------------getbalance:"+balanceList.get(0).getBalance().trim());
					tv_Balance.setText(balance + "元");
					float mSinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
					// Parses the current quantity, so numEdit is expected to hold digits at this
					// point.
					float mToPrice = mSinPrice * Integer.parseInt( numEdit.getText().toString().trim());
					totalPriceText.setText(String.format("%.2f", mToPrice) + "元");
					tv_pay.setText(String.format("%.2f", mToPrice) + "元");
					
					float mShengyu = Float.parseFloat(balance);
					Log.i(TAG, "------->>>>>>shenyu:"+mShengyu +"--->balance:"+balance);
					// With the bank option the whole total is owed; otherwise the balance is
					// subtracted. For example, balance 50 against a total of 37.50 shows 0 owed,
					// and balance 20 shows 17.50.
					if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
						tv_lave.setText(String.format("%.2f", mToPrice)+ "元");
					}else{
						if(mShengyu - mToPrice >=0){
							tv_lave.setText("0 元");
						}else{
							
							tv_lave.setText(String.format("%.2f", (mToPrice - mShengyu)) + "元");
						}
						
					}
		        
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(LoveSubmitOrderActivity.this, "网络不稳定!获取余额失败!", Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	/**
	 * Creates the order through addOrder on a worker thread, after which a main-thread Handler
	 * reacts to the first result entry. type 1 only saves the order as pending payment and reports
	 * that. Any other type, on success, passes the returned result as the order id to
	 * getSubmitBalanceAndSub to pay at once.
	 */
	private void ansnyLoad(final int type){//==1：信息保存到待付款
		
		loading_view.setVisibility(View.VISIBLE);
		// The Handler is created here on the calling UI thread, so handleMessage runs there and
		// may update views.
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(list!=null&&list.size()!=0){
					// Flag 0 means the request was handled. Within it, a result of "-1" means the
					// save failed, and any other result is the new order's id.
					if(list.get(0).getFlag()==0){
						if("-1".equals(list.get(0).getResult())){
							if(type==1){
								Toast.makeText(LoveSubmitOrderActivity.this, "信息保存到待付款失败！", Toast.LENGTH_SHORT).show();
								loading_view.setVisibility(View.GONE);
							}
							loading_view.setVisibility(View.GONE);
						}else{
							if(type==1){
								Toast.makeText(LoveSubmitOrderActivity.this, "信息已保存到待付款", Toast.LENGTH_SHORT).show();
								loading_view.setVisibility(View.GONE);
							}else{
								getSubmitBalanceAndSub(list.get(0).getResult());
							Log.i(TAG, "---------list.get(0).getResult()-----------"+list.get(0).getResult());
							}
							
						}						
					}
					else if(-1==list.get(0).getFlag()){
						final Dialog mdialog=new Dialog(LoveSubmitOrderActivity.this, R.style.MyDialog);
						View mView=View.inflate(LoveSubmitOrderActivity.this, R.layout.pp_dialog, null);
						TextView pp_dialog_msg=(TextView) mView.findViewById(R.id.pp_dialog_msg);
						Button dialog_button_first=(Button) mView.findViewById(R.id.dialog_button_first);
						Button dialog_button_second=(Button) mView.findViewById(R.id.dialog_button_second);
						pp_dialog_msg.setText("团购时间已经过期！");
						dialog_button_first.setText("确定");
						dialog_button_second.setText("取消");
						dialog_button_first.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						dialog_button_second.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						mdialog.setContentView(mView);
						mdialog.show();
					}
					else if(-3==list.get(0).getFlag()){
						final Dialog mdialog=new Dialog(LoveSubmitOrderActivity.this, R.style.MyDialog);
						View mView=View.inflate(LoveSubmitOrderActivity.this, R.layout.pp_dialog, null);
						TextView pp_dialog_msg=(TextView) mView.findViewById(R.id.pp_dialog_msg);
						Button dialog_button_first=(Button) mView.findViewById(R.id.dialog_button_first);
						Button dialog_button_second=(Button) mView.findViewById(R.id.dialog_button_second);
						pp_dialog_msg.setText("限购产品，您已购买过！");
						dialog_button_first.setText("确定");
						dialog_button_second.setText("取消");
						dialog_button_first.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						dialog_button_second.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						mdialog.setContentView(mView);
						mdialog.show();
					}
					else if(-2==list.get(0).getFlag()){
						final Dialog mdialog=new Dialog(LoveSubmitOrderActivity.this, R.style.MyDialog);
						View mView=View.inflate(LoveSubmitOrderActivity.this, R.layout.pp_dialog, null);
						TextView pp_dialog_msg=(TextView) mView.findViewById(R.id.pp_dialog_msg);
						Button dialog_button_first=(Button) mView.findViewById(R.id.dialog_button_first);
						Button dialog_button_second=(Button) mView.findViewById(R.id.dialog_button_second);
						pp_dialog_msg.setText("团购数量已经达上限！");
						dialog_button_first.setText("确定");
						dialog_button_second.setText("取消");
						dialog_button_first.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						dialog_button_second.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						mdialog.setContentView(mView);
						mdialog.show();
					}
					else if(list.get(0).getFlag()>0){// 剩余可购买份数
						final Dialog mdialog=new Dialog(LoveSubmitOrderActivity.this, R.style.MyDialog);
						View mView=View.inflate(LoveSubmitOrderActivity.this, R.layout.pp_dialog, null);
						TextView pp_dialog_msg=(TextView) mView.findViewById(R.id.pp_dialog_msg);
						Button dialog_button_first=(Button) mView.findViewById(R.id.dialog_button_first);
						Button dialog_button_second=(Button) mView.findViewById(R.id.dialog_button_second);
						pp_dialog_msg.setText("您最多还可以购买此产品"+list.get(0).getFlag()+"份！");
						dialog_button_first.setText("确定");
						dialog_button_second.setText("取消");
						dialog_button_first.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						dialog_button_second.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mdialog.dismiss();
								loading_view.setVisibility(View.GONE);
							}
						});
						mdialog.setContentView(mView);
						mdialog.show();
					}
					else{
						Toast.makeText(LoveSubmitOrderActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
						loading_view.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(LoveSubmitOrderActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					loading_view.setVisibility(View.GONE);
				}
			};
		};
		new Thread(){
			public void run() {
				super.run();
				// nowCount here is the field set by checkInfo, not onClick's local of the same
				// name, so checkInfo must have run before ansnyLoad.
				list=ConnectWeb.sendPost(StaticMember.URL + "order/addOrder.action",
						new String[]{"teamId","quantity","userId","remark"},
						new String[]{teamId,(nowCount+""),CommonShareUtil.getUserId(LoveSubmitOrderActivity.this),""},StaticMember.LOVERESULT);
				if(list!=null&&list.size()!=0){
					Log.i(TAG, "------ansnyLoad:-------getResult()-------------->>>>"+list.get(0).getResult());
				}
				// The message is sent even when list is null or empty; the Handler then shows the
				// network toast.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * Splits the amount shown in tv_pay between the bank SDK and the server balance charge, using
	 * the balance refreshed just before. Bank option: a zero amount goes straight to the server;
	 * otherwise the bank pays everything and the server is later told 0 from balance. Balance
	 * option: if the balance covers the amount the server charges all of it; otherwise the bank
	 * pays the shortfall and the server then charges the whole balance. Example: balance 20 and
	 * amount 37.50 give a bank payment of 17.50, then a server charge of 20.00.
	 */
	private void pay2ChinaCCBankOr2Server(String orderId) throws UnsupportedEncodingException{
		 float mBalanceF = Float.parseFloat(balance.trim());
		 float mPayF = Float.parseFloat(tv_pay.getText().toString().split("元")[0].trim());
        
         if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
        	 if(mPayF== 0){
        		 payUseBalance2Server(mPayF, "",orderId,false);
        	 }else{
        		 payByChinaCCBank(mPayF,0,orderId);
        	 }
        	 
         }else{
        	 if(mBalanceF - mPayF >= 0){//余额足够，不需要使用建行手机银行支付
        		 payUseBalance2Server(mPayF, "", orderId,false);
        	 }else{//余额不足，使用建行手机银行支付，支付完成后，回调
        		 Toast.makeText(getApplicationContext(), "余额不足，请先建行手机银行支付部分金额", Toast.LENGTH_SHORT).show();
        		 float chinaCCBankPay = mPayF - mBalanceF;
        		 payByChinaCCBank(chinaCCBankPay,mBalanceF,orderId);
        	 }
        	 
         }
	}
	
	/**
	 * Sends the payment to the bank SDK via PayMain.pay, with the amount fixed to two decimals.
	 * MAGIC is MD5ONCE computed over the concatenated TXCODE, MERCHANTID, ORDERID and PAYMENT
	 * strings, so those four must match the map values exactly. mBalanceF is carried into the
	 * callback as the balance share to charge on the server afterwards.
	 */
	private void payByChinaCCBank(final float chinaCCBankPay,final float mBalanceF,final String payOrderId) {
	    String chianCCBankpayF = String.format("%.2f", chinaCCBankPay);
		// 生成MD5校验串
		String TXCODE="SP7010";
		String MERCHANTID="YOUR_MERCHANT_ID";
		String ORDERID=payOrderId;
		String PAYMENT = chianCCBankpayF;
		MD5ONCE mac = new MD5ONCE(TXCODE + MERCHANTID + ORDERID + PAYMENT);
		mac.calc();
		String MAGIC = mac.toString();
		Log.i(TAG, "md5:"+MAGIC);
		  
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("TXCODE", "SP7010");
		maps.put("MERCHANTID", "YOUR_MERCHANT_ID");
		maps.put("ORDERID", payOrderId);
		maps.put("PAYMENT",chianCCBankpayF);
		maps.put("MAGIC",MAGIC);
		maps.put("BRANCHID", "322000000");
		maps.put("ACCOUNTPAY", "Y");
		
		// The callback's SUCCESS entry decides the outcome. "Y" records the payment on the server
		// with the bank journal and flag Y; "N" and "U" only show a toast. The loading view is
		// hidden before the check.
		PayMain.pay(this, maps, new PayMain.Callback() {
				
				@SuppressWarnings("rawtypes")
				public void exit(Map map) {
				
				 String success = (String)map.get("SUCCESS");//建行支付成功标志
				 String merchantid = (String)map.get("MERCHANTID");//建行商户代码
				 String posid = (String)map.get("POSID");//建行商户柜台代码
				 String branchid = (String)map.get("BRANCHID");//建行商户在银行的分行代码
				 String orderid = (String)map.get("ORDERID");//建行订单号
				 String payment = (String)map.get("PAYMENT");//建行交易金额
				 String remark1 = (String)map.get("REMARK1");//建行备注1
				 String remark2 = (String)map.get("REMARK2");//建行备注2
				 String bjournal = (String)map.get("BJOURNAL");//建行银行流水号
				 String dn = (String)map.get("DN");//建行手机号码
				 String signbank = (String)map.get("SIGNBANK");//建行银行系统出具的电子签名
	
		  Log.i(TAG, "----建行支付成功标志---success--------------------:"+success);
		  Log.i(TAG, "----建行商户代码---merchantid---------------------:"+merchantid);
		  Log.i(TAG, "----建行商户柜台代码---posid-----------------------:"+posid);
		  Log.i(TAG, "----建行商户在银行的分行代码---branchid-------------:"+branchid);
		  Log.i(TAG, "----建行订单号---orderid--------------------------:"+orderid);
		  Log.i(TAG, "----建行交易金额---payment------------------------:"+payment);
		  Log.i(TAG, "----建行备注1---remark1--------------------------:"+remark1);
		  Log.i(TAG, "----建行备注2---remark2---------------------------:"+remark2);
		  Log.i(TAG, "----建行银行流水号---bjournal---------------------:"+bjournal);
		  Log.i(TAG, "----建行手机号码---dn-----------------------------:"+dn);
		  Log.i(TAG, "----建行银行系统出具的电子签名---signbank------------"+signbank);
		  loading_view.setVisibility(View.GONE);
		  if(success.equals("Y") ){
			  Toast.makeText(getApplicationContext(), "建行手机银行支付成功！", Toast.LENGTH_SHORT).show();
			  try {
				// Only the balance share is sent as TeamMoney; the bank's share is identified by
				// bjournal.
				payUseBalance2Server(mBalanceF, bjournal,payOrderId,true);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		  }else if(success.equals("N")){
			  Toast.makeText(getApplicationContext(), "建行手机银行支付失败！", Toast.LENGTH_SHORT).show();
		  }else if(success.equals("U")){
			  Toast.makeText(getApplicationContext(), "对不起，交易不确定！！", Toast.LENGTH_SHORT).show();
		  }
		}
		});
	}
	
	/**
	 * Posts the payment to payByBalance. TeamMoney is the amount as a two-decimal string,
	 * Base64-encoded (20 becomes "20.00" before encoding). bankId is the bank journal, empty for a
	 * balance-only payment, and flag says whether the bank paid part. The quantity is re-read from
	 * numEdit at call time.
	 */
	private void payUseBalance2Server(float mustPayedF,final String bjournal,String orderId,boolean isccb) throws UnsupportedEncodingException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", CommonShareUtil.getUserId(LoveSubmitOrderActivity.this));
		params.put("TeamMoney", Base64.encodeToString(String.format("%.2f", mustPayedF).getBytes(), Base64.DEFAULT));
		params.put("orderId", orderId);
		params.put("bankId", bjournal);
		params.put("quantity", numEdit.getText().toString());
		params.put("flag", isccb?"Y":"N");
		
		Log.i(TAG, "-------------quantity------------->>>"+numEdit.getText().toString());
		Log.i(TAG, "-------------bankId------------->>>"+bjournal);
		Log.i(TAG, "-------------TeamMoney------------->>>"+mustPayedF);
		Log.i(TAG, "-------------userId------------->>>"+CommonShareUtil.getUserId(LoveSubmitOrderActivity.this));
		
		client.post(StaticMember.URL + "order/payByBalance.action", params,
				new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						loading_view.setVisibility(View.GONE);
						List<LoveResultBean>resultList =FastJsonTool.getBeanList(content, LoveResultBean.class);
						if(null != resultList && resultList.size() != 0){
							
							// Result "0" means paid: the ticket list screen opens and this
							// activity finishes. "1" means the balance charge failed, and anything
							// else is reported as network trouble. An empty reply only hides the
							// loading view.
							String resFlag = resultList.get(0).getResult();
							if(resFlag.equals("1")){
								Toast.makeText(getApplicationContext(), "余额付款失败！", Toast.LENGTH_SHORT).show();
								
							}else if(resFlag.equals("0")){
								Toast.makeText(getApplicationContext(), "余额付款成功！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(LoveSubmitOrderActivity.this, MineTicketPagerActivity.class);
								startActivity(intent);
								finish();
								
								
							}else{
								Toast.makeText(getApplicationContext(), "网络不稳定！", Toast.LENGTH_SHORT).show();
							}
						}

					}
			
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						loading_view.setVisibility(View.GONE);
						// On a transport failure ansnyLoad(1) posts addOrder again in
						// save-to-pending mode.
						ansnyLoad(1);
						Toast.makeText(LoveSubmitOrderActivity.this, "网络不稳定！支付失败！", Toast.LENGTH_SHORT).show();
					}

		});
	}
	
	
	/**
	 * Set by checkInfo and read by ansnyLoad's worker thread as the quantity to order.
	 */
	private int nowCount;
	/**
	 * Accepts the quantity only when the field is non-empty and parses to a non-zero number,
	 * storing it in nowCount as it goes.
	 */
	private boolean checkInfo() {
		if (numEdit.getText().length() == 0 ) {
			return false;
		}
		nowCount = Integer.parseInt(numEdit.getText().toString());

		if (nowCount==0) {
			return false;
		}
		return true;
	}


	/**
	 * Rejects passwords that are empty or shorter than 6 characters. It then checks the stored
	 * login name and the typed password against checkLogin on a worker thread, while a spinner
	 * that outside touches cannot close is shown.
	 */
	private void checkPassword() {
		if(TextUtils.isEmpty(password_et.getText().toString())||(password_et.getText().toString().length()<6)){
			Toast.makeText(this, "请输入正确密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final ProgressDialog proDia = new ProgressDialog(this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置为圆形的进度条
		proDia.setTitle(null); // 设置标题
		proDia.setMessage(getResources().getString(R.string.more_loading_text));// 设置内容
		proDia.setCanceledOnTouchOutside(false);// 点击Dialog外部不消失
		proDia.show();
				
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (login_list != null && login_list.size() != 0) {
					// Result "0" means the password is correct. With symbol 2 the Intent's orderId
					// is paid directly; otherwise a dialog asks whether to pay now, and confirming
					// creates and pays the order via ansnyLoad(0).
					if("0".equals(login_list.get(0).getResult())){
						if(symbol==2){
							orderId = getIntent().getStringExtra("orderId");
							getSubmitBalanceAndSub(orderId);
							Log.i(TAG, "-----------submit_order_but 2-------------"+orderId);
							
							
						}else{
						dialog=new Dialog(LoveSubmitOrderActivity.this,R.style.MyDialog);
						View mView=View.inflate(LoveSubmitOrderActivity.this, R.layout.pp_dialog,null);
						TextView pp_dialog_msg=(TextView) mView.findViewById(R.id.pp_dialog_msg);
						Button dialog_button_first=(Button) mView.findViewById(R.id.dialog_button_first);
						Button dialog_button_second=(Button) mView.findViewById(R.id.dialog_button_second);
						pp_dialog_msg.setText("现在去支付吗？");
						dialog_button_first.setText("确定");
						dialog_button_second.setText("取消");
						dialog_button_first.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								ansnyLoad(0);
							}
						});
						dialog_button_second.setOnClickListener(new android.view.View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Cancelling saves the order as pending payment only the first
								// time; buyCount then blocks repeat saves, and onRestart can also
								// set it.
								if(buyCount==0){
								ansnyLoad(1);
								buyCount++;
								}
							}
						});
						
						dialog.setContentView(mView);
						dialog.show();
						}
					}else if("1".equals(login_list.get(0).getResult())){
						Toast.makeText(LoveSubmitOrderActivity.this, "密码输入错误！", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(LoveSubmitOrderActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
				// The spinner is dismissed on every outcome, after the chosen branch has run.
				proDia.dismiss();
			};
		};
		
		// 开启异步加载
		new Thread() {
			public void run() {
				super.run();
				String userName=CommonShareUtil.getUserName(LoveSubmitOrderActivity.this);
				
				login_list = ConnectWeb.sendPost(StaticMember.URL + "login/checkLogin.action", 
						new String[] { "loginId", "password" },
						new String[] { userName, password_et.getText().toString() },StaticMember.MINELOGIN);
				handler.sendEmptyMessage(0);
			}
		}.start();
		
	}

	@Override
	public void onClick(View v) {
		// This local count is separate from the nowCount field. The +/- buttons only change the
		// text; afterTextChanged then applies the limits and recomputes prices.
		int nowCount=numEdit.getText().toString().length()!=0?Integer.parseInt(numEdit.getText().toString()):0;
		
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.submit_order_num_reduce:
			// Decrementing stops at 0 and incrementing at maxNum, and the cursor is moved to the
			// end after each change.
			if(nowCount>0){
				nowCount--;
				numEdit.setText(nowCount+"");
				numEdit.setSelection(numEdit.length());
			}
			break;
		case R.id.submit_order_num_add:
			if(nowCount<maxNum){
				nowCount++;
				numEdit.setText(nowCount+"");
				numEdit.setSelection(numEdit.length());
			}
			break;
		case R.id.submit_order_but:
			// The quantity is validated first so checkPassword only runs with a non-zero nowCount,
			// which ansnyLoad later sends.
			if (checkInfo()) {
				checkPassword();
			}else{
				Toast.makeText(this, "请输入正确购买数量", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches a fresh balance right before paying, recomputes the shown totals, then calls
	 * pay2ChinaCCBankOr2Server for payOrderId. Payment starts only when the reply holds at least
	 * one balance entry, and a transport failure shows a toast and hides the loading view.
	 */
	private void getSubmitBalanceAndSub(final String payOrderId) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userId", CommonShareUtil.getUserId(this));
		client.post(StaticMember.URL + "order/getBalanceByUserId.action", params,
				new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "------->>>>>baleance:"+content);
				List<LoveBalanceBean>balanceList = FastJsonTool.getBeanList(content, LoveBalanceBean.class);
				if(null != balanceList && balanceList.size() !=0){
					
					balance = balanceList.get(0).getBalance().trim();
					Log.i(TAG, "-----------getSubmitBalanceAndSub balance---------------"+balance);
					tv_Balance.setText(balance+ "元");
					float mSinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
					float mToPrice = mSinPrice * Integer.parseInt( numEdit.getText().toString().trim());
					totalPriceText.setText(String.format("%.2f", mToPrice) + "元");
					tv_pay.setText(String.format("%.2f", mToPrice) + "元");
					
					float mShengyu = Float.parseFloat(balance);
					Log.i(TAG, "------->>>>>>shenyu:"+mShengyu +"--->balance:"+balance);
					if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
						tv_lave.setText(String.format("%.2f", mToPrice)+ "元");
					}else{
						if(mShengyu - mToPrice >=0){
							tv_lave.setText("0 元");
						}else{
							
							tv_lave.setText(String.format("%.2f", (mToPrice - mShengyu)) + "元");
						}
						
					}
				
				// The split in pay2ChinaCCBankOr2Server reads balance and tv_pay, both updated
				// just above, so this call must stay after them.
				try {
					pay2ChinaCCBankOr2Server(payOrderId);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		        
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(LoveSubmitOrderActivity.this, "网络不稳定!获取余额失败!", Toast.LENGTH_SHORT).show();
				loading_view.setVisibility(View.GONE);
			}
			
		});
	}
	
	/**
	 * Only afterTextChanged does work; the other two TextWatcher methods are empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Keeps quantity, button states and prices in step with the text. An empty field counts as 1
	 * for the limit check. A value over maxNum is replaced with maxNum, and that replacement
	 * reruns this method with the clamped text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int num=s.length()!=0?Integer.parseInt(s.toString()):1;
		
		if(num>maxNum){
			Toast.makeText(this, "最大数量为"+maxNum, Toast.LENGTH_SHORT).show();
			s.replace(0, s.length(), maxNum+"");
		}
		// Empty text shows a total of 0 and disables the minus button; with symbol 2 the pay and
		// still-owed fields are zeroed as well.
		if(s.length()==0){
			totalPriceText.setText("0元");
			if(symbol==2){
				tv_pay.setText("0元");
				tv_lave.setText("0元");
			}
			reduceBut.setBackgroundResource(R.drawable.love_order_but_unclick);
			reduceBut.setClickable(false);
			addBut.setClickable(true);
			addBut.setBackgroundResource(R.drawable.love_order_but_selector);
		}else if(num==1||num==0){
			float sinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
			float toPrice = sinPrice *Integer.parseInt(s.toString());
			totalPriceText.setText(String.format("%.2f", toPrice) + "元");
			tv_pay.setText(String.format("%.2f", toPrice) + "元");
			
			float mchangeYuE = Float.parseFloat(balance) - toPrice;
			if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
				tv_lave.setText(String.format("%.2f", toPrice) + "元");
				
			}else{
				if(mchangeYuE >=0){
					tv_lave.setText("0 元");
				}else{
					
					tv_lave.setText(String.format("%.2f", (toPrice - Float.parseFloat(balance))) + "元");
				}
				
			}
		
			reduceBut.setBackgroundResource(R.drawable.love_order_but_unclick);
			reduceBut.setClickable(false);
			addBut.setClickable(true);
			
			addBut.setBackgroundResource(R.drawable.love_order_but_selector);
		}else if(num>=maxNum){
			addBut.setBackgroundResource(R.drawable.love_order_but_unclick);
			addBut.setClickable(false);

			reduceBut.setClickable(true);
			reduceBut.setBackgroundResource(R.drawable.love_order_but_selector);
			float sinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
			float toPrice = sinPrice *Integer.parseInt(s.toString());
			totalPriceText.setText(String.format("%.2f", toPrice) + "元");
			tv_pay.setText(String.format("%.2f", toPrice) + "元");
			
			float mchangeYuE = Float.parseFloat(balance) - toPrice;
			if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
				tv_lave.setText(String.format("%.2f", toPrice) + "元");
				
			}else{
				if(mchangeYuE >=0){
					tv_lave.setText("0 元");
				}else{
					
					tv_lave.setText(String.format("%.2f", (toPrice - Float.parseFloat(balance))) + "元");
				}
				
			}
			
		}else{
			addBut.setClickable(true);
			reduceBut.setClickable(true);
			reduceBut.setBackgroundResource(R.drawable.love_order_but_selector);

			addBut.setBackgroundResource(R.drawable.love_order_but_selector);
			float sinPrice = Float.parseFloat(singlePriceText.getText().toString().split("元")[0]);
			float toPrice = sinPrice *Integer.parseInt(s.toString());
			totalPriceText.setText(String.format("%.2f", toPrice) + "元");
			tv_pay.setText(String.format("%.2f", toPrice) + "元");
			
			float mchangeYuE = Float.parseFloat(balance) - toPrice;
			if(pay_method.getCheckedRadioButtonId() == R.id.pay_ccb){
				tv_lave.setText(String.format("%.2f", toPrice) + "元");
				
			}else{
				if(mchangeYuE >=0){
					tv_lave.setText("0 元");
				}else{
					
					tv_lave.setText(String.format("%.2f", (toPrice - Float.parseFloat(balance))) + "元");
				}
				
			}
			
		}
	}

	/**
	 * Runs when the activity comes back to the foreground. It hides the loading view and, for new
	 * orders, sets buyCount so the pending-payment save on cancel no longer fires.
	 */
	@Override
	protected void onRestart() {
		Log.i(TAG, "--------onRestart----------->");
		loading_view.setVisibility(View.GONE);
		if(symbol!=2&&buyCount==0){
			buyCount++;
		}
		super.onRestart();
	}

	
}
