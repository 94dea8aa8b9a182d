/*
 * Registers handlers on a CampusServer for the service-guide paths: each reads the "services"
 * data, checks its required form fields, narrows rows with filter and passes them to answer.
 * filter compares optString values, so a row lacking a key matches only an empty string. answer
 * copies just the named keys, writing JSON null where one is absent, and gives result 3 for an
 * empty list. A gym timetable comes from the first area whose addr_typeid matches, inside a gym
 * whose code_parent equals catid.
 */
package com.pelmeria.stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's service guide (controller Servers), over data/services.json: "contacts"
 * (departments and their numbers, per campus catid), "servers" (canteens, bathing, water, barber
 * and laundry, per campus catid and typeid), "gyms" (places, their areas and each area's
 * timetable), "library" (opening hours) and "support" (support services per typeid).
 * Campus codes: 10000 国定路, 20000 武川路, 30000 中山北一路, 40000 武东路.
 * Answers: result 1 with the rows, 2 when a needed field is missing, 3 when nothing matches.
 */
public class ServicesApi {

	public static void register(final CampusServer s) throws Exception {
		// a campus's departments, each with its numbers
		s.on("Servers/detail_addr_list", form -> {
			String catid = form.get("catid");
			if (catid == null) {
				return CoreApi.result(2);
			}
			return answer(filter(s.data("services").getJSONArray("contacts"), "catid", catid, null, null),
					"name_contacts", "tel_list");
		});
		// a campus's services of one kind; tel is null where there is no phone
		s.on("Servers/detail_servers_list", form -> {
			String catid = form.get("catid");
			String typeid = form.get("typeid");
			if (catid == null || typeid == null) {
				return CoreApi.result(2);
			}
			return answer(filter(s.data("services").getJSONArray("servers"), "catid", catid, "typeid", typeid),
					"names", "server_time", "tel", "server_day");
		});
		// every gym with its areas
		s.on("Servers/cate_gym_list", form -> {
			JSONArray gyms = s.data("services").getJSONArray("gyms");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < gyms.length(); i++) {
				JSONObject gym = gyms.getJSONObject(i);
				JSONArray areas = gym.getJSONArray("areas");
				JSONArray list = new JSONArray();
				for (int m = 0; m < areas.length(); m++) {
					list.put(new JSONObject().put("code_parent", gym.getString("code_parent"))
							.put("addr_typeid", areas.getJSONObject(m).getString("addr_typeid"))
							.put("addr_name", areas.getJSONObject(m).getString("addr_name")));
				}
				rows.put(new JSONObject().put("place_name", gym.getString("place_name")).put("g_list", list));
			}
			return answer(rows);
		});
		// the timetable of one gym area: catid is the gym's code_parent, typeid the area's addr_typeid
		s.on("Servers/detail_gym_list", form -> {
			String catid = form.get("catid");
			String typeid = form.get("typeid");
			if (catid == null || typeid == null) {
				return CoreApi.result(2);
			}
			JSONArray gyms = s.data("services").getJSONArray("gyms");
			for (int i = 0; i < gyms.length(); i++) {
				if (gyms.getJSONObject(i).getString("code_parent").equals(catid)) {
					JSONArray areas = filter(gyms.getJSONObject(i).getJSONArray("areas"), "addr_typeid", typeid, null, null);
					if (areas.length() > 0) {
						return answer(areas.getJSONObject(0).getJSONArray("timetable"));
					}
				}
			}
			return CoreApi.result(3);
		});
		// the library's opening hours
		s.on("Servers/library_list", form -> answer(s.data("services").getJSONArray("library"),
				"item_name", "server_name1", "server_time_gzr", "server_name2", "server_time_sat"));
		// the support services of one kind (6 教育技术中心维修, 7 校园网受理, 8 校园卡充值)
		s.on("Servers/detail_qt_servers", form -> {
			String typeid = form.get("typeid");
			if (typeid == null) {
				return CoreApi.result(2);
			}
			return answer(filter(s.data("services").getJSONArray("support"), "typeid", typeid, null, null),
					"memo", "server_name", "server_time", "address", "tel");
		});
	}

	/** The rows whose key1 (and key2, if given) have the given values. */
	static JSONArray filter(JSONArray all, String key1, String value1, String key2, String value2) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (row.optString(key1).equals(value1) && (key2 == null || row.optString(key2).equals(value2))) {
				rows.put(row);
			}
		}
		return rows;
	}

	/** {"result":1,"data":[the rows, with only the given keys (all keys if none)]}, or result 3 if there are none. */
	static String answer(JSONArray rows, String... keys) throws Exception {
		if (rows.length() == 0) {
			return CoreApi.result(3);
		}
		JSONArray data = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject out = keys.length == 0 ? row : new JSONObject();
			for (String key : keys) {
				out.put(key, row.has(key) ? row.get(key) : JSONObject.NULL);
			}
			data.put(out);
		}
		return new JSONObject().put("result", 1).put("data", data).toString();
	}
}
