/*
 * Keeps every Activity passed to addActivity in one list on the Application object, so that exit
 * can finish them all.
 */
package com.pelmeria.utils;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

/**
 * 应用程序类：保存打开的Activity，退出时统一关闭
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set when the system creates the Application, so getInstance returns this object from
		// then on.
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing the list drops the references to the finished Activities.
		activityList.clear();
	}
}
