package com.pelmeria.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The campus server's news, announcement and schedule actions, over data/news.json: "news" (by
 * typeid 1 news, 2 lectures, 3 media; photo and image name pictures this server draws and serves),
 * "headlines" (a news id and its picture), "announces" (typeid 1 and 2) and "diary" (schedule
 * entries placed by week, relative to this week, and weekday 0 Sunday .. 6 Saturday). Announcement
 * typeid 3 (日程公告) lists the schedule entries. Lists are newest first (the schedule in date order),
 * ten from start unless step says otherwise; an empty page answers result 0.
 */
public class NewsApi {

	static final long DAY = 86400;

	public static void register(final CampusServer s) throws Exception {
		s.on("News/newlist", form -> {
			JSONArray rows = new JSONArray();
			for (JSONObject n : match(s.data("news").getJSONArray("news"), form, "news_date")) {
				rows.put(new JSONObject().put("id", n.getString("id")).put("news_date", n.getString("news_date"))
						.put("title", n.getString("title")).put("source", n.getString("source"))
						.put("photo", picture(s, n.getString("photo"))));
			}
			return page(rows, form);
		});
		s.on("News/detail", form -> {
			JSONObject n = CoreApi.find(s.data("news").getJSONArray("news"), "id", form.get("id"));
			if (n == null) {
				return CoreApi.result(0);
			}
			String content = n.getString("content");
			if (!n.getString("image").isEmpty()) {
				content += "<p><img src=\"" + picture(s, n.getString("image")) + "\"/></p>";
			}
			return new JSONObject().put("result", 1).put("data", new JSONObject().put("title", n.getString("title"))
					.put("url", n.getString("url")).put("news_date", n.getString("news_date")).put("content", content)).toString();
		});
		// 头条：link 为新闻 id
		s.on("News/advertList", form -> {
			JSONArray headlines = s.data("news").getJSONArray("headlines");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < headlines.length(); i++) {
				JSONObject h = headlines.getJSONObject(i);
				rows.put(new JSONObject().put("link", h.getString("news_id")).put("imgul", picture(s, h.getString("pic")))
						.put("content", h.getString("caption")));
			}
			return new JSONObject().put("result", 1).put("data", rows).toString();
		});
		s.on("Annouce/annoucelist", form -> {
			List<JSONObject> found;
			if ("3".equals(form.get("typeid"))) {
				JSONArray diary = diary(s);
				for (int i = 0; i < diary.length(); i++) {
					JSONObject d = diary.getJSONObject(i);
					d.put("typeid", "3").put("title", d.getString("day_content")).put("source", d.getString("day_address"))
							.put("news_date", d.getString("day_date"));
				}
				found = match(diary, form, "news_date");
			} else {
				found = match(s.data("news").getJSONArray("announces"), form, "news_date");
			}
			JSONArray rows = new JSONArray();
			for (JSONObject a : found) {
				rows.put(new JSONObject().put("id", a.getString("id")).put("title", a.getString("title"))
						.put("source", a.getString("source")).put("news_date", a.getString("news_date")));
			}
			return page(rows, form);
		});
		s.on("Annouce/detail", form -> {
			JSONObject a = CoreApi.find(s.data("news").getJSONArray("announces"), "id", form.get("id"));
			if (a == null) {
				return CoreApi.result(0);
			}
			return new JSONObject().put("result", 1).put("data", new JSONObject().put("news_date", a.getString("news_date"))
					.put("title", a.getString("title")).put("source", a.getString("source"))
					.put("content", a.getString("content")).put("url", a.getString("url"))).toString();
		});
		// 日程：begin_date 到 end_date 那一天（含）之间的条目，按时间先后
		s.on("Diary/diaryList", form -> {
			long begin = Long.parseLong(form.getOrDefault("begin_date", "0"));
			long end = Long.parseLong(form.getOrDefault("end_date", "0")) + DAY;
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray diary = diary(s);
			for (int i = 0; i < diary.length(); i++) {
				long date = Long.parseLong(diary.getJSONObject(i).getString("day_date"));
				if (date >= begin && date < end) {
					found.add(diary.getJSONObject(i));
				}
			}
			found.sort(Comparator.comparingLong(d -> Long.parseLong(d.optString("day_date"))));
			JSONArray rows = new JSONArray();
			for (JSONObject d : found) {
				rows.put(new JSONObject().put("id", d.getString("id")).put("day_date", d.getString("day_date"))
						.put("day_content", d.getString("day_content")).put("day_address", d.getString("day_address"))
						.put("day_time", d.getString("day_time")));
			}
			return page(rows, form);
		});
		s.on("Diary/detail", form -> {
			JSONObject d = CoreApi.find(diary(s), "id", form.get("id"));
			if (d == null) {
				return CoreApi.result(0);
			}
			return new JSONObject().put("result", 1).put("data", new JSONObject().put("day_date", d.getString("day_date"))
					.put("day_content", d.getString("day_content")).put("day_time", d.getString("day_time"))
					.put("day_address", d.getString("day_address")).put("url", d.getString("url"))).toString();
		});
	}

	/** Rows of the typeid asked for whose title holds the title asked for, or dated on the day asked for. */
	static List<JSONObject> match(JSONArray all, Map<String, String> form, String dateKey) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String title = form.get("title");
		String date = form.get("date");
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (!row.getString("typeid").equals(form.get("typeid"))) {
				continue;
			}
			if (title != null && !row.getString("title").contains(title)) {
				continue;
			}
			long when = Long.parseLong(row.getString(dateKey));
			if (date != null && (when < Long.parseLong(date) || when >= Long.parseLong(date) + DAY)) {
				continue;
			}
			found.add(row);
		}
		found.sort(Comparator.comparingLong((JSONObject r) -> Long.parseLong(r.optString(dateKey))).reversed());
		return found;
	}

	/** {"result":1,"data":[rows from start, at most step (10)]}, or result 0 when that is none. */
	static String page(JSONArray rows, Map<String, String> form) throws Exception {
		int step = Integer.parseInt(form.getOrDefault("step", "10"));
		JSONObject page = CoreApi.page(rows, form, step);
		if (page.getJSONArray("data").length() == 0) {
			return new JSONObject().put("result", 0).put("errorinfo", "没有数据").toString();
		}
		return page.toString();
	}

	/** The schedule entries, each with its day_date: this week's Sunday (local time) moved by week and weekday. */
	static JSONArray diary(CampusServer s) throws Exception {
		Calendar sunday = Calendar.getInstance();
		sunday.set(Calendar.HOUR_OF_DAY, 0);
		sunday.set(Calendar.MINUTE, 0);
		sunday.set(Calendar.SECOND, 0);
		sunday.set(Calendar.MILLISECOND, 0);
		sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
		JSONArray diary = new JSONArray(s.data("news").getJSONArray("diary").toString());
		for (int i = 0; i < diary.length(); i++) {
			JSONObject d = diary.getJSONObject(i);
			Calendar day = (Calendar) sunday.clone();
			day.add(Calendar.DAY_OF_MONTH, d.getInt("week") * 7 + d.getInt("weekday"));
			d.put("day_date", String.valueOf(day.getTimeInMillis() / 1000));
		}
		return diary;
	}

	/** The URL of a picture this server serves, drawn for its name; "" for none. */
	static String picture(CampusServer s, String name) throws Exception {
		if (name.isEmpty()) {
			return "";
		}
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 60, 40);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		s.file(name, png.toByteArray());
		return s.fileUrl(name);
	}
}
