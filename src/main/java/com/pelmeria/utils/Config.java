/*
 * Holds shared settings as public static fields: a debug switch, request URLs all built from
 * ROOT_URL, and the database file and table names.
 */
package com.pelmeria.utils;

public class Config {

	public static boolean isTest = false;// 是否带调试信息
	// Json数据URL
	public static String ROOT_URL = "http://203.0.113.10/pelmeria/index.php/";
	/**
	 * These are concatenated once when the class initializes, so assigning a new ROOT_URL later
	 * leaves every derived URL pointing at the old root.
	 */
	public static String NEWS_LIST_URL=ROOT_URL+"News/newlist";
	public static String NEWS_DETAIL_URL=ROOT_URL+"News/detail";
	public static String NEWS_PIC_URL=ROOT_URL+"News/advertList";
	public static String ANNOUNCE_LIST_URL=ROOT_URL+"Annouce/annoucelist";
	public static String ANNOUNCE_DETAIL_URL = ROOT_URL+"Annouce/detail";
	public static String SCHEDULE_DETAIL_URL = ROOT_URL+"Diary/detail";
	public static String COACH_LIST_URL = ROOT_URL+"Tutor/tutorList";
	public static String COACH_DETAIL_URL = ROOT_URL+"Tutor/detail";
	public static String JOB_LIST_URL = ROOT_URL+"Job/joblist";
	public static String JOB_DETAIL_URL = ROOT_URL+"Job/detail";
	public static String WIFI_LOGIN_URL = ROOT_URL+"Pelmeria/dologin";
	public static String WIFI_ACCOUNT_URL = ROOT_URL+"Pelmeria/myaccount";
	public static String WIFI_DETAIL_URL = ROOT_URL+"Pelmeria/detail";
	//数据库参数
	public static String DB_NAME = "pelmeria.db";
	public static String TABLE_JSON = "t_json";	
	public static String TABLE_DETAIL_NEWS = "t_json_news";
	public static String TABLE_DETAIL_ANNOUNCE = "t_json_announce";
	public static String TABLE_DETAIL_JOB = "t_json_job";
	public static String TABLE_DETAIL_COACH = "t_json_coach";

}
