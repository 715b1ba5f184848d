/*
 * checkUpdateInfo asks the user, and 下载 opens a non-cancelable progress dialog and starts a plain
 * thread running downApkRunnable. That thread streams apkUrl into apkFile and signals mHandler,
 * which moves the bar, installs on completion, or shows a toast on IOException.
 */
package com.mc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welrotec.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示有新版本，用户同意后在子线程下载apk并显示进度，下载完成后打开安装界面。
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1; // 下载中，更新进度
	private static final int DOWN_OVER = 2; // 下载完成
	private static final int DOWN_FAIL = 3; // 下载失败

	private Context mContext;
	private String apkUrl; // apk的下载地址
	private File apkFile; // apk的保存文件
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Written by the download thread and read when each DOWN_UPDATE message is handled, so the bar
	 * shows whatever value is current at that moment.
	 */
	private int progress;

	/**
	 * Bound to the looper of the thread that creates the UpdateManager, so the dialog, toast and
	 * install calls run on that thread, and a thread without a Looper cannot create one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		// The file name is the URL's last path segment, so ".../x/a.apk" saves as "a.apk" under
		// the lovebuy folder. A URL without '/' gives lastIndexOf -1, so the whole string is used
		// as the name.
		this.apkFile = new File(CommonStaticUtil.getRootFilePath()
				+ "lovebuy/", apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
	}

	// 显示更新提示
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("有新的版本，是否现在下载？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.more_updata_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setView(view);
		downloadDialog = builder.create();
		// Not cancelable, so the dialog stays up until a DOWN_OVER or DOWN_FAIL message dismisses
		// it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// This is -1 when the server sends no length, and then no progress messages are
				// sent, so the bar is not moved before completion.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				// Runs only after the response stream has opened, so a failed connection creates
				// no directory.
				apkFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					if (length > 0) {
						// The long multiply avoids int overflow on large files; for example,
						// 3,145,728 of 12,582,912 bytes gives 25.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	// 打开安装界面
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
