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
		// the rooms of building_code on the day of date (seconds), each with that day's courses
		s.on("FreeClassroom/freeClassroomList", form -> {
			String building = form.getOrDefault("building_code", "");
			String date = form.getOrDefault("date", "");
			if (building.isEmpty() || !date.matches("\\d+")) {
				return CoreApi.result(0);
			}
			JSONObject b = s.data("classrooms").getJSONObject("buildings").optJSONObject(building);
			if (b == null || !b.getString("area").equals(form.getOrDefault("area_code", ""))
					|| b.getJSONArray("rooms").length() == 0) {
				return CoreApi.result(3);
			}
			// the calendar day in the device's zone (the app and the stand-in share it)
			Calendar day = Calendar.getInstance(TimeZone.getDefault());
			day.setTimeInMillis(Long.parseLong(date) * 1000L);
			int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			JSONArray rooms = b.getJSONArray("rooms");
			JSONArray data = new JSONArray();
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
			return new JSONObject().put("result", 1).put("data", data).toString();
		});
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
