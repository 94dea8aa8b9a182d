/*
 * Shows the details of one coaching activity, chosen by the coach_id extra. A worker thread
 * started in onCreate reads the JSON from the local detail table when a row for that id exists,
 * and otherwise POSTs the id to the detail URL. parseJson fills instance fields, and the handler
 * copies them into the TextViews on the main thread. The content field holds HTML: the handler
 * renders it, and showOnekeyshare strips the markup and cuts it to 350 bytes for sharing. ShareSDK
 * is started in onCreate and stopped in onDestroy.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class CoachDetialAvtivity extends Activity {
	private SharedPreferences sp;
	private RelativeLayout topbar;
	private static int topBarHeight;
	private String URL = Config.COACH_DETAIL_URL;
	private Button back_bt;
	private TextView topbarTitle;
	private TextView type_tv;
	private TextView signNum_tv;
	private TextView signRange_tv;
	private TextView address_tv;
	private TextView joinNum_tv;
	private TextView objectTo_tv;
	private TextView flow_tv;
	private TextView guests_tv;
	private TextView content_tv;
	private TextView tutorTime_tv;
	private TextView status_tv;


	/**
	 * Display values written by parseJson on the worker thread and read by the handler only after
	 * the message is sent. They are meaningful only when the message's result is true.
	 */
	private String signNum;
	private String signRange;
	private String address;
	private String joinNum;
	private String objectTo;
	private String flow;
	private String guests;
	private String content;
	private String tutorTime;
	private String type;
	private String status;
	private String url;

	private ProgressBar progressBar;
	private TextView title_tv;
	private String title;
	private String sortid;
	private TextView sortid_tv;
	private String id = "";
	private TextView created_tv;
	private String created;
	private Button share_bt;

	private ProgressDialog progressDialog;

	private DBTools tools;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			Bundle bundle = msg.getData();
			//message 存入"result"接解析json的结果
			boolean isSuccess = bundle.getBoolean("result");
			if (isSuccess) {
				//那页面上控件对应赋值
				//标题
				title_tv.setText(title);
				signNum_tv.setText(signNum);
				signRange_tv.setText(signRange);
				address_tv.setText(address);
				joinNum_tv.setText(joinNum);
				objectTo_tv.setText(objectTo);
				flow_tv.setText(flow);
				guests_tv.setText(guests);
				// The pattern is an escaped carriage return. With the next two lines this drops
				// raw line breaks and tabs, and &nbsp; becomes a plain space before the HTML is
				// rendered.
				content = content.replaceAll("\\\r", "");
				content = content.replaceAll("\\\n", "");
				content = content.replaceAll("\\\t", "");
				content = content.replaceAll("&nbsp;", " ");
				//处理富文本
				content_tv.setText(Html.fromHtml(content));
				tutorTime_tv.setText(tutorTime);
				status_tv.setText(status);
				type_tv.setText(type);
			} else {
				Toast.makeText(CoachDetialAvtivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detial);
		MyApplication.getInstance().addActivity(this);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		//获得传递过来的Intent信息id
		id = getIntent().getStringExtra("coach_id");
		tools = new DBTools(this);
		//设置顶部栏高度
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;

		}

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在分享……");
		share_bt = (Button) findViewById(R.id.topbar_date_bt);
		share_bt.setText("分享");
		share_bt.setVisibility(View.GONE);
		share_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//连接网络
				if (isConn(CoachDetialAvtivity.this)) {
					showOnekeyshare(null, false);
				} else {
					Toast.makeText(CoachDetialAvtivity.this, "网络未连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		//设置话题
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("辅导活动详情");


		//下面找到页面显示text控件
		title_tv = (TextView) findViewById(R.id.coachdetial_title);
		type_tv = (TextView) findViewById(R.id.coachdetial_type);
		signNum_tv = (TextView) findViewById(R.id.coachdetial_signnum);
		signRange_tv = (TextView) findViewById(R.id.coachdetial_signtime);
		address_tv = (TextView) findViewById(R.id.coachdetial_location);
		joinNum_tv = (TextView) findViewById(R.id.coachdetial_population);
		objectTo_tv = (TextView) findViewById(R.id.coachdetial_object);
		flow_tv = (TextView) findViewById(R.id.coachdetial_flow);
		guests_tv = (TextView) findViewById(R.id.coachdetial_guests);
		content_tv = (TextView) findViewById(R.id.coachdetial_content);
		tutorTime_tv = (TextView) findViewById(R.id.coachdetial_time);
		status_tv = (TextView) findViewById(R.id.coachdetial_status);

		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loading runs off the main thread, and the result reaches the views only through handler.
		new Thread() {
			public void run() {
				//参数为方式post传递
				String params = "id=" + id;
				String result;
				//检查id相匹配数据库当中的数据，有数据获取，解析，没有读取联网文件
				if (tools.isExist(Config.TABLE_DETAIL_COACH, "id",
						String.valueOf(id))) {
					result = tools.selectJSONString(Config.TABLE_DETAIL_COACH, "id",
							String.valueOf(id));
				} else {
					//发送id联网请求数据
					result = GetPostUtil.sendPost(URL, params);
				}
				//解析json
				boolean isOk = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				//解析结果为 true isOK成功
				bundle.putBoolean("result", isOk);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}.start();

	}//end onCreate

	/**
	 * 解析json
	 *
	 * @param json
	 * @return boolean  解析成功返回true
	 */
	public boolean parseJson(String json) {
		boolean isOk = true;
		JSONObject jsonObject = null;
		int resultTemp = 0;
		try {
			jsonObject = new JSONObject(json);
			//如果返回结果不为 1，不成功，解析失败  return false
			resultTemp = jsonObject.getInt("result");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (resultTemp != 1) {
			return false;
		}

		try {
			//item相应数据，也有相应的数据下面赋值
			title = jsonObject.getJSONObject("data").optString("title");
			type = jsonObject.getJSONObject("data").optString("typeid");
			if (type.equals("1")) {
				type = "生涯辅导工作坊";
			} else {
				type = "其他";
			}
			signNum = jsonObject.getJSONObject("data").optString("sign_nums");
			signRange = jsonObject.getJSONObject("data").optString("sign_range");
			address = jsonObject.getJSONObject("data").optString("address");
			joinNum = jsonObject.getJSONObject("data").optString("join_nums");
			objectTo = jsonObject.getJSONObject("data").optString("object");
			flow = jsonObject.getJSONObject("data").optString("flow");
			guests = jsonObject.getJSONObject("data").optString("guests");
			content = jsonObject.getJSONObject("data").optString("content");
			sortid = jsonObject.getJSONObject("data").optString("sortid");
			tutorTime = jsonObject.getJSONObject("data").optString("tutor_time");
			status = jsonObject.getJSONObject("data").optString("status");
			// Maps 0, 1 and 2 to their labels; any other status value is shown as received.
			if (status.equals("0")) {
				status = "未开始";
			} else if (status.equals("1")) {
				status = "进行中";
			} else if (status.equals("2")) {
				status = "已结束";
			}
			created = jsonObject.getJSONObject("data").optString("created");


		} catch (Exception e) {
			e.printStackTrace();

		}

		return isOk;
	}

	// 一键分享
	public void showOnekeyshare(String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare(progressDialog);

		oks.setNotification(R.drawable.noti_icon, "pelmeRia");

		// 分享标题
		oks.setTitle(title);
		// 分享点击跳转URL
		oks.setTitleUrl("http://www.university.example");
		// 分享内容第一行显示的文字
		//清除掉特殊字符
		content = content.replaceAll("&[a-zA-Z]{1,10};", "")
				.replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "").trim();
		content = content.trim();
		//截取字符串
		content = left(content, 350);
		//设置分享的内容
		oks.setText(content);

		//设置评论
		oks.setComment("从iSufe看到的");
		//设置url点击跳转到哪里
		oks.setUrl("http://www.university.example");
		//设置网站
		oks.setSite("示例大学");
		//设置网站url
		oks.setSiteUrl("http://www.university.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		// 启动分享GUI
		oks.show(getApplicationContext());
	}

	// 按字节长度截取字符串
	private static String left(String str, int byte_len) {
		if (str.getBytes().length >= byte_len) {
			while (str.getBytes().length > byte_len) {
				str = str.substring(0, str.length() - 1);
			}
		}
		return str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK started in onCreate.
		ShareSDK.stopSDK(this);
	}

	/**
	 * Returns false when there is no active network; otherwise returns whether that network
	 * reports itself available.
	 */
	public boolean isConn(Context context) {
		boolean bisConnFlag = false;
		// 获取手机所有连接管理对象。
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接对象信息
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	@SuppressLint("InlinedApi")
	public void btnISignUp(View v) {
		//跳转页面
		Intent it = new Intent(CoachDetialAvtivity.this, IApply.class);
		startActivity(it);
	}

}
