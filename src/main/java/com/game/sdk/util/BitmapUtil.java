/*
 * Prepares an avatar for upload. comp shrinks the image so its longer side is at most 480 px, and
 * createBitmapFile writes the result as a JPEG into the cache directory.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像上传前的压缩与落盘
 */
public class BitmapUtil {

	private static final int MAX_SIDE = 480;

	/** 长边超过480像素时等比缩小 */
	public static Bitmap comp(Bitmap image) {
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= MAX_SIDE) {
			return image;
		}
		// For 1920x1080 the scale is 480/1920 = 0.25, giving 480x270.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);
	}

	/** 存成应用缓存目录下的JPEG，供上传 */
	public static File createBitmapFile(Context context, Bitmap bitmap) throws IOException {
		// The file name is fixed, so each call overwrites the previous file.
		File file = new File(context.getCacheDir(), "yxf_head_icon.jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file;
	}
}
