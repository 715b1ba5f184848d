/*
 * Collects a name, contact and opinion, checks that none is empty, and posts them with the stored
 * user id to the feedback endpoint on a background thread. checkInfo must run first, because it
 * copies the trimmed text into the fields the worker thread sends. The progress layout doubles as
 * a pending flag: pressing back hides it, and the Handler then ignores the server's answer.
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
import com.mc.util.CommonShareUtil;
import com.mc.util.ConnectWeb;
import com.mc.util.StaticMember;

import java.util.List;

//意见反馈界面
public class MoreFeedBackActivity extends Activity implements View.OnClickListener{
	private View back;
	private EditText nameEdit;//称呼编辑框
	private EditText contactEdit;//联系方式编辑框
	private EditText contentEdit;//意见内容编辑框
	private Button submitBut;//提交意见按钮
	private View progress;//网络加载布局
	
	/**
	 * Trimmed snapshots set by checkInfo; the worker thread sends these rather than reading the
	 * edit boxes.
	 */
	private String nameStr;
	private String contactStr;
	private String contentStr;
	
	private List<LoveResultBean> list;
	private ProgressDialog proDia;//提交意见对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		init();
	}
	
	private void init(){
		back=findViewById(R.id.love_title_back);
		nameEdit=(EditText)findViewById(R.id.more_feedback_name_edit);
		contactEdit=(EditText)findViewById(R.id.more_feedback_contact_edit);
		contentEdit=(EditText)findViewById(R.id.more_feedback_content_edit);
		submitBut=(Button)findViewById(R.id.more_feedback_submit_but);
		progress=findViewById(R.id.love_pro_layout);
		
		submitBut.setOnClickListener(this);
		back.setOnClickListener(this);
		proDia=new ProgressDialog(this);
		proDia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDia.setTitle(null);
		proDia.setMessage(getResources().getString(R.string.more_loading_text));
	}
	
	private void asynLoad(){
		progress.setVisibility(View.VISIBLE);
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// If the user pressed back while loading, progress is already gone, so the result
				// is dropped silently and the form is left as it is.
				if(progress.getVisibility()==View.VISIBLE){
					if(list==null){
						Toast.makeText(MoreFeedBackActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					}
					else if("0".equals(list.get(0).getResult())){
						// A result code of "0" in the first record means the feedback was
						// accepted; any other code counts as failure.
						Toast.makeText(MoreFeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						//清空编辑框
						nameEdit.setText("");
						contactEdit.setText("");
						contentEdit.setText("");
					}
					else{
						Toast.makeText(MoreFeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
					progress.setVisibility(View.GONE);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				String url=StaticMember.URL + "feedback/addFeedBack.action";
				String[] names=new String[]{"userid","title","contact","content"};
				// Values must follow the order of names: userid, title, contact, content, so the
				// name field is sent as title.
				String[] values=new String[]{CommonShareUtil.getUserId(MoreFeedBackActivity.this),nameStr,contactStr,contentStr};
				list=ConnectWeb.sendPost(url, names, values, StaticMember.LOVERESULT);
				handler.sendEmptyMessage(0);
				super.run();
			}
		}.start();
	}
	
	private boolean checkInfo(){
		boolean result=false;
		nameStr=nameEdit.getText().toString().trim();
		contactStr=contactEdit.getText().toString().trim();
		contentStr=contentEdit.getText().toString().trim();
		// Checks run in order and only the first empty field is reported; with both name and
		// content empty, only the name message appears.
		if(nameStr.length()==0){
			Toast.makeText(this, "称呼不能为空",Toast.LENGTH_SHORT).show();
		}
		else if(contactStr.length()==0){
			Toast.makeText(this, "联系方式不能为空",Toast.LENGTH_SHORT).show();
		}
		else if(contentStr.length()==0){
			Toast.makeText(this, "意见内容不能为空",Toast.LENGTH_SHORT).show();
		}
		else{
			result=true;
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// While a submission is pending, back only hides the loader so its result is ignored; the
		// request itself still completes, and a second press closes the screen.
		if(progress.getVisibility()==View.VISIBLE){
			progress.setVisibility(View.GONE);
		}
		else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.love_title_back:
			finish();
			break;
			//提交意见按钮
		case R.id.more_feedback_submit_but:
			if(checkInfo()){
				asynLoad();
			}
			break;
		}
	}

}
