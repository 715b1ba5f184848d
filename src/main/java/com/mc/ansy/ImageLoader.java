/*
 * DisplayImage notes each view's latest URL, then either sets a memory-cached bitmap at once or
 * shows the default resource and queues a PhotoLoader. The loader runs getBitmap on the pool,
 * which tries the file cache and then the network plus saveFile. It then fills the static memory
 * cache and posts the result to the main looper, where the per-view URL check drops results for
 * views that have since asked for another URL.
 */
package com.mc.ansy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示默认图，在子线程中下载，缓存在内存和FileManager.getSaveFilePath()下的文件里，
 * 再回到主线程显示。列表行复用ImageView时只显示它最后请求的图片。
 */
public class ImageLoader {

	// 内存缓存，所有ImageLoader共用
	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	// 每个ImageView最后请求的地址
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three downloads run at once; further PhotoLoader tasks wait in the pool's queue.
	 */
	private final ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * @param isLoadOnlyFromCache 各调用处都传false
	 */
	public void DisplayImage(String url, ImageView imageView,
			boolean isLoadOnlyFromCache, int defaultRes) {
		// Recorded before the cache check so that even a cache hit replaces an earlier pending
		// request for this view, and the posted check later discards that older download.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultRes);
		executorService.submit(new PhotoLoader(url, imageView));
	}

	// 先找文件缓存，没有再下载并写入文件缓存
	private Bitmap getBitmap(String url) {
		// The cache file is named by the URL's hashCode in decimal, so the same URL always maps to
		// the same file name.
		File file = new File(FileManager.getSaveFilePath(),
				String.valueOf(url.hashCode()));
		if (file.exists()) {
			// A file that exists but fails to decode falls through to a fresh download, whose
			// result is then written over it.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (IOException e) {
			// Null means neither the file nor the network gave a bitmap, and PhotoLoader then
			// leaves the default image showing.
			return null;
		}
		if (bitmap != null) {
			saveFile(file, bitmap);
		}
		return bitmap;
	}

	// 文件缓存写不进去时只用内存缓存
	private void saveFile(File file, Bitmap bitmap) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			// Cached before posting, so later DisplayImage calls for this URL hit memory even if
			// this view has been reused for another address.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 行已复用给别的图片时不再显示
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

}
