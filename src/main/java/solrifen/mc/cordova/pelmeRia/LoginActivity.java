/*
 * Handles sign-in and then looks up the user's wireless account. onCreate restores saved
 * credentials from the "pelmeRia" preferences; if a previous login was recorded, it starts
 * MsgService and opens WifiDetialActivity at once. The login button validates input with
 * loginCheck, and login() posts the credentials on a worker thread. handler then reads the
 * returned type on the main thread; on success it saves the credentials and calls getWifiAccounnt.
 * That call parses the account string into accStr and posts a code to handlerAccount. Code 1 runs
 * getAccDetial, which fills detialStr, saves the details to "WifiInfo" and posts code 3. Each step
 * reads fields written by the step before it, so the order of these calls matters.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.service.MsgService;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity对应登录界面
 * 
 */
public class LoginActivity extends Activity {

	/**
	 * Codes returned by loginCheck and dispatched in the login button's switch.
	 */
	private static final int SUCCESS = 1; // 合法
	private static final int USER_NULL = 2;
	private static final int PSW_NULL = 3;
	private static final int USER_LENGTH = 4;
	private static final int PSW_LENGTH = 5;
	private static final int ELSE = 0;

	private SharedPreferences sp = null;
	private SharedPreferences.Editor spEditor;
	private Button login_back_bt;
	private Button login_bt;
	private TextView login_prompt;
	private EditText user_et;
	private EditText psw_et;
	private int topBarHeight = 0;
	private TextView tobarTitle;
	private String source = "";
	private ProgressDialog pgd = null;
	private ProgressDialog accountProgress = null;
	private String user = "", psw = "";
	/**
	 * Holds the type string from the login response. It is set by parseJson on the worker thread
	 * and saved as "user_type" on success.
	 */
	private String userType = "-2";
	private boolean isLogin = false;
	private Intent startIntent;

	// 账号信息
	private String typeStr, statusStr, userStr, noStr, nameStr, schoolStr,
			timeStr, dateStr, telStr, emailStr, pctypeStr, remarkStr, mac1Str,
			mac2Str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.getInstance().addActivity(this);
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		this.spEditor = sp.edit();
		pgd = new ProgressDialog(this);
		accountProgress = new ProgressDialog(this);
		user_et = (EditText) this.findViewById(R.id.login_user);
		psw_et = (EditText) this.findViewById(R.id.login_psw);
		// 设置用户和密码，供登陆了教务系统使用
		user = sp.getString("user", "");
		psw = sp.getString("psw", "");
		isLogin = sp.getBoolean("isLogin", false);
		user_et.setText(user);
		psw_et.setText(psw);

		// 启动推送服务
		startIntent = new Intent(this, MsgService.class);
		// When a saved user, password and login flag are all present, the service is started and
		// the detail screen opens without a new login request. This activity stays underneath that
		// screen.
		if (user != "" && psw != "" && isLogin) {
			startService(startIntent);
			user_et.setText(user);
			psw_et.setText(psw);
			Intent intent = new Intent(this, WifiDetialActivity.class);
			this.startActivity(intent);
		}

		// May be null. handlerAccount only compares it to "top", using a null-tolerant equals.
		source = this.getIntent().getStringExtra("source");
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) this
					.findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		login_back_bt = (Button) this.findViewById(R.id.topbar_back_bt);
		login_bt = (Button) this.findViewById(R.id.login_button);
		login_prompt = (TextView) this.findViewById(R.id.login_prompt);
		tobarTitle = (TextView) this.findViewById(R.id.topbar_title_tv);
		tobarTitle.setText(this.getResources().getText(R.string.login));
		login_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed values are kept in the fields. login(), handler and getWifiAccounnt all
				// read them later.
				user = user_et.getText().toString().trim();
				psw = psw_et.getText().toString().trim();
				int checkResult = loginCheck(user, psw);
				switch (checkResult) {
				case ELSE:
					Toast.makeText(LoginActivity.this,
							getResources().getText(R.string.login_failed), Toast.LENGTH_SHORT)
							.show();
					break;
				case SUCCESS:
					login();
					break;
				case PSW_NULL:
					Toast.makeText(LoginActivity.this,
							getResources().getText(R.string.psw_is_null), Toast.LENGTH_SHORT)
							.show();
					break;
				case USER_LENGTH:
					Toast.makeText(LoginActivity.this,
							getResources().getText(R.string.account_is_invalid), Toast.LENGTH_SHORT)
							.show();
					break;
				case PSW_LENGTH:
					Toast.makeText(LoginActivity.this,
							getResources().getText(R.string.psw_is_invalid), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 登录教务系统网站
	 */
	public void login() {
		// The body is built as a form string from encoded values. It is final so the worker thread
		// below can read it.
		final String params = "stuID=" + WifiApplyActivity.encodeParam(user) + "&password=" + WifiApplyActivity.encodeParam(psw);
		pgd.setCancelable(true);
		pgd.setTitle(getResources().getText(R.string.logining));
		// 进度条
		pgd.show();
		// The network call runs off the main thread. Its result is passed back through handler
		// because the dialog and toasts must be touched on the main thread.
		Thread loginThread = new Thread() {
			@Override
			public void run() {
				String loginResult = GetPostUtil.sendPost(loginUrl, params)
						.trim();
				System.out.println("登录结果：" + loginResult);
				String isSuccess = LoginActivity.this.parseJson(loginResult);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("isSuccess", isSuccess);
				msg.setData(data);
				handler.sendMessage(msg);
			};
		};
		loginThread.start();
	}

	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * messages are handled on the main looper.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pgd.dismiss();
			String isSuccess = msg.getData().getString("isSuccess");
			// Types "1", "2" and "3" count as success, and only then is isLogin stored. The
			// auto-login branch in onCreate therefore depends on this path. "-1" means wrong
			// credentials. "-2" (invalid JSON) or an empty type both fall to the server-error
			// toast.
			if (isSuccess.equals("1") || isSuccess.equals("2") || isSuccess.equals("3")) {
				startService(startIntent);
				spEditor.putBoolean("isLogin", true);
				spEditor.putString("user", user);
				spEditor.putString("psw", psw);
				spEditor.putString("user_type", userType);
				spEditor.commit();
				getWifiAccounnt();
				Toast.makeText(LoginActivity.this,
						getResources().getText(R.string.login_success), Toast.LENGTH_SHORT)
						.show();
			} else if (isSuccess.equals("-1")) {
				Toast.makeText(LoginActivity.this,
						getResources().getText(R.string.account_or_psw_wrong),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this,
						getResources().getText(R.string.server_wrong), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 解析登录结果，返回用户类型
	 */
	public String parseJson(String jsonString) {
		// Runs on the worker thread. Besides returning the value, it also overwrites userType.
		// optString gives "" when the "type" key is missing.
		JSONObject object;
		try {
			object = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return "-2";
		}
		userType = object.optString("type");
		return userType;
	}

	/**
	 * 登录输入合法验证
	 */
	public static int loginCheck(String user, String psw) {
		// Any user length other than 10, including empty, gives USER_LENGTH. The password is
		// checked after that: length 0 gives PSW_NULL, and 1–5 or over 16 gives PSW_LENGTH. For
		// example, user "2019123456" with password "abc" gives PSW_LENGTH.
		int user_l = user.length();
		int psw_l = psw.length();
		if (user_l != 10) {
			return USER_LENGTH;
		}
		if (psw_l < 6 || psw_l > 16) {
			return psw_l == 0 ? PSW_NULL : PSW_LENGTH;
		}
		if (user_l < 4 || user_l > 20 || psw_l < 6 || psw_l > 16) {
			return ELSE;
		}
		return SUCCESS;
	}

	public static String loginUrl = "http://203.0.113.10/pelmeria/index.php/Pelmeria/dologin";

	/**
	 * 获取无线用户详情
	 */
	private void getWifiAccounnt() {
		accountProgress.setCancelable(true);
		accountProgress.setTitle(getResources().getText(R.string.get_detail));
		// 进度条
		accountProgress.show();
		// Posts a code to handlerAccount. The code is -2 when no account string was parsed, 0 when
		// accStr has fewer than three entries (the exception path), 1 when the third entry is "5",
		// and 2 otherwise. For example, "123,x,5" gives 1.
		new Thread() {
			@Override
			public void run() {
				String myaccountResult = GetPostUtil.sendPost(
						Config.WIFI_ACCOUNT_URL, "stuID=" + WifiApplyActivity.encodeParam(user));
				boolean hasAcc = parseAccountJson(myaccountResult);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if (hasAcc) {
					try {
						idStr = accStr[0];
						if (!accStr[2].equals("5")) {
							bundle.putInt("result", 2);
						} else {
							bundle.putInt("result", 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						bundle.putInt("result", 0);
					}
				} else {
					bundle.putInt("result", -2);
				}
				msg.setData(bundle);
				handlerAccount.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Written by parseAccountJson on a worker thread. getAccDetial later reads accStr[0], so it is
	 * only reached after this has been filled.
	 */
	private String[] accStr = null;
	private String idStr = "";

	/**
	 * Account json解析 返回是否有账号
	 */
	public boolean parseAccountJson(String json) {
		boolean success = false;
		System.out.println("账号信息结果：" + json);
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return success;
		}
		try {
			// First accepted shape: type.string is an array whose first element is a
			// comma-separated account string.
			accStr = object.getJSONObject("type").getJSONArray("string")
					.getString(0).split(",");
		} catch (Exception e) {
			e.printStackTrace();
			String string;
			try {
				// Fallback shape: type.string is itself the comma-separated string. If it is
				// neither shape, the method returns false.
				string = object.getJSONObject("type").getString("string");
			} catch (JSONException e1) {
				e1.printStackTrace();
				return success;
			}
			accStr = string.split(",");
		}
		return true;
	}

	Handler handlerAccount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 and 2 come from getWifiAccounnt; 3 and 4 come from getAccDetial. The -2 code falls
			// to the default failure toast.
			int result = msg.getData().getInt("result");
			System.out.println("登录获取结果：" + result);
			accountProgress.cancel();
			switch (result) {
			case 0:
				Toast.makeText(LoginActivity.this, "您没有无线宽带账号", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				getAccDetial();
				break;
			case 2:
				showApplyDialog();
				break;
			// Reached after getAccDetial has saved the details. A "top" source goes to
			// MainActivity; anything else, including null, goes to WifiDetialActivity.
			case 3: {
				Intent intent = new Intent();
				if ("top".equals(source)) {
					intent.setClass(LoginActivity.this, MainActivity.class);
				} else {
					intent.setClass(LoginActivity.this, WifiDetialActivity.class);
				}
				startActivity(intent);
				break;
			}
			case 4:
				Toast.makeText(LoginActivity.this, "获取账号信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(LoginActivity.this, "获取账号信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private String[] detialStr = null;

	/**
	 * 获取账号信息
	 */
	public void getAccDetial() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The detail request is keyed by the first account field. This relies on case 1
				// having been reached, which requires accStr to be parsed.
				String detialResult = GetPostUtil.sendPost(
						Config.WIFI_DETAIL_URL, "id=" + accStr[0]);
				boolean isSuccess = parseDetialJson(detialResult);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if (isSuccess) {
					bundle.putInt("result", 3);
					// Maps fixed positions in the detail array to fields, using indexes up to 13.
					// userStr and noStr both take index 0.
					typeStr = detialStr[2];
					statusStr = detialStr[3];
					userStr = detialStr[0];
					noStr = detialStr[0];
					nameStr = detialStr[1];
					schoolStr = detialStr[10];
					timeStr = detialStr[4];
					dateStr = detialStr[8];
					telStr = detialStr[7];
					emailStr = detialStr[11];
					pctypeStr = detialStr[12];
					remarkStr = detialStr[13];
					mac1Str = detialStr[5];
					mac2Str = detialStr[6];
					// The same values are stored under matching keys in the "WifiInfo" preferences
					// before code 3 is posted.
					SharedPreferences.Editor editorAC = getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).edit();
					editorAC.putString("typeStr", typeStr);
					editorAC.putString("statusStr", statusStr);
					editorAC.putString("userStr", userStr);
					editorAC.putString("noStr", noStr);
					editorAC.putString("nameStr", nameStr);
					editorAC.putString("schoolStr", schoolStr);
					editorAC.putString("timeStr", timeStr);
					editorAC.putString("dateStr", dateStr);
					editorAC.putString("telStr", telStr);
					editorAC.putString("emailStr", emailStr);
					editorAC.putString("pctypeStr", pctypeStr);
					editorAC.putString("remarkStr", remarkStr);
					editorAC.putString("mac1Str", mac1Str);
					editorAC.putString("mac2Str", mac2Str);
					editorAC.commit();
				} else {
					bundle.putInt("result", 4);
				}
				msg.setData(bundle);
				handlerAccount.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * 申请框
	 */
	public void showApplyDialog() {
		// Shown for code 2. Continue opens WifiApplyActivity; cancel dismisses the dialog and
		// opens MainActivity.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("你的账号还未开通").setMessage("点击继续，申请账号开通")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(LoginActivity.this,
								WifiApplyActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Detial json解析
	 */
	public boolean parseDetialJson(String json) {
		// Copies every element of type.string into detialStr as a string. It returns false when
		// the text isn't JSON or type.string isn't an array.
		boolean success = false;
		JSONObject object;
		try {
			object = new JSONObject(json);
			JSONArray arr = object.getJSONObject("type").getJSONArray("string");
			detialStr = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				detialStr[i] = arr.getString(i);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return success;
		}
	}
}
