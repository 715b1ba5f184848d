/*
 * Looks up a coupon by number and, when the server reports it as usable, lets the user redeem it
 * with a password. Tapping submit calls onCommit, which queries the server on a worker thread,
 * fills the shared bean field and posts to a main-thread Handler that renders the result. The
 * password field and use button appear only after a coupon with flag 1 has loaded, so onUse can
 * read that coupon's Id. Its worker thread writes result_num, and its Handler reads it to either
 * close the screen or report failure.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MoreQuanGetBean;
import com.mc.util.ConnectWeb;
import com.mc.util.StaticMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MoreQuanCheckActivity extends Activity implements View.OnClickListener{
	private View back_btn;//返回键
	private Button quan_commit_btn,quan_use_btn;//爱尚券编号提交按钮，爱尚券使用按钮
	private EditText quan_num_et,quan_password_et;//券编号，券密码ET
	private View ll;
	private TextView partner,couponId,expiretime,product;
	/**
	 * Result of the latest lookup, written by the onCommit worker thread and read by its Handler
	 * and by onUse; null means the lookup failed or the coupon was invalid.
	 */
	private MoreQuanGetBean bean;
	private ProgressDialog proDia;
	private View quan_password;
	/**
	 * Outcome of the last redeem request: 0 means success and 1 means failure, as set by the onUse
	 * worker thread.
	 */
	private int result_num=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_quan_check);
		back_btn=findViewById(R.id.love_title_back);
		quan_num_et=(EditText)findViewById(R.id.quan_num);
		quan_commit_btn=(Button)findViewById(R.id.quan_commit);
		back_btn.setOnClickListener(this);
		quan_commit_btn.setOnClickListener(this);
		ll=findViewById(R.id.ll);
		ll.setVisibility(View.GONE);
		partner=(TextView)findViewById(R.id.partner);
		couponId=(TextView)findViewById(R.id.couponId);
		expiretime=(TextView)findViewById(R.id.expiretime);
		product=(TextView)findViewById(R.id.product);
		quan_password=findViewById(R.id.quan_password);
		quan_password_et=(EditText)findViewById(R.id.quan_password_et);
		quan_password.setVisibility(View.GONE);
		quan_use_btn=(Button)findViewById(R.id.quan_use);
		quan_use_btn.setOnClickListener(this);
		quan_use_btn.setVisibility(View.GONE);
		proDia=new ProgressDialog(this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
		proDia.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;

		case R.id.quan_commit:
			// Blank input is rejected before any network call, but whitespace-only text is not
			// empty to TextUtils and still goes through.
			if(TextUtils.isEmpty(quan_num_et.getText().toString())){
				Toast.makeText(this, "请输入爱尚券号",Toast.LENGTH_SHORT).show();
				break;
			}
			onCommit(quan_num_et.getText().toString());
			break;
		case R.id.quan_use:
			if(TextUtils.isEmpty(quan_password_et.getText().toString())){
				Toast.makeText(this, "请输入爱尚券密码", Toast.LENGTH_SHORT).show();
				break;
			}
			onUse(quan_password_et.getText().toString());
			break;
		}
	}
	
	/**
	 * Starts an asynchronous lookup of coupon number num; the result reaches the screen only
	 * through the bean field and the Handler below.
	 */
	private void onCommit(final String num){
		//提交
		
		bean=null;
		//新的券号查询完成前，上一张券的密码和使用按钮不再可用
		quan_password.setVisibility(View.GONE);
		quan_use_btn.setVisibility(View.GONE);
		// Created on the UI thread, so handleMessage runs there and may update views; the worker
		// thread only sends an empty message.
		final Handler handler =new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(bean==null){
					Toast.makeText(MoreQuanCheckActivity.this, "爱尚券编号获取错误！", Toast.LENGTH_SHORT).show();
					ll.setVisibility(View.GONE);
				}else{
					// Flag 1 is usable, so only this case reveals the password field and use
					// button; flags 2 (consumed) and 0 (expired) show the details with a different
					// date label and keep them hidden.
					if(bean.getFlag()==1){
						ll.setVisibility(View.VISIBLE);
						partner.setText("商家："+bean.getPartner());
						couponId.setText("券号："+bean.getCouponId());
						expiretime.setText("有效期："+bean.getExpiretime());
						product.setText("项目："+bean.getProduct());
						quan_password.setVisibility(View.VISIBLE);
						quan_use_btn.setVisibility(View.VISIBLE);
					}else if(bean.getFlag()==2){
						ll.setVisibility(View.VISIBLE);
						partner.setText("商家："+bean.getPartner());
						couponId.setText("券号："+bean.getCouponId());
						expiretime.setText("消费时间："+bean.getExpiretime());
						product.setText("项目："+bean.getProduct());
						quan_password.setVisibility(View.GONE);
						quan_use_btn.setVisibility(View.GONE);
					}else if(bean.getFlag()==0){
						ll.setVisibility(View.VISIBLE);
						partner.setText("商家："+bean.getPartner());
						couponId.setText("券号："+bean.getCouponId());
						expiretime.setText("过期时间："+bean.getExpiretime());
						product.setText("项目："+bean.getProduct());
						quan_password.setVisibility(View.GONE);
						quan_use_btn.setVisibility(View.GONE);
					}else{
						ll.setVisibility(View.GONE);
					}
				}
			}
			
		};
		
		new Thread(){

			@Override
			public void run() {
				super.run();
				try {
					// The number is URL-encoded, so a number such as "a b&c" is sent as
					// Id=a+b%26c; a null response skips parsing and leaves bean null.
					String jsonString=ConnectWeb.sendGet(StaticMember.URL + "order/getCouponById.action", "Id="+encodeParam(num));
					if(jsonString != null){
						JSONArray jsArray=new JSONArray(jsonString);
						// Only the first element of the returned array is read.
						JSONObject jsObject=jsArray.getJSONObject(0);
						if(jsObject.getInt("flag")==-1){
							
							//flag=-1表示爱尚券编号无效
							bean=null;
						}else if(jsObject.getInt("flag")==1){
							//flag为1时需要输入密码
							bean=new MoreQuanGetBean();
							bean.setPartner(jsObject.getString("partner"));
							bean.setCouponId(jsObject.getString("couponId"));
							// A bracketed value loses its first and last character and then every
							// double quote, so ["a","b"] becomes a,b; an unbracketed value only
							// loses its quotes.
							if(jsObject.getString("expiretime").startsWith("[")){
								String date=jsObject.getString("expiretime");
								date=date.substring(1, date.length()-1);
								bean.setExpiretime(date.replaceAll("\"", ""));
							}else{
								String date=jsObject.getString("expiretime");
								bean.setExpiretime(date.replaceAll("\"", ""));
							}
							
							bean.setFlag(jsObject.getInt("flag"));
							bean.setId(jsObject.getString("Id"));
							bean.setProduct(jsObject.getString("product"));
						}else if(jsObject.getInt("flag")==2){
							//表示以消费
							bean=new MoreQuanGetBean();
							bean.setPartner(jsObject.getString("partner"));
							bean.setCouponId(jsObject.getString("couponId"));
							if(jsObject.getString("expiretime").startsWith("[")){
								String date=jsObject.getString("expiretime");
								date=date.substring(1, date.length()-1);
								bean.setExpiretime(date.replaceAll("\"", ""));
							}else{
								String date=jsObject.getString("expiretime");
								bean.setExpiretime(date.replaceAll("\"", ""));
							}
							bean.setFlag(jsObject.getInt("flag"));
							bean.setId(jsObject.getString("Id"));
							bean.setProduct(jsObject.getString("product"));
						}else if(jsObject.getInt("flag")==0){
							//表示过期
							bean=new MoreQuanGetBean();
							bean.setPartner(jsObject.getString("partner"));
							bean.setCouponId(jsObject.getString("couponId"));
							if(jsObject.getString("expiretime").startsWith("[")){
								String date=jsObject.getString("expiretime");
								date=date.substring(1, date.length()-1);
								bean.setExpiretime(date.replaceAll("\"", ""));
							}else{
								String date=jsObject.getString("expiretime");
								bean.setExpiretime(date.replaceAll("\"", ""));
							}
							bean.setFlag(jsObject.getInt("flag"));
							bean.setId(jsObject.getString("Id"));
							bean.setProduct(jsObject.getString("product"));
						}else{
							bean=null;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after both a parsed response and a JSONException, so the Handler always
				// runs and the user always sees an outcome.
				handler.sendEmptyMessage(0);
			}
			
		}.start();
	}
	
	/**
	 * Sends the entered password num together with the loaded coupon's Id to redeem it, then
	 * reports the outcome on the UI thread.
	 */
	private void onUse(final String num){
		final Handler handler =new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(result_num==0){
					Toast.makeText(MoreQuanCheckActivity.this, "爱尚券使用成功！", Toast.LENGTH_SHORT).show();
					// On success the whole screen closes; on failure it stays open so the user can
					// retry the password.
					finish();
				}else{
					Toast.makeText(MoreQuanCheckActivity.this, "爱尚券使用失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		
		new Thread(){

			@Override
			public void run() {
				super.run();
				result_num=1;//请求失败或无法解析时算作使用失败
				try {
					String jsonString=ConnectWeb.sendGet(StaticMember.URL + "order/consumeCoupon.action",
							"Id="+encodeParam(bean.getId())+"&password="+encodeParam(num));
					if(jsonString!=null){
						JSONArray jsArray=new JSONArray(jsonString);
						JSONObject jsObject=jsArray.getJSONObject(0);
						// A result of 1 means failure, and any other number counts as success.
						if(jsObject.getInt("result")==1){
							result_num=1;
						}else{
							result_num=0;
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(0);
			}
			
		}.start();
	}

	/**
	 * URL-encodes a query value as UTF-8 so characters such as & or = cannot split the parameter
	 * string.
	 */
	private static String encodeParam(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this exception is not expected;
			// it is wrapped rather than declared.
			throw new IllegalStateException(e);
		}
	}
}
