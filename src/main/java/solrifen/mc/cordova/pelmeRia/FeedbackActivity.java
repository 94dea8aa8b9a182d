/*
 * Lets a logged-in user send a feedback text of 1 to 139 characters. onCreate reads the login
 * state and top bar height from preferences. The submit button validates the text and then posts
 * user_id and the content on a background thread. That thread turns the reply's "result" field
 * into a Bundle flag and sends it to handler. handler runs on the UI thread, shows a toast and, on
 * success, closes the screen.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 意见反馈
 */

public class FeedbackActivity extends Activity {
	private Button feed_back_bt, submit_bt; // 返回按钮，提交按钮
	private static String URL = "http://203.0.113.10/pelmeria/index.php/Suggest/suggestList"; // 提交反馈地址
	private SharedPreferences sp = null;

	private int topBarHeight = 0;
	private String user = ""; // 用户信息

	private TextView topbarTitle;
	private TextView content; // 反馈内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		MyApplication.getInstance().addActivity(this);
		// 获取用户信息
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// An empty "user" value, or a logout (which keeps "user"), counts as not logged in and
		// blocks submission.
		user = sp.getBoolean("isLogin", false) ? sp.getString("user", "") : "";
		// 设置头部
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("意见反馈");
		content = (TextView) findViewById(R.id.feedback_et);

		// 提交信息
		submit_bt = (Button) findViewById(R.id.topbar_date_bt);
		submit_bt.setText("提交");
		submit_bt.setVisibility(View.VISIBLE);
		submit_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);

				String content_tx = content.getText().toString().trim();
				// The checks run in order, so a logged-out user is told to log in even when the
				// text is also empty.
				if ("".equals(user)) {
					Toast.makeText(FeedbackActivity.this, "请登录后再反馈",
							Toast.LENGTH_SHORT).show();
				} else if (content_tx.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "反馈内容为空",
							Toast.LENGTH_SHORT).show();
				} else if (content_tx.length() >= 140) {
					Toast.makeText(FeedbackActivity.this, "反馈内容需要在140字符之间",
							Toast.LENGTH_SHORT).show();
				} else { // 发布反馈
					// Copied into a final local so the anonymous thread can read it; the post then
					// runs off the UI thread.
					final String content = content_tx;
					new Thread() {
						@Override
						public void run() {
							// Only the content goes through WifiApplyActivity.encodeParam; user is
							// appended as stored.
							String params = "user_id=" + user + "&content="
									+ WifiApplyActivity.encodeParam(content);
							String result = GetPostUtil.sendPost(URL, params);
							System.out.println("反馈结果：" + result);
							System.out.println("反馈参数：" + params);
							// Stays 0 when the reply is not valid JSON or lacks an integer
							// "result", which is then reported as a failure; only exactly 1 counts
							// as success.
							int re = 0;
							try {
								JSONObject oneObject = new JSONObject(result);
								re = oneObject.getInt("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							Bundle bundle = new Bundle();
							if (re == 1) {
								bundle.putBoolean("result", true);
							} else {
								bundle.putBoolean("result", false);
							}
							msg.setData(bundle);
							// The toast and finish are left to handler, because views may be
							// touched only on the UI thread.
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

		// 返回按钮
		feed_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		feed_back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 提交反馈结果处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handler() with no looper binds to the thread that builds the activity, which is the
			// UI thread, so this method runs there.
			super.handleMessage(msg);
			boolean isSuccess = msg.getData().getBoolean("result");
			if (isSuccess) {
				Toast.makeText(FeedbackActivity.this, "我们已经收到您的反馈，谢谢您的宝贵意见",
						Toast.LENGTH_LONG).show();
				// The screen closes only on success, so after a failure the typed text stays for
				// another try.
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "反馈失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
}
