/*
 * Loads an image file into a Bitmap, retrying once at reduced size when memory runs out.
 */
package com.jalvonex.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files that the app has cached or saved.
 */
public class BitmapUtil {

	/**
	 * Returns null when path is null, the file is missing, or it is not an image. A picture too
	 * large for memory is decoded again at half size.
	 */
	public static Bitmap getBitmapByPath(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves width and height, so a 4000x3000 picture decodes as 2000x1500
			// and needs about a quarter of the memory.
			options.inSampleSize = 2;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
