/*
 * Serves as the app's static gateway to a JSON news web service. It builds query URLs from the
 * language code stored in preferences, fetches them with Apache HttpClient GET or POST, and parses
 * the JSON arrays into Kategoria, Category, Language and Notifications objects. init must run
 * first, because preferences stays null until then and almost every method calls getLang. Results
 * come back as fresh lists or go into shared static collections and preferences, so later screens
 * read what earlier calls stored. The two fetch helpers return the literal "failed" on error; a
 * parser then throws JSONException on it and falls back to an empty result.
 */
package com.ixrilio.kurdistantv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "TrulyRandom" })
public class API {
	// Every service call appends a method name and query string directly to this prefix, so it
	// must keep its trailing slash.
	public static String API_URL = "http://news-api.example/api1.svc/JSON/";
	// Used for the notification list and for saveToken; queries are added after it with "/?" or
	// "?".
	public static String PUSH_URL = "http://203.0.113.10/~newsapp/push";
	public static String LIVE_URL = "http://news-api.example/live/stream.m3u8";
	// Set only by init; until then getLang and every reader of stored keys throws
	// NullPointerException.
	public static SharedPreferences preferences;
	// Holds only the latest dialog from showProgress, so two shows before one hide leave the first
	// one on screen.
	public static ProgressDialog progress;
	public static ArrayList<Kategoria> lajmi = new ArrayList<Kategoria>();
	public static ArrayList<Category> mainCategories = new ArrayList<Category>();
	// Filled from the server's "Message" field by SignUp, Login and uploadArticle; read it right
	// after one of those calls.
	public static String ERROR_MESSAGE;
	// Flat list in server order, rebuilt together with notificationGroups by getNotifications.
	public static ArrayList<Notifications> notifications = new ArrayList<Notifications>();
	public static String notification_id, notification_name;
	public static int width, height;

	public static boolean hasNotification=false;

	// A LinkedHashMap keeps groups in the order their first notification arrived, not sorted by
	// key.
	public static LinkedHashMap<String, NotificationGroup> notificationGroups = new LinkedHashMap<String, NotificationGroup>();

	public static void init(SharedPreferences prefs) {
		API.preferences = prefs;
	}

	public static String encode(String text) {
		String encoded = "";
		try {
			// UTF-8 is a required charset on the JVM, so in practice the empty-string fallback is
			// not reached.
			encoded = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public static void showProgress(Context ctx, String message) {
		// hideProgress must follow this, since dismissing before any show hits a null progress.
		progress = ProgressDialog.show(ctx, null, message);
	}

	public static void hideProgress() {
		progress.dismiss();
	}

	

	// Lowercases everything, then uppercases the first letter after the start, whitespace, '.' or
	// an apostrophe. For example "hELLO o'neil.x" becomes "Hello O'Neil.X". Digits do not reset
	// the flag, so "3rd" becomes "3Rd".
	@SuppressLint("DefaultLocale")
	public static String capitalizeString(String string) {
		char[] chars = string.toLowerCase().toCharArray();
		boolean found = false;
		for (int i = 0; i < chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			} else if (Character.isWhitespace(chars[i]) || chars[i] == '.'
					|| chars[i] == '\'') { // You can add other chars here
				found = false;
			}
		}
		return String.valueOf(chars);
	}

	public static int convertDpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi/160 and truncates: 10dp at 240dpi gives 15px, but 3dp at 213dpi
		// gives 3.99, which becomes 3.
		int px = (int) (dp * (metrics.densityDpi / 160f));
		return px;
	}

	// Returns the builder without showing it, so the caller must add buttons and call show; a
	// non-cancelable dialog with no button cannot be closed.
	public static AlertDialog.Builder showAlert(String message, Context ctx) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx)
				.setTitle("Lokacioni").setMessage(message).setCancelable(false);
		return alertDialogBuilder;
	}

	public static String getLang() {
		// Falls back to "kurs" when no language has been chosen yet.
		return preferences.getString("lang", "kurs");
	}
	public static int getSide() {
		// Returns 0 for "ar" or "kurs", compared case-insensitively, and 1 for any other code.
		if(getLang().equalsIgnoreCase("ar") || getLang().equalsIgnoreCase("kurs")){
			return 0;
		}
		else {
			return 1;
		}
	}
	public static void setLang(String kodi) {
		// commit writes synchronously, so a getLang call right after sees the new code.
		preferences.edit().putString("lang", kodi).commit();
	}

	public static String getDimensions(Dimensions d) {
		String dimensions = "";
		// Only LARGE gives its own size; MEDIUM, SMALL and any other value share one string.
		switch (d) {
		case LARGE:
			dimensions = "620X339";
			break;
		case MEDIUM:
			dimensions = "435X336";
			break;
		case SMALL:
			dimensions = "435X336";
			break;
		default:
			dimensions = "435X336";
			break;
		}
		return dimensions;
	}

	// Fetches page 1 of up to 10 articles in a category. On a failed fetch or a non-array reply,
	// the JSONException branch returns the empty list.
	public static ArrayList<Kategoria> getLajmet(String category_id) {
		ArrayList<Kategoria> array = new ArrayList<Kategoria>();

		String url = API.API_URL + "ArticlesByLangCodeAndCategoryID?LangCode="
				+ getLang() + "&CategoryID=" + category_id
				+ "&Number=10&PageIndex=" + 1 + "&Dimensions="
				+ getDimensions(Dimensions.MEDIUM);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONArray category = new JSONArray(json_data);
			if (category != null) {
				for (int i = 0; i < category.length(); i++) {
					JSONObject obj = category.optJSONObject(i);
					Kategoria item = new Kategoria();
					item.content = obj.optString("Content");
					item.date = obj.optString("Date");
					item.id = obj.optString("ID");
					item.image = obj.optString("Image");
					item.link = obj.optString("Link");
					item.title = obj.optString("Title");
					array.add(item);
				}
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	
	// Clears both shared collections first, so each call replaces the earlier results instead of
	// adding to them. Items are grouped by their date_pretty text: items dated A, B, A give two
	// groups, A with two items then B with one. On a parse failure it returns the now-empty map.
	public static LinkedHashMap<String, NotificationGroup> getNotifications(){
		notificationGroups.clear();
		notifications.clear();
		// The language goes in as a query parameter, so each language gets its own notification
		// list.
		String url = PUSH_URL + "/?notifications&lang="+getLang();
		System.out.println("LINKU "+ url);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONArray notif = new JSONArray(json_data);
			if (notif != null) {
				for (int i = 0; i < notif.length(); i++) {
					JSONObject obj = notif.optJSONObject(i);
					Notifications notification = new Notifications();
					notification.id = obj.optString("id");
					notification.language = obj.optString("language");
					notification.notification = obj.optString("notification");
					notification.notification_id = obj.optString("notification_id");
					notification.date_pretty = obj.optString("date_pretty");
					// Notifications with an identical date_pretty string share one group; any
					// difference in the text starts a new group.
					if(notificationGroups.containsKey(notification.date_pretty)){
						notificationGroups.get(notification.date_pretty).addNotification(notification);
					}else{
						NotificationGroup group = new NotificationGroup();
						group.addNotification(notification);
						notificationGroups.put(notification.date_pretty, group);
					}
					notifications.add(notification);
				}
				return notificationGroups;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notificationGroups;
	}
	// Unlike the other list calls, it URL-encodes the user's text first, so spaces and '&' in the
	// key cannot break the query.
	public static ArrayList<Kategoria> getSearch(String search_key) {
		ArrayList<Kategoria> array = new ArrayList<Kategoria>();

		String url = API.API_URL + "SearchResult?LangCode="
				+ getLang() + "&searchkey=" + encode(search_key)
				+ "&Number=10&Dimensions="
				+ getDimensions(Dimensions.MEDIUM);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONArray category = new JSONArray(json_data);
			if (category != null) {
				for (int i = 0; i < category.length(); i++) {
					JSONObject obj = category.optJSONObject(i);
					Kategoria item = new Kategoria();
					item.content = obj.optString("Content");
					item.date = obj.optString("Date");
					item.id = obj.optString("ID");
					item.image = obj.optString("Image");
					item.link = obj.optString("Link");
					item.title = obj.optString("Title");
					array.add(item);
				}
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	// Same parsing as getLajmet, but with no category or page index: the newest 10 articles in the
	// current language.
	public static ArrayList<Kategoria> getLatestNews() {
		ArrayList<Kategoria> array = new ArrayList<Kategoria>();

		String url = API.API_URL + "LatestNewsByLangCode?LangCode="
				+ getLang() + "&Number=10&Dimensions="
				+ getDimensions(Dimensions.MEDIUM);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONArray category = new JSONArray(json_data);
			if (category != null) {
				for (int i = 0; i < category.length(); i++) {
					JSONObject obj = category.optJSONObject(i);
					Kategoria item = new Kategoria();
					item.content = obj.optString("Content");
					item.date = obj.optString("Date");
					item.id = obj.optString("ID");
					item.image = obj.optString("Image");
					item.link = obj.optString("Link");
					item.title = obj.optString("Title");
					array.add(item);
				}
				return array;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	// Sends the stored push token, or an empty one if none is saved, with the device type and
	// current language; the reply is only printed.
	public static void savetoken() {
		String url = PUSH_URL + "?saveToken";
		String json_data = API.getJSONfromURL(url + "&deviceToken="
				+ encode(API.preferences.getString("token", ""))
				+ "&deviceType=android&deviceLanguage=" + getLang());
		System.out.println("Token " + json_data);
	}

	// Uses the LARGE image size because it feeds a single-article view. On failure it returns the
	// Kategoria created at the start, with none of the parsed fields set.
	public static Kategoria getDetail(String id) {
		Kategoria c = new Kategoria();
		String url = API.API_URL + "ArticleGetByIDAndLangCode?ID=" + id
				+ "&LangCode=" + getLang() + "&Dimensions="
				+ getDimensions(Dimensions.LARGE);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONObject obj = new JSONObject(json_data);
			c.content = obj.optString("Content");
			c.date = obj.optString("Date");
			c.id = obj.optString("ID");
			c.image = obj.optString("Image");
			c.link = obj.optString("Link");
			c.title = obj.optString("Title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return c;
	}

	// DESede needs a 24-byte key and CBC needs an 8-byte IV, so these strings must keep those byte
	// lengths or init throws InvalidKeyException or InvalidAlgorithmParameterException.
	static String KEY = "YOUR_24_BYTE_3DES_KEY___";
	static String IV = "YOUR_IV_";

	// Encrypts with Triple DES in CBC mode with PKCS5 padding and returns Base64 text. Any crypto
	// exception is printed, and the empty string is returned.
	public static String encryptText(String plainText) {

		String encryptedString = "";

		// getBytes without a charset uses the platform default for the password and the key bytes.
		byte[] plaintext = plainText.getBytes();
		byte[] tdesKeyData = KEY.getBytes();
		byte[] myIV = IV.getBytes();

		Cipher c3des;

		try {

			c3des = Cipher.getInstance("DESede/CBC/PKCS5Padding");

			SecretKeySpec myKey = new SecretKeySpec(tdesKeyData, "DESede");
			IvParameterSpec ivspec = new IvParameterSpec(myIV);
			c3des.init(Cipher.ENCRYPT_MODE, myKey, ivspec);
			// Base64.DEFAULT wraps lines and ends with a newline, which is why SignUp and Login
			// strip "\n" before sending.
			encryptedString = Base64.encodeToString(c3des.doFinal(plaintext),
					Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return encryptedString;
	}

	// Builds the JSON body by hand, with JSONObject.quote escaping each value. A Result that is
	// empty or starts with "-" counts as failure; for example "-2" returns false, while "57" is
	// stored as user_id and returns true. A "failed" transport reply throws JSONException and
	// returns false.
	public static boolean SignUp(String name, String surname, String telephone,
			String address, String email, String password, String gender) {
		try {
			boolean auth = false;
			String query = "{\"LangCode\":" + JSONObject.quote(getLang()) + ",\"Title\":"
					+ JSONObject.quote(gender) + ",\"Name\":" + JSONObject.quote(name) + ", \"SurName\":"
					+ JSONObject.quote(surname) + ", \"Telephone\":" + JSONObject.quote(telephone)
					+ ", \"Address\":" + JSONObject.quote(address) + ", \"Email\":"
					+ JSONObject.quote(email) + ", \"passwordEncrepted\":"
					+ JSONObject.quote(encryptText(password).replaceAll("\n", "")) + "}";
			String response = getJSONfromURLPost(API.API_URL + "RegisterPost",
					query);
			System.out.println("REGISTER DATA\n" + response);
			JSONObject json = new JSONObject(response);
			if (json.optString("Result").isEmpty()
					|| json.optString("Result").startsWith("-")) {
				ERROR_MESSAGE = json.optString("Message");
				auth = false;
			} else {
				// Unlike Login, the server message is kept on success as well.
				ERROR_MESSAGE = json.optString("Message");
				API.preferences.edit()
						.putString("user_id", json.optString("Result"))
						.commit();

				auth = true;
			}
			return auth;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Same success rule and user_id storage as SignUp. ERROR_MESSAGE is set only on failure, so
	// after a success it still holds the earlier message.
	public static boolean Login(String username, String password) {
		try {
			boolean auth = false;
			String query = "{\"LangCode\":" + JSONObject.quote(getLang())
					+ ",\"email\":" + JSONObject.quote(username)
					+ ", \"passwordEncrepted\":"
					+ JSONObject.quote(encryptText(password).replaceAll("\n", "")) + "}";
			String response = getJSONfromURLPost(API.API_URL + "LoginPost",
					query);
			JSONObject json = new JSONObject(response);
			if (json.optString("Result").isEmpty()
					|| json.optString("Result").startsWith("-")) {
				ERROR_MESSAGE = json.optString("Message");
				auth = false;
			} else {
				API.preferences.edit()
						.putString("user_id", json.optString("Result"))
						.commit();

				auth = true;
			}
			return auth;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Posts with the stored user_id, which is "" if no login or sign-up has succeeded. Only a
	// Result of exactly "-1" counts as failure, so an empty Result returns true here, unlike
	// Login.
	public static boolean uploadArticle(String title, String text) {
		try {
			String query = "{\"LangCode\":" + JSONObject.quote(getLang())
					+ ",\"UserID\":" + JSONObject.quote(API.preferences.getString("user_id", ""))
					+ ",\"Title\":" + JSONObject.quote(title)
					+ ",\"Content\":" + JSONObject.quote(text) + "}";
			String response = getJSONfromURLPost(API.API_URL + "ArticlePost",
					query);
			JSONObject json = new JSONObject(response);
			ERROR_MESSAGE = json.optString("Message");
			return !json.optString("Result").equalsIgnoreCase("-1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String convertStreamToString(java.io.InputStream is) {
		// The "\\A" delimiter matches only the start of input, so next returns the whole stream as
		// one token; an empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	// Scans the phrase table cached by getLanguage and compares WordCode case-insensitively. The
	// loop does not stop at a match, so the last matching entry wins; an unknown code or an empty
	// table returns "".
	public static String getPhraseForCode(String Code) {
		String phrase = "";
		String json_data = API.preferences.getString("lang_def", "[]");
		try {
			JSONArray category = new JSONArray(json_data);
			if (category != null) {
				for (int i = 0; i < category.length(); i++) {
					JSONObject obj = category.optJSONObject(i);
					if (obj.optString("WordCode")
							.equalsIgnoreCase(Code))
						phrase = obj.optString("Phrase");
				}
				return phrase;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phrase;
	}

	public static void getLanguage() {
		String url = API.API_URL + "LanguagePhrasesByLangCode?LangCode="
				+ getLang();
		System.out.println(url);
		String json_data = API.getJSONfromURL(url);
		// A failed fetch keeps the phrases stored before.
		if (!json_data.equals("failed"))
			API.preferences.edit().putString("lang_def", json_data).commit();
	}

	// Parses into a local list and copies it into mainCategories only after the whole array
	// parses. A failed fetch throws before the swap and leaves the previous categories in place.
	public static void getMainCategories() {
		ArrayList<Category> array = new ArrayList<Category>();
		String url = API.API_URL + "CategoriesGetByLangCode?LangCode="
				+ getLang();
		System.out.println(url);
		String json_data = API.getJSONfromURL(url);
		try {
			JSONArray category = new JSONArray(json_data);
			if (category != null) {
				for (int i = 0; i < category.length(); i++) {
					JSONObject obj = category.optJSONObject(i);
					Category item = new Category();
					item.id = obj.optString("ID");
					item.name = obj.optString("Title");
					array.add(item);
				}
				mainCategories.clear();
				mainCategories.addAll(array);
				System.out.println(mainCategories.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Reads the list cached by getAllLanguages; with nothing cached, the "[]" default yields an
	// empty list.
	public static ArrayList<Language> getLanguages() {
		ArrayList<Language> languages = new ArrayList<Language>();
		try {
			JSONArray langs = new JSONArray(
					API.preferences.getString("languages", "[]"));
			if (langs != null) {
				for (int i = 0; i < langs.length(); i++) {
					JSONObject obj = langs.optJSONObject(i);
					Language language = new Language();
					language.id = obj.optString("ID");
					language.name = obj.optString("Name");
					language.code = obj.optString("LangCode");
					languages.add(language);
				}
				return languages;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return languages;
	}

	public static void getAllLanguages() {

		String url = API.API_URL + "LanguagesGetAll";
		System.out.println(url);
		String json_data = API.getJSONfromURL(url);
		// A failed fetch keeps the languages stored before.
		if (!json_data.equals("failed"))
			API.preferences.edit().putString("languages", json_data).commit();
	}

	// Returns only the first line of the body, with 5-second connect and read timeouts. On
	// IOException it returns null, not "failed" like the other fetch helpers.
	public static String getJsonFromServer(String url) {

		String line = null;
		try {
			URL jsonUrl = new URL(url);
			URLConnection connection = jsonUrl.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			line = reader.readLine();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return line;
	}

	// Sends data as a UTF-8 JSON body. Each line read gets "\n" appended, so a reply always ends
	// with a newline. The body is returned whatever the HTTP status; "failed" comes back only when
	// sending or reading throws.
	public static String getJSONfromURLPost(String url, String data) {

		// download the file contents in a StringBuilder
		String result = "failed";

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			StringEntity se = new StringEntity(data, "UTF-8");
			se.setContentType("application/json;charset=UTF-8");
			httppost.setEntity(se);
			System.out.println(httppost.getURI().toString());
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		return result;
	}

	// GET counterpart of getJSONfromURLPost, with the same "failed" result and the same
	// trailing-newline joining. It asks for JSON through the Accept header.
	public static String getJSONfromURL(String url) {

		String result = "failed";
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpGet httpget = new HttpGet(url);
			httpget.addHeader("Accept", "application/json");
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
