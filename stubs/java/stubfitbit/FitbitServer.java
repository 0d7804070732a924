/*
 * Stand-in for Fitbit's web service (https://www.fitbit.com and https://api.fitbit.com), which
 * cannot be had: one small HTTPS server on this machine (stubs/hosts points both names here; its
 * certificate is in stubs/fitbit.p12, which surefire's argLine makes the JVM trust). It serves
 * what FitbitPresenter and the browser that shows Fitbit's sign-in page call, following Fitbit's
 * Web API documentation:
 *  - GET/POST www.fitbit.com/oauth2/authorize (authorization code grant): GET returns the sign-in
 *    form; POST with the form's email and password signs in, consents and redirects (302) to
 *    redirect_uri?code=...
 *  - POST api.fitbit.com/oauth2/token: grant_type authorization_code (code, redirect_uri) or
 *    refresh_token; the client authenticates with HTTP Basic (client_id:client_secret)
 *  - POST api.fitbit.com/oauth2/revoke: token (access or refresh) ends its grant
 *  - POST api.fitbit.com/1/user/{user-id or -}/body/log/weight.json: weight (kg), date, time,
 *    with "Authorization: Bearer <access token>" of a grant with the weight scope
 * Errors are Fitbit's {"errors":[{"errorType":..,"message":..}],"success":false}. Apps, users,
 * codes, tokens and weight logs are kept in memory; every answer is worked out from them.
 */
package stubfitbit;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FitbitServer {

	/** The keystore with the certificate for www.fitbit.com and api.fitbit.com, and its password. */
	public static final String KEYSTORE = System.getProperty("stubfitbit.keystore", "stubs/fitbit.p12");
	public static final String KEYSTORE_PASSWORD = "bodifit";

	static final Set<String> SCOPES = new LinkedHashSet<>(Arrays.asList("activity", "cardio_fitness",
			"electrocardiogram", "heartrate", "location", "nutrition", "oxygen_saturation", "profile",
			"respiratory_rate", "settings", "sleep", "social", "temperature", "weight"));
	/** An authorization code is taken once, within this time. */
	static final long CODE_VALID_MS = 10 * 60 * 1000L;
	/** Access token lifetime when the token request names none (8 hours). */
	static final int DEFAULT_EXPIRES_IN = 8 * 60 * 60;

	private static final class App {
		String secret;
		String redirectUri;
	}

	private static final class User {
		String id;
		String password;
		final List<Map<String, Object>> weightLog = new ArrayList<>();
	}

	/** One consent of a user to an app; its codes and tokens. */
	private static final class Grant {
		String clientId;
		User user;
		Set<String> scopes;
		String redirectUri;
		String code;
		long codeTime;
		String accessToken;
		long accessExpiry;
		String refreshToken;
		boolean revoked;
	}

	private static final Map<String, App> apps = new HashMap<>();
	private static final Map<String, User> users = new HashMap<>();
	private static final List<Grant> grants = new ArrayList<>();
	private static long nextLogId = 1;
	private static int nextUser = 1;
	private static FitbitServer running;

	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new Gson();
	private final HttpsServer server;
	private final int port;

	private FitbitServer(int port) throws Exception {
		this.port = port;
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubfitbit");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1:443 (the port of the https URLs), or returns the running one. */
	public static synchronized FitbitServer start() {
		return start(443);
	}

	public static synchronized FitbitServer start(int port) {
		if (running != null && running.port == port) {
			return running;
		}
		if (running != null) {
			running.stop();
		}
		try {
			running = new FitbitServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("cannot serve https on port " + port, e);
		}
		return running;
	}

	public void stop() {
		synchronized (FitbitServer.class) {
			server.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	/** Forgets every app, user, grant and weight log. */
	public static synchronized void reset() {
		apps.clear();
		users.clear();
		grants.clear();
		nextLogId = 1;
		nextUser = 1;
	}

	// ---------------------------------------------------------------- test hooks

	/** Registers an application (as on dev.fitbit.com): its client id, secret and redirect URL. */
	public static synchronized void registerApp(String clientId, String clientSecret, String redirectUri) {
		App app = new App();
		app.secret = clientSecret;
		app.redirectUri = redirectUri;
		apps.put(clientId, app);
	}

	/** Makes a Fitbit account; returns its encoded user id. */
	public static synchronized String addUser(String email, String password) {
		User user = new User();
		user.id = String.format(Locale.ROOT, "7B%04d", nextUser++);
		user.password = password;
		users.put(email.toLowerCase(Locale.ROOT), user);
		return user.id;
	}

	/** The user's weight log entries (logId, weight, date, time, source), oldest first. */
	public static synchronized List<Map<String, Object>> weightLog(String userId) {
		for (User user : users.values()) {
			if (user.id.equals(userId)) {
				return new ArrayList<>(user.weightLog);
			}
		}
		return new ArrayList<>();
	}

	/** Whether this access token would be accepted now. */
	public static synchronized boolean isActive(String accessToken) {
		return grantOfAccessToken(accessToken) != null;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		try {
			synchronized (FitbitServer.class) {
				if (host.equals("www.fitbit.com") && path.equals("/oauth2/authorize")) {
					authorize(exchange, method);
				} else if (host.equals("api.fitbit.com") && path.equals("/oauth2/token") && method.equals("POST")) {
					token(exchange, form(exchange));
				} else if (host.equals("api.fitbit.com") && path.equals("/oauth2/revoke") && method.equals("POST")) {
					revoke(exchange, form(exchange));
				} else if (host.equals("api.fitbit.com") && path.matches("/1/user/[^/]+/body/log/weight\\.json")
						&& method.equals("POST")) {
					// Fitbit limits how many API requests each user of an app may make per hour
					// and answers 429 past that; this stub counts no requests and never answers
					// 429.
					logWeight(exchange, path.split("/")[3], form(exchange));
				} else {
					error(exchange, 404, "not_found", "No " + method + " " + host + path);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			error(exchange, 500, "system", String.valueOf(e));
		}
	}

	/** The sign-in and consent page; the redirect carries the code or an OAuth error. */
	private void authorize(HttpExchange exchange, String method) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		App app = apps.get(query.get("client_id"));
		String redirectUri = query.get("redirect_uri");
		if (app == null || redirectUri == null || !redirectUri.equals(app.redirectUri)) {
			error(exchange, 400, "invalid_request", "Unknown client_id or redirect_uri not registered");
			return;
		}
		String state = query.get("state");
		if (!"code".equals(query.get("response_type"))) {
			redirect(exchange, redirectUri, "error", "unsupported_response_type", state);
			return;
		}
		Set<String> scopes = new LinkedHashSet<>(Arrays.asList(nonNull(query.get("scope")).trim().split("\\s+")));
		if (scopes.contains("") || !SCOPES.containsAll(scopes)) {
			redirect(exchange, redirectUri, "error", "invalid_scope", state);
			return;
		}
		if (method.equals("GET")) {
			send(exchange, 200, "text/html; charset=utf-8", ("<html><body><form method=\"post\">"
					+ "<input name=\"email\"><input name=\"password\" type=\"password\">"
					+ "<button name=\"allow\" value=\"true\">Allow " + String.join(", ", scopes) + "</button>"
					+ "</form></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> form = form(exchange);
		User user = users.get(nonNull(form.get("email")).toLowerCase(Locale.ROOT));
		if (user == null || !user.password.equals(form.get("password"))) {
			error(exchange, 401, "invalid_credentials", "Wrong e-mail or password");
			return;
		}
		if (!"true".equals(form.get("allow"))) {
			redirect(exchange, redirectUri, "error", "access_denied", state);
			return;
		}
		Grant grant = new Grant();
		grant.clientId = query.get("client_id");
		grant.user = user;
		// Fitbit's consent page lets the user clear some of the requested scopes and grants only
		// the rest; here a sign-in with allow=true grants every requested scope.
		grant.scopes = scopes;
		grant.redirectUri = redirectUri;
		grant.code = newSecret(20);
		grant.codeTime = System.currentTimeMillis();
		grants.add(grant);
		redirect(exchange, redirectUri, "code", grant.code, state);
	}

	private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
		String clientId = client(exchange);
		if (clientId == null) {
			error(exchange, 401, "invalid_client", "Client authentication failed");
			return;
		}
		String grantType = form.get("grant_type");
		Grant grant = null;
		if ("authorization_code".equals(grantType)) {
			String code = form.get("code");
			for (Grant g : grants) {
				if (code != null && code.equals(g.code)) {
					grant = g;
				}
			}
			if (grant == null || !grant.clientId.equals(clientId) || grant.revoked
					|| System.currentTimeMillis() - grant.codeTime > CODE_VALID_MS
					|| !grant.redirectUri.equals(form.get("redirect_uri"))) {
				error(exchange, 400, "invalid_grant", "Authorization code invalid: " + code);
				return;
			}
			grant.code = null;
		} else if ("refresh_token".equals(grantType)) {
			String refresh = form.get("refresh_token");
			for (Grant g : grants) {
				if (refresh != null && refresh.equals(g.refreshToken) && !g.revoked) {
					grant = g;
				}
			}
			if (grant == null || !grant.clientId.equals(clientId)) {
				error(exchange, 400, "invalid_grant", "Refresh token invalid: " + refresh);
				return;
			}
		} else {
			error(exchange, 400, "unsupported_grant_type", "grant_type: " + grantType);
			return;
		}
		int expiresIn = DEFAULT_EXPIRES_IN;
		try {
			expiresIn = Integer.parseInt(nonNull(form.get("expires_in")));
		} catch (NumberFormatException ignored) {
			// the default lifetime
		}
		// Fitbit issues access tokens as JWTs; here the access and refresh tokens are both random
		// hex strings, 64 characters each from 32 bytes, so nothing can be read out of them.
		grant.accessToken = newSecret(32);
		grant.accessExpiry = System.currentTimeMillis() + expiresIn * 1000L;
		grant.refreshToken = newSecret(32);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("access_token", grant.accessToken);
		body.put("expires_in", expiresIn);
		body.put("refresh_token", grant.refreshToken);
		body.put("scope", String.join(" ", grant.scopes));
		body.put("token_type", "Bearer");
		body.put("user_id", grant.user.id);
		json(exchange, 200, body);
	}

	private void revoke(HttpExchange exchange, Map<String, String> form) throws IOException {
		String clientId = client(exchange);
		if (clientId == null) {
			error(exchange, 401, "invalid_client", "Client authentication failed");
			return;
		}
		String token = form.get("token");
		if (token == null) {
			error(exchange, 400, "invalid_request", "Missing parameter: token");
			return;
		}
		for (Grant g : grants) {
			if (g.clientId.equals(clientId) && (token.equals(g.accessToken) || token.equals(g.refreshToken))) {
				g.revoked = true;
			}
		}
		// RFC 7009: an unknown token is answered as revoked too.
		json(exchange, 200, new LinkedHashMap<String, Object>());
	}

	private void logWeight(HttpExchange exchange, String pathUser, Map<String, String> form) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		Grant grant = auth != null && auth.startsWith("Bearer ") ? grantOfAccessToken(auth.substring(7).trim()) : null;
		if (grant == null) {
			error(exchange, 401, "invalid_token", "Access token invalid or expired");
			return;
		}
		if (!grant.scopes.contains("weight")) {
			error(exchange, 403, "insufficient_scope", "This application does not have permission to weight");
			return;
		}
		if (!pathUser.equals("-") && !pathUser.equals(grant.user.id)) {
			error(exchange, 403, "insufficient_permissions", "Cannot write to user " + pathUser);
			return;
		}
		double weight;
		try {
			weight = Double.parseDouble(nonNull(form.get("weight")));
		} catch (NumberFormatException e) {
			weight = -1;
		}
		String date = form.get("date");
		String time = form.get("time");
		if (!(weight > 0) || !valid(date, "yyyy-MM-dd") || (time != null && !valid(time, "HH:mm:ss"))) {
			error(exchange, 400, "validation", "weight, date (yyyy-MM-dd) or time (HH:mm:ss) invalid");
			return;
		}
		// Fitbit's answer for a new weight log also carries the bmi; this entry has only date,
		// logId, source, time and weight.
		Map<String, Object> log = new LinkedHashMap<>();
		log.put("date", date);
		log.put("logId", nextLogId++);
		log.put("source", "API");
		log.put("time", time != null ? time : "23:59:59");
		log.put("weight", weight);
		grant.user.weightLog.add(log);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("weightLog", log);
		json(exchange, 201, body);
	}

	private static Grant grantOfAccessToken(String accessToken) {
		for (Grant g : grants) {
			if (accessToken != null && accessToken.equals(g.accessToken) && !g.revoked
					&& System.currentTimeMillis() < g.accessExpiry) {
				return g;
			}
		}
		return null;
	}

	/** The client id whose "Authorization: Basic base64(id:secret)" is right, or null. */
	private static String client(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = pair.indexOf(':');
		App app = colon < 0 ? null : apps.get(pair.substring(0, colon));
		return app != null && app.secret.equals(pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
	}

	// ---------------------------------------------------------------- helpers

	private String newSecret(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static boolean valid(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> map = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				map.put(name, value);
			}
		}
		return map;
	}

	private static void redirect(HttpExchange exchange, String redirectUri, String name, String value, String state)
			throws IOException {
		String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + name + "="
				+ URLEncoder.encode(value, "UTF-8") + (state != null ? "&state=" + URLEncoder.encode(state, "UTF-8") : "");
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain", new byte[0]);
	}

	private void error(HttpExchange exchange, int status, String type, String message) throws IOException {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("errorType", type);
		item.put("message", message);
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("errors", new Object[]{item});
		body.put("success", false);
		json(exchange, status, body);
	}

	private void json(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
