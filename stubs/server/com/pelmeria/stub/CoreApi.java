package com.pelmeria.stub;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's messages, feedback and app-version actions, over data/core.json:
 * "messages" per user id, "suggestions" received, and "app" (the newest version_code and the
 * name of its APK).
 */
public class CoreApi {

	static final int PAGE = 10;

	public static void register(final CampusServer s) throws Exception {
		s.file("pelmeria.apk", apk());
		// a user's messages, newest first, ten from start
		s.on("Message/index", form -> {
			JSONArray all = s.data("core").getJSONObject("messages").optJSONArray(form.getOrDefault("user_id", ""));
			if (all == null) {
				return result(0);
			}
			return page(all, form, PAGE).toString();
		});
		s.on("Message/is_msg_read", form -> {
			JSONArray all = s.data("core").getJSONObject("messages").optJSONArray(form.getOrDefault("user_id", ""));
			JSONObject msg = all == null ? null : find(all, "ms_id", form.get("ms_id"));
			if (msg == null) {
				return result(0);
			}
			msg.put("status", "1");
			return result(1);
		});
		s.on("Suggest/suggestList", form -> {
			String user = form.getOrDefault("user_id", "");
			String content = form.getOrDefault("content", "");
			if (user.isEmpty() || content.isEmpty()) {
				return result(0);
			}
			s.data("core").getJSONArray("suggestions").put(new JSONObject().put("user_id", user).put("content", content));
			return result(1);
		});
		s.on("AppVersion/checkAppVersion", form -> {
			JSONObject app = s.data("core").getJSONObject("app");
			int current = Integer.parseInt(form.getOrDefault("version_code", "0"));
			if (current < app.getInt("version_code")) {
				return new JSONObject().put("result", "1").put("data", s.fileUrl(app.getString("apk"))).toString();
			}
			return new JSONObject().put("result", "2").put("data", "").toString();
		});
	}

	/** {"result":1,"data":[the rows from start, at most size]} */
	static JSONObject page(JSONArray all, java.util.Map<String, String> form, int size) throws Exception {
		int start = Integer.parseInt(form.getOrDefault("start", "0"));
		JSONArray rows = new JSONArray();
		for (int i = start; i < all.length() && i < start + size; i++) {
			rows.put(all.get(i));
		}
		return new JSONObject().put("result", 1).put("data", rows);
	}

	/** The first record whose key has that value, or null. */
	static JSONObject find(JSONArray all, String key, String value) throws Exception {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static String result(int result) throws Exception {
		return new JSONObject().put("result", result).toString();
	}

	/** A small zip that stands for the update's APK. */
	private static byte[] apk() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("<manifest package=\"com.pelmeria.edu\" android:versionCode=\"2\"/>".getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
