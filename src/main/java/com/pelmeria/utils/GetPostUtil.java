/*
 * Sends one blocking form POST over HttpURLConnection and returns the whole reply decoded as
 * UTF-8, or "" on any failure.
 */
package com.pelmeria.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以POST方式向服务器发送表单数据，返回服务器的应答
 */
public class GetPostUtil {

	/**
	 * @param url 请求地址
	 * @param params 已拼好的参数，如 a=1&b=2，原样发送
	 * @return 应答内容，失败时返回 ""
	 */
	public static String sendPost(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect step and each read wait at most 10,000 ms.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// params is sent exactly as given, in UTF-8, so any URL-encoding of values must
			// already be done.
			out.write(params.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			// Bytes are gathered first and decoded once, so a multibyte character split across two
			// 1024-byte reads stays intact.
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns "", including an HTTP error status that makes getInputStream
			// throw.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
