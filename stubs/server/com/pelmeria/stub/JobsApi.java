package com.pelmeria.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's job postings (controller Job) and tutoring events (controller Tutor), over
 * data/jobs.json: "jobs" (typeid 1 校内招聘, 2 兼职与实习; date as yyyy-MM-dd) and "tutors".
 * Lists go ten rows from start. Answers: result 1 with the rows, 2 when a needed field is missing
 * or wrong, 3 when nothing matches (or nothing is left past start).
 */
public class JobsApi {

	static final String[] JOB_LIST = { "id", "job_name", "company", "province", "city", "date" };

	public static void register(final CampusServer s) throws Exception {
		// a type's postings, newest first, by a title substring or by the day of date (seconds)
		s.on("Job/joblist", form -> {
			String typeid = form.getOrDefault("typeid", "");
			String title = form.get("title");
			String date = form.get("date");
			if (!typeid.equals("1") && !typeid.equals("2") || date != null && !date.matches("\\d+")) {
				return CoreApi.result(2);
			}
			// the calendar day in the device's zone (the app and the stand-in share it)
			String day = date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(date) * 1000L));
			JSONArray jobs = s.data("jobs").getJSONArray("jobs");
			JSONArray rows = new JSONArray();
			for (int i = jobs.length() - 1; i >= 0; i--) {
				JSONObject job = jobs.getJSONObject(i);
				if (job.getString("typeid").equals(typeid)
						&& (title == null || job.getString("job_name").contains(title.trim()))
						&& (day == null || job.getString("date").equals(day))) {
					JSONObject row = new JSONObject();
					for (String key : JOB_LIST) {
						row.put(key, job.get(key));
					}
					rows.put(row);
				}
			}
			return page(rows, form);
		});
		// one posting of the type, with all its fields
		s.on("Job/detail", form -> {
			if (form.get("id") == null || form.get("typeid") == null) {
				return CoreApi.result(2);
			}
			JSONObject job = CoreApi.find(s.data("jobs").getJSONArray("jobs"), "id", form.get("id"));
			if (job == null || !job.getString("typeid").equals(form.get("typeid"))) {
				return CoreApi.result(3);
			}
			return detail(job);
		});
		// the tutoring events, id and title only
		s.on("Tutor/tutorList", form -> {
			JSONArray tutors = s.data("jobs").getJSONArray("tutors");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < tutors.length(); i++) {
				rows.put(new JSONObject().put("id", tutors.getJSONObject(i).getString("id"))
						.put("title", tutors.getJSONObject(i).getString("title")));
			}
			return page(rows, form);
		});
		s.on("Tutor/detail", form -> {
			if (form.get("id") == null) {
				return CoreApi.result(2);
			}
			JSONObject tutor = CoreApi.find(s.data("jobs").getJSONArray("tutors"), "id", form.get("id"));
			return tutor == null ? CoreApi.result(3) : detail(tutor);
		});
	}

	/** {"result":1,"data":{every field but id}} */
	static String detail(JSONObject item) throws Exception {
		JSONObject data = new JSONObject(item.toString());
		data.remove("id");
		return new JSONObject().put("result", 1).put("data", data).toString();
	}

	/** Ten rows from start; an empty page is result 3. */
	static String page(JSONArray rows, Map<String, String> form) throws Exception {
		if (!form.getOrDefault("start", "0").matches("\\d+")) {
			return CoreApi.result(2);
		}
		JSONObject page = CoreApi.page(rows, form, CoreApi.PAGE);
		return page.getJSONArray("data").length() == 0 ? CoreApi.result(3) : page.toString();
	}
}
