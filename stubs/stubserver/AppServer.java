/*
 * Local replacement of the app's account server and image host, which can't be had here. The app
 * keeps its own URLs (http://www.sample-host.example/api/food.php?do=... and
 * http://images.example/...) and reaches this server through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>). Accounts live in memory while it runs.
 *
 * Account actions take the form fields "action" and "data" (JSON) and answer {"result": {...}},
 * or {"error": code} on a refusal. Images are stored by path on PUT and served back on GET.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	private final Map<Integer, Map<String, String>> accounts = new ConcurrentHashMap<Integer, Map<String, String>>();
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 1000;
	private HttpServer server;

	/**
	 * Starts on 127.0.0.1 at the port (0 picks a free one) and returns the port.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Starts the server and points this JVM's HTTP connections at it.
	 */
	public static AppServer startAsProxy() throws IOException {
		AppServer appServer = new AppServer();
		int port = appServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return appServer;
	}

	public static void main(String[] args) throws IOException {
		int port = new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("App server on 127.0.0.1:" + port + "; use it as the HTTP proxy");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		String method = exchange.getRequestMethod();
		if (path.equals("/api/food.php") && method.equals("POST")) {
			Map<String, String> form = parseForm(new String(body, "UTF-8"));
			String reply;
			try {
				reply = answer(form.get("action"), new JSONObject(form.getOrDefault("data", "{}")));
			} catch (JSONException e) {
				reply = error("ER1001");
			}
			send(exchange, 200, "application/json", reply.getBytes("UTF-8"));
		} else if (method.equals("PUT")) {
			images.put(path, body);
			send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
		} else if (method.equals("GET") && images.containsKey(path)) {
			send(exchange, 200, "image/png", images.get(path));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	synchronized String answer(String action, JSONObject data) throws JSONException {
		if ("registerNewUser".equals(action)) {
			String account = data.optString("account");
			if (account.isEmpty() || data.optString("passwd").isEmpty()) {
				return error("ER1001");
			}
			if (findBy("account", account) != null) {
				return error("ER1002");
			}
			Map<String, String> user = new HashMap<String, String>();
			user.put("uid", String.valueOf(nextUid++));
			user.put("account", account);
			user.put("passwd", data.optString("passwd"));
			user.put("token", newToken());
			user.put("areacode", "");
			user.put("email", "");
			accounts.put(Integer.valueOf(user.get("uid")), user);
			return userResult(user);
		}
		if ("userLogin".equals(action)) {
			Map<String, String> user = findBy("account", data.optString("account"));
			if (user == null || !user.get("passwd").equals(data.optString("password"))) {
				return error("ER1003");
			}
			user.put("token", newToken());
			return userResult(user);
		}
		if ("fetchEmailPasswd".equals(action)) {
			Map<String, String> user = findBy("email", data.optString("email"));
			if (data.optString("email").isEmpty() || user == null) {
				return error("ER1006");
			}
			return idResult(user);
		}
		Map<String, String> user = accounts.get(data.optInt("uid"));
		if (user == null || !user.get("token").equals(data.optString("token"))) {
			return error("ER1004");
		}
		if ("bindEmail".equals(action)) {
			Map<String, String> owner = findBy("email", data.optString("email"));
			if (owner != null && owner != user) {
				return error("ER1007");
			}
			user.put("email", data.optString("email"));
			return idResult(user);
		}
		if ("changeUserPasswd".equals(action)) {
			if (!user.get("passwd").equals(data.optString("passwd"))) {
				return error("ER1005");
			}
			user.put("passwd", data.optString("passnew"));
			return idResult(user);
		}
		if ("bindCityCode".equals(action)) {
			user.put("areacode", data.optString("areacode"));
			return idResult(user);
		}
		return error("ER1001");
	}

	private Map<String, String> findBy(String key, String value) {
		for (Map<String, String> user : accounts.values()) {
			if (user.get(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	private String newToken() {
		return String.format("%016x", random.nextLong());
	}

	private static String userResult(Map<String, String> user) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("uid", Integer.parseInt(user.get("uid")));
		result.put("token", user.get("token"));
		result.put("account", user.get("account"));
		result.put("areacode", user.get("areacode"));
		return new JSONObject().put("result", result).toString();
	}

	private static String idResult(Map<String, String> user) throws JSONException {
		JSONObject result = new JSONObject().put("qaid", Integer.parseInt(user.get("uid")));
		return new JSONObject().put("result", result).toString();
	}

	private static String error(String code) {
		return "{\"error\":\"" + code + "\"}";
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
