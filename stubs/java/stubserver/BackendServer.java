/*
 * Stand-in for the app's back end, which cannot be had: one small HTTP server that answers every
 * endpoint the app calls at http://<host>.example:8080/{fitapi,scaleapi,api}/... (the hosts are
 * pointed at this machine by stubs/hosts, read by the JVM through -Djdk.net.hosts.file). The
 * three path prefixes serve the same state; the rest of the path picks the endpoint. Requests
 * are multipart forms carrying APIToken (checked against Encryption.getApiToken()) and mostly
 * userId. Answers are {"status":1,"errorCode":0,"bodys":{...}} or, when refused,
 * {"status":0,"errorCode":<code>,"bodys":null} (codes: BackendState.ERR_*). All state is kept in
 * memory (BackendState) and every answer is computed from what was sent before.
 */
package stubserver;

import com.belnolix.bodifit.network.httputils.Encryption;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

	private interface Endpoint {
		/** @param fileUrlBase where uploaded files are served, the file id goes after it */
		Map<String, Object> answer(FormRequest request, String fileUrlBase);
	}

	private static final String[] PREFIXES = {"fitapi", "scaleapi", "api"};
	/** GET <prefix>/upload/file/<fileId> serves an uploaded file (members' photo URLs point here). */
	private static final String FILE_PATH = "upload/file/";

	private static final BackendState STATE = new BackendState();
	private static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

	static {
		ENDPOINTS.put("userbase/login", (r, u) -> STATE.login(r));
		ENDPOINTS.put("userbase/thirdLogin", (r, u) -> STATE.thirdLogin(r));
		ENDPOINTS.put("userbase/emailCode", (r, u) -> STATE.emailCode(r));
		ENDPOINTS.put("userbase/emailRegister", (r, u) -> STATE.emailRegister(r));
		ENDPOINTS.put("userbase/modifyUser", (r, u) -> STATE.modifyUser(r));
		ENDPOINTS.put("userbase/findPassword", (r, u) -> STATE.findPassword(r));
		ENDPOINTS.put("userbase/editPassword", (r, u) -> STATE.editPassword(r));
		ENDPOINTS.put("userbase/userinfo", (r, u) -> STATE.userinfo(r));
		ENDPOINTS.put("userbase/unbandscale", (r, u) -> STATE.unbandscale(r));
		ENDPOINTS.put("devices/devicesList", (r, u) -> STATE.devicesList(r));
		ENDPOINTS.put("devices/devicestime", (r, u) -> STATE.devicestime(r));
		ENDPOINTS.put("paramSets/paramSetsInfo", (r, u) -> STATE.paramSetsInfo(r));
		ENDPOINTS.put("paramSets/params", (r, u) -> STATE.params(r));
		ENDPOINTS.put("weight/indexdb", (r, u) -> STATE.indexdb(r));
		ENDPOINTS.put("weight/history", (r, u) -> STATE.history(r));
		ENDPOINTS.put("weight/claim", (r, u) -> STATE.claim(r));
		ENDPOINTS.put("weight/claimByBatch", (r, u) -> STATE.claimByBatch(r));
		ENDPOINTS.put("weight/ignoreAssign", (r, u) -> STATE.ignoreAssign(r));
		ENDPOINTS.put("weight/ignoreAssignByBatch", (r, u) -> STATE.ignoreAssignByBatch(r));
		ENDPOINTS.put("weight/uncalcList", (r, u) -> STATE.uncalcList(r));
		ENDPOINTS.put("weight/editByCalc", (r, u) -> STATE.editByCalc(r));
		ENDPOINTS.put("weight/addold", (r, u) -> STATE.addold(r));
		ENDPOINTS.put("weight/weightApp", (r, u) -> STATE.weightApp(r));
		ENDPOINTS.put("scaleRemind/lists", (r, u) -> STATE.remindLists(r));
		ENDPOINTS.put("scaleRemind/edit", (r, u) -> STATE.remindEdit(r));
		ENDPOINTS.put("family/lists", (r, u) -> STATE.familyLists(r));
		ENDPOINTS.put("family/add", (r, u) -> STATE.familyAdd(r));
		ENDPOINTS.put("family/edit", (r, u) -> STATE.familyEdit(r));
		ENDPOINTS.put("family/delete", (r, u) -> STATE.familyDelete(r));
		ENDPOINTS.put("family/familyInfo", (r, u) -> STATE.familyInfo(r));
		ENDPOINTS.put("upload/fileUpload", (r, u) -> STATE.fileUpload(r, u));
		ENDPOINTS.put("common/feedback", (r, u) -> STATE.feedback(r));
	}

	private static BackendServer running;
	/** Requests received per endpoint ("userbase/login", ...) since start (test hook). */
	private static final Map<String, AtomicInteger> REQUESTS = new java.util.concurrent.ConcurrentHashMap<>();

	private final HttpServer server;
	private final ExecutorService executor;
	private final int port;
	private final Gson gson = new Gson();
	/** One line per request on stderr when -Dstubserver.log=true (main turns it on). */
	private final boolean log = Boolean.getBoolean("stubserver.log");

	private BackendServer(int port) throws IOException {
		this.port = port;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final AtomicInteger count = new AtomicInteger();
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "stubserver-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port, or returns the one already running on that port. */
	public static synchronized BackendServer start(int port) {
		if (running != null) {
			if (running.port == port) {
				return running;
			}
			running.stop();
		}
		try {
			running = new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot listen on port " + port, e);
		}
		return running;
	}

	/** Stops listening. The state stays until reset(). */
	public void stop() {
		synchronized (BackendServer.class) {
			server.stop(0);
			executor.shutdownNow();
			if (running == this) {
				running = null;
			}
		}
	}

	public int getPort() {
		return port;
	}

	/** Forgets every account, code, member, weight, reminder, file and feedback. */
	public static void reset() {
		STATE.clear();
	}

	// ---------------------------------------------------------------- test hooks (no mail goes out)

	/** The last e-mail code made for this e-mail (any type), or null. */
	public static String lastEmailCode(String email) {
		return STATE.lastEmailCode(email);
	}

	/** The last e-mail code made for this e-mail and type ("1" register, "2" password reset), or null. */
	public static String lastEmailCode(String email, String type) {
		return STATE.lastEmailCode(email, type);
	}

	/** The userId registered with this e-mail, or 0. */
	public static int userIdOf(String email) {
		return STATE.userIdOf(email);
	}

	/** The texts sent to common/feedback, oldest first. */
	public static List<String> feedbackTexts() {
		return STATE.feedbackTexts();
	}

	/** The bytes uploaded as this fileId, or null. */
	public static byte[] uploadedFile(int fileId) {
		BackendState.StoredFile file = STATE.file(fileId);
		return file == null ? null : file.data;
	}

	/** Adds a scale name prefix to devices/devicesList (1 new BLE, 2 old BLE, 3 Wi-Fi); devicestime changes. */
	public static void addDeviceName(int deviceType, String deviceName) {
		STATE.addDeviceName(deviceType, deviceName);
	}

	/** How many requests for this endpoint (e.g. "userbase/login", any prefix) reached the server, answered or refused. */
	public static int requestCount(String endpoint) {
		AtomicInteger count = REQUESTS.get(endpoint);
		return count == null ? 0 : count.get();
	}

	/** Puts a weight (kg, body fat %, 0 for none) measured at `time` (ms) on the member; returns its id. */
	public static int addWeight(int familyId, long time, double kg, double bodyfat) {
		return STATE.addWeight(familyId, time, kg, bodyfat);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String json;
		try {
			String rest = path.startsWith("/") ? path.substring(1) : path;
			int slash = rest.indexOf('/');
			String prefix = slash < 0 ? rest : rest.substring(0, slash);
			String endpoint = slash < 0 ? "" : rest.substring(slash + 1);
			while (endpoint.endsWith("/")) {
				endpoint = endpoint.substring(0, endpoint.length() - 1);
			}
			if (!isPrefix(prefix)) {
				throw new BackendState.Failure(BackendState.ERR_NO_ENDPOINT, "unknown path " + path);
			}
			if (endpoint.startsWith(FILE_PATH) && "GET".equalsIgnoreCase(exchange.getRequestMethod())) {
				serveFile(exchange, endpoint.substring(FILE_PATH.length()));
				return;
			}
			REQUESTS.computeIfAbsent(endpoint, e -> new AtomicInteger()).incrementAndGet();
			Endpoint target = ENDPOINTS.get(endpoint);
			if (target == null) {
				throw new BackendState.Failure(BackendState.ERR_NO_ENDPOINT, "unknown path " + path);
			}
			FormRequest request = FormRequest.read(exchange);
			String token = Encryption.getApiToken();
			if (token == null || !token.equals(request.get("APIToken"))) {
				throw new BackendState.Failure(BackendState.ERR_TOKEN, "APIToken missing or wrong");
			}
			String host = request.host != null ? request.host : "127.0.0.1:" + port;
			Map<String, Object> body = target.answer(request, "http://" + host + "/" + prefix + "/" + FILE_PATH);
			json = "{\"status\":1,\"errorCode\":0,\"bodys\":" + gson.toJson(body) + "}";
			if (log) {
				System.err.println("[stubserver] " + path + " " + request.fields.keySet() + " -> ok");
				if (endpoint.equals("userbase/emailCode")) {
					// No mail goes out; whoever tries the app by hand reads the code here.
					System.err.println("[stubserver] e-mail code for " + request.get("email") + ": "
							+ STATE.lastEmailCode(request.get("email"), request.get("type")));
				}
			}
		} catch (BackendState.Failure failure) {
			if (failure.code == BackendState.ERR_NO_ENDPOINT) {
				status = 404;
			}
			json = "{\"status\":0,\"errorCode\":" + failure.code + ",\"bodys\":null}";
			if (log) {
				System.err.println("[stubserver] " + path + " -> " + failure.code + " " + failure.getMessage());
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			status = 500;
			json = "{\"status\":0,\"errorCode\":500,\"bodys\":null}";
		}
		send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private void serveFile(HttpExchange exchange, String id) throws IOException {
		BackendState.StoredFile file = STATE.file(BackendState.intOf(id, -1));
		if (file == null) {
			send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, file.contentType != null ? file.contentType : "application/octet-stream", file.data);
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static boolean isPrefix(String prefix) {
		for (String p : PREFIXES) {
			if (p.equals(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the server on port 8080 (or the port given) until the process ends. */
	public static void main(String[] args) {
		if (System.getProperty("stubserver.log") == null) {
			System.setProperty("stubserver.log", "true");
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("stubserver listening on 127.0.0.1:" + port);
	}
}
