package com.pelmeria.stub;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's free-classroom action, over data/classrooms.json: "buildings" by building
 * code, each with its area code, name and rooms; a room's courses name the weekdays they are held
 * on ("week", 1 = Monday .. 7 = Sunday) and their START_TIME/END_TIME as hhmm.
 */
public class ClassroomsApi {

	public static void register(final CampusServer s) throws Exception {
		// the rooms of building_code (every building of area_code, or of all areas, when it is
		// empty) on the day of date (seconds; today when empty), each with that day's courses
		s.on("FreeClassroom/freeClassroomList", form -> {
			String building = form.getOrDefault("building_code", "");
			String area = form.getOrDefault("area_code", "");
			String date = form.getOrDefault("date", "");
			if (!date.isEmpty() && !date.matches("\\d+")) {
				return CoreApi.result(0);
			}
			JSONObject buildings = s.data("classrooms").getJSONObject("buildings");
			// the calendar day in the device's zone (the app and the stand-in share it)
			Calendar day = Calendar.getInstance(TimeZone.getDefault());
			if (!date.isEmpty()) {
				day.setTimeInMillis(Long.parseLong(date) * 1000L);
			}
			int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			JSONArray data = new JSONArray();
			for (java.util.Iterator<String> codes = buildings.keys(); codes.hasNext();) {
				String code = codes.next();
				JSONObject b = buildings.getJSONObject(code);
				if ((building.isEmpty() || building.equals(code)) && (area.isEmpty() && building.isEmpty() || b.getString("area").equals(area))) {
					rooms(b, weekday, data);
				}
			}
			if (data.length() == 0) {
				return CoreApi.result(3);
			}
			return new JSONObject().put("result", 1).put("data", data).toString();
		});
	}

	static void rooms(JSONObject b, int weekday, JSONArray data) throws Exception {
		JSONArray rooms = b.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			JSONObject room = rooms.getJSONObject(i);
			JSONArray courses = room.getJSONArray("courses");
			JSONArray today = new JSONArray();
			for (int j = 0; j < courses.length(); j++) {
				JSONObject c = courses.getJSONObject(j);
				if (heldOn(c.getJSONArray("week"), weekday)) {
					today.put(new JSONObject().put("START_TIME", c.getInt("START_TIME"))
							.put("END_TIME", c.getInt("END_TIME")).put("COMMENTS", c.getString("COMMENTS")));
				}
			}
			data.put(new JSONObject().put("room_number", room.getString("room_number"))
					.put("classroom_name", b.getString("name") + room.getString("room_number"))
					// a room without courses that day has "" instead of a list
					.put("courseTime", today.length() == 0 ? (Object) "" : today));
		}
	}

	static boolean heldOn(JSONArray week, int weekday) throws Exception {
		for (int i = 0; i < week.length(); i++) {
			if (week.getInt(i) == weekday) {
				return true;
			}
		}
		return false;
	}
}
