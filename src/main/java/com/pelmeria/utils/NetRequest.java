/*
 * Sends one form-encoded POST per call through an AsyncTask and routes the JSON reply to a
 * HandlerHttpResult. post stores the parameters, URL and callback in fields and starts a new
 * NetRequest2. Its background step builds the body and calls GetPostUtil.sendPost, and its
 * UI-thread step parses the reply. Because the task reads those fields when it runs, a second post
 * on the same instance before the first completes can change the URL and callback the first task
 * uses.
 */
package com.pelmeria.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装类 1,参数初始化 2.发送请求 3.请求结果处理
 * 
 */

public class NetRequest {

	private Map<String, String> mParamsMap;
	private Context mContext;
	private HandlerHttpResult mHandlerHttpResult;
	private ProgressDialog dialog;
	private String mUrl;

	/**
	 * When isShowDialog is false, dialog stays null and every dialog step below is skipped.
	 */
	public NetRequest(Context context, Boolean isShowDialog) {
		this.mContext = context;
		if (isShowDialog) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
		}
	}

	/**
	 * 加载http网络请求
	 * 
	 * @param paramsMap
	 *            请求参数
	 * @param Url
	 *            请求url
	 * @param mHandlerHttpResult
	 *            返回结果回调
	 */
	public void post(HashMap<String, String> paramsMap, String Url,
			HandlerHttpResult mHandlerHttpResult) {
		this.mParamsMap = paramsMap;
		this.mUrl = Url;
		setmHandlerHttpResult(mHandlerHttpResult);

		new NetRequest2().execute();
	}

	/**
	 * 加载http网络请求
	 * 
	 * @param paramsMap
	 *            请求参数
	 * @param mHandlerHttpResult
	 *            返回结果回调
	 */
	public void post(HashMap<String, String> paramsMap,
			HandlerHttpResult mHandlerHttpResult) {
		// Leaves mUrl as set by an earlier three-argument call; on a new instance it is still
		// null.
		this.mParamsMap = paramsMap;
		setmHandlerHttpResult(mHandlerHttpResult);

		new NetRequest2().execute();
	}

	/**
	 * 处理返回结果回调
	 * 
	 */
	public interface HandlerHttpResult {
		/**
		 * 返回正常
		 * 
		 * @param object
		 *            json数据
		 */
		public void onSuccess(JSONObject object);

		/**
		 * 返回异常（例如参数为空等）
		 * 
		 * @param object
		 *            json数据
		 */
		public void onFailed(JSONObject object);

		/**
		 * 解析失败异常
		 * 
		 * @param msg
		 *            原始返回数据
		 */
		public void onError(String msg);
	}

	/**
	 * @param mHandlerHttpResult the mHandlerHttpResult to set
	 */
	public void setmHandlerHttpResult(HandlerHttpResult mHandlerHttpResult) {
		this.mHandlerHttpResult = mHandlerHttpResult;
	}

	/**
	 * 请求网络
	 * 
	 * 
	 */
	private class NetRequest2 extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<String, String>> it = mParamsMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				// Values are URI-encoded but keys are not, and pairs follow the map's iteration
				// order; for example {a=1, b=x y} gives "a=1&b=x%20y" once the trailing "&" is
				// removed.
				sb.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
				sb.append("&");
			}
			// 去掉末尾的"&"
			if (sb.length() > 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
			return GetPostUtil.sendPost(mUrl, sb.toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();

			}
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			System.out.println(result);

			try {
				JSONObject object = new JSONObject(result.trim());
				// Results other than 0 to 3 match no case, so no callback runs; codes 2 and 3 show
				// a toast first and then report as failures.
				switch (object.getInt("result")) {
				// 0: 失败
				case 0:
					mHandlerHttpResult.onFailed(object);
					break;
				// 1: 获取成功
				case 1:
					mHandlerHttpResult.onSuccess(object);
					break;
				// 2: 参数错误
				case 2:
					Toast.makeText(mContext, "参数错误", Toast.LENGTH_SHORT).show();
					mHandlerHttpResult.onFailed(object);
					break;
				// 3:数据为空
				case 3:
					Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
					mHandlerHttpResult.onFailed(object);
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 返回解析失败异常
				mHandlerHttpResult.onError(result);
			}
		}
	}
}
