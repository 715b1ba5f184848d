package com.symetor.pay.resource;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the bank SDK's resource loader (not available here): reads the named image from
 * the class path (plain placeholder images in stubs/image/); null when there is none.
 */
public class ResourceLoader {

	public static Drawable loadDrawable(Context context, String path) {
		InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
	}
}
