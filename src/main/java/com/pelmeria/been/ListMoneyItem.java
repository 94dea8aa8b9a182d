/*
 * Serializable record of a code, time_end, item_end and money. The amount is kept as text, so no
 * numeric parsing or rounding happens here.
 */
package com.pelmeria.been;

import java.io.Serializable;

public class ListMoneyItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private String strCode;

	private String time_end;

	private String item_end;
	private String money;

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public String getTime_end() {
		return time_end;
	}

	public void setTime_end(String time_end) {
		this.time_end = time_end;
	}

	public String getItem_end() {
		return item_end;
	}

	public void setItem_end(String item_end) {
		this.item_end = item_end;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * A static accessor that only exposes the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
