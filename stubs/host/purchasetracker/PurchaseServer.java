// Stand-in for the purchase-tracking server that valrarix.tracker.PurchaseSyncThread talks to.
// A small HTTP server on this machine's loopback address answering get_user_token.php,
// get_user_purchase.php and set_user_purchase.php with the JSON the client parses:
// errorCode (0 ok, 5 token expired or unknown, 6 signature invalid), token and purchases.
// It checks the signature the client builds, hands out tokens and keeps each user's purchases.
package purchasetracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseServer implements HttpHandler {
	private final String signingSecret;
	private final HttpServer server;
	// token -> "user/projectid" it was handed out for
	private final Map<String, String> tokens = new HashMap<>();
	// "user/projectid" -> purchases
	private final Map<String, List<String>> purchases = new HashMap<>();

	public PurchaseServer(String signingSecret) throws IOException {
		this.signingSecret = signingSecret;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	// The address for the client's setting (valrarix.tracker.server)
	public String getUri() throws Exception {
		InetSocketAddress address = server.getAddress();
		return new URI("http", null, address.getAddress().getHostAddress(), address.getPort(), "/tracker/", null, null).toString();
	}

	public void stop() {
		server.stop(0);
	}

	// Every token handed out so far expires
	public synchronized void expireTokens() {
		tokens.clear();
	}

	public synchronized List<String> getPurchases(String user, int projectId) {
		return purchasesOf(user + "/" + projectId);
	}

	private List<String> purchasesOf(String key) {
		List<String> list = purchases.get(key);
		if (list == null) {
			list = new ArrayList<>();
			purchases.put(key, list);
		}
		return list;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					query.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		String key = query.get("user") + "/" + query.get("projectid");
		String path = exchange.getRequestURI().getPath();
		JSONObject response = new JSONObject();
		try {
			if (path.endsWith("/get_user_token.php")) {
				if (query.get("user") != null && query.get("projectid") != null
						&& isSignatureValid(query.get("user") + query.get("projectid"), query.get("signature"))) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, key);
					response.put("errorCode", 0).put("token", token);
				} else {
					response.put("errorCode", 6);
				}
			} else if (path.endsWith("/get_user_purchase.php") || path.endsWith("/set_user_purchase.php")) {
				if (!key.equals(tokens.get(query.get("token")))) {
					response.put("errorCode", 5);
				} else {
					List<String> list = purchasesOf(key);
					String purchase = query.get("purchase");
					if (path.endsWith("/set_user_purchase.php") && purchase != null && !list.contains(purchase))
						list.add(purchase);
					response.put("errorCode", 0).put("purchases", new JSONArray(list));
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		} catch (Exception err) {
			throw new IOException(err);
		}
		byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// The client signs user + projectid + secret + the UTC hour; the hour before is still accepted
	private boolean isSignatureValid(String userAndProject, String signature) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		for (long time : new long[] { now, now - 3600000L }) {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(
					(userAndProject + signingSecret + dateFormat.format(new Date(time))).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format(Locale.ENGLISH, "%02x", b));
			if (hex.toString().equals(signature))
				return true;
		}
		return false;
	}
}
