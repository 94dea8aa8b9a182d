/*
 * Serializable record of a code, book name, name_zeren, time_success, time_stop, state and place,
 * all stored as strings. YuYueAdapter displays only name_book and time_success.
 */
package com.pelmeria.been;

import java.io.Serializable;

public class YuYueBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private String strCode;
	private String name_book;
	private String name_zeren;
	private String time_success;
	private String time_stop;
	private String state;
	private String place;

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public String getName_book() {
		return name_book;
	}

	public void setName_book(String name_book) {
		this.name_book = name_book;
	}

	public String getName_zeren() {
		return name_zeren;
	}

	public void setName_zeren(String name_zeren) {
		this.name_zeren = name_zeren;
	}

	public String getTime_success() {
		return time_success;
	}

	public void setTime_success(String time_success) {
		this.time_success = time_success;
	}

	public String getTime_stop() {
		return time_stop;
	}

	public void setTime_stop(String time_stop) {
		this.time_stop = time_stop;
	}

	public String getState() {
		return state;
	}

	/**
	 * State is free text, and no fixed set of values is checked.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * A static accessor that only exposes the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
