/*
 * Declares one login call that takes an account and password and returns a String.
 */
package com.pelmeria.utils;

public interface IWirelessService {
	/**
	 * 处理登录请求
	 */
	public String login(String account, String password);

}
