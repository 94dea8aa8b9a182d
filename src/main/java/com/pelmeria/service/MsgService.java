/*
 * Polls a message endpoint for the logged-in user every ten minutes on a background thread and
 * raises a system notification for each message whose status is "0". The user id is read from the
 * "pelmeRia" preferences only once, in onCreate; if it is empty no thread starts, so a later login
 * needs the service to be created again. Each poll goes through GetPostUtil.sendPost and
 * parseJson, which appends every parsed message to msgList. onDestroy clears isRunning to end the
 * loop.
 */
package com.pelmeria.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrifen.mc.cordova.pelmeRia.MainActivity;

public class MsgService extends Service {
	public static final String TAG = "MyService";
	private String msgURL = "http://203.0.113.10/pelmeria/index.php/Message/index";
	private String userID = "";
	private List<HashMap<String, Object>> msgList;
	private SharedPreferences sp;
	/**
	 * Volatile so the worker thread sees the write from onDestroy; the loop checks it only after a
	 * full sleep, so the thread can outlive the service by up to ten minutes.
	 */
	private volatile boolean isRunning = true;

	@Override
	public void onCreate() {
		msgList = new ArrayList<HashMap<String, Object>>();
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		userID = sp.getString("user", "");
		super.onCreate();
		Log.d(TAG, "onCreate() executed");
		if (!userID.equals("")) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					while (isRunning) {
						System.out.println("Service 正在执行任务……");
						String param = "user_id=" + userID;
						String temp = GetPostUtil.sendPost(msgURL, param);
						boolean out = parseJson(temp);
						System.out.println("消息是否获取成功：" + out);
						// 600000 ms is ten minutes between polls.
						SystemClock.sleep(600000);
					}
				}
			};
			thread.start();
		} else {
			System.out.println("未登录");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand() executed");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
		Log.d(TAG, "onDestroy() executed");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public boolean parseJson(String temp) {

		// JSON数据处理
		try {
			JSONObject object = new JSONObject(temp);
			// Only result 1 counts as success; any other value, or text that is not valid JSON,
			// returns false and adds nothing.
			if (object.getInt("result") == 1) {
				JSONArray arr = object.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String category = "", content = "", time = "", status = "";
					// ms_type "1" marks a push message; every other value, including a missing
					// key, becomes a system message.
					if (arr.getJSONObject(i).optString("ms_type").equals("1")) {
						category = "推送消息";
					} else {
						category = "系统消息";
					}
					content = arr.getJSONObject(i).optString("content");
					time = arr.getJSONObject(i).optString("created");
					status = arr.getJSONObject(i).optString("status");
					if (category.equals("null")) {
						category = "";
					}
					// optString turns a JSON null into the text "null", so these checks store an
					// empty string instead.
					if (content.equals("null")) {
						content = "";
					}
					if (time.equals("null")) {
						time = "";
					}
					// Notifies before time is reformatted; every message uses notification id 0,
					// so within one poll only the last unread message stays visible.
					if (status.equals("0")) {
						showNotification(category, content);
					}
					time = MyTools.getStrTime(time);
					map.put("category", category);
					map.put("content", content);
					map.put("time", time);
					map.put("status", status);
					msgList.add(map);
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	protected void showNotification(String title, String text) {

		// API 11 is the branch point: both branches build with Notification.Builder, but only the
		// newer one adds a timestamp and auto-cancel.
		if (MyTools.getAndroidSDKVersion() < 11) {
			showNotification1(title, text);
		} else {
			showNotification2(title, text);
		}

	}

	protected void showNotification1(String title, String text) {

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification

		Notification n = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		// 定义PendingIntent

		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("from", "msg");
		// FLAG_UPDATE_CURRENT with request code 0 makes every message reuse one PendingIntent,
		// refreshing its "from" extra.
		PendingIntent pit = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 设置Notification的各个属性
		n = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(title).setContentText(text).setContentIntent(pit).getNotification();
		n.defaults = Notification.DEFAULT_SOUND; // 设置发出默认的声音
		nm.notify(0, n);
	}

	@SuppressLint("NewApi")
	protected void showNotification2(String title, String text) {

		NotificationManager notifyMag = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Notification.Builder builder = new Notification.Builder(this);
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("from", "msg");
		PendingIntent pit = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置Notification的各个属性

		builder.setContentIntent(pit).setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(title).setContentText(text);
		Notification n = builder.getNotification();

		n.defaults = Notification.DEFAULT_SOUND;
		notifyMag.notify(0, n); // 发出通知

	}

}
