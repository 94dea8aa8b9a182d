/*
 * Lets a signed-in user edit their Wi-Fi account record (phone, email, device type, remark,
 * password, MAC addresses) or delete the account. getData loads the stored values from two
 * SharedPreferences files and setDetialData shows them in the form. The change button compares
 * each edited field with its stored value and starts one background POST thread for each changed
 * group. Each thread parses the server's JSON "type" field and posts a result key to handler,
 * which on the main thread saves the accepted values, shows a toast and reloads the form; several
 * requests can be in flight at once.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on three buttons: the change button, the top-bar back button and the top-bar
 * button relabelled for account deletion.
 */
public class WifiChangeActivity extends Activity implements View.OnClickListener {
	private EditText telTV, emailTV, remarkTV, pswTV, mac1TV, mac2TV;
	private Spinner equipSp;
	private TextView topbarTitle;
	private Button logout_bt, change_bt, change_back_bt;
	private RelativeLayout mac2_layout;		//普通用户无法看到并填写第二个MAC
	private ProgressBar progressBar;
	
	private ArrayAdapter<String> equipAdapter;	//设备类型控件，类属的下拉菜单
	/**
	 * Order matters: spinner position plus one is the device code sent as mactype, so "手机" at
	 * index 1 is sent as "2", and setDetialData maps the code back to an index.
	 */
	private static final String[] equipValue = {"便携式电脑", "手机", "掌上PAD", "平板电脑", "其他"};
	/**
	 * Values read from the form on the last click; handler saves these after a success, so a
	 * second click before the reply changes what gets saved.
	 */
	String telC, emailC, equipC, remarkC, mac1C, mac2C, pswC;
	/**
	 * Stored baseline from the last getData; onClick compares the edited fields against these to
	 * decide what changed.
	 */
	private String tel, email, equip, remark, mac1Str, mac2Str;
	private String userType;	//用户类型
	
	private SharedPreferences sp = null;
	private SharedPreferences spAC = null;		//存储登陆信息
	/**
	 * Zero means no saved height, so the layout's own top-bar height is kept.
	 */
	private int topBarHeight = 0;
	private String delURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/del";	//注销连接
	private String pswURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/chPasswordMobile";	//连接修改密码连接
	private String infoURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/chInformation";		//修改除mac以外的信息连接
	private String macChangeURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/chMacMobile";

	/**
	 * id comes from the launching intent and is the stuID sent for password and MAC changes, while
	 * stuID from preferences is sent for info changes and deletion.
	 */
	private String id = "";
	private String psw = "";
	private String stuID = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_change);
		MyApplication.getInstance().addActivity(this);
		
		// sp supplies login data (user type, user, psw, top-bar height); spAC supplies the account
		// details shown in the form.
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		spAC = getSharedPreferences("WifiInfo", MODE_PRIVATE);
		getData();
		
		//修改密码和MAC所需参数
		id = getIntent().getStringExtra("id");
		
		if(topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("变更信息");
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		
		logout_bt = (Button) findViewById(R.id.topbar_date_bt);
		logout_bt.setText("注销");
		logout_bt.setVisibility(View.VISIBLE);
		
		mac2_layout = (RelativeLayout) findViewById(R.id.mac2_layout);
		telTV = (EditText) findViewById(R.id.acc_detial_tel);
		emailTV = (EditText) findViewById(R.id.acc_detial_email);
		equipSp = (Spinner) findViewById(R.id.acc_detial_pctype);
		remarkTV = (EditText) findViewById(R.id.acc_detial_remark);
		pswTV = (EditText) findViewById(R.id.acc_detial_psw);
		mac1TV = (EditText) findViewById(R.id.acc_detial_mac1);
		mac2TV = (EditText) findViewById(R.id.acc_detial_mac2);
		
		//设备类型选项
		equipAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, equipValue);
		equipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		equipSp.setAdapter(equipAdapter);
		equipSp.setOnItemSelectedListener(new SpinnerSelectedListener());
		// Only user type "1" sees and can edit the second MAC row.
		if(!userType.equals("1")) {
			mac2_layout.setVisibility(View.GONE);
		}
		
		change_bt = (Button) findViewById(R.id.wifi_change_bt);
		change_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		change_bt.setOnClickListener(this);
		logout_bt.setOnClickListener(this);
		change_back_bt.setOnClickListener(this);
		
		setDetialData();
	}

	/**
	 * Every read defaults to "", so missing keys give empty strings and the equals calls in
	 * onClick do not hit null. equipC is reset to the stored code so an untouched spinner does not
	 * count as a change.
	 */
	public void getData() {
		userType = sp.getString("user_type", "");
		tel = spAC.getString("telStr", "");
		email = spAC.getString("emailStr", "");
		equip = spAC.getString("pctypeStr", "");
		equipC = equip;
		remark = spAC.getString("remarkStr", "");
		topBarHeight = sp.getInt("TopBarHeight", 0);
		stuID = sp.getString("user", "");
		psw = sp.getString("psw", "");
		mac1Str = spAC.getString("mac1Str", "");
		mac2Str = spAC.getString("mac2Str", "");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_change_bt:
			// Stays false only if no request was started and no MAC warning shown, which triggers
			// the "nothing changed" toast.
			boolean isChange = false;
			progressBar.setVisibility(View.VISIBLE);
			
			telC = telTV.getText().toString().trim();
			emailC = emailTV.getText().toString().trim();
			remarkC = remarkTV.getText().toString().trim();
			
			pswC = pswTV.getText().toString().trim();
			mac1C = mac1TV.getText().toString().trim();
			// The field shows "无" for a stored "nomac2"; replaceNo turns it back, so an untouched
			// field compares equal to mac2Str (stored "nomac2", shown "无", read back as "nomac2").
			mac2C = replaceNo(mac2TV.getText().toString().trim());
			
			// Any of the four info fields differing sends one request carrying all of them, but
			// only if the email passes isEmail.
			if(!tel.equals(telC) || !email.equals(emailC) || !equipC.equals(equip) || !remark.equals(remarkC)) {
				if(isEmail(emailC)){
					isChange = true;
					changeInfo(telC, emailC, remarkC);
				} else {
					Toast.makeText(WifiChangeActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
			if(!psw.equals(pswC)) {
				isChange = true;
				changePSW(pswC);
			}
			// Both MACs edited is refused outright; no request is sent, so the progress bar is
			// hidden here.
			if(!mac1C.equals(mac1Str) && !mac2C.equals(mac2Str)) {
				isChange = true;
				progressBar.setVisibility(View.GONE);
				Toast.makeText(WifiChangeActivity.this, "请不要一次变更多个MAC地址", Toast.LENGTH_LONG).show();
			} else if(!mac1C.equals(mac1Str) && mac2C.equals(mac2Str)) {
				if(isMAC(mac1C)){
					isChange = true;
					changeMAC(mac1C, mac2C);
				} else {
					Toast.makeText(WifiChangeActivity.this, "MAC1格式不正确", Toast.LENGTH_SHORT).show();
				}
			} else if(mac1C.equals(mac1Str) && !mac2C.equals(mac2Str)) {
				if(isMAC(mac2C)){
					isChange = true;
					changeMAC(mac1C, mac2C);
				} else {
					Toast.makeText(WifiChangeActivity.this, "MAC2格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
			// When a request was started, the progress bar is hidden later by handler once a reply
			// arrives.
			if(!isChange) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(WifiChangeActivity.this, "您没有修改任何数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.topbar_date_bt:
			logout();
			break;
		default:
			break;
		}
	}
	
	//改变信息
	public void changeInfo(final String phoneC, final String emailC, final String remarkC) {
		// Every field is encoded with WifiApplyActivity.encodeParam except mactype, which is the
		// digit code held in equipC.
		final String params = "stuID=" + WifiApplyActivity.encodeParam(stuID) + "&phone=" + WifiApplyActivity.encodeParam(phoneC)
				+ "&email=" + WifiApplyActivity.encodeParam(emailC) + "&mactype=" + equipC
				+ "&macdescription=" + WifiApplyActivity.encodeParam(remarkC);
		// Android forbids network calls on the main thread, so the POST runs here and the outcome
		// reaches the UI only through handler.
		new Thread(){
			@Override
			public void run() {
				String result = GetPostUtil.sendPost(infoURL, params);
				System.out.println("修改信息参数：" + params);
				System.out.println("修改信息结果：" + result);
				// true only when the reply's "type" is "0".
				boolean isSuccess = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if(isSuccess)
					bundle.putString("result", "info_success");
				else
					bundle.putString("result", "info_failed");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//改变密码
	public void changePSW(final String pswChange) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				String params = "stuID=" + WifiApplyActivity.encodeParam(id) + "&password=" + WifiApplyActivity.encodeParam(pswChange);
				System.out.println("正在修改密码……");
				System.out.println("参数为：stuID=" + id);
				String result = GetPostUtil.sendPost(pswURL, params);
				System.out.println("修改密码参数：stuID=" + id);
				System.out.println("修改密码结果：" + result);
				boolean isSuccess = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if(isSuccess)
					bundle.putString("result", "psw_success");
				else
					bundle.putString("result", "psw_failed");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//改变mac
	public void changeMAC(final String mac1, final String mac2) {
		new Thread(){
			@Override
			public void run() {
				super.run();
				// mac2 may be the literal "nomac2" when the second MAC is unset, because onClick
				// converted it back from the displayed "无".
				String params = "stuID=" + WifiApplyActivity.encodeParam(id) + "&mac=" + mac1 + "&mac2=" + mac2 + "&mac3=" +
						"&mac2type=&mac3type=&mac2description&ip=";
				System.out.println("正在修改mac……");
				System.out.println("参数为：" + params);
				String result = GetPostUtil.sendPost(macChangeURL, params);
				System.out.println("修改MAC参数：" + params);
				System.out.println("修改MAC结果：" + result);
				boolean isSuccess = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				if(isSuccess)
					bundle.putString("result", "mac_success");
				else
					bundle.putString("result", "mac_failed");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Created on the main thread with the default constructor, so handleMessage runs there and may
	 * touch views and preferences.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String prompt;
			String result = msg.getData().getString("result");
			// Hidden on every reply, even if another request started by the same click is still
			// pending.
			progressBar.setVisibility(View.GONE);
			if(result.equals("psw_success")) {
				// Saving pswC makes it the new baseline on the getData call below.
				sp.edit().putString("psw", pswC).commit();
				prompt = "密码修改成功";
			} else if(result.equals("psw_failed")) {
				prompt = "密码修改失败";
			} else if(result.equals("mac_success")) {
				spAC.edit().putString("mac1Str", mac1C).commit();
				spAC.edit().putString("mac2Str", mac2C).commit();
				prompt = "MAC修改成功";
			} else if(result.equals("mac_failed")) {
				prompt = "MAC修改失败";
			} else if(result.equals("del_success")) {
				prompt = "注销成功";
				// After a successful deletion the user is sent to MainActivity.
				Intent intent = new Intent(WifiChangeActivity.this, MainActivity.class);
				startActivity(intent);
			} else if(result.equals("del_failed")) {
				prompt = "注销失败";
			} else if(result.equals("del_used")) {
				prompt = "账号正在使用，无法注销";
			} else if(result.equals("info_success")) {
				spAC.edit().putString("telStr", telC).commit();
				spAC.edit().putString("emailStr", emailC).commit();
				spAC.edit().putString("pctypeStr", equipC).commit();
				spAC.edit().putString("remarkStr", remarkC).commit();
				prompt = "信息修改成功";
			} else if(result.equals("info_failed")) {
				prompt = "信息修改失败";
			}else {
				prompt = "未知错误";
			}
			Toast.makeText(WifiChangeActivity.this, prompt, Toast.LENGTH_LONG).show();
			// Reloading from preferences also resets fields whose change failed or was rejected
			// back to their stored values.
			getData();
			setDetialData();
		};
	};
	
	//提示用户注销的对话框
	public void logout() {
		new AlertDialog.Builder(this)
		.setTitle("注销账号")
		.setMessage("确定要注销账号？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delAccount();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	//显示账号详细信息
	public void setDetialData() {
		telTV.setText(tel);
		emailTV.setText(email);
		
		try {
			// equipC is a 1-based code, so "3" selects index 2 ("掌上PAD"); a non-numeric value such
			// as "" throws NumberFormatException and falls back to the first item.
			equipSp.setSelection(Integer.parseInt(equipC) - 1);
		} catch (Exception e) {
			e.printStackTrace();
			equipSp.setSelection(0);
		}
		
		remarkTV.setText(remark);
		pswTV.setText(psw + "");
		mac1TV.setText(mac1Str);
		// Displays "无" in place of the stored "nomac2".
		mac2TV.setText(replaceNo(mac2Str));
	}
	
	//下拉菜单选择设备类型
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Converts the 0-based position to the 1-based code, so position 0 becomes "1".
			equipC = String.valueOf(position + 1);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// "-1" marks no selection; it differs from every stored code, so it counts as an info
			// change.
			equipC = "-1";
		}
	}

	//注销账号
	public void delAccount() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String params = "stuID=" + WifiApplyActivity.encodeParam(stuID);
				String delResult = GetPostUtil.sendPost(delURL, params);
				System.out.println("注销参数：" + params);
				System.out.println("注销结果：" + delResult);
				// parseDelJson yields 0 for success, -2 when the account is in use and -1 for
				// anything else.
				int result = parseDelJson(delResult);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				switch (result) {
				case 0:
					bundle.putString("result", "del_success");
					break;
				case -1:
					bundle.putString("result", "del_failed");
					break;
				case -2:
					bundle.putString("result", "del_used");
					break;
				default:
					break;
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//解析json
	public boolean parseJson(String json) {
		// A malformed reply or a missing "type" key throws JSONException and leaves the result
		// false.
		boolean flag = false;
		try {
			JSONObject jobj = new JSONObject(json);
			String result = jobj.getString("type");
			if(result.equals("0"))
				flag = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	//解析注销json
	public int parseDelJson(String json) {
		// Starts at -1, so bad JSON, a missing key or any unlisted type value reports failure.
		int flag = -1;
		try {
			JSONObject jobj = new JSONObject(json);
			String result = jobj.getString("type");
			if(result.equals("0")){
				flag = 0;
			} else if(result.equals("-2")){
				flag = -2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	//在显示用的“无”与提交用的“nomac2”之间互相转换
	public String replaceNo(String mac) {
		// Two-way swap between the displayed and submitted forms; any other value is returned
		// unchanged.
		if(mac.equals("nomac2")){
			mac = "无";
		}
		else if(mac.equals("无")){
			mac = "nomac2";
		}
		return mac;
	}
	/**
	 * 验证邮箱地址是否正确
	 */
	private boolean isEmail(String email){
		boolean flag = false;
		String check="\\w+@([\\w-]+\\.)+[a-z]{2,3}";
		Pattern regex=Pattern.compile(check);
		Matcher matcher=regex.matcher(email);
		boolean isMatched=matcher.matches();
		if(isMatched){
			flag = true;
			System.out.println("有效邮件地址");
		}
		else{
			System.out.println("无效邮件地址");
		}
		return flag;
	}
	/**
	 * 验证mac地址是否正确
	 */
	private boolean isMAC(String mac){
		boolean flag = false;
		// Six colon-separated pairs of hex digits in either case ("{2}+" is possessive, with the
		// same effect as "{2}"), so "0A:1b:2C:3d:4E:5f" passes while dash-separated or 12-digit
		// forms fail.
		String check="^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$";
		Pattern regex=Pattern.compile(check);
		Matcher matcher=regex.matcher(mac);
		boolean isMatched=matcher.matches();
		if(isMatched){
			flag = true;
			System.out.println("有效mac地址");
		}
		else{
			System.out.println("无效mac地址");
		}
		return flag;
	}
}
