/*
 * Saves a bitmap as a PNG file and reports failure through its return value rather than by
 * throwing.
 */
package util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmpUtil {
	/**
	 * Writes the bitmap as PNG to path. Returns false when it cannot.
	 */
	public static boolean saveBitmapToFile(String path, Bitmap bmp) {
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			// A missing directory or an unwritable path throws FileNotFoundException here, which
			// is an IOException, so the method returns false.
			fos = new FileOutputStream(file);
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
