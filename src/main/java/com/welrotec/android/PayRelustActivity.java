/*
 * Shows a payment result screen whose two text views are cleared when it is created; the title
 * back button closes it.
 */
package com.welrotec.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PayRelustActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_pay_reslut;
	private TextView tv_pay_reslut_money;
	private View    love_title_back;//返回键
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_pay_reslut);
		findView();
		init();
	
	}
		
	private void findView() {
		tv_pay_reslut = (TextView) findViewById(R.id.tv_pay_reslut);
		tv_pay_reslut_money = (TextView) findViewById(R.id.tv_pay_reslut_money);
		love_title_back=findViewById(R.id.love_title_back);
		love_title_back.setOnClickListener(this);
	}
	private void init(){
		// Both fields start blank, and no code in this class fills them later.
		tv_pay_reslut.setText("");
		tv_pay_reslut_money.setText("");
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any other id falls through to the
		// default case.
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;

		default:
			break;
		}
	}

}
