/*
 * Registers a new user by validating the email, username, password, its confirmation and the phone
 * number locally, then posting them to the server on a background thread. The reply lands in the
 * list field, and a Handler on the main thread reads it. On success the screen closes; otherwise a
 * toast explains why registration failed. The username length and password rules match the login
 * screen.
 */
package com.welrotec.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mc.bean.LoveResultBean;
import com.mc.util.CommonStaticUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.StaticMember;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineRegistActivity extends Activity implements View.OnClickListener {
	private View back;
	private EditText emialEdit;
	private EditText userNameEdit;
	private EditText pswEdit;
	private EditText pswSureEdit;
	private EditText phoneEdit;
	private Button registBut;
	private String emial;
	private String userName;
	private String psw;
	private String pswSure;
	private String phone;
	private ProgressDialog proDia;
	/**
	 * Written by the thread in ansyLoad and read by its Handler; null or empty is treated as a
	 * network error.
	 */
	private List<LoveResultBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_regist);
		init();
	}

	private void init() {
		back = findViewById(R.id.love_title_back);
		emialEdit = (EditText) findViewById(R.id.mine_regist_emial_edit);
		userNameEdit = (EditText) findViewById(R.id.mine_regist_username_edit);
		pswEdit = (EditText) findViewById(R.id.mine_regist_psw_edit);
		pswSureEdit = (EditText) findViewById(R.id.mine_regist_psw_sure_edit);
		phoneEdit = (EditText) findViewById(R.id.mine_regist_phone_edit);
		registBut = (Button) findViewById(R.id.mine_regist_but);
		back.setOnClickListener(this);
		registBut.setOnClickListener(this);

		proDia = new ProgressDialog(MineRegistActivity.this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
		proDia.setCanceledOnTouchOutside(false);
	}

	// Counts the characters outside the single-byte range
	private int getLength(String str) {
		int count = 0;
		// Matches each character above U+00FF, so "张三ab" yields 2.
		Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	private boolean checkInfo() {
		boolean result = false;
		emial = emialEdit.getText().toString();
		userName = userNameEdit.getText().toString();
		psw = pswEdit.getText().toString();
		pswSure = pswSureEdit.getText().toString();
		phone = phoneEdit.getText().toString();

		// Characters above U+00FF count twice, so "张三ab" gives 2 + 4 = 6, which is inside the 4 to
		// 16 range.
		int userNameLengh = getLength(userName) + userName.length();
		Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
		Matcher matcher = pattern.matcher(psw);
		boolean pswNotAscii = matcher.find();
		// Checks run in this order and stop at the first failure, showing one toast: email,
		// weighted name length, password (no character above U+00FF and at least 6 long), matching
		// confirmation, then phone.
		if (!CommonStaticUtil.checkEmial(emial)) {
			Toast.makeText(MineRegistActivity.this, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
		} else if (userNameLengh > 16 || userNameLengh < 4) {
			Toast.makeText(MineRegistActivity.this, "请输入正确用户名", Toast.LENGTH_SHORT).show();
		} else if (pswNotAscii || psw.length() < 6) {
			Toast.makeText(MineRegistActivity.this, "请输入正确密码", Toast.LENGTH_SHORT).show();
		} else if (!psw.equals(pswSure)) {
			Toast.makeText(MineRegistActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else if (!CommonStaticUtil.isPhoneNumber(phone)) {
			Toast.makeText(MineRegistActivity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	private void ansyLoad() {
		proDia.show();
		// Created on the main thread from onClick, so handleMessage may show toasts and finish the
		// activity.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Result codes come from the first entry: "0" shows a success toast and closes,
				// "1" means failure, "2" means the name is taken, and any other code only
				// dismisses the spinner.
				if (list == null || list.size() == 0) {
					Toast.makeText(MineRegistActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
							.show();
				} else if ("0".equals(list.get(0).getResult())) {
					Toast.makeText(MineRegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if ("1".equals(list.get(0).getResult())) {
					Toast.makeText(MineRegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				} else if ("2".equals(list.get(0).getResult())) {
					Toast.makeText(MineRegistActivity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
				}
				proDia.dismiss();
			}
		};

		new Thread() {
			@Override
			public void run() {
				super.run();
				// Posts the values captured by checkInfo under the keys email, userName, password
				// and mobile, matched by position in the two arrays.
				list = ConnectWeb
						.sendPost(StaticMember.URL + "login/addUser.action",
								new String[] { "email", "userName", "password",
								"mobile" }, new String[] { emial, userName, psw, phone }, StaticMember.MINEREGIST);
				// The empty message hands control back to the Handler on the main thread.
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
		case R.id.mine_regist_but:
			// Nothing is sent unless every check passes.
			if (checkInfo())
				ansyLoad();
			break;
		default:
			break;
		}
	}

}
