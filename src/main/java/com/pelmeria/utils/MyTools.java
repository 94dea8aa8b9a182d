/*
 * Static helpers for converting between epoch seconds or milliseconds and display dates, turning
 * null text into "", prefetching detail JSON into DBTools in the background, and reading the
 * logged-in user, the app version and screen density. Each date helper builds a new
 * SimpleDateFormat with the device's default locale and time zone.
 */
package com.pelmeria.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelmeria.db.DBTools;

/**
 * 常用工具：日期转换、空值处理、详情预缓存、用户信息等
 */
public class MyTools {

	// 秒数转为日期，如 2014-05-18；不是数字时返回 ""
	public static String getStrTime(String cc_time) {
		try {
			// The input is trimmed first. A null or non-numeric value throws and yields "". For
			// example, "86400" becomes 86400000 ms, formatted in the local zone.
			long seconds = Long.parseLong(cc_time.trim());
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	// 日期（2014年5月18日 或 2014-5-18）转为当天零点的秒数
	public static String getTime(String date) {
		// The patterns are tried in order and the first that parses wins. The result is epoch
		// seconds at local midnight, or "0" when neither pattern parses.
		String[] patterns = { "yyyy年M月d日", "yyyy-M-d" };
		for (String pattern : patterns) {
			try {
				// Integer division by 1000 turns the milliseconds of local midnight into whole
				// seconds.
				return String.valueOf(new SimpleDateFormat(pattern).parse(date.trim()).getTime() / 1000L);
			} catch (Exception e) {
			}
		}
		return "0";
	}

	// 毫秒转为 2014年5月18日
	public static String getLongTime(long time) {
		return new SimpleDateFormat("yyyy年M月d日").format(new Date(time));
	}

	public static Date getStrDate(String date) {
		try {
			// An unparseable string gives the current date and time instead of failing, so
			// getStrLong then returns the current time.
			return new SimpleDateFormat("yyyy年M月d日").parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

	// 2014年5月18日 转为毫秒
	public static long getStrLong(String date) {
		return getStrDate(date).getTime();
	}

	// 图书馆日期（2014-05-18 或 2014-05-18 12:00:00）转为毫秒，无法解析时返回 0
	public static long getStrLong2(String date) {
		try {
			// parse reads only from the start of the text, so a trailing time after yyyy-MM-dd is
			// ignored and the result is local midnight.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// 秒数转为 2014-05-18 12:00
	public static String calTime(long seconds) {
		// Input is in seconds, hence the multiplication by 1000L.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
	}

	public static String replaceNull(String str) {
		// The literal text "null", as JSON can carry it, is treated the same as a real null.
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}

	// 预先取得列表中每一项的详情并存入本地数据库
	public static void cacheDetailData(Context context, List<HashMap<String, Object>> list,
			String table, String detailUrl) {
		cacheDetail(context, list, table, detailUrl, "");
	}

	public static void cacheDetailData(Context context, List<HashMap<String, Object>> list,
			String table, String detailUrl, int typeid) {
		// The prefix ends with &, so the request body reads typeid=N&id=X.
		cacheDetail(context, list, table, detailUrl, "typeid=" + typeid + "&");
	}

	private static void cacheDetail(Context context, List<HashMap<String, Object>> list,
			final String table, final String detailUrl, final String prefix) {
		// One DBTools per call, so its synchronized methods guard only this instance.
		final DBTools dbTools = new DBTools(context);
		// Ids are copied on the calling thread, so the worker never reads the caller's list, which
		// may change after this method returns.
		final Object[] ids = new Object[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).get("id");
		}
		// Requests run one after another on a single new thread, each limited by the sendPost
		// timeouts. Nothing waits for the thread to finish.
		new Thread() {
			public void run() {
				for (Object id : ids) {
					String result = GetPostUtil.sendPost(detailUrl, prefix + "id=" + id);
					try {
						// A reply is saved only when it parses as JSON with result equal to 1. The
						// "" from a failed request throws, is logged, and the loop moves on to the
						// next id.
						if (new JSONObject(result).getInt("result") == 1) {
							// Each id must be a String. Any other type throws ClassCastException,
							// which is caught, so that id is skipped.
							dbTools.insertIntoDetail(table, (String) id, result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	// 已登录用户的学号/工号，未登录时返回 ""
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		if (!sp.getBoolean("isLogin", false)) {
			return "";
		}
		return sp.getString("user", "");
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 50 dp at density
		// 1.5 gives 75.5, which becomes 75.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
