/*
 * Switches the image loader's debug and general log output on or off together; true enables both.
 */
package util;

import com.nostra13.universalimageloader.utils.L;

public class AdapterUtil {
	/** 设置图片加载的Log信息是否输出 */
	public static void disableImageLoaderLog(boolean bShowing) {
		L.writeDebugLogs(bShowing);
		L.writeLogs(bShowing);
	}

}
