/*
 * Shows one news article by id and lets the user share it. onCreate sizes the top bar, wires the
 * share and back buttons, then starts getNewsData. getNewsData runs on a worker thread: it reads
 * the article from the local detail table when a row for the id exists, otherwise it posts to the
 * detail URL. getJson parses the reply into static fields, and the handler later builds an HTML
 * page from them on the main thread. Once the page has loaded, a script hooks every image to the
 * imagelistner bridge, which opens ShowPicActivity. Sharing reads the same static fields, so it
 * only has content after a successful load.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetialActivity extends Activity {
	/**
	 * Taken from the "news_id" intent extra; it is 0 when the extra is absent, and that value is
	 * still looked up and requested.
	 */
	private int news_id;
	private SharedPreferences sp;
	/**
	 * Read from the shared "TopBarHeight" preference; 0 means no height is stored, so the layout's
	 * own height is kept.
	 */
	private int topBarHeight;
	private Button back_bt, share_bt;
	private TextView topbarTitle;
	private ProgressDialog progressDialog;
	private static String URL = Config.NEWS_DETAIL_URL;
	/**
	 * These are static, so they are shared by every instance of this activity and keep their
	 * values after it closes. getJson writes them on the worker thread, and the handler and
	 * showOnekeyshare read them on the main thread.
	 */
	private static String result = "", title = "", source = "", time = "",
			newsURL = "", content = "";

	private WebView news_content;
	private ProgressBar progressBar;
	/**
	 * Created in onCreate before getNewsData, because the worker thread uses it both to look up
	 * the cache and to write to it.
	 */
	DBTools tools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detial);
		MyApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		/* 该页面，progressDialog用于分享内容的提示 */
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在分享……");

		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("新闻详情");

		// 分享按钮
		share_bt = (Button) findViewById(R.id.topbar_date_bt);
		share_bt.setText("分享");
		share_bt.setVisibility(View.VISIBLE);
		share_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConn(NewsDetialActivity.this)) {
					showOnekeyshare(null, false);
				} else {
					Toast.makeText(NewsDetialActivity.this, "网络未连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		news_content = (WebView) findViewById(R.id.news_detial_content);

		news_id = this.getIntent().getIntExtra("news_id", 0);
		tools = new DBTools(this);
		// Called last because the worker thread and the handler use tools, news_content and
		// progressBar, which must already be assigned.
		getNewsData();
	}

	/**
	 * 根据news_id，从网络或缓存获取详情
	 */
	public void getNewsData() {
		// The database read and the network post run off the main thread. Only a 1/0 flag goes
		// back through the message; the parsed data travels in the static fields.
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				boolean isExist = tools.isExist(Config.TABLE_DETAIL_NEWS, "id",
						String.valueOf(news_id));
				System.out.println("是否有缓存" + news_id + "：" + isExist);
				if (isExist) {
					/* 则从数据库读取 */
					result = tools.selectJSONString(Config.TABLE_DETAIL_NEWS,
							"id", String.valueOf(news_id));
				} else {
					/* 否则从网络获取 */
					String params = "id=" + news_id;
					result = GetPostUtil.sendPost(URL, params);
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				// A cached string goes through the same parse as a network reply, so an
				// unparseable cache row also ends in the failure branch.
				boolean isOK = getJson(result);
				/* 如果数据解析成功，则执行缓存操作 */
				if (isOK) {
					// Only a reply that parsed with result 1 is stored. A failed reply leaves no
					// row, so the next open of the same id posts to the network again.
					tools.insertIntoDetail(Config.TABLE_DETAIL_NEWS,
							String.valueOf(news_id), result);
				}
				data.putInt("result", isOK ? 1 : 0);
				msg.setData(data);
				// handler is created during field initialisation on the main thread, so
				// handleMessage runs there and can touch the views.
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 解析result获取数据
	 * 
	 * @param jsonString
	 * @return
	 */
	public boolean getJson(String jsonString) {
		try {
			JSONObject object = new JSONObject(jsonString);
			// Any value other than 1 returns false before any field changes. A missing key throws
			// JSONException and also returns false.
			int result = object.getInt("result");
			if (result == 1) {
				title = object.getJSONObject("data").getString("title");
				newsURL = object.getJSONObject("data").getString("url");
				// Fallback timestamp kept when news_date is missing or not numeric; the inner
				// catch lets the rest of the article still load.
				Long time_n = 1400390602L;
				try {
					time_n = Long.parseLong(object.getJSONObject("data")
							.getString("news_date"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				time = MyTools.calTime(time_n);
				content = object.getJSONObject("data").getString("content");
				// % 与 + 先转义，解码后原样保留，如 "C++" 不变成空格
				content = content.replaceAll("%", "&#37").replace("+", "%2B");
				try {
					// Traced example: "50%+1" first becomes "50&#37%2B1", and decoding turns "%2B"
					// back into "+", giving "50&#37+1".
					content = URLDecoder.decode(content, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 执行更新操作
	 */
	private Handler handler = new Handler() {
		@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is hidden on both outcomes.
			progressBar.setVisibility(View.GONE);
			int resultCode = msg.getData().getInt("result");
			/**
			 * 请求成功
			 */
			if (resultCode == 1) {
				String webContent = "";
				webContent = "<body style='margin:0px;padding:10px;background-color:e2e2e2;'>"
						+ "<div style='text-align:center;font-size:20px;'>"
						+ title + "</div>";
				webContent = webContent
						+ "<div style='font-size:14px;color:#999;border-bottom:1px solid #cb4909;padding-bottom:10px'>"
						+ time + "</div>";
				// Inline 18px sizes in the article are shrunk to 14px to match the wrapper div's
				// font size.
				content = content.replaceAll("18px", "14px");
				webContent = webContent
						+ "<div style='width:100%;font-size:14px;overflow:hidden'>"
						+ content + "</div>";
				// This runs after the content is appended, so every image in the article is
				// stretched to the page width with its aspect ratio kept.
				webContent = webContent.replaceAll("<img",
						"<img style='width:100%;height:auto;'");
				webContent = webContent + "</body>";
				// These replacements strip white backgrounds set inside the article so that the
				// body background shows through.
				webContent = webContent.replaceAll("background-color: #ffffff",
						"");
				webContent = webContent.replaceAll("background-color: #ffffff;",
						"");
				webContent = webContent.replaceAll("background-color:#ffffff;",
						"");
				webContent = webContent.replaceAll("background:white", "");

				news_content.getSettings().setDefaultTextEncodingName("UTF-8");
				news_content.getSettings().setJavaScriptEnabled(true);
				news_content.setScrollbarFadingEnabled(true);
				news_content
						.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				news_content.getSettings().setLoadsImagesAutomatically(true);
				/* 适应屏幕 */
				news_content.getSettings().setLayoutAlgorithm(
						WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				news_content.loadDataWithBaseURL(null, webContent, "text/html",
						"UTF-8", null);
				// The bridge is registered under "imagelistner", the exact name the injected image
				// script calls.
				news_content.addJavascriptInterface(new JavascriptInterface(
						NewsDetialActivity.this), "imagelistner");
				// This client is what later triggers addImageClickListner once the page has
				// finished loading.
				news_content.setWebViewClient(new MyWebViewClient());
			}
			/**
			 * 请求失败，包括数据库缓存获取失败，网络失败
			 */
			else {
				Toast.makeText(NewsDetialActivity.this, "获取数据失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				// On failure the static fields are not refreshed for this id, so sharing is
				// hidden.
				share_bt.setVisibility(View.GONE);
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the ShareSDK.initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}

	/**
	 * 供网页中图片点击时调用，打开图片查看页面
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Exposed to page JavaScript; an empty src is ignored, and any other value is passed to
		 * ShowPicActivity as "picURL".
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			if (!img.equals("")) {
				Intent intent = new Intent(NewsDetialActivity.this,
						ShowPicActivity.class);
				intent.putExtra("picURL", img);
				startActivity(intent);
			}
		}
	}

	/**
	 * A null platform leaves the share dialog to let the user choose; silent is passed straight to
	 * setSilent.
	 */
	public void showOnekeyshare(String platform, boolean silent) {
		OnekeyShare oks = new OnekeyShare(progressDialog);

		oks.setNotification(R.drawable.noti_icon, "pelmeRia");
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(newsURL);
		// text是分享文本：去掉标签后的正文摘要加链接
		content = content.replaceAll("&[a-zA-Z]{1,10};", "")
				.replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "").trim();
		// content is overwritten with the summary, so later uses see plain text. Example:
		// "<p>A&nbsp;B</p>" loses "&nbsp;", then the tags, then any stray ( ) / < > characters,
		// leaving "AB".
		content = content.trim();
		// Caps the summary at 200 bytes before the ellipsis and the link are appended.
		content = left(content, 200);
		oks.setText(content + "……" + newsURL);
		oks.setUrl(newsURL);
		// comment是我对这条分享的评论
		oks.setComment("从iSufe看到的");
		// site是分享此内容的网站名称
		oks.setSite("上海财经大学");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(newsURL);

		// silent为true时静默分享，直接分享
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());

		// 启动分享GUI
		oks.show(getApplicationContext());

	}

	/**
	 * 字符串按byte截取字符串，使其字节数不超过byteLength。
	 * 
	 * @param text
	 * @param byteLength
	 *            byte长度
	 * @return
	 */
	private static String left(String text, int byteLength) {
		// Length is measured with the default charset (UTF-8 on Android) and the text is cut one
		// char at a time. Example: 150 three-byte chars (450 bytes) are cut to 66 chars (198
		// bytes), because 67 chars would be 201 bytes. Text under the limit comes back unchanged.
		if (text.getBytes().length >= byteLength) {
			while (text.getBytes().length > byteLength) {
				text = text.substring(0, text.length() - 1);
			}
			return text;
		} else {
			return text;
		}
	}

	/**
	 * 检测网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isConn(Context context) {
		// Returns false when there is no active network, and otherwise whether that network
		// reports itself available.
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	/**
	 * JavaScript is switched on before each page starts and again when it finishes, and the image
	 * hooks are added only after the finish.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
			// 为图片添加点击事件
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 为图片添加点击事件，执行js函数
	 */
	@android.webkit.JavascriptInterface
	private void addImageClickListner() {
		// Sets an onclick on each img that passes the image's src to the "imagelistner" bridge. It
		// is run after each page finishes, when the img elements already exist.
		news_content
				.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  {"
						+ "    objs[i].onclick=function()  "
						+ "    {  "
						+ "        window.imagelistner.openImage(this.src);  "
						+ "    }  " + "}" + "})()");
	}
}
