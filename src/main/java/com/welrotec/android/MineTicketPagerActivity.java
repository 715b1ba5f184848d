/*
 * Shows the signed-in user's coupons as swipeable pages. onCreate binds the views, then a
 * background thread fetches the coupon list from the server. A main-thread Handler then builds one
 * inflated page per coupon, gives the pages and beans to the adapter and reveals the counters. The
 * list field is written by the worker thread and read by the Handler, onPageSelected and the share
 * button. The share button builds an SMS draft from the coupon on the current page.
 */
package com.welrotec.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.MineTicketBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.MineTicketPagerAdapter;
import com.mc.util.StaticMember;

import java.util.ArrayList;
import java.util.List;

//我的优惠券页面
public class MineTicketPagerActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private View back;
	private View loadingPro;//网络加载背景
	private View aboveView;//含有优惠券的View
	private TextView ticketNumText;//优惠券数量
	private TextView ticketPageText;//优惠券第几张
	private ViewPager viewPager;
	private MineTicketPagerAdapter adapter;
	private Button transmitBut;//传递按钮
	
	/**
	 * Filled with exactly list.size() inflated pages, so the number of pages matches the number of
	 * coupons.
	 */
	private List<View> viewList=new ArrayList<View>();//view对象集合
	/**
	 * Replaced as a whole by the worker thread's result; a null result is reported to the user as
	 * an unstable network.
	 */
	private List<MineTicketBean> list=new ArrayList<MineTicketBean>();//优惠券bean对象集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_ticket);
		init();
		asynLoad();
	}
	
	private void init(){
		back=findViewById(R.id.love_title_back);
		ticketNumText=(TextView)findViewById(R.id.mine_ticket_piece);
		ticketPageText=(TextView)findViewById(R.id.mine_ticket_page);
		viewPager=(ViewPager)findViewById(R.id.mine_ticket_pager);
		loadingPro=findViewById(R.id.love_pro_layout);
		aboveView=findViewById(R.id.mine_ticket_above);
		transmitBut=(Button)findViewById(R.id.mine_ticket_transmit_but);
		
		back.setOnClickListener(this);
		transmitBut.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	private void asynLoad(){
		// Created on the main thread, so handleMessage runs there and may touch views after the
		// worker thread finishes.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(list==null){
					Toast.makeText(MineTicketPagerActivity.this,"网络不稳定", Toast.LENGTH_SHORT).show();
				}
				else if(list.size()==0){
					
				}
				else{
					for(int i=0;i<list.size();i++){
						View view=getLayoutInflater().inflate(R.layout.mine_ticket_pager, null);
						viewList.add(view);
					}
					adapter=new MineTicketPagerAdapter(viewList,MineTicketPagerActivity.this,list);
					viewPager.setAdapter(adapter);
					ticketNumText.setText(list.size()+"");
					// The counter starts at page one; with 3 coupons it reads 1/3, and
					// onPageSelected keeps it current.
					ticketPageText.setText("1/"+list.size());
					aboveView.setVisibility(View.VISIBLE);
				}
				
				// Runs on every outcome, so the loading layer is removed whether the fetch failed,
				// returned no coupons or succeeded; with no coupons the coupon area simply stays
				// hidden.
				loadingPro.setVisibility(View.GONE);
			}
		};
		new Thread(){
			@Override
			public void run() {
				super.run();
				//网络连接
				list=ConnectWeb.sendGet(StaticMember.URL + "order/showCouponList.action","userId="+CommonShareUtil.getUserId(MineTicketPagerActivity.this),StaticMember.MINETICKETINFO);
				
				// The message carries no data; the Handler reads the result from the list field.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Position is zero-based, so selecting the third of five pages shows 3/5.
		ticketPageText.setText((position+1)+"/"+list.size());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.love_title_back:
			finish();
			break;
			//传递按钮
		case R.id.mine_ticket_transmit_but:
			int position=viewPager.getCurrentItem();//获取当前显示的第几页
			String contact="";//联系电话
			// Prefers the mobile number and falls back to the landline phone when mobile is null
			// or empty; if both are empty, the placeholder text is used.
			if(list.get(position).getMobile()==null||list.get(position).getMobile().length()==0){
				contact=list.get(position).getPhone();
			}
			else{
				contact=list.get(position).getMobile();
			}
			if(contact==null||contact.length()==0){
				contact="暂无";
			}
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent( android.content.Intent.ACTION_VIEW, smsToUri);
			//然后通过"sms_body"声明短信内容
			intent.putExtra("sms_body",list.get(position).getTeamTitle()+",券号:"+list.get(position).getCouponId()+",密码:"+list.get(position).getSecret()+",商家电话:"+contact+"【示例团购】");
			// The SMS MIME type routes the draft to a messaging app, which prefills its body from
			// the sms_body extra.
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
			break;
		}
	}
	
}
