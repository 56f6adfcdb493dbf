/*
 * Uploads a local image file by HTTP PUT to AppUtil.AVATAR_WEB_PATH plus webFilename and reports
 * through a RequestResultCallback. run calls upload and maps its outcome to exactly one callback
 * method. On success onSuccess receives the full URL rather than a reply body.
 */
package httpbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import upyun.UpYunException;
import util.AppUtil;

/**
 * Puts the local avatar file on the image host under webFilename, where
 * AppUtil.getUserAvatarUrl serves it. A refusal by the host is an UpYunException whose code goes
 * to onError; a failed connection goes to onNetFail.
 */
public class AsyncUploadAvatar implements Runnable {
	private String localFile;
	private String webFilename;
	private RequestResultCallback callback;

	public AsyncUploadAvatar(String localFile, String webFilename, RequestResultCallback callback) {
		this.localFile = localFile;
		this.webFilename = webFilename;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			callback.onSuccess(upload());
		} catch (UpYunException e) {
			// onError gets the host's HTTP status code as text.
			callback.onError(String.valueOf(e.code));
		} catch (IOException e) {
			// Covers both an unreadable local file and a failed connection.
			callback.onNetFail(e);
		}
	}

	private String upload() throws IOException, UpYunException {
		String url = AppUtil.AVATAR_WEB_PATH + webFilename;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("PUT");
		conn.setRequestProperty("Content-Type", "image/png");
		InputStream in = new FileInputStream(new File(localFile));
		OutputStream os = conn.getOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// The file is copied in 4096-byte chunks, so it is never held in memory whole.
		while ((len = in.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		in.close();
		os.close();
		int code = conn.getResponseCode();
		String message = conn.getResponseMessage();
		conn.disconnect();
		// Any status of 300 or above, redirects included, counts as a refusal.
		if (code >= 300) {
			throw new UpYunException(code, message);
		}
		return url;
	}
}
