/*
 * The surface callbacks open the camera and start a preview with this activity as the frame
 * callback, and frames without a code are skipped. closeCamera runs from onPause,
 * surfaceDestroyed, a failed open and a successful decode, and repeat calls do nothing once the
 * field is null.
 */
package com.welrotec.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

//扫一扫二维码页面：相机预览的每一帧都按二维码解析，解析出的文字交给团购详细页面
public class MoreCaptureActivity extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
	private SurfaceView surfaceView;// 预览界面
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open with no id opens the first back-facing camera and throws
			// RuntimeException when it is unavailable or in use.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			closeCamera();
		} catch (RuntimeException e) {// 相机打不开
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	// 解析预览帧，YUV数据的前width*height个字节是亮度
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is scanned: left and top 0, full width and height, not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {// 这一帧里没有二维码
			return;
		} finally {
			// Runs after every attempt, found or not, so no reader state carries from one frame
			// into the next.
			reader.reset();
		}
		// Closed before starting the next activity, which clears the callback so that no second
		// result is delivered.
		closeCamera();
		Intent intent = new Intent();
		intent.setClass(this, LoveBuyDetialActivity.class);
		intent.putExtra("symbol", 1);
		intent.putExtra("url", result.getText());
		startActivity(intent);
		finish();
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback before stopping keeps frames from arriving during release, and
			// nulling the field makes later calls do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_scan:
			finish();
			break;
		}
	}

}
