/*
 * Serializable holder for one borrowed-book record: a code, the book name, name_zeren, borrow and
 * return times, and a place. All values are kept as strings with no parsing or validation, so any
 * format the source supplies passes through unchanged.
 */
package com.pelmeria.been;

import java.io.Serializable;

public class BorrowBook implements Serializable {
	/**
	 * The fixed value 1L keeps serialized forms matching across compatible field changes under
	 * Java's default serialization rules.
	 */
	private static final long serialVersionUID = 1L;
	private String name_book;
	private String name_zeren;
	private String time_borrow;
	private String time_return;
	private String place;
	private String strCode;

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public String getName_zeren() {
		return name_zeren;
	}

	public void setName_zeren(String name_zeren) {
		this.name_zeren = name_zeren;
	}

	/**
	 * Times are plain strings, and no date format is enforced here.
	 */
	public String getTime_borrow() {
		return time_borrow;
	}

	public void setTime_borrow(String time_borrow) {
		this.time_borrow = time_borrow;
	}

	public String getTime_return() {
		return time_return;
	}

	public void setTime_return(String time_return) {
		this.time_return = time_return;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getName_book() {
		return name_book;
	}

	public void setName_book(String name_book) {
		this.name_book = name_book;
	}

	@Override
	public String toString() {
		// Prints every field, starting with strCode; intended for logging.
		return "BorrowBook [strCode=" + strCode
				+ ", name_book=" + name_book + ", name_zeren=" + name_zeren
				+ ", time_borrow=" + time_borrow + ", time_return="
				+ time_return + ", place=" + place + "]";
	}

}
