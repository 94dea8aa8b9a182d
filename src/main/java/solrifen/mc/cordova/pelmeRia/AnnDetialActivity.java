/*
 * Shows one announcement or schedule entry in a WebView and lets the user share it. onCreate picks
 * the endpoint from the intent's typeid. A background thread then reads the announcement from the
 * local detail table or posts to the server, parses the reply with getJson or getScJson into
 * static fields, and sends 1 or 0 to the handler. On the main thread, the handler either renders
 * those static fields as HTML through setWebViewData or shows a failure toast and hides the share
 * button. showOnekeyshare reads the same static fields, so it depends on a parse having filled
 * them.
 */
package solrifen.mc.cordova.pelmeRia;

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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.pelmeria.utils.MyTools;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 公告详情
 */
public class AnnDetialActivity extends Activity
{
	/**
	 * URL and the parsed fields below are static, so every instance of this activity shares them.
	 * They keep the last parsed entry's values until the next parse overwrites them. URL is
	 * reassigned in onCreate before the loading thread reads it.
	 */
	private static String URL = Config.ANNOUNCE_DETAIL_URL;
	private static String scURL = Config.SCHEDULE_DETAIL_URL;
	private static String result = "";
	private static String title = "";
	private static String source = "";
	private static String time = "";
	private static String content = "";
	private static String newsURL = "";
	
	private int id;
	WebView news_content;
	
	private int orientation;
	private int topBarHeight;
	private SharedPreferences sp;
	private TextView topbarTitle;//顶栏标题
	
	private SlidingMenu menu;
	private Button back_bt,share_bt;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	
	private String typeid = "1";//传过来的类别，为3时是日程，需要更换接口
	private DBTools tools = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detial);
		
		MyApplication.getInstance().addActivity(this);//添加进ActivityList中
		
		ShareSDK.initSDK(this);//初始化分享sdk
		
		// A stored height of 0 leaves the top bar at its layout height.
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);//读取配置文件
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		
		tools = new DBTools(this);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在分享……");
		topbarTitle = (TextView)findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("公告详情");
		
		// The top bar's date button is reused as the share button. Sharing opens only when isConn
		// reports an available network; otherwise a toast is shown.
		share_bt = (Button)findViewById(R.id.topbar_date_bt);
		share_bt.setText("分享");
		share_bt.setVisibility(View.VISIBLE);
		share_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (isConn(AnnDetialActivity.this)) {
					showOnekeyshare(null, false);
				}else {
					Toast.makeText(AnnDetialActivity.this, "网络未连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		back_bt = (Button)findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		news_content = (WebView)findViewById(R.id.news_detial_content);
		
		Intent intent = getIntent();
		// news_id falls back to 0 when the intent does not carry it.
		id = intent.getIntExtra("news_id", 0);
		typeid = intent.getStringExtra("typeid");
		// A typeid of "3" switches to the schedule endpoint. Any other value resets URL to the
		// announcement endpoint, which is needed because the static URL may still hold the
		// schedule address set by an earlier instance.
		if (typeid.equals("3")) {
			topbarTitle.setText("日程详情");
			URL = scURL;
		} else {
			URL = Config.ANNOUNCE_DETAIL_URL;
		}
		
		Thread thread = new Thread() {
			public void run() {
				
				super.run();
				String params = "id=" + id;
				System.out.println("公告详情参数：" + params);
				System.out.println("公告详情接口：" + URL);
				
				// An announcement already cached in TABLE_DETAIL_ANNOUNCE under this id is read
				// locally. Schedules, and announcements not yet cached, are fetched by POSTing
				// "id=<id>" to URL.
				if (!typeid.equals("3") && tools.isExist(Config.TABLE_DETAIL_ANNOUNCE, "id", String.valueOf(id))) {
					result = tools.selectJSONString(Config.TABLE_DETAIL_ANNOUNCE, "id", String.valueOf(id));
				}else {
					result = GetPostUtil.sendPost(URL, params);
				}
				System.out.println("公告详情结果：" + result);
				
				boolean isSuccess = false;
				if (!typeid.equals("3")) {
					// The raw JSON is stored in the detail table whenever getJson succeeds, even
					// when it was just read from that table. Schedule replies are never stored.
					isSuccess = getJson(result);
					if (isSuccess) {
						tools.insertIntoDetail(Config.TABLE_DETAIL_ANNOUNCE, String.valueOf(id), result);//插入数据库
					}
				}else {//日程
					isSuccess = getScJson(result);
				}
				
				// Only 1 or 0 crosses to the handler; the parsed values reach the UI through the
				// static fields.
				Message msg = new Message();
				Bundle data = new Bundle();
				if (isSuccess) {
					data.putInt("result", 1);
				}else {
					data.putInt("result", 0);
				}
				msg.setData(data);
				handler.sendMessage(msg);
				
			}
		};
		thread.start();
	}
	
	/**
	 * This Handler is created during construction on the main thread, so handleMessage runs there
	 * and can touch the views. The progress bar is hidden whether loading succeeded or failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			progressBar.setVisibility(View.GONE);
			
			if (msg.getData().getInt("result") == 1) {//获取数据成功
				setWebViewData();
			}else {
				Toast.makeText(AnnDetialActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
				share_bt.setVisibility(View.GONE);
			}
		}
	};
	
	
	/**
	 * Builds one HTML page from the static title, source, time and content fields. The header
	 * depends on typeid: "2" shows only the centred time, "3" shows the date on the left and the
	 * time of day (held in source) on the right, and any other value shows source and time. The
	 * share button is hidden when the parsed url is empty or the text "null".
	 */
	private void setWebViewData() {
		
		if (newsURL.equals("")||newsURL.equals("null")) {
			share_bt.setVisibility(View.GONE);
		}
		
		String webContent = 
				"<body style='margin:0px;padding:10px;background-color:e2e2e2;color:#000'>" +
				  "<div style='text-align:center;font-size:20px;margin-left:-8px;margin-right:-8px;margin-top:-8px;padding:10px'>"
					+title+
				  "</div>";
		String info =
				"<div style='font-size:14px;border-bottom:1px solid #cb4909;padding-bottom:10px;color:#999'>" +
					"<span>来源："+source+"</span>"+
					"<span style='float:right'>"+time+"</span>"+
				"</div>";
		if (typeid.equals("2")) {//类别2居中显示时间
			info="<div style='font-size:14px;border-bottom:1px solid #cb4909;padding-bottom:10px;color:#999;"+
					"text-align:center'>"+time+"</div>";
		}else if (typeid.equals("3")) {//日程排版
			info ="<div style='font-size:14px;border-bottom:1px solid #cb4909;padding-bottom:10px;color:#999;margin-bottom:10px;'>"+
						"<span>日期："+time+"</span> <span style='float:right'>时间："+source+"</span>" +
					"</div>";
		}
		webContent += info;
		webContent += 
		    "<div style='overflow:hidden'>" +
			    content +
		    "</div>" ;
		webContent+="</body>";
		
		// Removing these exact inline background declarations lets the grey e2e2e2 page colour
		// show through. Other spellings of a white background are left in place.
		webContent = webContent.replaceAll("background:white", "");
		webContent = webContent.replaceAll("background-color: #ffffff", "");
		
		news_content.getSettings().setLoadsImagesAutomatically(true);
		news_content.setBackgroundColor(0xffe2e2e2); // 设置背景色
		news_content.getSettings().setDefaultTextEncodingName("UTF-8") ;//设置默认为utf-8
		news_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		news_content.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
		// The page is loaded from the string with an empty base URL and UTF-8 encoding.
		news_content.loadDataWithBaseURL("", webContent, "text/html", "UTF-8", null);
	}
	
	
	/*
	 * 日程json解析
	 */
	public boolean getScJson(String jsonString) {
		// Maps a schedule reply onto the shared fields. day_content becomes the title, and
		// day_date is parsed as a long and formatted by MyTools.getStrTime into time. day_time
		// goes into source and day_address into content. The method returns false when result is
		// not 1 or a JSONException is raised.
		JSONObject jObject; 
		try {
			jObject = new JSONObject(jsonString);
			int result = jObject.getInt("result");
			if (result == 1) {//获取成功
				JSONObject data = jObject.getJSONObject("data");
				Long time_n = Long.parseLong(data.optString("day_date"));//标题和日期
				
				title = data.getString("day_content");
				time = MyTools.getStrTime(time_n.toString());
				time = MyTools.replaceNull(time);
				
				source = data.optString("day_time");//时间
				source = MyTools.replaceNull(source);
				
				content = data.optString("day_address");//地点作为正文
				newsURL = data.optString("url");
				// Every "%" is written as "&#37" before the text goes into the page, so "50%"
				// becomes "50&#37".
				content = content.replaceAll("%", "&#37");
				
			}else{
				return false;
			}
		}catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/*
	 * json解析
	 */
	public boolean getJson(String jsonString) {

		// Parses an announcement reply the same way as getScJson. title, news_date, source,
		// content and url fill the shared fields, and true comes back only when result is 1 and no
		// JSONException is raised.
		JSONObject jObject; 
		try {
			jObject = new JSONObject(jsonString);
			int result = jObject.getInt("result");
			if (result == 1) {//获取成功
				JSONObject data = jObject.getJSONObject("data");
				Long time_n = Long.parseLong(data.optString("news_date"));//标题和日期
				title = data.getString("title");
				time = MyTools.getStrTime(time_n.toString());
				time = MyTools.replaceNull(time);
				
				source = data.optString("source");//来源
				source = MyTools.replaceNull(source);
				
				content = data.optString("content");//获取正文内容
				content = content.replaceAll("%", "&#37");
				
				newsURL = data.optString("url");//地址
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the share SDK that initSDK started in onCreate.
		ShareSDK.stopSDK(this);//结束分享sdk
	}
	// 启动分享GUI
	@SuppressWarnings("deprecation")
	public void showOnekeyshare(String platform, boolean silent) {
		// Fills the share dialog from the static fields. A null platform leaves the platform
		// unset, and silent is passed straight to setSilent.
		OnekeyShare oks = new OnekeyShare(progressDialog);

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.noti_icon, "pelmeRia");
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(newsURL);
		// 去除文本中的html语法，仅保留文字
		content = content.replaceAll("&[a-zA-Z]{1,10};", "")
						.replaceAll("<[^>]*>", "")
						.replaceAll("[(/>)<]", "")
						.trim();
		// The stripping above also changes the field itself. For example, "<p>A&nbsp;B (x)</p>"
		// becomes "AB x": the entity, the tags and any leftover ( / > ) < characters are all
		// removed.
		content = content.trim();
		// The share text is cut to at most 200 bytes, and then "……" and the url are appended.
		content = left(content, 200);
		// text是分享文本
		oks.setText(content+"……"+newsURL);
		// 分享评论
		oks.setComment("从iSufe看到的");
		oks.setUrl(newsURL);
		// site是分享此内容的网站名称
		oks.setSite("上海财经大学");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(newsURL);
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 自定义分享控制器回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		
		// 启动分享GUI
		oks.show(getApplicationContext());
	}
	
	// 截取字符串，使其字节长度不超过byte_len
	private static String left(String str, int byte_len) {
		// Drops the last character one at a time until the byte length in the default charset is
		// at most byte_len. A string whose byte length already equals byte_len is returned
		// unchanged. With UTF-8, 70 three-byte Chinese characters make 210 bytes and are cut to 66
		// characters, or 198 bytes.
		String substr;
		if(str.getBytes().length >= byte_len) {
			substr = str;
			while(substr.getBytes().length > byte_len) {
				substr = substr.substring(0,substr.length()-1);
			}
		} else {
			return str;
		}

		return substr;
	}
	
	@SuppressWarnings("deprecation")
	public boolean isConn(Context context)
	{
		// Returns true only when there is an active network and it reports itself available. With
		// no active network the result is false.
		boolean bisConnFlag = false;
		ConnectivityManager conManager =(ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);//获取网络服务
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if(network != null)
		{
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();//判断网络是否连接
		}
		return bisConnFlag;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("AnnDetialActivity onStop-----------------");
	}
}
