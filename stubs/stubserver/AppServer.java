/*
 * Local replacement of the app's account server and image host, which can't be had here. The app
 * keeps its own URLs (http://www.sample-host.example/api/food.php?do=..., https:// for the actions
 * that carry a password, and http://images.example/...) and reaches this server through the JVM's
 * proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>; https.proxyHost and
 * https.proxyPort for the TLS port, whose certificate for www.sample-host.example is made at start
 * by the JDK's keytool). Accounts live in memory while it runs.
 *
 * Account actions take the form fields "action" and "data" (JSON) and answer {"result": {...}},
 * or {"error": code} on a refusal; a password sent over plain HTTP is refused. Images are stored
 * by path on PUT and served back on GET.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's account API and image store from memory through two HttpServer instances that
 * share one handler: a plain one that the HTTP proxy settings point at, and a second that is
 * reached only through the CONNECT tunnel of the TLS port, whose requests count as secure. handle
 * routes each request, sending account actions to the synchronized answer method, which reads and
 * changes the shared accounts map, while images go to their own map. The TLS context is built
 * lazily once per JVM and shared by the tunnel and by startAsProxy. start must run before stop;
 * startTls is optional.
 */
public class AppServer {
	/**
	 * Accounts by uid; every entry holds uid, account, passwd, token, areacode and email, so
	 * findBy can call equals on any of those keys.
	 */
	private final Map<Integer, Map<String, String>> accounts = new ConcurrentHashMap<Integer, Map<String, String>>();
	/**
	 * Image bytes keyed by request path, filled by any PUT.
	 */
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	/**
	 * These actions get ER1001 unless they arrive through the TLS tunnel.
	 */
	private static final List<String> PASSWORD_ACTIONS = Arrays.asList("userLogin", "registerNewUser", "changeUserPasswd");
	/**
	 * tls, trustStore and storePass are static, so every AppServer in one JVM shares a single
	 * certificate.
	 */
	private static SSLContext tls;
	private static File trustStore;
	private static String storePass;
	/**
	 * Next uid to hand out, starting at 1000; it changes only inside the synchronized answer.
	 */
	private int nextUid = 1000;
	private HttpServer server;
	private HttpServer secureServer;
	private ServerSocket tlsPort;

	/**
	 * Starts on 127.0.0.1 at the port (0 picks a free one) and returns the port.
	 */
	public int start(int port) throws IOException {
		// Port 0 lets the system choose; getAddress then reports the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/**
	 * Starts the TLS port on 127.0.0.1 (0 picks a free one) and returns it. It answers an HTTPS
	 * proxy's CONNECT, speaks TLS as www.sample-host.example and hands the requests on to this
	 * server.
	 */
	public int startTls(int port) throws Exception {
		tlsContext();
		// Always on a free port: only tunnel connects to it, and handle treats requests arriving
		// here as secure.
		secureServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secureServer.createContext("/", this::handle);
		secureServer.start();
		tlsPort = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		// Each accepted client gets its own thread; the loop ends when accept throws, which
		// closing tlsPort in stop causes.
		Thread accept = new Thread(() -> {
			while (!tlsPort.isClosed()) {
				try {
					Socket client = tlsPort.accept();
					new Thread(() -> tunnel(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		// Daemon, so this thread alone does not keep the JVM alive.
		accept.setDaemon(true);
		accept.start();
		return tlsPort.getLocalPort();
	}

	public void stop() {
		server.stop(0);
		// secureServer is null if startTls was never called.
		if (secureServer != null) {
			secureServer.stop(0);
			try {
				tlsPort.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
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
		try {
			// If the TLS setup throws here, https.proxyHost is never set, while the HTTP proxy
			// properties stay set.
			System.setProperty("https.proxyPort", String.valueOf(appServer.startTls(0)));
			// The default factory uses the context whose trust store holds the generated
			// certificate, so HttpsURLConnection accepts the tunnel's certificate.
			HttpsURLConnection.setDefaultSSLSocketFactory(tlsContext().getSocketFactory());
		} catch (Exception e) {
			throw new IOException(e);
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		return appServer;
	}

	public static void main(String[] args) throws Exception {
		// The TLS proxy port is always one above the HTTP one, for example 8080 and 8081 by
		// default.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		AppServer appServer = new AppServer();
		appServer.start(port);
		appServer.startTls(port + 1);
		System.out.println("App server on 127.0.0.1:" + port + "; use it as the HTTP proxy, and port "
				+ (port + 1) + " as the HTTPS proxy with the trust store " + trustStore + " (password "
				+ storePass + ")");
	}

	/**
	 * The certificate for www.sample-host.example, made once a run by keytool into a temporary
	 * PKCS12 store that is both the key and the trust store.
	 */
	private static synchronized SSLContext tlsContext() throws Exception {
		// The null check under synchronized means keytool runs until one call succeeds, and every
		// later call reuses that context, even when tunnel threads and startAsProxy call at the
		// same time.
		if (tls == null) {
			String pass = String.format("%016x", new SecureRandom().nextLong());
			File store = File.createTempFile("appserver", ".p12");
			// The empty temporary file is removed so that keytool creates a new store at that path
			// instead of reading an empty file.
			store.delete();
			store.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
					+ File.separator + "keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype",
					"PKCS12", "-storepass", pass, "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=www.sample-host.example", "-ext",
					"san=dns:www.sample-host.example").inheritIO().start();
			// A nonzero exit leaves tls null, so the next call tries again.
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, pass.toCharArray());
			}
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, pass.toCharArray());
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The same store is the trust material, so a client built from this context trusts the
			// server's own self-made certificate.
			tm.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
			trustStore = store;
			storePass = pass;
			tls = context;
		}
		return tls;
	}

	/** Reads the CONNECT head, agrees, then carries the TLS session's requests to secureServer. */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			// matched counts how much of the blank line ending the CONNECT head has been seen; a
			// stray byte resets it to 0, or to 1 if that byte is a carriage return. For example,
			// \r\n\r\r\n\r\n goes 1, 2, 3, 1, 2, 3, 4 and ends at its last byte.
			int matched = 0;
			while (matched < 4) {
				int b = in.read();
				if (b < 0) {
					client.close();
					return;
				}
				matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			// The client starts its TLS handshake only after this reply, so the socket is wrapped
			// afterwards.
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			client.getOutputStream().flush();
			// autoClose true makes closing session also close client; server mode makes this side
			// answer the handshake with the generated certificate.
			SSLSocket session = (SSLSocket) tlsContext().getSocketFactory().createSocket(client,
					"127.0.0.1", client.getPort(), true);
			session.setUseClientMode(false);
			// Decrypted requests are relayed as plain HTTP to secureServer over one backend socket
			// per tunnel; a second thread copies replies back while this thread copies requests
			// in.
			Socket backend = new Socket("127.0.0.1", secureServer.getAddress().getPort());
			new Thread(() -> copy(backend, session)).start();
			copy(session, backend);
		} catch (Exception e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Copies until from ends or fails, then closes both sockets, which also makes the copy in the
	 * other direction fail and stop.
	 */
	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// the other side has closed
		}
		try {
			from.close();
			to.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is read in full before routing. The order matters: POST to the API path comes
	 * first, then a PUT to any path (the API path included) stores an image, GET serves only
	 * stored paths, and anything else gets 404.
	 */
	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		String method = exchange.getRequestMethod();
		if (path.equals("/api/food.php") && method.equals("POST")) {
			Map<String, String> form = parseForm(new String(body, "UTF-8"));
			String reply;
			try {
				// Security is judged by which server received the request, not by any header; a
				// missing action is null, is not in the list, and falls through answer to the
				// token check.
				boolean secure = exchange.getHttpContext().getServer() == secureServer;
				// A missing data field becomes an empty object, which then fails each action's own
				// checks.
				reply = !secure && PASSWORD_ACTIONS.contains(form.get("action")) ? error("ER1001")
						: answer(form.get("action"), new JSONObject(form.getOrDefault("data", "{}")));
			} catch (JSONException e) {
				// Unparseable data JSON gets the same ER1001 as any other bad request.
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

	/**
	 * Synchronized so that a duplicate check and the insert that follows, or the taking of
	 * nextUid, happen as one step.
	 */
	synchronized String answer(String action, JSONObject data) throws JSONException {
		if ("registerNewUser".equals(action)) {
			String account = data.optString("account");
			if (account.isEmpty() || data.optString("passwd").isEmpty()) {
				return error("ER1001");
			}
			// A duplicate account gets ER1002; the first registration gets uid 1000, the next
			// 1001.
			if (findBy("account", account) != null) {
				return error("ER1002");
			}
			Map<String, String> user = new HashMap<String, String>();
			user.put("uid", String.valueOf(nextUid++));
			user.put("account", account);
			user.put("passwd", data.optString("passwd"));
			user.put("token", newToken());
			// Empty strings rather than absent keys keep findBy from calling equals on null.
			user.put("areacode", "");
			user.put("email", "");
			accounts.put(Integer.valueOf(user.get("uid")), user);
			return userResult(user);
		}
		if ("userLogin".equals(action)) {
			Map<String, String> user = findBy("account", data.optString("account"));
			// The stored passwd is compared with the request's password field.
			if (user == null || !user.get("passwd").equals(data.optString("password"))) {
				return error("ER1003");
			}
			// Each login replaces the token, so the token from an earlier login stops working.
			user.put("token", newToken());
			return userResult(user);
		}
		if ("fetchEmailPasswd".equals(action)) {
			Map<String, String> user = findBy("email", data.optString("email"));
			// Checked for empty before the match counts, since every user without a bound email
			// holds an empty string.
			if (data.optString("email").isEmpty() || user == null) {
				return error("ER1006");
			}
			// Only confirms the uid; nothing is sent anywhere.
			return idResult(user);
		}
		// Every remaining action needs a matching uid and token; a missing uid reads as 0, which
		// no account has because uids start at 1000.
		Map<String, String> user = accounts.get(data.optInt("uid"));
		if (user == null || !user.get("token").equals(data.optString("token"))) {
			return error("ER1004");
		}
		if ("bindEmail".equals(action)) {
			Map<String, String> owner = findBy("email", data.optString("email"));
			// Rebinding the user's own email is allowed; an email held by another user gets
			// ER1007.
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
		// Reached by an unknown action that carries a valid token.
		return error("ER1001");
	}

	/**
	 * A linear scan that returns the first match; map iteration order is unspecified, so the
	 * result is determined only for unique values such as account.
	 */
	private Map<String, String> findBy(String key, String value) {
		for (Map<String, String> user : accounts.values()) {
			if (user.get(key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	private String newToken() {
		// 16 hex digits from 64 random bits, zero-padded: 255 gives 00000000000000ff and -1 gives
		// ffffffffffffffff.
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
		// Acknowledgements carry only the uid, under the key qaid.
		JSONObject result = new JSONObject().put("qaid", Integer.parseInt(user.get("uid")));
		return new JSONObject().put("result", result).toString();
	}

	private static String error(String code) {
		// The code is inserted unescaped; every caller passes a fixed literal.
		return "{\"error\":\"" + code + "\"}";
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		// For example, action=userLogin&data=%7B%7D gives action userLogin and data {}; a pair
		// with no '=' or with an empty name is dropped, and a repeated name keeps its last value.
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
		// Reads until end of stream, 4096 bytes at a time.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// HttpServer treats a length of 0 as chunked, so an image stored from an empty PUT is sent
		// chunked with no bytes.
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		// Closing the body stream completes the exchange.
		os.close();
	}
}
