/*
 * Resolves an images folder under the app's cache directory and writes Bitmaps into it as PNG
 * files.
 */
package com.pelmeria.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片缓存目录（应用的cache目录下），清除缓存时一并删除
 */
public class FileUtil {

	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	public String getAbsolutePath() {
		return new File(context.getCacheDir(), "images").getAbsolutePath();
	}

	public boolean isBitmapExists(String fileName) {
		// Looks the name up inside getAbsolutePath. A directory with that name counts as absent.
		return new File(getAbsolutePath(), fileName).isFile();
	}

	public void saveBitmap(String fullPath, Bitmap bitmap) {
		try {
			File file = new File(fullPath);
			// Creates the folder chain on the first save.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			// Failures are only logged, and the caller gets no result to check.
			e.printStackTrace();
		}
	}
}
