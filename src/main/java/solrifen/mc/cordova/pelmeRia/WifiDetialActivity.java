/*
 * Shows the signed-in user's wireless broadband account details, using values cached in
 * preferences and refreshing them from the server when a network is available. onCreate loads the
 * cache, binds views, then either shows the cache offline or starts getWifiData. That background
 * thread looks up the account record and posts a result code to handler on the UI thread. Code 1
 * triggers getAccDetial, which fetches the full record, rewrites the cache and posts code 3 so
 * setDetialData redraws. The fields holding the account strings are shared between these worker
 * threads and the UI methods.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiDetialActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout menu_layout;
	/**
	 * Holds the login user, user type and the pixel sizes used by setUI.
	 */
	private SharedPreferences sp;            //偏好设置
	/**
	 * Cache of the last fetched account detail strings, read by getData and rewritten by
	 * getAccDetial.
	 */
	private SharedPreferences spAC;          //无线账号信息
	private SharedPreferences.Editor editorAC;  //无线账号信息
	private TextView topbarTitle;               //标题栏标题
	private TextView change_bt,apply_bt,
		             account_bt,my_account_bt,my_apply_bt;   //菜单栏
	private TextView typeTV,statusTV,userTV,noTV,nameTV,
		             schoolTV,timeTV,dateTV,telTV,emailTV,
		             pctypeTV,remarkTV;
	private Button back_bt,menu_bt;
	private int menuWidth,menuItemHeight,topBarHeight;
	private ProgressBar progressBar;
	private String userType="",user="",params="";
	private String myaccountURL="http://203.0.113.10/pelmeria/index.php/Pelmeria/myaccount";
	private String detialURL="http://203.0.113.10/pelmeria/index.php/Pelmeria/detail";
	/**
	 * accStr is the comma-split account record, where index 0 is the id sent to the detail request
	 * and index 2 is the status code. detialStr holds the detail array, read by fixed indexes in
	 * getAccDetial.
	 */
	private String[] accStr=null,detialStr=null;
	private String typeStr, statusStr, userStr, noStr, nameStr,
    schoolStr, timeStr, dateStr, telStr, emailStr,
    pctypeStr, remarkStr, mac1Str,mac2Str;
	private String idStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_detial);
		MyApplication.getInstance().addActivity(this);
		
		sp=getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		spAC=getSharedPreferences("WifiInfo", Context.MODE_PRIVATE);
		editorAC=spAC.edit();
		// Must run before setUI and setDetialData, because it turns every cached string from null
		// into at least "" and setDetialData calls equals and replace on them.
		getData();
		menu_layout=(LinearLayout)findViewById(R.id.wifi_detial_menu);
		topbarTitle=(TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("账号查看");
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		//菜单栏
		change_bt=(TextView) findViewById(R.id.wifi_change_bt);
		apply_bt=(TextView)findViewById(R.id.wifi_apply_bt);
		account_bt=(TextView)findViewById(R.id.wifi_account_bt);
		my_account_bt=(TextView) findViewById(R.id.wifi_myaccount_bt);
		my_apply_bt=(TextView)findViewById(R.id.wifi_myapply_bt);
		// User type "1" is offered the long-term account application, and every other value,
		// including an empty string, is offered the basic one.
		if(userType.equals("1")){
			apply_bt.setText("申请长期账号");
		}else{
			apply_bt.setText("申请基本账号");
		}
		change_bt.setOnClickListener(this);
		apply_bt.setOnClickListener(this);
		account_bt.setOnClickListener(this);
		my_account_bt.setOnClickListener(this);
		my_apply_bt.setOnClickListener(this);
		//返回
		back_bt=(Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		//用户菜单
		setUI();
		// With no connection, the cached values from getData are shown; an empty cache leaves the
		// fields blank.
		if(isConn(getApplication())){
			getWifiData();
		}else{
			setDetialData();
		}
	}
	
	/**
	 * Sizes the top bar and menu from pixel values stored in preferences, where 0 means not stored
	 * and the layout defaults stay. The menu button is a square half the bar height; for example
	 * 96 gives 48 by 48. It also binds the detail TextViews, so it must run before setDetialData.
	 */
	private void setUI(){
		topBarHeight=sp.getInt("TopBarHeight", 0);
		menuWidth=sp.getInt("MenuLayoutWidth", 0);
		menuItemHeight=sp.getInt("MenuLayoutItemHeight", 0);
		// The top bar's date button is reused as the menu toggle, so its text is cleared and it
		// gets the menu drawable.
		menu_bt=(Button) findViewById(R.id.topbar_date_bt);
		menu_bt.setText("");
		ViewGroup.LayoutParams menubtParams=menu_bt.getLayoutParams();
		menubtParams.width=topBarHeight/2;
		menubtParams.height=topBarHeight/2;
		menu_bt.setLayoutParams(menubtParams);
		menu_bt.setVisibility(View.VISIBLE);
		menu_bt.setBackgroundResource(R.drawable.menu_btn_click);
		menu_bt.setOnClickListener(this);
		
		if(topBarHeight!=0){
			RelativeLayout topbar=(RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams=topbar.getLayoutParams();
			topbarParams.height=topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		if(menuWidth!=0&&menuItemHeight!=0){
			ViewGroup.LayoutParams menuParams=menu_layout.getLayoutParams();
			menuParams.width=menuWidth;
			menu_layout.setLayoutParams(menuParams);
			// One LayoutParams object is given to the first three menu items; the two "my" items
			// keep their layout heights.
			ViewGroup.LayoutParams menuItemParams=change_bt.getLayoutParams();
			menuItemParams.height=menuItemHeight;
			change_bt.setLayoutParams(menuItemParams);
			apply_bt.setLayoutParams(menuItemParams);
			account_bt.setLayoutParams(menuItemParams);
		}
		
		//账号信息
		typeTV=(TextView) findViewById(R.id.acc_detial_type);
		statusTV=(TextView) findViewById(R.id.acc_detial_status);
		userTV=(TextView) findViewById(R.id.acc_detial_user);
		noTV=(TextView) findViewById(R.id.acc_detial_no);
		nameTV=(TextView) findViewById(R.id.acc_detial_name);
		schoolTV=(TextView) findViewById(R.id.acc_detial_school);
		timeTV=(TextView) findViewById(R.id.acc_detial_time);
		dateTV=(TextView) findViewById(R.id.acc_detial_date);
		telTV=(TextView) findViewById(R.id.acc_detial_tel);
		emailTV=(TextView) findViewById(R.id.acc_detial_email);
		pctypeTV=(TextView) findViewById(R.id.acc_detial_pctype);
		remarkTV=(TextView) findViewById(R.id.acc_detial_remark);
		
	}
	
	//获取用户信息
	public void getData(){
		userType=sp.getString("user_type", "");
		user=sp.getString("user", "");
		typeStr=spAC.getString("typeStr", "");
		statusStr=spAC.getString("statusStr", "");
		userStr=spAC.getString("userStr", "");
		noStr=spAC.getString("noStr", "");
		nameStr=spAC.getString("nameStr", "");
		schoolStr=spAC.getString("schoolStr", "");
		timeStr=spAC.getString("timeStr", "");
		dateStr=spAC.getString("dateStr", "");
		telStr=spAC.getString("telStr", "");
		emailStr=spAC.getString("emailStr", "");
		pctypeStr=spAC.getString("pctypeStr", "");
		remarkStr=spAC.getString("remarkStr", "");
		mac1Str=spAC.getString("mac1Str", "");
		mac2Str=spAC.getString("mac2Str", "");
	}
	
	//获取账号信息
	public void getWifiData(){
		new Thread(){
			public void run(){
				Message msg=new Message();
				Bundle bundle=new Bundle();
				params="stuID="+WifiApplyActivity.encodeParam(user);
				String myaccountResult=GetPostUtil.sendPost(myaccountURL, params);
				boolean isSuccess=parseAccountJson(myaccountResult);
				if(isSuccess){
					try {
						idStr=accStr[0];
						if(!accStr[2].equals("5")){
							bundle.putInt("result", 2);
						}else{
							bundle.putInt("result", 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						bundle.putInt("result", 0);
					}
				}else{
					bundle.putInt("result",-2);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//解析账号
	public boolean parseAccountJson(String json){
		System.out.println("账号信息结果："+json);
		boolean isSuccess=false;
		JSONObject result=null;
		try {
			result=new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return isSuccess;
		}
		try {
			accStr=result.getJSONObject("type").getJSONArray("string").getString(0).split(",");
			isSuccess=true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				accStr=result.getJSONObject("type").getString("string").split(",");
				isSuccess=true;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	//获取账号详细信息
	public void getAccDetial(){
		new Thread(){
			public void run(){
				super.run();
				String detialResult=GetPostUtil.sendPost(detialURL, "id="+accStr[0]);
				boolean isSuccess=parseDetialJson(detialResult);
				Message msg=new Message();
				Bundle bundle=new Bundle();
				if(isSuccess){
					bundle.putInt("result",3);
					typeStr=detialStr[2];
					statusStr=detialStr[3];
					// The user and number fields both come from index 0, so they always show the
					// same value.
					userStr=detialStr[0];
					noStr=detialStr[0];
					nameStr=detialStr[1];
					schoolStr=detialStr[10];
					timeStr=detialStr[4];
					dateStr=detialStr[8];
					telStr=detialStr[7];
					emailStr=detialStr[11];
					pctypeStr=detialStr[12];
					remarkStr=detialStr[13];
					mac1Str=detialStr[5];
					mac2Str=detialStr[6];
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
					// Writing the cache lets a later offline launch or onRestart show these values
					// without a request.
					editorAC.commit();
				}else{
					bundle.putInt("result", 4);
				}
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//解析详细账号信息
	public boolean parseDetialJson(String json){
		boolean isSuccess = false;
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONObject("type").getJSONArray(
					"string");
			detialStr = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				detialStr[i] = array.getString(i);
			}
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.wifi_change_bt:
			// An empty number means no account has been loaded from the cache or the server, so
			// the change screen is not opened.
			if(!noStr.equals("")){
				intent.setClass(this, WifiChangeActivity.class);
				intent.putExtra("id", noStr);
				startActivity(intent);
			}else{
				Toast.makeText(this, "您没有无线宽带账号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wifi_apply_bt:
			intent.setClass(this, WifiApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.wifi_myaccount_bt:
			intent.setClass(this, WifiActivity.class);
			intent.putExtra("type", "account");
			startActivity(intent);
			break;
		case R.id.wifi_myapply_bt:
			intent.setClass(this, WifiActivity.class);
			intent.putExtra("type", "apply");
			startActivity(intent);
			break;
		case R.id.wifi_account_bt:
			intent.setClass(this, WifiAccountActivity.class);
			// Unlike the change button, this passes the number even when it is empty.
			intent.putExtra("id", noStr);
			startActivity(intent);
			break;
		case R.id.topbar_back_bt:
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.topbar_date_bt:
			if(menu_layout.getVisibility()==View.VISIBLE){
				menu_layout.setVisibility(View.GONE);
			}else{
				menu_layout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the drop-down menu so it is closed when the user comes back.
		menu_layout.setVisibility(View.GONE);
	}

	/**
	 * Shown for status codes other than "5". Continue opens the application screen, and cancel
	 * returns to the main screen.
	 */
	public void showApplyDialog(){
		Dialog alertDialog = new AlertDialog.Builder(this).  
		        setTitle("你的账号还未开通").  
		        setMessage("点击继续，申请账号开通").  
		        setPositiveButton("继续", new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
		                startActivity(new Intent(WifiDetialActivity.this,WifiApplyActivity.class));
		            }  
		        }).  
		        setNegativeButton("取消",new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int which) {  
		            	dialog.dismiss();
		                Intent intent=new Intent(WifiDetialActivity.this,MainActivity.class);
		                startActivity(intent);
		            }  
		        }).  
		        create();  
		alertDialog.show(); 
	}
	
	/**
	 * Turns the stored codes into labels and replaces "null" text before display. The device type
	 * first goes through replaceNullChr and then through replaceEquipType, so a missing value
	 * shows the "none" label rather than a code.
	 */
	public void setDetialData(){
		typeTV.setText(replaceTypeStr(typeStr));
		statusTV.setText(replaceStatusStr(statusStr));
		userTV.setText(replaceNullChr(userStr));
		noTV.setText(replaceNullChr(noStr));
		nameTV.setText(replaceNullChr(nameStr));
		schoolTV.setText(replaceNullChr(schoolStr));
		timeTV.setText(replaceNullChr(timeStr));
		dateTV.setText(replaceNullChr(dateStr));
		telTV.setText(replaceNullChr(telStr));
		emailTV.setText(replaceNullChr(emailStr));
		pctypeTV.setText(replaceEquipType(replaceNullChr(pctypeStr)));
		System.out.println("pctypeStr:"+replaceEquipType(replaceNullChr(pctypeStr)));
		remarkTV.setText(replaceNullChr(remarkStr));
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Created on the activity's main thread, so handleMessage runs there and may update views. The
	 * progress bar is hidden for every code, including code 1, although a second request is still
	 * running then.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			int result=msg.getData().getInt("result");
			// Code -2 and any unknown code show the same failure toast as code 4.
			switch(result){
			case 0:
				Toast.makeText(WifiDetialActivity.this, "您没有无线宽带账号", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				getAccDetial();
				break;
			case 2:
				showApplyDialog();
				break;
			case 3:
				setDetialData();
				break;
			case 4:
				Toast.makeText(WifiDetialActivity.this, "获取账号信息失败", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(WifiDetialActivity.this, "获取账号信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(WifiDetialActivity.this, "获取账号信息失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	//替换状态
	public String replaceStatusStr(String str){
		if(str.equals("2")){
			str="待审核";
		}else if(str.equals("5")){
			str="已开通";
		}else if(str.equals("8")){
			str="已过期";
		}else if(str.equals("9")){
			str="已销户";
		}else if(str.equals("10")){
			str="即将过期";
		}else if(str.equals("11")){
			str="已申请延期";
		}else if(str.equals("12")){
			str="已申请延期";
		}
		return str;
	}
	
	//替换类型
	public String replaceTypeStr(String str){
		if(str.equals("1")){
			str="普通账号";
		}else if(str.equals("4")){
			str="基本账号";
		}else if(str.equals("2")){
			str="教师长期账号";
		}
		return str;
	}
	
	//替换终端类型
	public String replaceEquipType(String str){
		if(str.equals("1")){
			str="便携式电脑";
		}else if(str.equals("2")){
			str="手机";
		}else if(str.equals("3")){
			str="掌上PAD";
		}else if(str.equals("4")){
			str="平板电脑";
		}else if(str.equals("5")){
			str="其他";
		}
		return str;
	}
	
	//替换字符串空
	public String replaceNullChr(String str){
		str=str.replace("null", "无");
		str=str.replace("nomac2", "无");
		return str;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the main screen before the default back handling runs in super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
	
	//判断网络是否连接
    public static boolean isConn(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	getData();
    	setDetialData();
    }
}
