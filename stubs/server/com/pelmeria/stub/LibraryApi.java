package com.pelmeria.stub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The library's actions (Library/...), over data/library.json: "books" (the catalogue) and
 * "users" (per user id: "loans", where returned ones carry HSRQ, "reservations" and "fines").
 * Lists from start up to (not including) step, as the app sends them; book search ten a page.
 */
public class LibraryApi {

	static final int SEARCH_PAGE = 10;

	/** The fields of a book each search typeid looks in (1 any word ... 6 索书号). */
	static final String[][] SEARCH_FIELDS = { null, { "title", "author", "subject", "isbn", "call_number" },
			{ "title" }, { "author" }, { "subject" }, { "isbn" }, { "call_number" } };

	public static void register(final CampusServer s) throws Exception {
		s.on("Library/bookSearch", form -> {
			int typeid = number(form.get("typeid"));
			String keywords = form.getOrDefault("keywords", "").trim();
			int page = number(form.get("page"));
			if (typeid < 1 || typeid >= SEARCH_FIELDS.length || keywords.isEmpty() || page < 1) {
				return CoreApi.result(2);
			}
			JSONArray books = s.data("library").getJSONArray("books");
			JSONArray hits = new JSONArray();
			for (int i = 0; i < books.length(); i++) {
				JSONObject book = books.getJSONObject(i);
				for (String field : SEARCH_FIELDS[typeid]) {
					if (book.getString(field).contains(keywords)) {
						hits.put(new JSONObject().put("id", book.getString("id")).put("title", book.getString("title")));
						break;
					}
				}
			}
			if (hits.length() == 0) {
				return CoreApi.result(3);
			}
			return range(hits, (page - 1) * SEARCH_PAGE, page * SEARCH_PAGE);
		});
		s.on("Library/booksDetail", form -> {
			JSONObject book = CoreApi.find(s.data("library").getJSONArray("books"), "id", form.get("id"));
			if (book == null) {
				return CoreApi.result(0);
			}
			JSONObject data = new JSONObject();
			for (String key : new String[] { "call_number", "title", "author", "press", "document_tpye" }) {
				data.put(key, book.getString(key));
			}
			return new JSONObject().put("result", 1).put("data", data).toString();
		});
		// typeid 1: books still out; 2: returned ones
		s.on("Library/borrowList", form -> {
			JSONArray loans = loans(s, form);
			if (loans == null) {
				return CoreApi.result(hasUser(form) ? 3 : 2);
			}
			return range(select(loans, "TSTM", "TSMC", "JSRQ"), number(form.get("start")), number(form.get("step")));
		});
		s.on("Library/borrowDetail", form -> {
			JSONArray loans = loans(s, form);
			JSONObject loan = loans == null ? null : CoreApi.find(loans, "TSTM", form.get("TSTM"));
			if (loan == null) {
				return CoreApi.result(0);
			}
			String returned = "1".equals(form.get("typeid")) ? "YHRQ" : "HSRQ";
			JSONObject data = new JSONObject().put("TM", loan.getString("TSMC"));
			copy(loan, data, "ZRZ", "GCDMC", "TSTM", "JSRQ", returned);
			return new JSONObject().put("result", 1).put("data", data).toString();
		});
		s.on("Library/bookReserve", form -> {
			JSONArray all = user(s, form, "reservations");
			if (all == null) {
				return CoreApi.result(hasUser(form) ? 3 : 2);
			}
			return range(select(all, "TSTM", "TSMC", "YYDSRQ"), number(form.get("start")), number(form.get("step")));
		});
		s.on("Library/reserveDetail", form -> {
			JSONArray all = user(s, form, "reservations");
			JSONObject reservation = all == null ? null : CoreApi.find(all, "TSTM", form.get("TSTM"));
			if (reservation == null) {
				return CoreApi.result(0);
			}
			JSONObject data = new JSONObject().put("TM", reservation.getString("TSMC"));
			copy(reservation, data, "TSSSH", "ZRZ", "YYDSRQ", "BLJZRQ", "GCDMC");
			return new JSONObject().put("result", 1).put("data", data).toString();
		});
		s.on("Library/peccancy", form -> {
			JSONArray all = user(s, form, "fines");
			if (all == null) {
				return CoreApi.result(hasUser(form) ? 3 : 2);
			}
			return range(all, number(form.get("start")), number(form.get("step")));
		});
	}

	/** true when a user id was sent at all (an unknown one then has no data: 3, none sent: 2) */
	private static boolean hasUser(Map<String, String> form) {
		return !form.getOrDefault("user_id", "").isEmpty();
	}

	/** The user's current loans (typeid 1) or returned ones (typeid 2); null for no user or typeid. */
	private static JSONArray loans(CampusServer s, Map<String, String> form) throws Exception {
		JSONArray all = user(s, form, "loans");
		String typeid = form.get("typeid");
		if (all == null || !("1".equals(typeid) || "2".equals(typeid))) {
			return null;
		}
		JSONArray loans = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).has("HSRQ") == "2".equals(typeid)) {
				loans.put(all.getJSONObject(i));
			}
		}
		return loans;
	}

	private static JSONArray user(CampusServer s, Map<String, String> form, String list) throws Exception {
		JSONObject user = s.data("library").getJSONObject("users").optJSONObject(form.getOrDefault("user_id", ""));
		return user == null ? null : user.getJSONArray(list);
	}

	/** {"result":1,"data":[rows from, up to to]} */
	private static String range(JSONArray all, int from, int to) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = Math.max(from, 0); i < all.length() && i < to; i++) {
			rows.put(all.get(i));
		}
		return new JSONObject().put("result", 1).put("data", rows).toString();
	}

	private static JSONArray select(JSONArray all, String... keys) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			rows.put(copy(all.getJSONObject(i), new JSONObject(), keys));
		}
		return rows;
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws Exception {
		for (String key : keys) {
			to.put(key, from.getString(key));
		}
		return to;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
