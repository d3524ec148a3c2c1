/*
 * Stand-in for the news API and its push server, which can't be reached from here: a small HTTP
 * server on a loopback port. Every answer is computed from news-data.json beside this folder and
 * from the request; registered users, uploaded articles and push tokens are kept in memory.
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	public final List<JSONObject> uploads = new ArrayList<>();
	public final List<Map<String, String>> tokens = new ArrayList<>();
	private final JSONObject data;
	private final HttpServer server;

	public NewsServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/", exchange -> answer(exchange, api(exchange)));
		server.createContext("/push", exchange -> answer(exchange, push(query(exchange))));
		server.createContext("/image/", this::image);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String api(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring("/api/".length());
		Map<String, String> q = query(exchange);
		String lang = q.get("LangCode");
		try {
			switch (method) {
			case "LanguagePhrasesByLangCode": {
				JSONArray phrases = new JSONArray();
				JSONObject all = data.getJSONObject("phrases").optJSONObject(lang);
				for (String code : keys(all))
					phrases.put(new JSONObject().put("WordCode", code).put("Phrase", all.getString(code)));
				return phrases.toString();
			}
			case "CategoriesGetByLangCode":
				return select(data.getJSONArray("categories"), "LangCode", lang).toString();
			case "LanguagesGetAll":
				return data.getJSONArray("languages").toString();
			case "ArticlesByLangCodeAndCategoryID": {
				JSONArray found = select(articles(lang), "CategoryID", q.get("CategoryID"));
				int number = Integer.parseInt(q.get("Number"));
				return page(found, (Integer.parseInt(q.get("PageIndex")) - 1) * number, number, q).toString();
			}
			case "LatestNewsByLangCode": {
				List<JSONObject> sorted = list(articles(lang));
				sorted.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
				return page(new JSONArray(sorted), 0, Integer.parseInt(q.get("Number")), q).toString();
			}
			case "SearchResult": {
				String key = q.get("searchkey").toLowerCase();
				JSONArray found = new JSONArray();
				for (JSONObject a : list(articles(lang)))
					if (a.getString("Title").toLowerCase().contains(key) || a.getString("Content").toLowerCase().contains(key))
						found.put(a);
				return page(found, 0, Integer.parseInt(q.get("Number")), q).toString();
			}
			case "ArticleGetByIDAndLangCode": {
				JSONArray found = select(articles(lang), "ID", q.get("ID"));
				return found.length() == 0 ? "{}" : shown(found.getJSONObject(0), q).toString();
			}
			case "RegisterPost": {
				JSONObject user = body(exchange);
				String email = user.getString("Email");
				if (users.containsKey(email))
					return result("-1", "The email " + email + " is already registered");
				user.put("ID", String.valueOf(users.size() + 1));
				users.put(email, user);
				return result(user.getString("ID"), "Thank you " + user.getString("Name") + ", you are registered.");
			}
			case "LoginPost": {
				JSONObject login = body(exchange);
				JSONObject user = users.get(login.getString("email"));
				if (user == null || !user.getString("passwordEncrepted").equals(login.getString("passwordEncrepted")))
					return result("-1", "Wrong email or password");
				return result(user.getString("ID"), "Welcome " + user.getString("Name"));
			}
			case "ArticlePost": {
				JSONObject article = body(exchange);
				String userId = article.getString("UserID");
				int count = 0;
				boolean known = false;
				for (JSONObject user : users.values())
					known |= user.getString("ID").equals(userId);
				if (!known)
					return result("-1", "Unknown user");
				uploads.add(article);
				for (JSONObject upload : uploads)
					if (upload.getString("UserID").equals(userId))
						count++;
				return result(String.valueOf(uploads.size()), "Article \"" + article.getString("Title")
						+ "\" received; you have sent " + count + ".");
			}
			default:
				return result("-1", "Unknown method " + method);
			}
		} catch (JSONException | RuntimeException e) {
			return result("-1", "Bad request: " + e.getMessage());
		}
	}

	private synchronized String push(Map<String, String> q) {
		try {
			if (q.containsKey("notifications"))
				return select(data.getJSONArray("notifications"), "language", q.get("lang")).toString();
			if (q.containsKey("saveToken")) {
				tokens.add(q);
				return new JSONObject().put("saved", tokens.size()).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "{}";
	}

	/** A placeholder picture of the size the URL names, coloured by the article's id. */
	private void image(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		String[] size = parts[3].replace(".png", "").split("X");
		BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(parts[2].hashCode() * 0.13f, 0.5f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, "image/png", png.toByteArray());
	}

	private JSONArray articles(String lang) throws JSONException {
		return select(data.getJSONArray("articles"), "LangCode", lang);
	}

	private JSONArray page(JSONArray found, int from, int number, Map<String, String> q) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = from; i < found.length() && i < from + number; i++)
			page.put(shown(found.getJSONObject(i), q));
		return page;
	}

	/** The article as the API shows it: with its link and the picture in the asked dimensions. */
	private JSONObject shown(JSONObject article, Map<String, String> q) throws JSONException {
		JSONObject shown = new JSONObject(article.toString());
		shown.put("Link", url() + "/article/" + article.getString("ID"));
		shown.put("Image", url() + "/image/" + article.getString("ID") + "/" + q.get("Dimensions") + ".png");
		return shown;
	}

	private static JSONArray select(JSONArray all, String field, String value) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject o : list(all))
			if (o.getString(field).equals(value))
				found.put(o);
		return found;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	private static List<String> keys(JSONObject o) {
		List<String> keys = new ArrayList<>();
		if (o != null)
			o.keys().forEachRemaining(keys::add);
		return keys;
	}

	private static String result(String result, String message) {
		try {
			return new JSONObject().put("Result", result).put("Message", message).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
		return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return q;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
