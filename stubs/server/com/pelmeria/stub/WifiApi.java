/*
 * Registers handlers on a CampusServer for the login and broadband-account paths, all reading and
 * changing the JSON objects that s.data("wifi") returns. Replies are wrapped by type or list, and
 * list sends a lone record as a bare string rather than a one-element array. account treats stuID
 * first as an account name, then as an owner login id. apply needs a matching idCard and an unused
 * ten-character name, and numbers each new application one above the highest existing id, starting
 * at 601.
 */
package com.pelmeria.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's login and wireless-broadband actions (Pelmeria/...), over data/wifi.json:
 * "users" (login id: password, user_type, idCard), "accounts" (wifi accounts: owner = login id,
 * user = account name) and "applies" (applications). Replies carry their result under "type";
 * lists are {"type":{"string":[records]}} of "id,account,status,time,type", one record as a plain
 * string.
 */
public class WifiApi {

	static final String MAC = "[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}";

	public static void register(final CampusServer s) throws Exception {
		// 登录: "-1" wrong id or password, else the user's type
		s.on("Pelmeria/dologin", form -> {
			JSONObject user = s.data("wifi").getJSONObject("users").optJSONObject(form.getOrDefault("stuID", ""));
			if (user == null || !user.getString("password").equals(form.get("password"))) {
				return type("-1");
			}
			return type(user.getString("user_type"));
		});
		s.on("Pelmeria/myaccount", form -> list(s.data("wifi").getJSONArray("accounts"), form.get("stuID")));
		s.on("Pelmeria/myapply", form -> list(s.data("wifi").getJSONArray("applies"), form.get("stuID")));
		// 账号详情: 14 fields, index 9 the ip
		s.on("Pelmeria/detail", form -> {
			JSONObject a = CoreApi.find(s.data("wifi").getJSONArray("accounts"), "id", form.get("id"));
			if (a != null) {
				JSONArray detail = new JSONArray();
				for (String key : new String[] { "user", "name", "type", "status", "time", "mac1", "mac2", "tel",
						"date", "ip", "school", "email", "pctype", "remark" }) {
					detail.put(a.getString(key));
				}
				return new JSONObject().put("type", new JSONObject().put("string", detail)).toString();
			}
			return new JSONObject().put("type", new JSONObject().put("string", "")).toString();
		});
		// 账号名是否已被占用: "0" free, else the kind of the account holding it
		s.on("Pelmeria/alreadyuser", form -> {
			JSONObject taken = CoreApi.find(s.data("wifi").getJSONArray("accounts"), "user", form.get("stuID"));
			if (taken == null) {
				taken = CoreApi.find(s.data("wifi").getJSONArray("applies"), "user", form.get("stuID"));
			}
			return type(taken == null ? "0" : "2".equals(taken.getString("type")) ? "forever" : "student");
		});
		s.on("Pelmeria/teacherapplyMobile", form -> apply(s, form));
		s.on("Pelmeria/stuapplyNoPayMobile", form -> apply(s, form));
		s.on("Pelmeria/chInformation", form -> {
			JSONObject a = account(s, form.get("stuID"));
			if (a == null) {
				return type("-1");
			}
			a.put("tel", form.getOrDefault("phone", "")).put("email", form.getOrDefault("email", ""))
					.put("pctype", form.getOrDefault("mactype", "")).put("remark", form.getOrDefault("macdescription", ""));
			return type("0");
		});
		// the account's password is its owner's campus password
		s.on("Pelmeria/chPasswordMobile", form -> {
			JSONObject a = account(s, form.get("stuID"));
			String password = form.getOrDefault("password", "");
			if (a == null || password.isEmpty()) {
				return type("-1");
			}
			s.data("wifi").getJSONObject("users").getJSONObject(a.getString("owner")).put("password", password);
			return type("0");
		});
		s.on("Pelmeria/chMacMobile", form -> {
			JSONObject a = account(s, form.get("stuID"));
			String mac = form.getOrDefault("mac", ""), mac2 = form.getOrDefault("mac2", "");
			if (a == null || !mac.matches(MAC) || !(mac2.equals("nomac2") || mac2.matches(MAC))) {
				return type("-1");
			}
			a.put("mac1", mac).put("mac2", mac2);
			return type("0");
		});
		// 注销: "-2" while the account is online
		s.on("Pelmeria/del", form -> {
			JSONArray accounts = s.data("wifi").getJSONArray("accounts");
			JSONObject a = account(s, form.get("stuID"));
			if (a == null) {
				return type("-1");
			}
			if (a.optBoolean("online")) {
				return type("-2");
			}
			for (int i = 0; i < accounts.length(); i++) {
				if (accounts.getJSONObject(i) == a) {
					accounts.remove(i);
					break;
				}
			}
			return type("0");
		});
	}

	/** Stores an application of the person whose id card it gives; it waits for review (status 2). */
	static String apply(CampusServer s, Map<String, String> form) throws Exception {
		JSONObject users = s.data("wifi").getJSONObject("users");
		String owner = null;
		for (java.util.Iterator<String> ids = users.keys(); ids.hasNext();) {
			String id = ids.next();
			if (users.getJSONObject(id).getString("idCard").equalsIgnoreCase(form.getOrDefault("idCard", ""))) {
				owner = id;
			}
		}
		String user = form.getOrDefault("stuID", "");
		JSONArray applies = s.data("wifi").getJSONArray("applies");
		if (owner == null || user.length() != 10 || CoreApi.find(applies, "user", user) != null
				|| CoreApi.find(s.data("wifi").getJSONArray("accounts"), "user", user) != null) {
			return type("-1");
		}
		int id = 600;
		for (int i = 0; i < applies.length(); i++) {
			id = Math.max(id, applies.getJSONObject(i).getInt("id"));
		}
		applies.put(new JSONObject().put("id", String.valueOf(id + 1)).put("owner", owner).put("user", user)
				.put("name", form.get("name")).put("type", form.get("accounttype")).put("status", "2")
				.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("mac", form.get("mac"))
				.put("mactype", form.get("mactype")).put("depart", form.get("depart")).put("phone", form.get("phone"))
				.put("email", form.get("email")));
		return type("0");
	}

	/** The records of a login id; one record comes as a plain string. */
	static String list(JSONArray all, String owner) throws Exception {
		JSONArray records = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			if (r.getString("owner").equals(owner)) {
				records.put(r.getString("id") + "," + r.getString("user") + "," + r.getString("status") + ","
						+ r.getString("time") + "," + r.getString("type"));
			}
		}
		Object string = records.length() == 1 ? records.get(0) : records;
		return new JSONObject().put("type", new JSONObject().put("string", string)).toString();
	}

	/** The account of that name, else the first one that login id owns. */
	static JSONObject account(CampusServer s, String stuID) throws Exception {
		JSONArray accounts = s.data("wifi").getJSONArray("accounts");
		JSONObject a = CoreApi.find(accounts, "user", stuID);
		return a != null ? a : CoreApi.find(accounts, "owner", stuID);
	}

	static String type(String type) throws Exception {
		return new JSONObject().put("type", type).toString();
	}
}
