// Stand-in for the app's server (the news, user, favourite, comment, feedback and version
// scripts under its fixed host names), which can't be had. It holds everything in memory and is
// reached as the JVM's HTTP proxy, so the app's URLs need no change.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class AppServer implements HttpHandler {

	/** Where the app's relative picture paths (litpic in favourites and comments) point. */
	private static final String PICTURE_HOST = "http://www.news-site.example";

	/** One request as it arrived: the path's last segment and its query and form params. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		@Override
		public String toString() {
			return path + " " + params;
		}
	}

	/** A stored comment. */
	public static final class Comment {
		public final String id;
		public final String userId;
		public final String newsId;
		public final String title;
		public final String text;
		public final String time;

		Comment(String id, String userId, String newsId, String title, String text, String time) {
			this.id = id;
			this.userId = userId;
			this.newsId = newsId;
			this.title = title;
			this.text = text;
			this.time = time;
		}
	}

	/** A stored advice (add_advice.php) or contribution (add_contribute.php). */
	public static final class Feedback {
		public final String kind;
		public final String content;
		public final String edition;
		public final String device;
		public final String system;

		Feedback(String kind, String content, String edition, String device, String system) {
			this.kind = kind;
			this.content = content;
			this.edition = edition;
			this.device = device;
			this.system = system;
		}
	}

	private static final class News {
		String id, title, from, description, body;
		int typeid;
		long createTime;
		boolean withPicture;
	}

	private static final class User {
		String id, tel, sex = "", age = "", les = "", selData;
		/** News id to the time it was collected, oldest first. */
		final Map<String, String> favourites = new LinkedHashMap<String, String>();
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, News> news = new LinkedHashMap<String, News>();
	private final Map<String, User> usersById = new HashMap<String, User>();
	private final Map<String, User> usersByTel = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();
	private final List<Request> requests = new ArrayList<Request>();
	private String version = "1.0";
	private String versionUrl = "";
	private boolean newer = false;
	private int lastUserId = 1000;
	private int lastCommentId = 0;
	private volatile boolean down;

	private AppServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.setExecutor(executor);
	}

	/** Starts on a free port of 127.0.0.1 and makes it the JVM's HTTP proxy. */
	public static AppServer start() throws IOException {
		AppServer appServer = new AppServer();
		appServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(appServer.server.getAddress().getPort()));
		return appServer;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized void addNews(String id, String title, int typeid, String from,
			long createTimeSeconds, String description, boolean withPicture, String bodyHtml) {
		News item = new News();
		item.id = id;
		item.title = title;
		item.typeid = typeid;
		item.from = from;
		item.createTime = createTimeSeconds;
		item.description = description;
		item.withPicture = withPicture;
		item.body = bodyHtml;
		news.put(id, item);
	}

	/**
	 * Reads news from a UTF-8 file, one a line, fields split by tabs:
	 * id, typeid, from, create time (unix seconds), picture (1 or 0), title, description, body
	 * HTML. Blank lines and lines starting with # are skipped.
	 */
	public void loadSeed(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length != 8) {
					throw new IOException("seed line needs 8 tab-separated fields: " + line);
				}
				addNews(f[0], f[5], Integer.parseInt(f[1]), f[2], Long.parseLong(f[3]), f[6], "1".equals(f[4]), f[7]);
			}
		} finally {
			reader.close();
		}
	}

	/** The version getver.php reports; newer means an update exists. */
	public synchronized void setVersion(String ver, String url, boolean newer) {
		this.version = ver;
		this.versionUrl = url;
		this.newer = newer;
	}

	/** The last code cheCode.php made for that phone, or null. */
	public synchronized String codeFor(String tel) {
		return codes.get(tel);
	}

	/** The id of the user registered with that phone or name, or null. */
	public synchronized String userIdFor(String tel) {
		User user = usersByTel.get(tel);
		return user == null ? null : user.id;
	}

	/** A user's saved info: tel, sex, age, les and selData (null until saved); null for an unknown id. */
	public synchronized Map<String, String> userInfo(String userId) {
		User user = usersById.get(userId);
		if (user == null) {
			return null;
		}
		Map<String, String> info = new HashMap<String, String>();
		info.put("tel", user.tel);
		info.put("sex", user.sex);
		info.put("age", user.age);
		info.put("les", user.les);
		info.put("selData", user.selData);
		return info;
	}

	/** The news ids a user has collected, oldest first; null for an unknown id. */
	public synchronized List<String> favouritesOf(String userId) {
		User user = usersById.get(userId);
		return user == null ? null : new ArrayList<String>(user.favourites.keySet());
	}

	/** Every stored comment, oldest first. */
	public synchronized List<Comment> comments() {
		return new ArrayList<Comment>(comments);
	}

	/** Every stored advice and contribution, oldest first. */
	public synchronized List<Feedback> feedback() {
		return new ArrayList<Feedback>(feedback);
	}

	/** Seeds a comment by the user with that phone or name (registered if new); gives its id. */
	public synchronized String addComment(String tel, String newsId, String text) {
		News item = news.get(newsId);
		return storeComment(register(tel), newsId, item == null ? "" : item.title, text).id;
	}

	/** While down every request is answered 503. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** Every request so far, oldest first. */
	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
			synchronized (this) {
				requests.add(new Request(name, params));
			}
			if (down) {
				send(exchange, 503, "text/plain; charset=UTF-8", new byte[0]);
			} else if (name.endsWith(".jpg") || name.endsWith(".png")) {
				// Not image/*: the JVM's URL.getContent would then hand back an AWT image
				// producer instead of the stream the app's image loader reads.
				send(exchange, 200, "application/octet-stream", picture(path));
			} else {
				String answer = answer(name, params);
				if (answer == null) {
					send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, "text/html; charset=UTF-8", answer.getBytes("UTF-8"));
				}
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain; charset=UTF-8", String.valueOf(e.getMessage()).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** The answer for a script, or null when there is no such script. */
	private synchronized String answer(String name, Map<String, String> p) throws JSONException {
		if ("getver.php".equals(name)) {
			JSONObject ver = new JSONObject();
			ver.put("updata", newer ? 0 : 1);
			ver.put("url", versionUrl);
			ver.put("ver", version);
			return new JSONArray().put(ver).toString();
		} else if ("json.php".equals(name) || "newsimg.php".equals(name)) {
			return newsList(new JSONObject(orEmpty(p.get("json"))), "newsimg.php".equals(name));
		} else if ("newsdetail.php".equals(name)) {
			News item = news.get(p.get("cid"));
			return item == null ? "" : item.body;
		} else if ("reg.php".equals(name) || "regSNS.php".equals(name)) {
			return register(p.get("tel")).id;
		} else if ("cheCode.php".equals(name)) {
			String tel = p.get("tel");
			if (tel == null || !tel.matches("\\d{11}")) {
				return "-1";
			}
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(tel, code);
			return code;
		} else if ("getUserInfo.php".equals(name)) {
			User user = usersById.get(p.get("userid"));
			if (user == null) {
				return "NO";
			}
			JSONObject info = new JSONObject();
			info.put("tel", user.tel);
			info.put("sex", user.sex);
			info.put("age", user.age);
			info.put("les", user.les);
			return new JSONArray().put(info).toString();
		} else if ("smbUserInfo.php".equals(name)) {
			User user = usersById.get(p.get("userid"));
			if (user == null) {
				return "NO";
			}
			user.sex = orEmpty(p.get("sex"));
			user.age = orEmpty(p.get("age"));
			user.les = orEmpty(p.get("les"));
			return "OK";
		} else if ("smbUserSelData.php".equals(name)) {
			User user = usersById.get(p.get("userid"));
			if (user == null) {
				return "NO";
			}
			user.selData = orEmpty(p.get("selData"));
			return "OK";
		} else if ("add_favor.php".equals(name)) {
			return addFavourites(usersById.get(p.get("sid")), new String[] { p.get("nid") });
		} else if ("add_allfavor.php".equals(name)) {
			String sdata = p.get("sdata");
			return addFavourites(usersById.get(p.get("sid")), sdata == null ? new String[0] : sdata.split("\\|"));
		} else if ("del_favor.php".equals(name)) {
			User user = usersById.get(p.get("sid"));
			return user != null && user.favourites.remove(p.get("nid")) != null ? "ok" : "NO";
		} else if ("MyNewlist.php".equals(name)) {
			return favouriteList(usersById.get(p.get("userid")));
		} else if ("Newsbbslist1.php".equals(name)) {
			JSONObject json = new JSONObject(orEmpty(p.get("json")));
			User user = usersById.get(json.optString("userid"));
			if (user == null || !news.containsKey(json.optString("cid"))) {
				return "NO";
			}
			storeComment(user, json.getString("cid"), json.optString("arctitle"), json.optString("value"));
			return "OK";
		} else if ("Newsbbslist.php".equals(name)) {
			return newsComments(new JSONObject(orEmpty(p.get("json"))).optString("cid"));
		} else if ("MyCommentlist.php".equals(name)) {
			return userComments(usersById.get(p.get("userid")));
		} else if ("Delcomment.php".equals(name)) {
			for (int i = 0; i < comments.size(); i++) {
				if (comments.get(i).id.equals(p.get("cid"))) {
					comments.remove(i);
					return "OK";
				}
			}
			return "";
		} else if ("add_advice.php".equals(name) || "add_contribute.php".equals(name)) {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return "NO";
			}
			feedback.add(new Feedback(name.substring(4, name.length() - 4), content,
					p.get("edition"), p.get("shebei"), p.get("system")));
			return "OK";
		}
		return null;
	}

	/** The news whose channel is among the request's tags, newest first, one page of them. */
	private String newsList(JSONObject request, boolean picturesOnly) throws JSONException {
		int offset = request.getInt("offset");
		int length = request.getInt("length");
		JSONArray tags = request.getJSONArray("tags");
		List<String> channels = new ArrayList<String>();
		for (int i = 0; i < tags.length(); i++) {
			channels.add(tags.getString(i));
		}
		List<News> matching = new ArrayList<News>();
		for (News item : news.values()) {
			if (channels.contains(channelName(item.typeid)) && (item.withPicture || !picturesOnly)) {
				matching.add(item);
			}
		}
		Collections.sort(matching, new Comparator<News>() {
			@Override
			public int compare(News a, News b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		JSONArray page = new JSONArray();
		for (int i = Math.max(offset, 0); i < matching.size() && i < offset + length; i++) {
			News item = matching.get(i);
			JSONObject json = new JSONObject();
			json.put("id", item.id);
			json.put("name", item.title);
			json.put("typeid", item.typeid);
			json.put("from", item.from);
			json.put("create_time", String.valueOf(item.createTime));
			json.put("description", item.description);
			json.put("litpic", item.withPicture ? PICTURE_HOST + picturePath(item) : "");
			page.put(json);
		}
		return page.toString();
	}

	private String addFavourites(User user, String[] newsIds) {
		if (user == null || newsIds.length == 0) {
			return "NO";
		}
		for (String newsId : newsIds) {
			if (!news.containsKey(newsId)) {
				return "NO";
			}
		}
		for (String newsId : newsIds) {
			if (!user.favourites.containsKey(newsId)) {
				user.favourites.put(newsId, now());
			}
		}
		return "OK";
	}

	/** A user's favourites, newest first, in the fields FavoriteApi.fetchCollects reads. */
	private String favouriteList(User user) throws JSONException {
		if (user == null) {
			return "NO";
		}
		JSONArray list = new JSONArray();
		List<String> newsIds = new ArrayList<String>(user.favourites.keySet());
		Collections.reverse(newsIds);
		for (String newsId : newsIds) {
			News item = news.get(newsId);
			JSONObject json = new JSONObject();
			json.put("id", item.id);
			json.put("name", item.title);
			json.put("typeid", item.typeid);
			json.put("from", item.from);
			json.put("create_time", user.favourites.get(newsId));
			json.put("litpic", item.withPicture ? picturePath(item) : "");
			json.put("news_create_time", String.valueOf(item.createTime));
			json.put("user_id", user.id);
			list.put(json);
		}
		return list.toString();
	}

	/** A news item's comments, newest first, in the fields CommentApi.parseUserComments reads. */
	private String newsComments(String newsId) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment comment = comments.get(i);
			if (comment.newsId.equals(newsId)) {
				String name = usersById.get(comment.userId).tel;
				JSONObject json = new JSONObject();
				json.put("id", comment.id);
				json.put("user_id", comment.userId);
				json.put("arctitle", comment.title);
				json.put("text", comment.text);
				json.put("time", comment.time);
				json.put("tel", name);
				json.put("user_name", name);
				list.put(json);
			}
		}
		return list.toString();
	}

	/** A user's comments, newest first, in the fields CommentApi.parseCommentList reads. */
	private String userComments(User user) throws JSONException {
		if (user == null) {
			return "NO";
		}
		JSONArray list = new JSONArray();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment comment = comments.get(i);
			News item = news.get(comment.newsId);
			if (comment.userId.equals(user.id) && item != null) {
				JSONObject json = new JSONObject();
				json.put("id", comment.id);
				json.put("aid", comment.newsId);
				json.put("user_name", user.tel);
				json.put("text", comment.text);
				json.put("arctitle", comment.title);
				json.put("litpic", item.withPicture ? picturePath(item) : "");
				json.put("typeid", item.typeid);
				json.put("from", item.from);
				json.put("time", comment.time);
				json.put("news_create_time", String.valueOf(item.createTime));
				list.put(json);
			}
		}
		return list.toString();
	}

	/** The user registered with that phone or name, created on first sight. */
	private User register(String tel) {
		User user = usersByTel.get(tel);
		if (user == null) {
			user = new User();
			user.id = String.valueOf(++lastUserId);
			user.tel = tel;
			usersByTel.put(tel, user);
			usersById.put(user.id, user);
		}
		return user;
	}

	private Comment storeComment(User user, String newsId, String title, String text) {
		Comment comment = new Comment(String.valueOf(++lastCommentId), user.id, newsId, title, text, now());
		comments.add(comment);
		return comment;
	}

	/** The channel a news type belongs to, by the names the app sends as tags. */
	private static String channelName(int typeid) {
		switch (typeid) {
		case 77: return "学龄前";
		case 50: return "小学生";
		case 81: return "初中生";
		case 78: return "高中生";
		case 53: return "中考生";
		case 54: return "高考生";
		case 80: return "网络精选";
		case 55: return "育儿圣经";
		case 56: return "父母必读";
		case 57: return "子女健康";
		case 58: return "出国留学";
		case 82: return "社会热点";
		default: return "教育头条";
		}
	}

	private static String picturePath(News item) {
		return "/uploads/" + item.id + ".jpg";
	}

	/** A small PNG of one colour, picked from the path so that different pictures differ. */
	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
