/*
 * Sends one form-encoded POST and turns the reply into a single RequestResultCallback call. It is
 * meant to run on a worker thread such as DefaultThreadPool's. run encodes the parameters and
 * writes them, then readAll collects the reply. The reply is parsed as JSON before a callback is
 * chosen. The callback runs on whatever thread runs this task.
 */
package httpbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the parameters as a form to the URL when run. A reply whose "error" field is set goes to
 * onError with that code, any other reply to onSuccess, and a failed connection to onNetFail.
 */
public class AsyncHttpPost implements Runnable {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	private String url;
	private ArrayList<RequestParameter> parameters;
	private RequestResultCallback callback;

	public AsyncHttpPost(String url, ArrayList<RequestParameter> parameters,
			RequestResultCallback callback) {
		this.url = url;
		this.parameters = parameters;
		this.callback = callback;
	}

	@Override
	public void run() {
		String response;
		try {
			StringBuilder body = new StringBuilder();
			for (RequestParameter param : parameters) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are UTF-8 URL-encoded and joined with = and &, so name "a b"
				// with value "x&y" becomes a+b=x%26y.
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Statuses of 400 or above are read from the error stream, so an error body is still
			// checked for its "error" field.
			response = readAll(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream());
			conn.disconnect();
		} catch (IOException e) {
			callback.onNetFail(e);
			return;
		}
		String errorCode;
		try {
			// optString returns "" when the field is absent, which counts as success. A reply that
			// is not a JSON object goes to onNetFail.
			errorCode = new JSONObject(response).optString("error");
		} catch (JSONException e) {
			callback.onNetFail(e);
			return;
		}
		if (errorCode.length() > 0) {
			callback.onError(errorCode);
		} else {
			callback.onSuccess(response);
		}
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
		// two 4096-byte reads stays whole.
		return out.toString("UTF-8");
	}
}
