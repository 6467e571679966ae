/*
 * Replacement server, for runs and tests: it stands in for the app's hosts, none of which can be reached here.
 * One JDK HTTP server (com.sun.net.httpserver) on 127.0.0.1 answers api.service.example (the calls WebInterface
 * makes), images.example, pictures.example, media.example, app.example, games.example, resources.example and the
 * weather site www.weather.com.cn. The app reaches it through the JVM proxy settings (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so every request arrives with its absolute URI and is dispatched on host and path.
 * All state (accounts, sessions, points, tests, posts, jigsaws, mood notes, relax plans, feedback) is kept in
 * memory and every answer is computed from the requests received. Run on its own:
 * java -cp <classes>:<gson>:<zip4j> replacement.ReplacementServer [port]   (default port 8089).
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

	static final String API_HOST = "api.service.example";
	static final String IMAGES_HOST = "images.example";
	static final String PICTURES_HOST = "pictures.example";
	static final String MEDIA_HOST = "media.example";
	static final String APP_HOST = "app.example";
	static final String GAMES_HOST = "games.example";
	static final String RESOURCES_HOST = "resources.example";
	static final String WEATHER_HOST = "www.weather.com.cn";

	/** The password HomeActivity extracts the downloaded data package with. */
	static final String PACKAGE_PASSWORD = "adsf";

	private static final String SESSION_COOKIE = "SESSION";
	private static final String RESET_COOKIE = "RESETPWD";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final String JSON_TYPE = "application/json;charset=utf-8";
	private static final String TEXT_TYPE = "text/plain;charset=utf-8";
	private static final String HTML_TYPE = "text/html;charset=utf-8";

	/** Point rules: label (shown as the operation) to points per occurrence. */
	private static final String RULE_TRAINING = "放松训练";
	private static final String RULE_TEST = "心理测试";
	private static final String RULE_ASSESSMENT = "压力评估";
	private static final String RULE_MOOD = "心情日记";

	/** Mood letters in the order of the chart (happy, calm, sad, angry, fear, anxious, boring) and their trend scores. */
	private static final String MOODS = "HPSAFXB";
	private static final int[] MOOD_SCORES = { 100, 60, -70, -100, -80, -60, -20 };

	private static final String[][] DEFAULT_WEATHER = { { "101010100", "北京", "晴" }, { "101010200", "海淀", "晴" },
			{ "101010300", "朝阳", "多云" }, { "101020100", "上海", "小雨" }, { "101020200", "闵行", "阴" },
			{ "101020600", "浦东", "小雨" }, { "101280101", "广州", "阵雨" }, { "101280601", "深圳", "多云" },
			{ "101210101", "杭州", "阴" }, { "101270101", "成都", "阴" }, { "101200101", "武汉", "晴" } };

	/** Relax methods of the server's own, added to the default solution's methods: id, code, name, desc, type. */
	private static final String[][] EXTRA_METHODS = {
			{ "101", "GratitudeNotes", "写下三件感恩的小事", "睡前写下今天值得感谢的三件小事，不管多小都可以。", "mentality" },
			{ "102", "SoftMusic", "听一首舒缓的音乐", "闭上眼睛，完整地听完一首喜欢的慢歌。", "relaxation" },
			{ "103", "CallFriend", "给老朋友打个电话", "和信任的朋友聊聊最近的事，说出来就轻松了一半。", "action" },
			{ "104", "Stretch", "做五分钟伸展", "站起来伸伸懒腰，转转脖子和肩膀，活动一下久坐的身体。", "sport" },
			{ "105", "Fruit", "吃一份新鲜水果", "饿的时候吃一个苹果或一根香蕉，代替零食和甜饮料。", "diet" } };

	/** Daily posts of the server's own: title, description, body. */
	private static final String[][] POSTS = {
			{ "深呼吸的力量", "紧张时做几次深呼吸，心跳会慢慢平稳下来。", "吸气四秒，屏住四秒，呼气六秒。重复五次，你会发现肩膀不再那么紧。" },
			{ "睡前十分钟放松法", "睡前的十分钟，决定了一夜的睡眠。", "关掉屏幕，调暗灯光，从脚趾到头顶依次放松身体的每个部位。" },
			{ "和压力做朋友", "压力并不总是坏事，关键在于怎么看待它。", "把压力看成身体在为挑战做准备，它就会变成前进的动力。" },
			{ "好好吃一顿早餐", "早餐吃得好，一上午都有精神。", "一份主食、一个鸡蛋、一杯牛奶和一点水果，就是简单又营养的早餐。" },
			{ "走路也是一种冥想", "慢慢走路，留意每一步的感觉。", "感受脚掌接触地面，听听周围的声音，让思绪跟着脚步慢下来。" },
			{ "给情绪起个名字", "说出自己的情绪，是管理情绪的第一步。", "当你说出“我现在有点焦虑”时，情绪的强度往往就会减弱一些。" },
			{ "晒晒太阳", "每天晒十五分钟太阳，心情会明亮起来。", "午休时到户外走走，让阳光照在脸上和手背上。" },
			{ "少喝一杯咖啡", "咖啡因会让焦虑更明显。", "下午把咖啡换成温水或花茶，晚上更容易入睡。" },
			{ "整理一下书桌", "环境整洁了，思路也会清晰。", "花五分钟把桌面上不用的东西收起来，只留下手头要用的。" },
			{ "学会说“不”", "不必答应每一个请求。", "先照顾好自己的时间和精力，再去帮助别人。" },
			{ "写下今天的烦恼", "把烦恼写下来，它就不再在脑子里打转。", "睡前用三分钟写下担心的事，再写一件明天可以做的小事。" },
			{ "和自然待一会儿", "绿色能让紧张的神经放松。", "看看窗外的树，或者照顾一盆植物，都能让心静下来。" } };

	/** Jigsaw pictures of the server's own: name, tip, resource path, split definition (columns*rows). */
	private static final String[][] PICTURES = {
			{ "晨光", "新的一天，从一个好心情开始。", "/jigsaw/morning.png", "2*2" },
			{ "湖畔", "风吹过湖面，心也跟着平静下来。", "/jigsaw/lake.png", "3*3" },
			{ "花田", "每一朵花都有自己的花期，不必着急。", "/jigsaw/flowers.png", "3*4" } };

	private final HttpServer server;
	private final ExecutorService executor;
	private final ServerDefinitions defs;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final LocalDateTime startTime = LocalDateTime.now();

	private final Map<String, Integer> rules = new LinkedHashMap<String, Integer>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Reset> resets = new HashMap<String, Reset>();
	private final Map<String, String> captchaImages = new HashMap<String, String>();
	private final Map<String, List<Integer>> testScores = new HashMap<String, List<Integer>>();
	private final Map<String, String> testUpdated = new HashMap<String, String>();
	private final Map<String, String[]> weather = new LinkedHashMap<String, String[]>();
	private final List<String> feedback = new ArrayList<String>();
	private String dataVersion;
	private volatile boolean packageBroken;
	private int nextId = 1;
	private String lastContactCode;
	private String lastImageCode;
	private boolean userInfoFails;

	private static final class Account {
		int id;
		String username, password, type, prefix, tenant = "chocolate", state = "active";
		String alias = "", name = "", age = "", sex = "", sexDisplay = "", email = "", cellPhone = "", cardNo = "";
		String loginTime = "", lastLoginTime = "";
		final Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();
		int totalPoints;
		final List<JsonObject> pointHistory = new ArrayList<JsonObject>();
		final List<JsonObject> records = new ArrayList<JsonObject>();
		final List<JsonObject> shares = new ArrayList<JsonObject>();
		final Map<String, List<JsonObject>> tests = new HashMap<String, List<JsonObject>>();
		final List<JsonObject> notes = new ArrayList<JsonObject>();
		final Map<Integer, Integer> postReads = new HashMap<Integer, Integer>();
		final List<JsonObject> postCollections = new ArrayList<JsonObject>();
		Jigsaw jigsaw;
		int nextPicture;
		final List<Jigsaw> finishedJigsaws = new ArrayList<Jigsaw>();
		JsonObject plan;
		int planCount;
		final List<JsonObject> collectedMethods = new ArrayList<JsonObject>();
	}

	private static final class Reset {
		String imgCode, username, contactCode;
		boolean verified;
	}

	private static final class Jigsaw {
		int id;
		int picture;
		final List<Integer> lost = new ArrayList<Integer>();
		final List<Integer> fixed = new ArrayList<Integer>();
		int lostCount;
		String updateTime;
	}

	private static final class Req {
		String method, host, path, body;
		String[] seg;
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, String> cookies = new HashMap<String, String>();

		boolean is(String m) {
			return m.equals(method);
		}
	}

	private static final class Reply {
		final int code;
		final byte[] body;
		final String type;
		String cookie;

		Reply(int code, byte[] body, String type) {
			this.code = code;
			this.body = body;
			this.type = type;
		}
	}

	private ReplacementServer(int port) throws IOException {
		defs = new ServerDefinitions(ServerDefinitions.defaultDir());
		rules.put(RULE_TRAINING, 5);
		rules.put(RULE_TEST, 10);
		rules.put(RULE_ASSESSMENT, 20);
		rules.put(RULE_MOOD, 2);
		for (String[] w : DEFAULT_WEATHER) {
			weather.put(w[0], new String[] { w[1], w[2] });
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::exchange);
		server.start();
	}

	/** Starts a server on 127.0.0.1 at the port (0 = a free port). */
	public static ReplacementServer start(int port) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		try {
			return new ReplacementServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		ReplacementServer s = start(port);
		System.out.println("ReplacementServer listening on 127.0.0.1:" + s.port() + " (data "
				+ s.defs.dir().getAbsolutePath() + ")");
	}

	// ---- methods for runs and tests ----

	/** Sets the weather the weather site reports for a city code; null removes the city (then it answers 404). */
	public synchronized void setWeather(String cityCode, String weatherText) {
		if (weatherText == null) {
			weather.remove(cityCode);
			return;
		}
		String[] old = weather.get(cityCode);
		weather.put(cityCode, new String[] { old != null ? old[0] : "", weatherText });
	}

	/** The last contact code the password reset "sent" (it is written to the server log instead). */
	public synchronized String lastContactCode() {
		return lastContactCode;
	}

	/** The code of the last image code handed out. */
	public synchronized String lastImageCode() {
		return lastImageCode;
	}

	/** Adds a registered account with a phone and/or e-mail (either may be null), as if registered and filled in. */
	public synchronized void createAccount(String username, String password, String cellPhone, String email) {
		if (accounts.containsKey(username)) {
			throw new IllegalArgumentException("account exists: " + username);
		}
		Account a = newAccount(username, password, "fullfunction");
		a.cellPhone = cellPhone != null ? cellPhone : "";
		a.email = email != null ? email : "";
	}

	/** Sets the state userinfo reports for an account ("active", or e.g. "inactive" for one no longer usable). */
	public synchronized void setAccountState(String username, String state) {
		accounts.get(username).state = state;
	}

	/** While set, agent/userinfo answers 500 (the profile cannot be read), though logins succeed. */
	public synchronized void setUserInfoFails(boolean fails) {
		userInfoFails = fails;
	}

	/** While set, the data package's body breaks off half-way, as when the connection drops. */
	public void setPackageBroken(boolean broken) {
		packageBroken = broken;
	}

	/** Publishes a new data-package version (reported by checkversion and written into the package's resource.json). */
	public synchronized void setDataVersion(String version) {
		dataVersion = version;
	}

	/** The data-package version the server reports. */
	public synchronized String dataVersion() {
		return dataVersion != null ? dataVersion : defs.version();
	}

	/** The detail texts of the feedback received, oldest first. */
	public synchronized List<String> feedbackDetails() {
		return new ArrayList<String>(feedback);
	}

	/** The usage records (relax training) an account has posted, oldest first, as JSON text. */
	public synchronized List<String> records(String username) {
		List<String> list = new ArrayList<String>();
		Account a = accounts.get(username);
		if (a != null) {
			for (JsonObject record : a.records) {
				list.add(record.toString());
			}
		}
		return list;
	}

	/** The personal attributes (userattr) an account last posted: code to values, in the order received. */
	public synchronized Map<String, List<String>> attributes(String username) {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		Account a = accounts.get(username);
		if (a != null) {
			for (Map.Entry<String, List<String>> e : a.attributes.entrySet()) {
				map.put(e.getKey(), new ArrayList<String>(e.getValue()));
			}
		}
		return map;
	}

	// ---- HTTP plumbing ----

	private void exchange(HttpExchange ex) throws IOException {
		Reply reply;
		Req req = null;
		try {
			req = read(ex);
			reply = dispatch(req);
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			reply = text(500, "服务器错误");
		}
		System.out.println("[replacement] " + (req != null ? req.method + " http://" + req.host + "/" + req.path : "?")
				+ " -> " + reply.code);
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", reply.type);
		if (reply.cookie != null) {
			setCookieHeader(h, reply.cookie);
		}
		int code = reply.code;
		byte[] body = reply.body;
		// A part asked for with "Range: bytes=from-to" (FileDownloader's threads) is answered 206 with those bytes.
		String range = ex.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ends[0]);
			int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
			if (from <= to) {
				h.set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				body = java.util.Arrays.copyOfRange(body, from, to + 1);
				code = 206;
			}
		}
		boolean noBody = body.length == 0;
		boolean broken = packageBroken && "application/zip".equals(reply.type);
		ex.sendResponseHeaders(code, noBody ? -1 : broken ? 0 : body.length);
		if (!noBody) {
			OutputStream os = ex.getResponseBody();
			os.write(body, 0, broken ? body.length / 2 : body.length);
			if (broken) {
				os.flush();
				throw new IOException("data package broken off");
			}
			os.close();
		}
		ex.close();
	}

	/**
	 * The JDK server writes header names as "Set-cookie", while the app reads getHeaderFields().get("Set-Cookie"),
	 * which the JDK's HttpURLConnection (used under Robolectric) matches case-sensitively. So the header goes into
	 * the header map spelled "Set-Cookie"; where that map cannot be reached, the ordinary spelling is sent.
	 */
	@SuppressWarnings("unchecked")
	private static void setCookieHeader(Headers headers, String value) {
		try {
			Field mapField = Headers.class.getDeclaredField("map");
			Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
			Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class).invoke(unsafe, mapField);
			Map<String, List<String>> map = (Map<String, List<String>>) unsafeClass
					.getMethod("getObject", Object.class, long.class).invoke(unsafe, headers, offset);
			map.put("Set-Cookie", new ArrayList<String>(Collections.singletonList(value)));
		} catch (ReflectiveOperationException | RuntimeException e) {
			headers.add("Set-Cookie", value);
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = ex.getRequestHeaders().getFirst("Host");
		}
		host = host == null ? "" : host.toLowerCase();
		int colon = host.indexOf(':');
		r.host = colon >= 0 ? host.substring(0, colon) : host;
		String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+", "/");
		path = path.replaceAll("^/", "").replaceAll("/$", "");
		r.path = path;
		r.seg = path.isEmpty() ? new String[0] : path.split("/");
		if (uri.getQuery() != null) {
			for (String part : uri.getQuery().split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					r.query.put(part.substring(0, eq), part.substring(eq + 1));
				}
			}
		}
		List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String part : header.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0) {
						r.cookies.putIfAbsent(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
					}
				}
			}
		}
		r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return r;
	}

	private Reply dispatch(Req r) throws IOException {
		switch (r.host) {
		case API_HOST:
			synchronized (this) {
				return api(r);
			}
		case RESOURCES_HOST:
			return resources(r);
		case WEATHER_HOST:
			synchronized (this) {
				return weather(r);
			}
		case IMAGES_HOST:
		case PICTURES_HOST:
		case MEDIA_HOST:
		case APP_HOST:
		case GAMES_HOST:
			return files(r);
		default:
			return text(404, "unknown host " + r.host);
		}
	}

	// ---- api.service.example ----

	private Reply api(Req r) {
		String[] s = r.seg;
		if (s.length == 0) {
			return notFound();
		}
		if ("agent".equals(s[0])) {
			return agent(r, s);
		}
		Account a = sessionAccount(r);
		if (a == null) {
			return unauthorized();
		}
		if (!s[0].equals(a.prefix)) {
			for (Account other : accounts.values()) {
				if (s[0].equals(other.prefix)) {
					return text(403, "无权访问");
				}
			}
			return notFound();
		}
		return prefixed(r, a, s);
	}

	private Reply agent(Req r, String[] s) {
		List<String> m;
		if (match(s, 1, "user/generate") != null) {
			return r.is("POST") ? generate() : badMethod();
		}
		if (match(s, 1, "login") != null) {
			return r.is("POST") ? login(r) : badMethod();
		}
		if (match(s, 1, "regist") != null) {
			return r.is("POST") ? regist(r) : badMethod();
		}
		if (match(s, 1, "resetpwd/imgcode") != null) {
			return r.is("GET") ? imageCode() : badMethod();
		}
		if ((m = match(s, 1, "resetpwd/image/{}")) != null) {
			return r.is("GET") ? imageCodePicture(m.get(0)) : badMethod();
		}
		if (match(s, 1, "resetpwd/contact") != null) {
			return r.is("POST") ? resetContact(r) : badMethod();
		}
		if (match(s, 1, "resetpwd/verifycode") != null) {
			return r.is("POST") ? resetVerify(r) : badMethod();
		}
		if (match(s, 1, "resetpwd/pwd") != null) {
			return r.is("POST") ? resetPassword(r) : badMethod();
		}
		Account a = sessionAccount(r);
		if (a == null) {
			return unauthorized();
		}
		if (match(s, 1, "userinfo") != null) {
			return r.is("GET") ? userInfoFails ? text(500, "服务器错误") : json(userInfo(a)) : badMethod();
		}
		if (match(s, 1, "user") != null) {
			return r.is("POST") ? updateUser(r, a) : badMethod();
		}
		if (match(s, 1, "postdaily/query") != null) {
			return r.is("POST") ? postList(r, a) : badMethod();
		}
		if (match(s, 1, "postdaily/collection") != null) {
			return r.is("POST") ? postCollection(r, a) : badMethod();
		}
		if ((m = match(s, 1, "postdaily/{}")) != null) {
			return r.is("GET") ? postDetail(a, m.get(0)) : badMethod();
		}
		if ((m = match(s, 1, "postdaily/{}/read")) != null) {
			return r.is("GET") ? postRead(a, m.get(0)) : badMethod();
		}
		if ((m = match(s, 1, "postdaily/{}/collect")) != null) {
			return r.is("POST") ? postCollect(r, a, m.get(0)) : badMethod();
		}
		if (match(s, 1, "moodjigsaw") != null) {
			return r.is("GET") ? json(jigsawJson(currentJigsaw(a))) : badMethod();
		}
		if (match(s, 1, "moodjigsaw/jigsawed") != null) {
			return r.is("POST") ? jigsawed(r, a) : badMethod();
		}
		if (match(s, 1, "moodjigsaw/myjigsaws") != null) {
			return r.is("POST") ? myJigsaws(r, a) : badMethod();
		}
		if (match(s, 1, "feedback/add") != null) {
			return r.is("POST") ? feedback(r, a) : badMethod();
		}
		return notFound();
	}

	private Reply prefixed(Req r, Account a, String[] s) {
		List<String> m;
		if (match(s, 1, "agent/userinfo") != null) {
			return r.is("GET") ? json(userInfo(a)) : badMethod();
		}
		if (match(s, 1, "password") != null) {
			return r.is("POST") ? changePassword(r, a) : badMethod();
		}
		if (match(s, 1, "points") != null) {
			return r.is("GET") ? json(points(a)) : badMethod();
		}
		if (match(s, 1, "point/regulation") != null) {
			return r.is("GET") ? json(gson.toJsonTree(rules)) : badMethod();
		}
		if (match(s, 1, "point/history") != null) {
			return r.is("POST") ? page(r, a.pointHistory, "id") : badMethod();
		}
		if (match(s, 1, "record/new") != null) {
			return r.is("POST") ? newRecord(r, a) : badMethod();
		}
		if (match(s, 1, "share") != null) {
			return r.is("POST") ? newShare(r, a) : badMethod();
		}
		if (match(s, 1, "testing/new") != null) {
			return r.is("POST") ? personalTest(r, a) : badMethod();
		}
		if (match(s, 1, "userattr") != null) {
			return r.is("POST") ? userAttributes(r, a) : badMethod();
		}
		if (match(s, 1, "testing/statistics") != null) {
			return r.is("GET") ? testStatistics() : badMethod();
		}
		if ((m = match(s, 1, "testing/{}/history")) != null) {
			return r.is("POST") ? page(r, listOf(a.tests, m.get(0)), "resultId") : badMethod();
		}
		if (match(s, 1, "checkversion") != null) {
			return r.is("POST") ? checkVersion() : badMethod();
		}
		if (match(s, 1, "logrecord/new") != null) {
			return r.is("POST") ? newNote(r, a) : badMethod();
		}
		if (match(s, 1, "logrecord/mylogrecords") != null) {
			return r.is("POST") ? page(r, a.notes, "id") : badMethod();
		}
		if (match(s, 1, "logrecord/update") != null) {
			return r.is("POST") ? updateNote(r, a) : badMethod();
		}
		if (match(s, 1, "logrecord/groupbymood") != null) {
			return r.is("GET") ? json(moodCounts(a)) : badMethod();
		}
		if (match(s, 1, "logrecord/trendbyweek") != null) {
			return r.is("POST") ? json(weeklyTrend(a)) : badMethod();
		}
		if ((m = match(s, 1, "logrecord/{}/delete")) != null) {
			return r.is("POST") ? deleteNote(a, m.get(0)) : badMethod();
		}
		if (match(s, 1, "solution/new") != null) {
			return r.is("POST") ? newPlan(r, a) : badMethod();
		}
		if (match(s, 1, "solution/collection") != null) {
			return r.is("POST") ? collectedMethods(r, a) : badMethod();
		}
		if ((m = match(s, 1, "solution/{}/collect")) != null) {
			return r.is("POST") ? collectMethod(r, a, m.get(0)) : badMethod();
		}
		if ((m = match(s, 1, "solution/{}/{}/favorite")) != null) {
			return r.is("POST") ? favoriteMethod(r, a, m.get(0), m.get(1)) : badMethod();
		}
		return notFound();
	}

	// ---- accounts ----

	private Account newAccount(String username, String password, String type) {
		Account a = new Account();
		a.id = nextId++;
		a.username = username;
		a.password = password;
		a.type = type;
		a.prefix = "u" + a.id;
		accounts.put(username, a);
		return a;
	}

	private Account sessionAccount(Req r) {
		String sid = r.cookies.get(SESSION_COOKIE);
		String username = sid != null ? sessions.get(sid) : null;
		return username != null ? accounts.get(username) : null;
	}

	private Reply generate() {
		String username;
		do {
			username = "guest" + (100000 + random.nextInt(900000));
		} while (accounts.containsKey(username));
		Account a = newAccount(username, randomText(8), "selfhelp");
		JsonObject o = new JsonObject();
		o.addProperty("username", a.username);
		o.addProperty("password", a.password);
		o.addProperty("tenant", a.tenant);
		return json(o);
	}

	private Reply login(Req r) {
		JsonObject b = obj(r.body);
		String username = ServerDefinitions.str(b, "username");
		String password = ServerDefinitions.str(b, "password");
		Account a = username != null ? accounts.get(username) : null;
		if (a == null || !a.password.equals(password)) {
			return text(403, "用户名或密码错误");
		}
		String sid = randomText(24);
		sessions.put(sid, a.username);
		a.lastLoginTime = a.loginTime;
		a.loginTime = now();
		JsonObject o = new JsonObject();
		o.addProperty("url", a.prefix);
		o.addProperty("lastLoginTime", a.lastLoginTime);
		o.addProperty("username", a.username);
		Reply reply = json(o);
		reply.cookie = SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly";
		return reply;
	}

	private Reply regist(Req r) {
		JsonObject b = obj(r.body);
		String username = ServerDefinitions.str(b, "username");
		String password = ServerDefinitions.str(b, "password");
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			return text(400, "用户名和密码不能为空");
		}
		if (accounts.containsKey(username)) {
			return text(409, "用户名已存在");
		}
		newAccount(username, password, "fullfunction");
		JsonObject o = new JsonObject();
		o.addProperty("username", username);
		return json(o);
	}

	private JsonObject userInfo(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("username", a.username);
		o.addProperty("password", a.password);
		o.addProperty("tenant", a.tenant);
		o.addProperty("state", a.state);
		o.addProperty("type", a.type);
		o.addProperty("loginTime", a.loginTime);
		JsonArray tags = new JsonArray();
		tags.add("tenant_" + a.tenant);
		tags.add(a.type);
		o.add("pushIdentity", tags);
		o.addProperty("alias", a.alias);
		o.addProperty("name", a.name);
		o.addProperty("age", a.age);
		o.addProperty("sex", a.sex);
		o.addProperty("sexDisplay", a.sexDisplay);
		o.addProperty("email", a.email);
		o.addProperty("cellPhone", a.cellPhone);
		o.addProperty("cardNo", a.cardNo);
		return o;
	}

	private Reply updateUser(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null) {
			return text(400, "请求格式错误");
		}
		String alias = ServerDefinitions.str(b, "alias");
		if (alias != null && !alias.isEmpty()) {
			for (Account other : accounts.values()) {
				if (other != a && (alias.equals(other.alias) || alias.equals(other.username))) {
					return text(406, "用户名已经存在");
				}
			}
			a.alias = alias;
		}
		a.name = valueOr(b, "name", a.name);
		a.age = valueOr(b, "age", a.age);
		a.sex = valueOr(b, "sex", a.sex);
		a.sexDisplay = valueOr(b, "sexDisplay", a.sexDisplay);
		a.email = valueOr(b, "email", a.email);
		a.cellPhone = valueOr(b, "cellPhone", a.cellPhone);
		return json(userInfo(a));
	}

	private Reply changePassword(Req r, Account a) {
		JsonObject b = obj(r.body);
		String oldPassword = ServerDefinitions.str(b, "oldPassword");
		String newPassword = ServerDefinitions.str(b, "newPassword");
		if (oldPassword == null || !oldPassword.equals(a.password) || newPassword == null || newPassword.isEmpty()) {
			return text(403, "false");
		}
		a.password = newPassword;
		return text(200, "true");
	}

	// ---- password reset ----

	private Reply imageCode() {
		String code = randomCaptcha();
		Reset reset = new Reset();
		reset.imgCode = code;
		String rid = randomText(24);
		resets.put(rid, reset);
		String imageId = randomText(16);
		captchaImages.put(imageId, code);
		lastImageCode = code;
		System.out.println("[replacement] image code " + code);
		JsonObject o = new JsonObject();
		o.addProperty("imgPath", "agent/resetpwd/image/" + imageId + ".png");
		Reply reply = json(o);
		reply.cookie = RESET_COOKIE + "=" + rid + "; Path=/";
		return reply;
	}

	private Reply imageCodePicture(String file) {
		String imageId = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
		String code = captchaImages.get(imageId);
		if (code == null) {
			return notFound();
		}
		try {
			return new Reply(200, ServerMedia.codePicture(code, 120, 48), "image/png");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Reply resetContact(Req r) {
		Reset reset = resets.get(r.cookies.get(RESET_COOKIE));
		if (reset == null) {
			return text(400, "请先获取图片验证码");
		}
		JsonObject b = obj(r.body);
		if (!reset.imgCode.equalsIgnoreCase(String.valueOf(ServerDefinitions.str(b, "imgCode")))) {
			return text(400, "图片验证码错误");
		}
		String contact = ServerDefinitions.str(b, "contact");
		Account found = null;
		for (Account a : accounts.values()) {
			if (contact != null && !contact.isEmpty() && (contact.equals(a.cellPhone) || contact.equals(a.email))) {
				found = a;
				break;
			}
		}
		if (found == null) {
			return text(404, "该手机号或邮箱没有绑定账号");
		}
		reset.username = found.username;
		reset.contactCode = String.valueOf(100000 + random.nextInt(900000));
		reset.verified = false;
		lastContactCode = reset.contactCode;
		System.out.println("[replacement] contact code for " + contact + " (" + found.username + "): " + reset.contactCode);
		return text(200, "true");
	}

	private Reply resetVerify(Req r) {
		Reset reset = resets.get(r.cookies.get(RESET_COOKIE));
		if (reset == null || reset.contactCode == null) {
			return text(400, "请先获取验证码");
		}
		if (!reset.contactCode.equals(ServerDefinitions.str(obj(r.body), "verifycode"))) {
			return text(400, "验证码错误");
		}
		reset.verified = true;
		return text(200, "true");
	}

	private Reply resetPassword(Req r) {
		String rid = r.cookies.get(RESET_COOKIE);
		Reset reset = resets.get(rid);
		if (reset == null || !reset.verified) {
			return text(400, "请先验证联系方式");
		}
		String password = ServerDefinitions.str(obj(r.body), "password");
		if (password == null || password.isEmpty()) {
			return text(400, "密码不能为空");
		}
		accounts.get(reset.username).password = password;
		resets.remove(rid);
		return text(200, "true");
	}

	// ---- points ----

	private int award(Account a, String rule) {
		int points = rules.get(rule);
		a.totalPoints += points;
		JsonObject h = new JsonObject();
		h.addProperty("id", nextId++);
		h.addProperty("serviceCode", rule);
		h.addProperty("endTime", now());
		h.addProperty("gainedPoints", points);
		a.pointHistory.add(h);
		return points;
	}

	private JsonObject points(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("totalPoints", a.totalPoints);
		return o;
	}

	// ---- records and tests ----

	private Reply newRecord(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null) {
			return text(400, "请求格式错误");
		}
		if ("TestingService".equals(ServerDefinitions.str(b, "serviceCode"))) {
			JsonObject test = defs.test(ServerDefinitions.str(b, "code"));
			if (test == null) {
				return text(404, "没有这个测试");
			}
			JsonObject history = scoreTest(a, test, b, RULE_TEST);
			JsonObject o = new JsonObject();
			o.addProperty("id", history.getAsJsonObject("result").get("recordId").getAsInt());
			o.addProperty("serviceCode", "TestingService");
			o.addProperty("code", ServerDefinitions.str(test, "code"));
			o.add("gainedPoints", history.get("gainedPoints"));
			o.addProperty("totalPoints", a.totalPoints);
			o.add("usageResult", history.get("result"));
			return json(o);
		}
		int id = nextId++;
		JsonObject record = b.deepCopy();
		record.addProperty("id", id);
		record.addProperty("requesterCode", a.username);
		a.records.add(record);
		int gained = award(a, RULE_TRAINING);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("serviceCode", ServerDefinitions.str(b, "serviceCode"));
		o.addProperty("code", ServerDefinitions.str(b, "code"));
		o.addProperty("gainedPoints", gained);
		o.addProperty("totalPoints", a.totalPoints);
		return json(o);
	}

	/** A share of a relax tool: kept on the account; the reply holds the account's points. */
	private Reply newShare(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null) {
			return text(400, "请求格式错误");
		}
		JsonObject share = b.deepCopy();
		share.addProperty("id", nextId++);
		share.addProperty("requesterCode", a.username);
		a.shares.add(share);
		return json(points(a));
	}

	/** Scores an answered test (the sum of the answers' values), keeps it in the history and the counts. */
	private JsonObject scoreTest(Account a, JsonObject test, JsonObject answered, String rule) {
		String code = ServerDefinitions.str(test, "code");
		int score = 0;
		for (JsonElement e : ServerDefinitions.arr(answered, "items")) {
			try {
				score += Integer.parseInt(ServerDefinitions.str(e.getAsJsonObject(), "value").trim());
			} catch (RuntimeException ignored) {
				// an answer without a numeric value counts 0
			}
		}
		List<Integer> scores = listOf(testScores, code);
		scores.add(score);
		double sum = 0;
		for (int v : scores) {
			sum += v;
		}
		int gained = award(a, rule);
		String time = now();
		testUpdated.put(code, time);
		JsonObject result = new JsonObject();
		result.addProperty("id", nextId++);
		result.addProperty("recordId", nextId++);
		result.addProperty("content", defs.resultText(test, score));
		result.addProperty("value", score);
		result.addProperty("averageValue", String.format(java.util.Locale.ROOT, "%.1f", sum / scores.size()));
		result.addProperty("status", "active");
		JsonObject history = new JsonObject();
		history.addProperty("requesterCode", a.username);
		history.addProperty("serviceCode", "TestingService");
		history.addProperty("code", code);
		history.addProperty("title", ServerDefinitions.str(test, "name"));
		history.addProperty("content", ServerDefinitions.str(test, "description"));
		history.addProperty("value", score);
		history.addProperty("resultId", result.get("id").getAsInt());
		history.addProperty("gainedPoints", gained);
		history.addProperty("receiveTime", time);
		history.addProperty("encrypted", 0);
		history.addProperty("isRead", 0);
		history.addProperty("status", "active");
		history.add("result", result);
		listOf(a.tests, code).add(history);
		return history;
	}

	private Reply personalTest(Req r, Account a) {
		JsonObject b = obj(r.body);
		JsonObject test = defs.test(ServerDefinitions.str(b, "code"));
		if (test == null) {
			test = defs.personalTest();
		}
		String advice = advice(a);
		JsonObject o = new JsonObject();
		if (b != null && test != null && ServerDefinitions.arr(b, "items").size() > 0) {
			JsonObject history = scoreTest(a, test, b, RULE_ASSESSMENT);
			JsonObject result = history.getAsJsonObject("result");
			o.addProperty("content", result.get("content").getAsString() + advice);
			o.add("value", result.get("value"));
			o.add("gainedPoints", history.get("gainedPoints"));
		} else {
			o.addProperty("content", advice.isEmpty() ? "已收到你的个人信息。" : advice.trim());
		}
		o.addProperty("totalPoints", a.totalPoints);
		return json(o);
	}

	/** A sentence or two for the personal test, from the attributes the user posted. */
	private String advice(Account a) {
		StringBuilder sb = new StringBuilder();
		List<String> busy = a.attributes.get("busy");
		if (busy != null && busy.contains("much")) {
			sb.append(" 你的工作很忙，每天给自己留出十分钟放松。");
		} else if (busy != null && busy.contains("general")) {
			sb.append(" 工作节奏还好，注意保持规律的作息。");
		} else if (busy != null && busy.contains("little")) {
			sb.append(" 空闲的时间不妨多出去走走。");
		}
		Set<String> types = preferredTypes(a);
		if (types.contains("sport")) {
			sb.append(" 你喜欢运动，方案里会多安排一些运动。");
		} else if (!types.isEmpty()) {
			sb.append(" 方案会参考你的兴趣来安排。");
		}
		return sb.toString();
	}

	private Reply userAttributes(Req r, Account a) {
		JsonElement e = parse(r.body);
		if (e == null || !e.isJsonArray()) {
			return text(400, "请求格式错误");
		}
		a.attributes.clear();
		for (JsonElement item : e.getAsJsonArray()) {
			JsonObject o = item.getAsJsonObject();
			String code = ServerDefinitions.str(o, "code");
			if (code != null) {
				listOf(a.attributes, code).add(ServerDefinitions.str(o, "value"));
			}
		}
		return text(200, "true");
	}

	private Reply testStatistics() {
		JsonArray list = new JsonArray();
		int id = 1;
		for (JsonObject test : defs.tests()) {
			String code = ServerDefinitions.str(test, "code");
			JsonObject o = new JsonObject();
			o.addProperty("id", id++);
			o.addProperty("code", code);
			o.addProperty("count", testScores.containsKey(code) ? testScores.get(code).size() : 0);
			o.addProperty("updateTime", testUpdated.containsKey(code) ? testUpdated.get(code) : "");
			o.addProperty("status", "active");
			list.add(o);
		}
		return json(list);
	}

	// ---- data package ----

	private Reply checkVersion() {
		JsonArray list = new JsonArray();
		Set<String> seen = new HashSet<String>();
		for (String v : new String[] { defs.version(), dataVersion }) {
			if (v != null && seen.add(v)) {
				JsonObject o = new JsonObject();
				o.addProperty("version", v);
				list.add(o);
			}
		}
		return json(list);
	}

	private Reply resources(Req r) throws IOException {
		String version;
		synchronized (this) {
			if (r.seg.length != 3 || !"resource".equals(r.seg[1]) || !"app".equals(r.seg[2])) {
				return notFound();
			}
			boolean known = false;
			for (Account a : accounts.values()) {
				known |= a.prefix.equals(r.seg[0]);
			}
			if (!known) {
				return notFound();
			}
			if (!r.is("GET")) {
				return badMethod();
			}
			version = dataVersion();
		}
		return new Reply(200, defs.packageZip(version, PACKAGE_PASSWORD), "application/zip");
	}

	// ---- daily posts ----

	private JsonObject postJson(Account a, int id) {
		String[] p = POSTS[id - 1];
		LocalDateTime time = startTime.toLocalDate().minusDays(POSTS.length - id).atTime(8, 0);
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("postId", id);
		o.addProperty("title", p[0]);
		o.addProperty("description", p[1]);
		o.addProperty("image", "/posts/" + id + ".png");
		o.addProperty("uri", "/posts/" + id + ".html");
		o.addProperty("mediaType", "html");
		o.addProperty("time", time.format(DAY));
		o.addProperty("createTime", time.format(TIME));
		o.addProperty("isCollected", collectionOf(a, id) != null ? 1 : 0);
		Integer reads = a.postReads.get(id);
		o.addProperty("readCount", reads != null ? reads : 0);
		return o;
	}

	private static int postId(String id) {
		try {
			int n = Integer.parseInt(id);
			return n >= 1 && n <= POSTS.length ? n : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private JsonObject collectionOf(Account a, int postId) {
		for (JsonObject c : a.postCollections) {
			if (c.get("postId").getAsInt() == postId) {
				return c;
			}
		}
		return null;
	}

	private Reply postList(Req r, Account a) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (int id = 1; id <= POSTS.length; id++) {
			all.add(postJson(a, id));
		}
		return page(r, all, "id");
	}

	private Reply postDetail(Account a, String id) {
		int n = postId(id);
		return n < 0 ? notFound() : json(postJson(a, n));
	}

	private Reply postRead(Account a, String id) {
		int n = postId(id);
		if (n < 0) {
			return notFound();
		}
		Integer reads = a.postReads.get(n);
		a.postReads.put(n, reads == null ? 1 : reads + 1);
		JsonObject o = new JsonObject();
		o.addProperty("id", n);
		o.addProperty("readCount", a.postReads.get(n));
		return json(o);
	}

	private Reply postCollect(Req r, Account a, String id) {
		int n = postId(id);
		if (n < 0) {
			return notFound();
		}
		String flag = ServerDefinitions.str(obj(r.body), "isCollected");
		JsonObject existing = collectionOf(a, n);
		if ("1".equals(flag)) {
			if (existing == null) {
				JsonObject c = new JsonObject();
				c.addProperty("id", nextId++);
				c.addProperty("postId", n);
				c.addProperty("createTime", now());
				a.postCollections.add(c);
			}
		} else if ("0".equals(flag)) {
			a.postCollections.remove(existing);
		} else {
			return text(400, "false");
		}
		return text(200, "true");
	}

	private Reply postCollection(Req r, Account a) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : a.postCollections) {
			JsonObject o = postJson(a, c.get("postId").getAsInt());
			o.add("id", c.get("id"));
			o.add("createTime", c.get("createTime"));
			o.addProperty("isCollected", 1);
			all.add(o);
		}
		return page(r, all, "id");
	}

	// ---- jigsaw ----

	private Jigsaw currentJigsaw(Account a) {
		if (a.jigsaw == null) {
			Jigsaw j = new Jigsaw();
			j.picture = a.nextPicture % PICTURES.length;
			a.nextPicture++;
			String[] split = PICTURES[j.picture][3].split("\\*");
			int tiles = Integer.parseInt(split[0]) * Integer.parseInt(split[1]);
			for (int i = 0; i < tiles; i++) {
				j.lost.add(i);
			}
			Collections.shuffle(j.lost, new Random(a.id * 31L + j.picture));
			j.lostCount = tiles;
			j.updateTime = now();
			a.jigsaw = j;
		}
		return a.jigsaw;
	}

	private JsonObject jigsawJson(Jigsaw j) {
		String[] p = PICTURES[j.picture];
		JsonObject o = new JsonObject();
		if (j.id > 0) {
			o.addProperty("id", j.id);
		}
		o.addProperty("jigsawId", String.valueOf(j.picture + 1));
		o.addProperty("name", p[0]);
		o.addProperty("tip", p[1]);
		o.addProperty("resourceUrl", p[2]);
		o.addProperty("splitDef", p[3]);
		o.addProperty("lostPatch", join(j.lost));
		o.addProperty("fixedPatch", join(j.fixed));
		o.addProperty("lostCount", j.lostCount);
		o.addProperty("fixedCount", j.fixed.size());
		o.addProperty("updateTime", j.updateTime);
		return o;
	}

	private Reply jigsawed(Req r, Account a) {
		JsonObject b = obj(r.body);
		String jigsawId = ServerDefinitions.str(b, "jigsawId");
		int patch;
		try {
			patch = Integer.parseInt(ServerDefinitions.str(b, "patchId").trim());
		} catch (RuntimeException e) {
			return text(400, "拼图块错误");
		}
		Jigsaw j = currentJigsaw(a);
		if (!String.valueOf(j.picture + 1).equals(jigsawId)) {
			for (int i = a.finishedJigsaws.size() - 1; i >= 0; i--) {
				Jigsaw done = a.finishedJigsaws.get(i);
				if (String.valueOf(done.picture + 1).equals(jigsawId) && done.fixed.contains(patch)) {
					return json(jigsawJson(done));
				}
			}
			return notFound();
		}
		if (j.lost.remove(Integer.valueOf(patch))) {
			j.fixed.add(patch);
			j.updateTime = now();
		} else if (!j.fixed.contains(patch)) {
			return text(400, "拼图块错误");
		}
		if (j.lost.isEmpty()) {
			j.id = nextId++;
			a.finishedJigsaws.add(j);
			a.jigsaw = null;
			currentJigsaw(a);
		}
		return json(jigsawJson(j));
	}

	private Reply myJigsaws(Req r, Account a) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Jigsaw j : a.finishedJigsaws) {
			all.add(jigsawJson(j));
		}
		return page(r, all, "id");
	}

	// ---- mood notes ----

	private Reply newNote(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null) {
			b = loose(r.body, "content", "emoticon", "weather", "location", "endTime");
		}
		String emoticon = ServerDefinitions.str(b, "emoticon");
		if (emoticon == null || emoticon.length() != 1 || MOODS.indexOf(emoticon) < 0) {
			return text(400, "心情错误");
		}
		JsonObject note = new JsonObject();
		note.addProperty("id", nextId++);
		note.addProperty("emoticon", emoticon);
		note.addProperty("content", valueOr(b, "content", ""));
		note.addProperty("weather", valueOr(b, "weather", ""));
		note.addProperty("location", valueOr(b, "location", ""));
		String endTime = ServerDefinitions.str(b, "endTime");
		note.addProperty("endTime", parseTime(endTime) != null ? endTime : now());
		a.notes.add(note);
		JsonObject o = note.deepCopy();
		o.addProperty("gainedPoints", award(a, RULE_MOOD));
		o.addProperty("totalPoints", a.totalPoints);
		return json(o);
	}

	private JsonObject noteOf(Account a, String id) {
		for (JsonObject n : a.notes) {
			if (n.get("id").getAsString().equals(id)) {
				return n;
			}
		}
		return null;
	}

	private Reply updateNote(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null) {
			b = loose(r.body, "emoticon", "content", "id");
		}
		JsonObject note = noteOf(a, String.valueOf(ServerDefinitions.str(b, "id")).trim());
		if (note == null) {
			return notFound();
		}
		String emoticon = ServerDefinitions.str(b, "emoticon");
		if (emoticon != null && emoticon.length() == 1 && MOODS.indexOf(emoticon) >= 0) {
			note.addProperty("emoticon", emoticon);
		}
		note.addProperty("content", valueOr(b, "content", note.get("content").getAsString()));
		return text(200, "true");
	}

	private Reply deleteNote(Account a, String id) {
		JsonObject note = noteOf(a, id);
		if (note == null) {
			return notFound();
		}
		a.notes.remove(note);
		return text(200, "true");
	}

	private JsonObject moodCounts(Account a) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < MOODS.length(); i++) {
			String mood = MOODS.substring(i, i + 1);
			int n = 0;
			for (JsonObject note : a.notes) {
				if (mood.equals(note.get("emoticon").getAsString())) {
					n++;
				}
			}
			o.addProperty(mood, n);
		}
		return o;
	}

	/** The last eight weeks (Monday first), oldest first: the average mood score (-100..100) of each week's notes. */
	private JsonObject weeklyTrend(Account a) {
		LocalDate thisWeek = LocalDate.now().with(DayOfWeek.MONDAY);
		JsonObject o = new JsonObject();
		for (int w = 7; w >= 0; w--) {
			LocalDate start = thisWeek.minusWeeks(w);
			int sum = 0;
			int n = 0;
			for (JsonObject note : a.notes) {
				LocalDateTime t = parseTime(note.get("endTime").getAsString());
				if (t != null && !t.toLocalDate().isBefore(start) && t.toLocalDate().isBefore(start.plusWeeks(1))) {
					sum += MOOD_SCORES[MOODS.indexOf(note.get("emoticon").getAsString())];
					n++;
				}
			}
			o.addProperty(start.format(DAY), n == 0 ? 0 : Math.round((float) sum / n));
		}
		return o;
	}

	// ---- relax plan ----

	/** The relax methods the server knows: those of the default solution, then its own. */
	private List<JsonObject> methodPool() {
		List<JsonObject> pool = new ArrayList<JsonObject>();
		for (JsonObject m : defs.defaultMethods()) {
			pool.add(m.deepCopy());
		}
		for (String[] m : EXTRA_METHODS) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Integer.parseInt(m[0]));
			o.addProperty("methodCode", m[1]);
			o.addProperty("name", m[2]);
			o.addProperty("desc", m[3]);
			o.addProperty("type", m[4]);
			o.addProperty("image", "plan/" + m[1].toLowerCase() + ".png");
			o.addProperty("status", "new");
			pool.add(o);
		}
		return pool;
	}

	private JsonObject methodOf(String methodCode) {
		for (JsonObject m : methodPool()) {
			if (methodCode.equals(ServerDefinitions.str(m, "methodCode"))) {
				return m;
			}
		}
		return null;
	}

	private boolean isCollected(Account a, String methodCode) {
		for (JsonObject c : a.collectedMethods) {
			if (methodCode.equals(c.get("methodCode").getAsString())) {
				return true;
			}
		}
		return false;
	}

	private JsonObject planJson(Account a, String solutionCode, List<JsonObject> methods) {
		JsonArray list = new JsonArray();
		for (JsonObject m : methods) {
			JsonObject o = new JsonObject();
			o.addProperty("solutionCode", solutionCode);
			o.add("methodCode", m.get("methodCode"));
			o.addProperty("isCollected", isCollected(a, m.get("methodCode").getAsString()) ? 1 : 0);
			o.addProperty("isFavorite", 0);
			o.add("name", m.get("name"));
			if (m.has("serviceCode")) {
				o.add("serviceCode", m.get("serviceCode"));
			} else {
				o.add("desc", m.get("desc"));
				o.add("type", m.get("type"));
			}
			o.add("image", m.get("image"));
			o.addProperty("id", m.get("id").getAsInt());
			o.addProperty("status", "new");
			list.add(o);
		}
		JsonObject plan = new JsonObject();
		plan.addProperty("code", solutionCode);
		plan.addProperty("name", "今日减压方案");
		plan.addProperty("createTime", now());
		plan.add("methods", list);
		return plan;
	}

	/** Interest attributes to method types. */
	private static Set<String> preferredTypes(Account a) {
		Set<String> types = new HashSet<String>();
		List<String> interests = a.attributes.get("interests");
		if (interests == null) {
			return types;
		}
		for (String i : interests) {
			if ("sport".equals(i) || "mountaineering".equals(i) || "dance".equals(i)) {
				types.add("sport");
			} else if ("cate".equals(i)) {
				types.add("diet");
			} else if ("reading".equals(i) || "art".equals(i) || "filmTV".equals(i)) {
				types.add("mentality");
			} else if ("relaxation".equals(i) || "pet".equals(i)) {
				types.add("relaxation");
			} else if (i != null) {
				types.add("action");
			}
		}
		return types;
	}

	/** A new plan: as many methods as the posted plan held, first those it did not hold, preferred types first. */
	private Reply newPlan(Req r, Account a) {
		JsonObject posted = obj(r.body);
		Set<String> old = new HashSet<String>();
		for (JsonElement e : ServerDefinitions.arr(posted, "methods")) {
			if (e.isJsonObject() && e.getAsJsonObject().has("methodCode")) {
				old.add(e.getAsJsonObject().get("methodCode").getAsString());
			}
		}
		List<JsonObject> fresh = new ArrayList<JsonObject>();
		List<JsonObject> kept = new ArrayList<JsonObject>();
		for (JsonObject m : methodPool()) {
			(old.contains(m.get("methodCode").getAsString()) ? kept : fresh).add(m);
		}
		if (!fresh.isEmpty()) {
			Collections.rotate(fresh, -(a.planCount % fresh.size()));
		}
		final Set<String> preferred = preferredTypes(a);
		fresh.sort((x, y) -> Boolean.compare(!preferred.contains(ServerDefinitions.str(x, "type")),
				!preferred.contains(ServerDefinitions.str(y, "type"))));
		List<JsonObject> chosen = new ArrayList<JsonObject>(fresh);
		chosen.addAll(kept);
		int size = Math.min(old.isEmpty() ? 4 : old.size(), chosen.size());
		a.planCount++;
		a.plan = planJson(a, "S" + a.id + "-" + a.planCount, chosen.subList(0, size));
		return json(a.plan);
	}

	private Reply collectMethod(Req r, Account a, String methodCode) {
		JsonObject method = methodOf(methodCode);
		if (method == null) {
			return notFound();
		}
		String flag = ServerDefinitions.str(obj(r.body), "isCollected");
		if ("1".equals(flag)) {
			if (!isCollected(a, methodCode)) {
				JsonObject c = new JsonObject();
				c.addProperty("id", nextId++);
				c.addProperty("methodCode", methodCode);
				c.addProperty("createTime", now());
				a.collectedMethods.add(c);
			}
		} else if ("0".equals(flag)) {
			for (Iterator<JsonObject> it = a.collectedMethods.iterator(); it.hasNext();) {
				if (methodCode.equals(it.next().get("methodCode").getAsString())) {
					it.remove();
				}
			}
		} else {
			return text(400, "false");
		}
		return text(200, "true");
	}

	private Reply collectedMethods(Req r, Account a) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject c : a.collectedMethods) {
			JsonObject m = methodOf(c.get("methodCode").getAsString());
			if (m == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.add("methodCode", m.get("methodCode"));
			o.add("name", m.get("name"));
			if (m.has("desc")) {
				o.add("desc", m.get("desc"));
			}
			if (m.has("type")) {
				o.add("type", m.get("type"));
			}
			if (m.has("serviceCode")) {
				o.add("serviceCode", m.get("serviceCode"));
			}
			o.add("image", m.get("image"));
			o.add("id", c.get("id"));
			o.addProperty("status", "collected");
			all.add(o);
		}
		return page(r, all, "id");
	}

	private Reply favoriteMethod(Req r, Account a, String solutionCode, String methodCode) {
		JsonElement flag = obj(r.body) != null ? obj(r.body).get("isFavorite") : null;
		if (a.plan == null || !solutionCode.equals(a.plan.get("code").getAsString()) || flag == null) {
			return notFound();
		}
		for (JsonElement e : a.plan.getAsJsonArray("methods")) {
			JsonObject m = e.getAsJsonObject();
			if (methodCode.equals(m.get("methodCode").getAsString())) {
				m.addProperty("isFavorite", flag.getAsInt() == 1 ? 1 : 0);
				return text(200, "true");
			}
		}
		return notFound();
	}

	// ---- feedback ----

	private Reply feedback(Req r, Account a) {
		JsonObject b = obj(r.body);
		if (b == null || !b.has("detail")) {
			return text(400, "false");
		}
		String detail = ServerDefinitions.str(b, "detail");
		feedback.add(detail);
		System.out.println("[replacement] feedback from " + a.username + " (score " + ServerDefinitions.str(b, "totalScore")
				+ "): " + detail);
		return text(200, "true");
	}

	// ---- weather ----

	private Reply weather(Req r) {
		List<String> m = match(r.seg, 0, "data/cityinfo/{}");
		if (m == null || !m.get(0).endsWith(".html")) {
			return notFound();
		}
		String code = m.get(0).substring(0, m.get(0).length() - 5);
		String[] w = weather.get(code);
		if (w == null) {
			return notFound();
		}
		// The weather site's cityinfo reply also carries temp1, temp2, img1, img2 and ptime; this
		// one gives only city, cityid and weather.
		JsonObject info = new JsonObject();
		info.addProperty("city", w[0]);
		info.addProperty("cityid", code);
		info.addProperty("weather", w[1]);
		JsonObject o = new JsonObject();
		o.add("weatherinfo", info);
		return json(o);
	}

	// ---- files ----

	private Reply files(Req r) throws IOException {
		if (!r.is("GET")) {
			return badMethod();
		}
		String lower = r.path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			boolean big = lower.startsWith("jigsaw/");
			return new Reply(200, ServerMedia.picture(r.path, big ? 300 : 240, big ? 400 : 180), ServerMedia.pictureType(r.path));
		}
		if (MEDIA_HOST.equals(r.host) && (lower.endsWith(".wav") || lower.endsWith(".mp3"))) {
			return new Reply(200, ServerMedia.wav(r.path, 3), "audio/wav");
		}
		List<String> m;
		if (APP_HOST.equals(r.host) && (m = match(r.seg, 0, "posts/{}")) != null && m.get(0).endsWith(".html")) {
			int id = postId(m.get(0).substring(0, m.get(0).length() - 5));
			if (id < 0) {
				return notFound();
			}
			String[] p = POSTS[id - 1];
			String time = startTime.toLocalDate().minusDays(POSTS.length - id).format(DAY);
			return new Reply(200, ServerMedia.utf8(ServerMedia.articlePage(p[0], time, "/posts/" + id + ".png", p[1], p[2])),
					HTML_TYPE);
		}
		if (GAMES_HOST.equals(r.host) && match(r.seg, 0, "psychogame/dehaze") != null) {
			int difficulty;
			try {
				difficulty = Integer.parseInt(r.query.getOrDefault("difficulty", "1"));
			} catch (NumberFormatException e) {
				difficulty = 1;
			}
			return new Reply(200, ServerMedia.utf8(ServerMedia.gamePage("心中无霾", difficulty)), HTML_TYPE);
		}
		return notFound();
	}

	// ---- helpers ----

	/** Segments from index from on must match the pattern ("{}" matches any one segment); returns the {} values. */
	private static List<String> match(String[] seg, int from, String pattern) {
		String[] p = pattern.split("/");
		if (seg.length - from != p.length) {
			return null;
		}
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < p.length; i++) {
			if ("{}".equals(p[i])) {
				values.add(seg[from + i]);
			} else if (!p[i].equals(seg[from + i])) {
				return null;
			}
		}
		return values;
	}

	/** One page of a list kept oldest first: newest first, ids below afterId (when above 0), at most count items. */
	private Reply page(Req r, List<JsonObject> oldestFirst, String idKey) {
		JsonObject b = obj(r.body);
		int count = intOr(b, "count", 10);
		int afterId = intOr(b, "afterId", 0);
		JsonArray list = new JsonArray();
		for (int i = oldestFirst.size() - 1; i >= 0 && list.size() < count; i--) {
			JsonObject item = oldestFirst.get(i);
			if (afterId <= 0 || item.get(idKey).getAsInt() < afterId) {
				list.add(item);
			}
		}
		return json(list);
	}

	private static <T> List<T> listOf(Map<String, List<T>> map, String key) {
		List<T> list = map.get(key);
		if (list == null) {
			list = new ArrayList<T>();
			map.put(key, list);
		}
		return list;
	}

	private static JsonElement parse(String body) {
		if (body == null || body.trim().isEmpty()) {
			return null;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(body));
			reader.setLenient(true);
			return JsonParser.parseReader(reader);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject obj(String body) {
		JsonElement e = parse(body);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/**
	 * For bodies the app builds by joining strings, where a typed quote breaks the JSON: each key's value runs from
	 * its "key":" to the "," before the next key (or to the closing "}).
	 */
	private static JsonObject loose(String body, String... keys) {
		JsonObject o = new JsonObject();
		if (body == null) {
			return o;
		}
		for (int i = 0; i < keys.length; i++) {
			String start = "\"" + keys[i] + "\":\"";
			int s = body.indexOf(start);
			if (s < 0) {
				continue;
			}
			s += start.length();
			int e = i + 1 < keys.length ? body.indexOf("\",\"" + keys[i + 1] + "\":", s) : body.lastIndexOf("\"}");
			if (e < s) {
				e = body.lastIndexOf("\"}");
			}
			if (e >= s) {
				o.addProperty(keys[i], body.substring(s, e));
			}
		}
		return o;
	}

	private static int intOr(JsonObject o, String key, int fallback) {
		try {
			return Integer.parseInt(ServerDefinitions.str(o, key).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String valueOr(JsonObject o, String key, String fallback) {
		String v = ServerDefinitions.str(o, key);
		return v != null ? v : fallback;
	}

	private static LocalDateTime parseTime(String text) {
		try {
			return LocalDateTime.parse(text, TIME);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String join(List<Integer> values) {
		StringBuilder sb = new StringBuilder();
		for (int v : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(v);
		}
		return sb.toString();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private String randomText(int length) {
		String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		sb.append(chars.charAt(random.nextInt(24)));
		while (sb.length() < length) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private String randomCaptcha() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private Reply json(JsonElement e) {
		return new Reply(200, gson.toJson(e).getBytes(StandardCharsets.UTF_8), JSON_TYPE);
	}

	private static Reply text(int code, String s) {
		return new Reply(code, s.getBytes(StandardCharsets.UTF_8), TEXT_TYPE);
	}

	private static Reply notFound() {
		return text(404, "not found");
	}

	private static Reply badMethod() {
		return text(405, "method not allowed");
	}

	private static Reply unauthorized() {
		return text(401, "请先登录");
	}
}
