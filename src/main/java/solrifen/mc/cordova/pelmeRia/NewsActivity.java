/*
 * Shows news, lectures and media as three pages of pull-to-refresh lists, with a strip of headline
 * pictures at the head of the news list. onCreate builds the views and starts two worker threads:
 * one posts for the headline JSON, the other for the first page of news. Each worker parses its
 * response into row maps and, on a refresh, stores the raw JSON in DBTools. It then posts a
 * Message to a main-thread Handler, which merges the rows into that category's list and rebinds
 * it, or falls back to the cached JSON when the fetch failed. newsCate tracks the selected page
 * and decides which category the list callbacks and the search button act on.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.NewsListAdapter;
import com.pelmeria.adapter.NewsViewAdapter;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.AsyncImageLoader;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyTools;
import com.pelmeria.view.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻主界面类
 *
 */
public class NewsActivity extends Activity implements XListView.IXListViewListener{

	private ViewPager viewPager;
	private PagerTabStrip pagerTab;

	/**
	 * Points at the rows of the message being handled, since handler sets it from msg.obj before
	 * calling setListData, which reads it.
	 */
	private List<HashMap<String, Object>> listTempData;
	/**
	 * Each category list grows page by page, and its size is the start offset that getData sends
	 * on load-more.
	 */
	private List<HashMap<String, Object>> newsListData;
	private List<HashMap<String, Object>> mediaListData;
	private List<HashMap<String, Object>> lectureListData;
	/**
	 * Filled by parsePicJson, both on the worker thread and in picHandler's cache fallback, and
	 * read by getAndSetPic and by the headline branch of the item click.
	 */
	private List<HashMap<String, Object>> picListData;
	/**
	 * Index i here pairs with picTitleArr[i] when comHandler hands the images to the news list
	 * header.
	 */
	private List<ImageView> imageViewList;

	private XListView newsListView;
	private XListView mediaListView;
	private XListView lectureListView;

	private Button news_back_bt;
	private Button news_search_bt;

	private View view_news;
	private View view_lecture;
	private View view_media;

	private List<View> list;
	private List<String> title;

	private TextView topbarTitle;

	private static String URL = Config.NEWS_LIST_URL;
	private static String detailURL = Config.NEWS_DETAIL_URL; // 新闻详情链接，用于缓存新闻内容数据
	private static String picURL = Config.NEWS_PIC_URL; // 头条图片链接
	/**
	 * A stored height of 0 means the top bar keeps its layout height.
	 */
	private static int topBarHeight = 0;

	// 当前选中的新闻类别
	private String newsCate = "1";

	private ProgressDialog progress;

	private SharedPreferences sp = null;

	/**
	 * Rebuilt on each getAndSetPic call with one slot per headline.
	 */
	private String[] picTitleArr = null; // 头条图标题数组

	private DBTools dbTools = null;

	/**
	 * Runs on the main thread because it is created there. Each message carries "result", "type"
	 * (1 to 3) and "isLoadMore", and msg.obj the rows its worker parsed. When the fetch fails on
	 * a refresh, it falls back to the JSON cached for that category.
	 */
	private Handler handler = new Handler() { // 事件处理
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			listTempData = (List<HashMap<String, Object>>) msg.obj; // 本次请求自己的数据，只在主线程读取
			boolean result = data.getBoolean("result");
			int type = data.getInt("type");
			boolean isLoadMore = data.getBoolean("isLoadMore");

			// The dialog is hidden whatever the outcome, so a failed fetch does not leave it
			// spinning.
			progress.hide();

			if (result) {
				newsListView.setPullLoadEnable(true);
				lectureListView.setPullLoadEnable(true);
				mediaListView.setPullLoadEnable(true);
				setListData(type, isLoadMore);
			} else {
				Toast.makeText(NewsActivity.this, "没有获取到数据，请检查网络",
						Toast.LENGTH_SHORT).show();
				// 从缓存中取得数据
				if (!isLoadMore) {
					// The category key is the type number as a string, the same key getData stores
					// a successful refresh under.
					String category = String.valueOf(type);
					System.out.println("传的category：" + category);
					String json = dbTools.selectJSONString(Config.TABLE_JSON,
							"category", category);
					listTempData.clear(); // 不与解析失败前的部分数据混在一起
					boolean isOK = parseJson(json, category, listTempData);
					System.out.println("解析结果：" + isOK);
					if (isOK) {
						setListData(type, isLoadMore);
						// setListData may have re-enabled load-more from the row count, so this
						// runs after it to stop paging past cached data while offline.
						switch (type) {
						case 1:
							newsListView.setPullLoadEnable(false);
							break;
						case 2:
							lectureListView.setPullLoadEnable(false);
							break;
						case 3:
							mediaListView.setPullLoadEnable(false);
							break;
						}
					}
				}
			}
			// Every message ends the refresh and load-more indicators of all three lists, not only
			// the one that asked.
			onLoad();
		}
	};

	/**
	 * 下载多张头条图片
	 */
	public void getAndSetPic() {
		// Runs on the main thread from picHandler and turns each headline row into an ImageView
		// with its title.
		AsyncImageLoader picDownloader = new AsyncImageLoader(this);
		picTitleArr = new String[picListData.size()]; // 图片标题数组
		// 设置图片和标题数组
		for (int i = 0; i < picListData.size(); i++) {
			ImageView image = new ImageView(this);
			final String imgURL = (String) picListData.get(i).get("picURL");
			String imgTitle = (String) picListData.get(i).get("picTitle");
			// The returned bitmap is shown at once. The callback sets the downloaded one only
			// while the view's tag still equals this URL, so a late download cannot land on the
			// wrong picture.
			Bitmap bmp = picDownloader.loadImage(image, imgURL,
					new AsyncImageLoader.ImageDownloadCallBack() {

						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// 注意这里要进行判断，防止加载错图片
							if (imageView.getTag() != null
									&& imageView.getTag().equals(imgURL)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			image.setImageBitmap(bmp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			picTitleArr[i] = imgTitle;
			imageViewList.add(image);
		}
		// The header is filled by comHandler through a message, not directly, so it happens after
		// picHandler has finished its current message.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("complete", true);
		msg.setData(bundle);
		comHandler.sendMessage(msg);
	}

	/**
	 * On success the headline rows are shown and their detail pages cached. On failure the JSON
	 * last stored under key "9" is parsed instead, and nothing is shown if that fails too.
	 */
	Handler picHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			boolean result = msg.getData().getBoolean("picResult");
			if (result) {
				getAndSetPic();
				MyTools.cacheDetailData(NewsActivity.this, picListData,
						Config.TABLE_DETAIL_NEWS, detailURL);
			}else{
				String json = dbTools.selectJSONString(Config.TABLE_JSON, "category", "9");
				picListData.clear(); // 不与解析失败前的部分头条混在一起
				boolean isOK = parsePicJson(json);
				if (isOK) {
					getAndSetPic();
				}
			}
		}
	};
	
	/**
	 * Gives each headline image a light gray background and passes it with its title to the news
	 * list header.
	 */
	Handler comHandler = new Handler(){
		public void handleMessage(Message msg) {
			boolean complete = msg.getData().getBoolean("complete");
			if(complete){
				for (int i = 0; i < imageViewList.size(); i++) {
					imageViewList.get(i).setBackgroundColor(Color.LTGRAY);
					newsListView.setHeadPicSource(NewsActivity.this,
							imageViewList.get(i), picTitleArr[i]);
				}
			}
			
		};
	};
	AsyncImageLoader ai = new AsyncImageLoader(this);

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// dbTools is created before the worker threads start because both use it, and initView
		// runs before initViewPager because initViewPager reads sp.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		dbTools = new DBTools(this);
		initView();
		initViewPager();
		getPicData();
		getData(1, "refresh");
	}

	/**
	 * 获取数据并设置新闻和媒体等数据
	 * 
	 * @param type
	 * @param isLoadMore
	 */
	private void setListData(int type, boolean isLoadMore) {
		// The three branches follow the same steps: clear on refresh, enable load-more only for a
		// full page of 10 (the step getData asks for), append, cache details on refresh, then
		// rebind. For example, a refresh of 10 rows followed by a load-more of 4 gives 14 rows
		// with load-more off.
		if (type == 1) {
			if (!isLoadMore) {
				newsListData.clear();
			}
			if (listTempData.size() < 10) { // 判断是否还有数据可以加载
				newsListView.setPullLoadEnable(false);
			} else {
				newsListView.setPullLoadEnable(true);
			}
			// listTempData holds the page of the request being handled, parsed into its own list.
			newsListData.addAll(listTempData);
			// 不是加载更多才缓存
			if (!isLoadMore) {
				// Caches details for the whole list, which on a refresh is just the new first
				// page.
				MyTools.cacheDetailData(this, newsListData,
						Config.TABLE_DETAIL_NEWS, detailURL);
			}
			NewsListAdapter adapter = new NewsListAdapter(this, newsListData,
					1);
			setNewsData(newsListView, newsListData, adapter, isLoadMore,
					1);
		} else if (type == 2) {
			if (!isLoadMore) { // 清空列表数据
				lectureListData.clear();// listTempData由哪个异步任务调用决定
			}
			if (listTempData.size() < 10) { // 判断是否还有数据可以加载
				lectureListView.setPullLoadEnable(false);
			} else {
				lectureListView.setPullLoadEnable(true);
			}
			lectureListData.addAll(listTempData);
			// 不是加载更多才缓存
			if (!isLoadMore) {
				MyTools.cacheDetailData(this, lectureListData,
						Config.TABLE_DETAIL_NEWS, detailURL);
			}
			NewsListAdapter adapter = new NewsListAdapter(this,
					lectureListData, 2);
			setNewsData(lectureListView, lectureListData, adapter, isLoadMore,
					2);
		} else if (type == 3) {
			if (!isLoadMore) { // 清空列表数据
				mediaListData.clear();// listTempData由哪个异步任务调用决定
			}
			if (listTempData.size() < 10) { // 判断是否还有数据可以加载
				mediaListView.setPullLoadEnable(false);
			} else {
				mediaListView.setPullLoadEnable(true);
			}
			mediaListData.addAll(listTempData);
			// 不是加载更多才缓存
			if (!isLoadMore) {
				MyTools.cacheDetailData(this, mediaListData,
						Config.TABLE_DETAIL_NEWS, detailURL);
			}
			NewsListAdapter adapter = new NewsListAdapter(this,
					mediaListData, 3);
			setNewsData(mediaListView, mediaListData, adapter, isLoadMore,
					3);
		}
	}

	public void initView() {
		// All lists exist before any thread starts, because the workers and handlers use them
		// without null checks.
		newsListData = new ArrayList<HashMap<String, Object>>();
		mediaListData = new ArrayList<HashMap<String, Object>>();
		lectureListData = new ArrayList<HashMap<String, Object>>();
		picListData = new ArrayList<HashMap<String, Object>>();
		listTempData = new ArrayList<HashMap<String, Object>>();
		imageViewList = new ArrayList<ImageView>();

		sp = this.getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// TopBarHeight is read from the "pelmeRia" preferences.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) this
					.findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		// 设置页面名称
		topbarTitle = (TextView) this.findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("财大新闻");
		// 设置搜索和返回按钮事件
		news_search_bt = (Button) this.findViewById(R.id.topbar_date_bt);// 设置中间按钮显示名称
		news_search_bt.setText("搜索");
		news_search_bt.setVisibility(View.VISIBLE);
		news_back_bt = (Button) this.findViewById(R.id.topbar_back_bt);
		news_search_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsActivity.this, NewsSearchActivity.class);
				// newsCate always holds "1", "2" or "3", so parseInt gives the search screen the
				// typeid of the visible page.
				intent.putExtra("typeid", Integer.parseInt(newsCate));
				System.out.println("发送的id：" + newsCate);
				intent.putExtra("title", "");
				startActivity(intent);
			}
		});
		news_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = new ProgressDialog(this);
		progress.setCancelable(true);
		// Shown during start-up and hidden by the first result handler receives.
		progress.show();
	}

	public void initViewPager() {
		// 切换页面
		viewPager = (ViewPager) findViewById(R.id.news_viewPager);
		pagerTab = (PagerTabStrip) findViewById(R.id.news_pager_tab);
		pagerTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);//设置字号
		pagerTab.setTextSpacing(20);
		pagerTab.setTabIndicatorColor(0xFFCB4909);
		pagerTab.setDrawFullUnderline(true);
		pagerTab.setBackgroundColor(Color.WHITE);
		view_news = LayoutInflater.from(this).inflate(R.layout.tab_news, null);
		view_lecture = LayoutInflater.from(this).inflate(R.layout.tab_lecture,
				null);
		view_media = LayoutInflater.from(this)
				.inflate(R.layout.tab_media, null);
		list = new ArrayList<View>();
		list.add(view_news);
		list.add(view_lecture);
		list.add(view_media);
		title = new ArrayList<String>();
		title.add("上财新闻");
		title.add("讲座信息");
		title.add("媒体看财大");
		// Page indexes 0, 1 and 2 map to newsCate "1", "2" and "3" in onPageSelected.
		viewPager.setAdapter(new NewsViewAdapter(list, title));
		viewPager.setOnPageChangeListener(new onPageChangeListener());
		newsListView = (XListView) view_news.findViewById(R.id.news_list);
		// 设置头条图片
		newsListView.setPicVisible(true);
		// The headline height is two thirds of the stored "Width", or of 150dp when none is
		// stored. For example, a Width of 720 gives 480.
		int height = sp.getInt("Width", MyTools.dip2px(this, 150));
		height = height * 2 / 3;
		newsListView.setHeadPicHeight(height);
		newsListView.setPullLoadEnable(true);
		newsListView.setXListViewListener(this);

		lectureListView = (XListView) view_lecture
				.findViewById(R.id.lecture_list);
		lectureListView.setPullLoadEnable(true);
		lectureListView.setXListViewListener(this);

		mediaListView = (XListView) view_media.findViewById(R.id.media_list);
		mediaListView.setPullLoadEnable(true);
		mediaListView.setXListViewListener(this);
	}

	/**
	 * 网络获取数据，并更新数据源,type 为 1, 2, 3，分别为新闻、讲座、媒体
	 * 
	 * @param type
	 */
	public void getData(final int type, final String pullType) {

		// Each request parses into its own list, handed to handler with the message, so requests
		// that overlap neither mix their rows nor touch a list the main thread reads.
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// 新开一个线程去解析数据
		Thread thread = new Thread() {
			
			// Used both as the request parameter and as the cache key.
			String typeid = String.valueOf(type); // 1: 最新新闻；2：讲座信息；3：媒体看财大
			int start = 0;

			public void run() {
				// Load-more asks from the current row count of the category, read on this worker
				// thread. For example, 20 news rows give start=20 and step=10, so rows 20 to 29
				// are requested.
				if (pullType.equals("more")) {
					switch (type) {
					case 1:
						start = newsListData.size();
						break;
					case 2:
						start = lectureListData.size();
						break;
					case 3:
						start = mediaListData.size();
						break;
					}
				}
				String parms = "typeid=" + typeid + "&start=" + start
						+ "&step=10";
				System.out.println("新闻参数：" + parms);
				String serverResult = GetPostUtil
						.sendPost(URL, parms);// 向服务器发送请求并获取响应结果
				Message msg = new Message();
				Bundle data = new Bundle();
				// Parsing comes first, so only a response that parses is ever stored in the cache.
				boolean isSuccess = parseJson(serverResult, typeid, rows);
				data.putBoolean("result", isSuccess);
				data.putInt("type", type);
				if (pullType.equals("more")) {
					data.putBoolean("isLoadMore", true);
				} else {
					// Only refresh responses are stored, so the cache for a category holds its
					// first page only.
					if (isSuccess) {// 如果会话成功，则将json插入sqlite数据库
						dbTools.insertJSONIntoTable(
								typeid, serverResult);
					}
					data.putBoolean("isLoadMore", false);
				}
				msg.setData(data);
				// The rows travel with the message, and handler reads them from msg.obj.
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * 解析新闻类型Json数据 JSON 格式: { "result":1, "data":[
	 * {"id":"97","news_date":14234578,"title":"新闻标题","source":"来源",
	 * "photo":"图片地址"},{"id":"96",......}, ...... ] }
	 * 
	 * @param jsonString
	 */
	public boolean parseJson(String jsonString, String type, List<HashMap<String, Object>> rows) {
		JSONArray arr = null;
		JSONObject object = null;
		try {
			object = new JSONObject(jsonString);
			// A missing or non-integer "result", or any value other than 1, makes the parse fail
			// before any row is added.
			int result = object.getInt("result");
			if (result != 1) { // 没有获取到数据结果，直接返回
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// A missing "data" array throws here and the method returns false.
			arr = object.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) { // 遍历数据阵列
				HashMap<String, Object> map = new HashMap<String, Object>();
				Long newsDate;
				try {
					// A non-numeric news_date gives the fallback date, and the row is kept.
					newsDate = Long.parseLong(arr.getJSONObject(i).optString(
							"news_date"));
				} catch (Exception e) {
					e.printStackTrace();
					newsDate = 1400390602L;
				}
				// The date is formatted from news_date, or from the fallback when news_date is not
				// numeric.
				String date = MyTools.getStrTime(newsDate.toString());// 获取返回的日期字段
				String id = arr.getJSONObject(i).optString("id");
				String time = MyTools.replaceNull(date);
				String title = MyTools.replaceNull(arr.getJSONObject(i).optString("title"));
				// getString throws when "source" is absent, which makes the whole parse fail. A null
				// source, which replaceNull leaves empty, is replaced by the default source name.
				String source = MyTools.replaceNull(arr.getJSONObject(i).getString("source"));//获取媒体的名字
				// The photo address is stored under the key "pic".
				String pic_url = arr.getJSONObject(i).optString("photo");
				map.put("id", id);
				map.put("time", time);
				map.put("title", title);
				if(source.equals("")){
					source = "上海财经大学";
				}
				map.put("source", source);
				map.put("pic", pic_url);
				// Rows are appended as they are parsed, so a later failure leaves earlier rows in
				// the list, and callers clear it before reusing it.
				rows.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 多线程获取Json,专门获取多张头条图片的Json数据
	 */
	public void getPicData() {
		// The headline JSON is cached under "9", apart from the category keys 1 to 3.
		new Thread() {

			public void run() {
				super.run();
				String result = GetPostUtil.sendPost(picURL, "");
				// On this worker thread the parsed headlines are appended straight into
				// picListData.
				boolean picResult = parsePicJson(result);// 解析Json数据
				if (picResult) { // 如果获取成功存入数据库
					dbTools.insertJSONIntoTable("9",
							result);
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("picResult", picResult);
				msg.setData(bundle);
				picHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 新闻头条图片 获取服务器发送的Json字段{"result":1,
	 * "data":[{"link":"新闻链接","imgul":"图片地址"
	 * ,"content":"图片标题"}, {...}, ...] }
	 */
	public boolean parsePicJson(String json) {
		JSONArray arr = null;
		JSONObject object = null;
		try {
			object = new JSONObject(json);
			int result = object.getInt("result");
			if (result != 1) { // 没有获取到数据结果，直接返回
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {
			arr = object.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) { // 遍历数据阵列
				HashMap<String, Object> map = new HashMap<String, Object>();
				String id, pic_url, pic_title;
				try {
					// One item missing any of the three fields fails the whole parse, but rows
					// added before it stay in picListData.
					id = arr.getJSONObject(i).getString("link");
					pic_url = arr.getJSONObject(i).getString("imgul");
					pic_title = arr.getJSONObject(i).getString("content");
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				// The news link is stored as "id", and the item click parses it as an integer news
				// id.
				map.put("id", id);
				map.put("picURL", pic_url);
				map.put("picTitle", pic_title);
				picListData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 设定新闻媒体讲座列表的适配器
	 */
	public void setNewsData(XListView listView,
			final List<HashMap<String, Object>> listData, NewsListAdapter adapter,
			boolean isLoadMore, final int newsType) {
		// On refresh the new adapter is attached. On load-more the shared list has already grown
		// in place, so the adapter the list holds is told.
		if (isLoadMore && listView.getAdapter() != null) {
			listView.notifyDataSetChanged();
		} else {
			listView.setAdapter(adapter);
		}

		// A new listener replaces the old one on each call, bound to the listData passed in.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 开启一个新的Activity传递参数
				Intent intent = new Intent();
				intent.setClass(NewsActivity.this, NewsDetialActivity.class);
				// 参数是新闻的id
				int news_id = 0;
				// Positions 0 and 1 are taken by the list header and the headline pictures, so
				// item rows start at 2 and map to listData[position - 2]. For example, position 5
				// opens row 3.
				if (position == 1 || position == 0) { // 点击的是头条图片
					// The current headline index selects the row in picListData whose id is
					// opened.
					int current = newsListView.getPicPosition();
					try {
						news_id = Integer.parseInt(((String) (picListData
								.get(current)).get("id")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					news_id = Integer
							.parseInt(((String) (listData.get(position - 2)).get("id")));
				}
				intent.putExtra("news_id", news_id);
				// An id of 0, when parsing failed, opens nothing.
				if (news_id != 0) {
					startActivity(intent);
				}
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		// The row lists are emptied and the progress dialog dismissed when the activity is
		// destroyed.
		newsListData.clear();
		lectureListData.clear();
		mediaListData.clear();
		progress.dismiss();
	}

	@Override
	public void onRefresh() {
		// Refresh and load-more go to the category of the page last selected.
		if (newsCate.equals("1")) {
			getData(1, "refresh");
		} else if (newsCate.equals("2")) {
			getData(2, "refresh");
		} else if (newsCate.equals("3")) {
			getData(3, "refresh");
		}
	}

	@Override
	public void onLoadMore() {
		if (newsCate.equals("1")) {
			getData(1, "more");
		} else if (newsCate.equals("2")) {
			getData(2, "more");
		} else if (newsCate.equals("3")) {
			getData(3, "more");
		}
	}

	/**
	 * 重置时间
	 * 
	 */
	public void onLoad() {
		// Stops both indicators on all three lists and sets each list's refresh label to "刚刚".
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		newsListView.setRefreshTime("刚刚");
		lectureListView.stopRefresh();
		lectureListView.stopLoadMore();
		lectureListView.setRefreshTime("刚刚");
		mediaListView.stopRefresh();
		mediaListView.stopLoadMore();
		mediaListView.setRefreshTime("刚刚");
	}

	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * ViewPager 滑动回调类
	 * 
	 */
	class onPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Switching pages sets newsCate and fetches a refresh only when that category has no
			// rows yet, so returning to a loaded page does not reload it.
			switch (position) {
			case 0:
				newsCate = "1";
				if (newsListData.size() <= 0) {
					progress.show();
					getData(1, "refresh");
				}
				break;
			case 1:
				newsCate = "2";
				System.out.println("lectureListData.size():" + lectureListData.size());
				if (lectureListData.size() <= 0) {
					progress.show();
					getData(2, "refresh");
				} 
				break;
			case 2:
				newsCate = "3";
				if (mediaListData.size() <= 0) {
					progress.show();
					getData(3, "refresh");
				}
				break;
			}
		}
	}
}
