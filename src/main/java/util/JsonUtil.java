/*
 * Saves a string to a named file in the app's private files directory and reads it back.
 * saveMemoryJson overwrites the file whole, and getMemoryJson decodes it as UTF-8. getMemoryJson
 * returns null when the file is missing, blank or cannot be read.
 */
package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class JsonUtil {

	public static String getMemoryJson(Context context, String fileName) {
		File file = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ fileName);
		byte buffer[] = new byte[1024];
		// 判断文件是否存在
		if (file.exists()) {
			FileInputStream fis = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Stays null if reading throws, so a failed read also yields null.
			String retJson = null;
			try {
				fis = new FileInputStream(file);
				int lenth = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of file, so the whole
				// file is gathered before decoding.
				while ((lenth = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, lenth);
				}
				baos.flush();
				retJson = new String(baos.toByteArray(), "UTF-8");// 文件内容
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (retJson != null && "".equals(retJson.trim())) {// 文件为空时返回null
				retJson = null;
			}
			return retJson;
		} else
			return null;

	}

	/**
	 * 保存json到文件
	 */
	public static void saveMemoryJson(Context context, String fileName,
			String listJson) {
		File file = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ fileName);
		// Passing false truncates any old content rather than appending to it.
		try (FileWriter fw = new FileWriter(file, false)) {
			fw.write(listJson);
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
