// Stand-in for the app's server and its update host, which can't be had here: a small working
// replacement on the JDK's HTTP server. It keeps its state in memory, starts from seed.json beside
// it, and answers in the shapes the app reads (see ../shared/gaps.md, "The server").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {
	private final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> news = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** Image id to a colour of the seed ("#RRGGBB") or to uploaded bytes. */
	private final Map<String, Object> images = new HashMap<String, Object>();
	public final List<JsonObject> feedback = new ArrayList<JsonObject>();
	public final Map<String, Integer> reads = new HashMap<String, Integer>();
	private final JsonObject update;
	private int nextId = 1;
	private HttpServer http;

	public StubServer() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/seed.json");
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			images.put(e.getKey(), e.getValue().getAsString());
		}
		for (JsonElement c : seed.getAsJsonArray("categories")) {
			categories.put(id(c), c.getAsJsonObject());
		}
		for (JsonElement n : seed.getAsJsonArray("news")) {
			news.put(id(n), n.getAsJsonObject());
		}
		for (JsonElement u : seed.getAsJsonArray("users")) {
			users.put(id(u), u.getAsJsonObject());
		}
		for (JsonElement c : seed.getAsJsonArray("comments")) {
			comments.add(c.getAsJsonObject());
		}
		update = seed.getAsJsonObject("update");
	}

	private static String id(JsonElement e) {
		return e.getAsJsonObject().get("id").getAsString();
	}

	/** Serves on the port of the address (http://host:port); false when that port is taken already. */
	public boolean start(String address) throws IOException {
		URI uri = URI.create(address);
		try {
			http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		} catch (BindException e) {
			return false;
		}
		http.createContext("/", this::handle);
		http.start();
		return true;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : System.getProperty("travelzoo.server", "http://127.0.0.1:18080");
		new StubServer().start(address);
		System.out.println("stand-in server on " + address + " (update files under " + address + "/travelzoo/)");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/TravelzooApp/mb")) {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				String req = null;
				for (String pair : body.split("&")) {
					if (pair.startsWith("req=")) {
						req = URLDecoder.decode(pair.substring(4), "UTF-8");
					}
				}
				JsonObject answer;
				synchronized (this) {
					answer = answer(JsonParser.parseString(req).getAsJsonObject());
				}
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/NewsApp/mb/dl/") || path.startsWith("/TravelzooApp/mb/")) {
				byte[] image = image(path.substring(path.lastIndexOf('/') + 1));
				send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
			} else if (path.startsWith("/NewsApp/mb/appnews/")) {
				JsonObject n = news.get(path.substring("/NewsApp/mb/appnews/".length()));
				page(ex, n, n == null ? "" : "<p>" + str(n, "author") + "</p>" + str(n, "content"));
			} else if (path.startsWith("/NewsApp/mb/news/")) {
				String[] parts = path.substring("/NewsApp/mb/news/".length()).split("/");
				JsonObject n = news.get(parts[0]);
				page(ex, n, n == null ? "" : "<p>" + str(n, "description") + "</p><p>分享自 " + parts[1] + "</p>");
			} else if (path.equals("/travelzoo/tzupdate.xml")) {
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <versionCode>"
						+ update.get("versionCode").getAsInt() + "</versionCode>\n  <versionName>"
						+ update.get("versionName").getAsString() + "</versionName>\n</update>\n";
				send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/travelzoo/stylezoo.apk")) {
				// The body is a line of text, not an installable Android package as a real update
				// host would serve.
				send(ex, 200, "application/vnd.android.package-archive",
						("stand-in package, version " + update.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void page(HttpExchange ex, JsonObject n, String body) throws IOException {
		if (n == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(n, "title")
				+ "</title></head><body><h1>" + str(n, "title") + "</h1>" + body + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The answer to one request of the app, by its cmdId. */
	JsonObject answer(JsonObject req) {
		String cmd = str(req, "cmdId");
		String userId = str(req, "userId");
		JsonObject out = new JsonObject();
		switch (cmd) {
		case "ReqCategory":
			out.add("categories", categoryList(null));
			return out;
		case "ReqMyCategory":
			out.add("categories", categoryList(subscriptions(userId)));
			return out;
		case "ReqNews":
		case "ReqNewsTest":
			return newsOf(req);
		case "ReqNewsCount": {
			JsonObject n = news.get(str(req, "newsId"));
			if (n == null) {
				return resp(false, "新闻不存在");
			}
			out.add("news", newsJson(n));
			return out;
		}
		case "ReqLogin":
			return login(req);
		case "ReqWeiboLogin":
			return weiboLogin(str(req, "weibo"));
		case "ReqRegister":
			return register(req);
		case "ReqUser": {
			JsonObject u = users.get(str(req, "aUserId"));
			if (u == null) {
				return resp(false, "用户不存在");
			}
			out.add("user", userJson(u));
			return out;
		}
		case "ReqGender":
		case "ReqBirthday":
		case "ReqPhone":
		case "ReqMarrage":
		case "ReqEducation":
		case "ReqOtherUser":
			return changeUser(cmd, users.get(userId), req);
		case "ReqImage":
			return upload(users.get(userId), req);
		case "ReqComments":
			return comment(req, userId);
		case "ReqCommentsList":
			return commentList(req);
		case "ReqPraise":
			return count(req, "praise_count");
		case "ReqCollect":
			return count(req, "collect_count");
		case "ReqNewsShare":
			return count(req, "sharenum");
		case "ReqNewsReadLog": {
			String newsId = str(req, "newsId");
			if (!news.containsKey(newsId)) {
				return resp(false, "新闻不存在");
			}
			reads.put(newsId, reads.containsKey(newsId) ? reads.get(newsId) + 1 : 1);
			return resp(true, null);
		}
		case "ReqSubscribeCategory":
			return subscribe(req, userId);
		case "ReqFeedback": {
			JsonObject f = new JsonObject();
			f.addProperty("userId", userId);
			f.addProperty("feedback", str(req, "feedback"));
			feedback.add(f);
			return resp(true, null);
		}
		default:
			return resp(false, "unknown command " + cmd);
		}
	}

	private static JsonObject resp(boolean result, String error) {
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		if (error != null) {
			r.addProperty("error", error);
		}
		JsonObject out = new JsonObject();
		out.add("resp", r);
		return out;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/**
	 * Every category, or with a user's subscriptions the user's own: the recommended ones and those
	 * subscribed. The defaults are the home page of a user not logged in; a user's home page holds
	 * only the user's choice, and offers the subscriptions while it holds one category or none.
	 */
	private JsonArray categoryList(Set<String> subscribed) {
		JsonArray list = new JsonArray();
		for (JsonObject c : categories.values()) {
			if (subscribed == null || c.get("isRecommand").getAsBoolean() || subscribed.contains(id(c))) {
				JsonObject copy = categoryJson(c);
				if (subscribed != null && subscribed.contains(id(c))) {
					copy.addProperty("isSub", "yes");
				}
				list.add(copy);
			}
		}
		return list;
	}

	private static JsonObject categoryJson(JsonObject c) {
		JsonObject copy = c.deepCopy();
		JsonObject icon = new JsonObject();
		icon.addProperty("id", str(c, "iconid"));
		copy.add("icon", icon);
		copy.addProperty("publish", true);
		return copy;
	}

	private Set<String> subscriptions(String userId) {
		Set<String> s = subscriptions.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			subscriptions.put(userId, s);
		}
		return s;
	}

	/** The category's news newer than endTime, newest first, page (from 0) of size items. */
	private JsonObject newsOf(JsonObject req) {
		JsonObject c = categories.get(str(req, "categoryId"));
		if (c == null) {
			return resp(false, "栏目不存在");
		}
		long endTime = str(req, "endTime").isEmpty() ? 0 : Long.parseLong(str(req, "endTime"));
		List<JsonObject> newer = new ArrayList<JsonObject>();
		for (JsonObject n : news.values()) {
			if (str(n, "categoryId").equals(id(c)) && n.get("create_datetime").getAsLong() > endTime) {
				newer.add(n);
			}
		}
		newer.sort((a, b) -> Long.compare(b.get("create_datetime").getAsLong(), a.get("create_datetime").getAsLong()));
		int size = req.get("size").getAsInt();
		int from = Math.min(newer.size(), req.get("page").getAsInt() * size);
		JsonArray list = new JsonArray();
		for (JsonObject n : newer.subList(from, Math.min(newer.size(), from + size))) {
			list.add(newsJson(n));
		}
		JsonObject out = new JsonObject();
		out.add("category", categoryJson(c));
		out.add("news", list);
		return out;
	}

	private JsonObject newsJson(JsonObject n) {
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "title", "author", "content", "description", "create_datetime", "isFull" }) {
			out.add(key, n.get(key));
		}
		JsonObject icon = new JsonObject();
		icon.addProperty("id", str(n, "iconid"));
		out.add("main_icon", icon);
		int count = 0;
		for (JsonObject c : comments) {
			if (str(c, "newsId").equals(id(n))) {
				count++;
			}
		}
		out.addProperty("comments", String.valueOf(count));
		JsonObject newsCount = new JsonObject();
		newsCount.add("collect_count", n.get("collect_count"));
		newsCount.add("praise_count", n.get("praise_count"));
		out.add("newsCount", newsCount);
		out.add("sharenum", n.get("sharenum"));
		return out;
	}

	private JsonObject count(JsonObject req, String key) {
		JsonObject n = news.get(str(req, "newsId"));
		if (n == null) {
			return resp(false, "新闻不存在");
		}
		n.addProperty(key, n.get(key).getAsInt() + 1);
		return resp(true, null);
	}

	private JsonObject userAnswer(JsonObject u) {
		JsonObject out = resp(true, null);
		out.add("user", userJson(u));
		return out;
	}

	private JsonObject userJson(JsonObject u) {
		JsonObject out = new JsonObject();
		for (String key : new String[] { "id", "name", "gender", "email", "cellphone", "is_married", "education", "income_range" }) {
			out.add(key, u.has(key) ? u.get(key) : JsonNull.INSTANCE);
		}
		out.add("password", u.get("md5password"));
		out.add("Marrage", out.get("is_married"));
		out.add("sp_jiaoyu_String", out.get("education"));
		String birthday = str(u, "birthday");
		try {
			out.add("birthday", birthday.isEmpty() ? JsonNull.INSTANCE
					: new com.google.gson.JsonPrimitive(new SimpleDateFormat("yyyy-M-d").parse(birthday).getTime()));
		} catch (ParseException e) {
			out.add("birthday", JsonNull.INSTANCE);
		}
		if (str(u, "headImage").isEmpty()) {
			out.add("headImage", JsonNull.INSTANCE);
		} else {
			JsonObject head = new JsonObject();
			head.addProperty("id", str(u, "headImage"));
			out.add("headImage", head);
		}
		return out;
	}

	private JsonObject login(JsonObject req) {
		String account = str(req, "account");
		for (JsonObject u : users.values()) {
			if (account.equals(str(u, "name")) || account.equals(str(u, "email"))) {
				if (!str(u, "md5password").equals(str(req, "md5password"))) {
					return resp(false, "密码错误");
				}
				return userAnswer(u);
			}
		}
		return resp(false, "账号不存在");
	}

	private JsonObject weiboLogin(String weibo) {
		if (weibo.isEmpty()) {
			return resp(false, "账号不存在");
		}
		for (JsonObject u : users.values()) {
			if (weibo.equals(str(u, "weibo"))) {
				return userAnswer(u);
			}
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", "u" + (users.size() + 1));
		u.addProperty("name", weibo);
		u.addProperty("weibo", weibo);
		users.put(id(u), u);
		return userAnswer(u);
	}

	private JsonObject register(JsonObject req) {
		for (JsonObject u : users.values()) {
			if (str(u, "name").equals(str(req, "name"))) {
				return resp(false, "该账户名已被注册");
			}
			if (str(u, "email").equals(str(req, "email"))) {
				return resp(false, "该邮箱已被注册");
			}
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", "u" + (users.size() + 1));
		for (String key : new String[] { "name", "email", "md5password", "gender", "birthday" }) {
			u.add(key, req.get(key));
		}
		u.add("cellphone", req.get("phone"));
		users.put(id(u), u);
		JsonObject out = resp(true, null);
		out.getAsJsonObject("resp").addProperty("result", "true");
		JsonObject user = new JsonObject();
		user.addProperty("id", id(u));
		out.add("user", user);
		return out;
	}

	private JsonObject changeUser(String cmd, JsonObject u, JsonObject req) {
		if (u == null) {
			return resp(false, "用户不存在");
		}
		change(u, "gender", req, "gender");
		change(u, "birthday", req, "birthday");
		change(u, "cellphone", req, "phone");
		change(u, "education", req, "education");
		change(u, "income_range", req, "ncomeRange");
		// married comes as "yes" or "no", and is answered as is_married true or false
		if (!str(req, "married").isEmpty()) {
			u.addProperty("is_married", str(req, "married").equals("yes"));
		}
		return resp(true, null);
	}

	/** A field the request gives, not empty, replaces the user's. */
	private static void change(JsonObject u, String field, JsonObject req, String key) {
		if (!str(req, key).isEmpty()) {
			u.addProperty(field, str(req, key));
		}
	}

	private JsonObject upload(JsonObject u, JsonObject req) {
		byte[] bytes = Base64.getMimeDecoder().decode(str(req, "file"));
		String imageId = "up" + nextId++;
		images.put(imageId, bytes);
		if (u != null) {
			u.addProperty("headImage", imageId);
		}
		JsonObject out = resp(true, null);
		out.getAsJsonObject("resp").addProperty("result", "true");
		out.getAsJsonObject("resp").addProperty("imageId", imageId);
		return out;
	}

	private JsonObject comment(JsonObject req, String userId) {
		if (!news.containsKey(str(req, "newsId"))) {
			return resp(false, "新闻不存在");
		}
		JsonObject c = new JsonObject();
		c.addProperty("newsId", str(req, "newsId"));
		c.addProperty("userId", users.containsKey(userId) ? userId : "");
		c.addProperty("comments", str(req, "comments"));
		c.addProperty("create_datetime", System.currentTimeMillis());
		comments.add(c);
		return resp(true, null);
	}

	/** The news item's newest comments, at most size of them. */
	private JsonObject commentList(JsonObject req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (str(c, "newsId").equals(str(req, "newsId"))) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Long.compare(b.get("create_datetime").getAsLong(), a.get("create_datetime").getAsLong()));
		JsonArray out = new JsonArray();
		for (JsonObject c : list.subList(0, Math.min(list.size(), req.get("size").getAsInt()))) {
			JsonObject item = new JsonObject();
			item.add("comments", c.get("comments"));
			item.add("create_datetime", c.get("create_datetime"));
			JsonObject u = users.get(str(c, "userId"));
			if (u == null) {
				item.add("customer", JsonNull.INSTANCE);
			} else {
				JsonObject customer = new JsonObject();
				customer.add("name", u.get("name"));
				customer.add("headImage", userJson(u).get("headImage"));
				item.add("customer", customer);
			}
			out.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.add("comments", out);
		return answer;
	}

	private JsonObject subscribe(JsonObject req, String userId) {
		String categoryId = str(req, "categoryId");
		if (!users.containsKey(userId) || !categories.containsKey(categoryId)) {
			return resp(false, "用户或栏目不存在");
		}
		if (req.get("cancel").getAsBoolean()) {
			subscriptions(userId).remove(categoryId);
		} else {
			subscriptions(userId).add(categoryId);
		}
		return resp(true, null);
	}

	/** The PNG of an image id: uploaded bytes, or a solid picture in the seed's colour. */
	private synchronized byte[] image(String id) {
		Object image = images.get(id);
		if (image instanceof byte[]) {
			return (byte[]) image;
		}
		// Seeded ids get a generated 320 by 200 picture of one colour, where the app's server
		// would send a real image.
		return image == null ? null : png(Integer.parseInt(((String) image).substring(1), 16), 320, 200);
	}

	static byte[] png(int rgb, int width, int height) {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++) {
			raw[i++] = 0;
			for (int x = 0; x < width; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] header = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
		putInt(header, 0, width);
		putInt(header, 4, height);
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		putInt(len, 0, (int) crc.getValue());
		out.write(len, 0, 4);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}
}
