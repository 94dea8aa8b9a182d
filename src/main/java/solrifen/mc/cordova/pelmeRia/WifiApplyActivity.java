/*
 * Collects a network-account application on a two-stage screen: an agreement pane whose top-bar
 * button reveals the input form, then a form that is checked locally before anything is sent. On
 * submit, a background thread posts the user field to an existence endpoint, and the parsed result
 * goes through handler to the UI thread. If the account is free, the handler calls applyNow, which
 * posts the full encoded form to one of two endpoints chosen by the stored user_type. That second
 * result comes back through the same handler, so both threads share one set of codes (1, 0, 10,
 * 11, anything else), plus the static url and params written just before the second thread starts.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiApplyActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sp = null;
	private int topBarHeight = 0;

	private ProgressBar progressBar;

	private TextView topbar_title;
	private Button agree_bt, apply_back_bt, submit_bt;
	private ScrollView apply_pact_layout;
	private ScrollView apply_input_layout;

	private EditText name_et, user_et, psw_et, repsw_et, faculty_et, phone_et,
			email_et, mac_et, id_et;

	private static final String[] equipValue = { "便携式电脑", "手机", "掌上PAD", "平板电脑", "其他" };
	private Spinner equip_sp;
	private ArrayAdapter<String> equipAdapter;

	private ImageButton name_bt, user_bt, psw_bt, repsw_bt, faculty_bt,
			phone_bt, email_bt, mac_bt, id_bt;

	private LinearLayout success_layout;

	/**
	 * Trimmed snapshots of the inputs, taken on each submit; applyNow reads them later from the
	 * handler, so edits made while the existence check runs are not sent. equip is set only by the
	 * spinner listener.
	 */
	private String name, user, psw, repsw, faculty, phone, email, mac, equip,id;

	/**
	 * Written by applyNow immediately before it starts the thread that reads them.
	 */
	private static String url = "", params = "";

	/**
	 * "1" selects applyTechURL, accounttype 2 and the first submit label; any other value selects
	 * applyFreeURL and accounttype 4.
	 */
	private String type = "1";
	private String[] apply_data = null;
	private static String stuID = "";

	private static String isExistURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/alreadyuser";
	private static String applyTechURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/teacherapplyMobile";
	private static String applyFreeURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/stuapplyNoPayMobile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_apply);

		MyApplication.getInstance().addActivity(this);

		sp = this.getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// A stored nonzero TopBarHeight overrides the layout's top bar height; 0, also the default
		// when the key is absent, keeps the layout value.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// A missing user_type becomes "", which takes the non-"1" path everywhere.
		type = sp.getString("user_type", "");
		stuID = sp.getString("user", "");

		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		apply_input_layout = (ScrollView) findViewById(R.id.wifi_apply_input_layout);

		name_et = (EditText) findViewById(R.id.wifi_apply_name_et);
		user_et = (EditText) findViewById(R.id.wifi_apply_user_et);
		psw_et = (EditText) findViewById(R.id.wifi_apply_psw_et);
		repsw_et = (EditText) findViewById(R.id.wifi_apply_repsw_et);
		faculty_et = (EditText) findViewById(R.id.wifi_apply_faculty_et);
		phone_et = (EditText) findViewById(R.id.wifi_apply_phone_et);
		email_et = (EditText) findViewById(R.id.wifi_apply_email_et);
		mac_et = (EditText) findViewById(R.id.wifi_apply_mac_et);
		
		equip_sp = (Spinner) findViewById(R.id.wifi_apply_equip_sp);
       
        // The spinner shows equipValue labels, but the listener stores the 1-based position into
        // equip rather than the label.
        equipAdapter = new ArrayAdapter<String>(WifiApplyActivity.this, android.R.layout.simple_spinner_item, equipValue);
        equipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        equip_sp.setAdapter(equipAdapter);
        equip_sp.setOnItemSelectedListener(new SpinnerSelectedListener());
        
        id_et = (EditText) findViewById(R.id.wifi_apply_id_et);

		name_bt = (ImageButton) findViewById(R.id.wifi_apply_name_clear);
		user_bt = (ImageButton) findViewById(R.id.wifi_apply_user_clear);
		psw_bt = (ImageButton) findViewById(R.id.wifi_apply_psw_clear);
		repsw_bt = (ImageButton) findViewById(R.id.wifi_apply_repsw_clear);
		faculty_bt = (ImageButton) findViewById(R.id.wifi_apply_faculty_clear);
		phone_bt = (ImageButton) findViewById(R.id.wifi_apply_phone_clear);
		email_bt = (ImageButton) findViewById(R.id.wifi_apply_email_clear);
		mac_bt = (ImageButton) findViewById(R.id.wifi_apply_mac_clear);
		id_bt = (ImageButton) findViewById(R.id.wifi_apply_id_clear);

		name_bt.setOnClickListener(this);
		user_bt.setOnClickListener(this);
		psw_bt.setOnClickListener(this);
		repsw_bt.setOnClickListener(this);
		faculty_bt.setOnClickListener(this);
		phone_bt.setOnClickListener(this);
		email_bt.setOnClickListener(this);
		mac_bt.setOnClickListener(this);
		id_bt.setOnClickListener(this);

		success_layout = (LinearLayout) findViewById(R.id.wifi_apply_success_layout);
		apply_pact_layout = (ScrollView) findViewById(R.id.wifi_apply_pact);

		// The top bar's date button is reused as the agree button; its click, handled in the
		// topbar_date_bt case, hides the agreement and shows the form.
		agree_bt = (Button) findViewById(R.id.topbar_date_bt);
		agree_bt.setText("同意");
		agree_bt.setVisibility(View.VISIBLE);
		topbar_title = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title.setText("申请协议");

		apply_back_bt = (Button) findViewById(R.id.topbar_back_bt);

		submit_bt = (Button) findViewById(R.id.wifi_apply_submit_bt);

		if (type.equals("1")) {
			submit_bt.setText("申请长期账号");
		} else {
			submit_bt.setText("申请基本账号");
		}

		agree_bt.setOnClickListener(this);
		apply_back_bt.setOnClickListener(this);
		submit_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 输入框清空按钮
		case R.id.wifi_apply_name_clear:
			name_et.setText("");
			break;
		case R.id.wifi_apply_user_clear:
			user_et.setText("");
			break;
		case R.id.wifi_apply_psw_clear:
			psw_et.setText("");
			break;
		case R.id.wifi_apply_repsw_clear:
			repsw_et.setText("");
			break;
		case R.id.wifi_apply_faculty_clear:
			faculty_et.setText("");
			break;
		case R.id.wifi_apply_phone_clear:
			phone_et.setText("");
			break;
		case R.id.wifi_apply_email_clear:
			email_et.setText("");
			break;
		case R.id.wifi_apply_mac_clear:
			mac_et.setText("");
			break;
			
		case R.id.wifi_apply_id_clear:
			id_et.setText("");
			break;

		// 提交申请
		case R.id.wifi_apply_submit_bt:
			// 收起虚拟键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view's window token identifies the window, so name_et's token hides the keyboard
			// whichever field has focus.
			inputMethodManager.hideSoftInputFromWindow(
					name_et.getWindowToken(), 0);

			name = name_et.getText().toString().trim();
			user = user_et.getText().toString().trim();
			psw = psw_et.getText().toString().trim();
			repsw = repsw_et.getText().toString().trim();
			faculty = faculty_et.getText().toString().trim();
			phone = phone_et.getText().toString().trim();
			email = email_et.getText().toString().trim();
			mac = mac_et.getText().toString().trim();
			id = id_et.getText().toString().trim();

			// Only a fully valid form starts network work; otherwise submitCheck has already shown
			// one toast for the first failing field.
			if (submitCheck()) {
				progressBar.setVisibility(View.VISIBLE);
				// Network I/O must stay off the main thread. The parsed code (1 free, 0 taken, -1
				// unreadable) is handed to handler, which runs on the main thread where views may
				// be touched.
				new Thread() {
					@Override
					public void run() {
						// 判断账号是否已存在
						String alreadyResult = GetPostUtil.sendPost(isExistURL,
								"stuID=" + encodeParam(user));
						System.out.println("判断账号是否存在结果：" + alreadyResult);
						int isExist = parseAlreadyJson(alreadyResult);
						System.out.println("isExist：" + isExist);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("isExist", isExist);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
			break;

		case R.id.wifi_apply_myapply:
			intent.setClass(WifiApplyActivity.this, WifiActivity.class);
			intent.putExtra("type", "apply");
			startActivity(intent);
			break;
		case R.id.wifi_apply_myaccount:
			intent.setClass(WifiApplyActivity.this, WifiActivity.class);
			intent.putExtra("type", "account");
			startActivity(intent);
			break;

		case R.id.topbar_back_bt:
			finish();
			break;

		// Agreeing swaps the agreement pane for the form and retitles the bar; this is the only
		// shown way to reach the form.
		case R.id.topbar_date_bt:
			agree_bt.setVisibility(View.GONE);
			apply_pact_layout.setVisibility(View.GONE);
			topbar_title.setText("填写信息");
			apply_input_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure with its toast, returning true
	 * only when all pass. The order is: name 1–30 chars, user exactly 10, password 4–12 and equal
	 * to the repeat, faculty up to 20, phone 7–12 chars (length only), then email, MAC, equipment
	 * and ID patterns.
	 */
	public boolean submitCheck() {
		boolean isOk = false;
		if (name.length() > 0 && name.length() <= 30) {
			if (user.length() != 10) {
				showToast("账号必须为10位");
			} else {
				if (psw.length() >= 4 && psw.length() <= 12) {
					if (!repsw.equals(psw)) {
						showToast("两次密码输入不一致");
					} else {
						if (faculty.length() >= 0 && faculty.length() <= 20) {
							if (phone.length() >= 7 && phone.length() <= 12) {
								if (!isEmail(email)) {
									showToast("邮箱格式不正确");
								} else {
									if (!isMAC(mac)) {
										showToast("MAC地址格式不正确");
									} else {
										// equip is "" only after onNothingSelected has run.
										if (equip.length() <= 0) {
											showToast("请选择设备");
										} else {
											if (!isID(id)) {
												showToast("身份证号不正确");
											} else {
												isOk = true;
											}
										}
									}
								}
							} else {
								showToast("联系电话输入不正确");
							}
						} else {
							showToast("学院不正确");
						}
					}
				} else {
					showToast("密码长度须在6-12位");
				}
			}
		} else {
			showToast("姓名不正确");
		}
		return isOk;
	}

	/**
	 * Concatenating "" turns a null argument into the text "null" instead of throwing.
	 */
	public void showToast(String content) {
		Toast.makeText(WifiApplyActivity.this, content + "", Toast.LENGTH_SHORT)
				.show();
	}

	// 判断是否为邮箱地址的函数
	private boolean isEmail(String emailStr) {
		boolean isValid = false;
		Pattern p = Pattern.compile("\\w+@([\\w-]+\\.)+[a-z]{2,3}"); // 正则表达式
		Matcher m = p.matcher(emailStr);
		boolean b = m.matches();
		if (b) {
			System.out.println("有效邮件地址");
			isValid = true;
		} else {
			System.out.println("无效邮件地址");
		}
		return isValid;
	}

	// 判断是否为MAC地址的函数
	private boolean isMAC(String macStr) {
		boolean isValid = false;
		// Accepts exactly six colon-separated pairs of hex digits in either case, e.g.
		// "00:1a:2B:3c:4D:5e"; hyphen-separated or dotted forms fail.
		Pattern p = Pattern
				.compile("^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$"); // 正则表达式
		Matcher m = p.matcher(macStr);
		boolean b = m.matches();
		if (b) {
			System.out.println("有效mac地址");
			isValid = true;
		} else {
			System.out.println("无效mac地址");
		}
		return isValid;
	}
	
	//判断是否为身份证号的函数
	public boolean isID(String idStr) {
		boolean isValid = false;
		// Accepts 17 digits plus a final digit or X/x, or exactly 15 digits. Only the shape is
		// checked, not any checksum.
		Pattern p = Pattern.compile("([0-9]{17}([0-9]|X|x))|([0-9]{15})"); // 正则表达式
        Matcher m = p.matcher(idStr);
        boolean b = m.matches();
        if (b) {
			System.out.println("有效身份证号");
			isValid = true;
		} else {
			System.out.println("无效身份证号");
		}
		return isValid;

	}

	/**
	 * Encodes each value so characters such as & and = in user input cannot split or add
	 * parameters, e.g. "a&b c" becomes "a%26b+c". UTF-8 is a required Java charset, so the catch
	 * is not expected to run.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Maps the JSON "type" field: "0" gives 1; "student", "forever" or "library" gives 0; any
	 * other value, a missing field or non-JSON text gives -1. Both server responses go through
	 * this parser.
	 */
	public int parseAlreadyJson(String json) {
		int i = -1;
		try {
			JSONObject object = new JSONObject(json);
			String result = object.getString("type");
			if (result.equals("0")) {
				i = 1;
			} else if (result.equals("student") || result.equals("forever")
					|| result.equals("library")) {
				i = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Runs on the UI thread, called by handler only after the existence check returned 1.
	 */
	public void applyNow() {
		progressBar.setVisibility(View.VISIBLE);
		// Default "4"; "2" when type is "1", matching the URL choice below.
		String applyType = "4";
		if (type.equals("1")) {
			applyType = "2";
		}
		// macdescription is sent empty, and mactype carries the spinner index string, e.g. the
		// third item sends "3".
		params = "stuID=" + encodeParam(user) + "&password=" + encodeParam(psw) + "&accounttype="
				+ applyType + "&mac=" + encodeParam(mac) + "&name=" + encodeParam(name) + "&depart="
				+ encodeParam(faculty) + "&phone=" + encodeParam(phone) + "&email=" + encodeParam(email) + "&idCard="
				+ encodeParam(id) + "&mactype=" + encodeParam(equip) + "&macdescription=";

		if (type.equals("1")) {
			url = applyTechURL;
		} else {
			url = applyFreeURL;
		}

		System.out.println("申请url：" + url);

		new Thread() {
			@Override
			public void run() {
				String result = GetPostUtil.sendPost(url, params);
				System.out.println("申请结果：" + result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// The apply response is read with the same parser, so type "0" means accepted
				// (10). Anything else, including -1 from a failed request, becomes 11 and shows
				// the failure toast rather than the connection toast.
				if (parseAlreadyJson(result) == 1) {
					bundle.putInt("isExist", 10);
				} else {
					bundle.putInt("isExist", 11);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it binds to the main
	 * looper and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 判断账号是否存在页面，刷新跳转
			progressBar.setVisibility(View.GONE);
			// 1 and 0 come from the existence check, 10 and 11 from applyNow; the spinner is
			// hidden for every code before branching.
			int isExist = msg.getData().getInt("isExist");
			if (isExist == 1) {
				// The spinner hidden just above is shown again inside applyNow while the second
				// request runs.
				applyNow();
			} else if (isExist == 0) {
				Toast.makeText(WifiApplyActivity.this, "账号已存在，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else if (isExist == 10) {
				success_layout.setVisibility(View.VISIBLE);
				apply_input_layout.setVisibility(View.GONE);
				Toast.makeText(WifiApplyActivity.this, "已提交申请",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (isExist == 11) {
				Toast.makeText(WifiApplyActivity.this, "申请失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WifiApplyActivity.this, "连接服务器失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//设置适配器监听
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Position is 0-based, so the first entry yields "1" and the fifth yields "5".
			equip = String.valueOf(position+1);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			equip = "";
		}
	}
}
