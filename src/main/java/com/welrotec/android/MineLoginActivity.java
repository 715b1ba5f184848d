/*
 * Lets a user sign in by validating the account and password fields locally and, only when they
 * pass, posting them to the server on a background thread. That thread stores the parsed reply in
 * the list field and signals a Handler, which reads the field on the main thread. On success the
 * Handler saves the returned user id and name and closes the screen. The back button closes the
 * screen and the register button opens MineRegistActivity.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mc.bean.MineLoginBean;
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.StaticMember;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineLoginActivity extends Activity implements View.OnClickListener {
	private View back;
	private EditText accoutEdit;
	private EditText pswEdit;
	private Button loginBut;
	private Button registText;
	private String accoutStr;
	private String pswStr;
	private ProgressDialog proDia;
	/**
	 * Written by the background thread in ansyLoad and read by its Handler after the empty message
	 * arrives; null or empty counts as no usable reply.
	 */
	private List<MineLoginBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_login);
		init();
	}

	private void init() {
		back = findViewById(R.id.love_title_back);
		accoutEdit = (EditText) findViewById(R.id.login_edit_account);
		pswEdit = (EditText) findViewById(R.id.login_edit_pwd);
		loginBut = (Button) findViewById(R.id.mine_login_but);
		registText = (Button) findViewById(R.id.mine_login_regist_click);

		back.setOnClickListener(this);
		loginBut.setOnClickListener(this);
		registText.setOnClickListener(this);

		// Built once and reused: ansyLoad shows it, the Handler dismisses it after each reply, and
		// touches outside it do not close it.
		proDia = new ProgressDialog(MineLoginActivity.this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
		proDia.setCanceledOnTouchOutside(false);
	}

	// Counts the characters outside the single-byte range
	private int getLength(String str) {
		int count = 0;
		// Matches any character above U+00FF, so "ab中文" returns 2; the method returns this count,
		// not the string length.
		Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find())
			count++;
		return count;
	}

	private boolean checkInfo() {
		boolean result = false;
		accoutStr = accoutEdit.getText().toString();
		pswStr = pswEdit.getText().toString();
		// Weighted length in which characters above U+00FF count twice, so "ab中文" gives 4 + 2 = 6
		// and a 17-letter ASCII name gives 17.
		int userNameLengh = getLength(accoutStr) + accoutStr.length();
		Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = pattern.matcher(pswStr);
		boolean pswNotAscii = matcher.find();
		// Only the first failure is shown: first a weighted name length outside 4 to 16, then a
		// password containing such a character or shorter than 6.
		if (userNameLengh > 16 || userNameLengh < 4) {
			Toast.makeText(MineLoginActivity.this, "请输入正确用户名", Toast.LENGTH_SHORT).show();
		} else if (pswNotAscii || pswStr.length() < 6) {
			Toast.makeText(MineLoginActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private void ansyLoad() {
		proDia.show();
		// Created on the calling thread, which is the main thread via onClick, so handleMessage
		// runs there and may update views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the first entry of the reply is read; result "0" stores its user id and
				// name before closing, "1" shows a failure toast, and any other code shows
				// nothing.
				if (list == null || list.size() == 0) {
					Toast.makeText(MineLoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
							.show();
				} else if ("0".equals(list.get(0).getResult())) {
					CommonShareUtil.putUserId(MineLoginActivity.this, list.get(0).getUserid(), list.get(0)
							.getUserName());
					finish();
				} else if ("1".equals(list.get(0).getResult())) {
					Toast.makeText(MineLoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
				}
				// Reached on every path, including an unknown result code.
				proDia.dismiss();
			}
		};

		new Thread() {
			@Override
			public void run() {
				super.run();
				// Sends the account and password captured by checkInfo as loginId and password, so
				// checkInfo must run before this thread starts.
				list = ConnectWeb
						.sendPost(StaticMember.URL + "login/checkLogin.action",
								new String[] { "loginId", "password" }, new String[] {
								accoutStr, pswStr }, StaticMember.MINELOGIN);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.love_title_back:
			finish();
			break;
		case R.id.mine_login_but:
			// No request is sent unless checkInfo passes.
			if (checkInfo())
				ansyLoad();
			break;
		case R.id.mine_login_regist_click:
			Intent intent = new Intent();
			intent.setClass(MineLoginActivity.this, MineRegistActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
