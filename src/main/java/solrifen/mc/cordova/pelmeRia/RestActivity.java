/*
 * Lists campus service points (name, hours, phone) for one service type, spread over four campus
 * tabs in a ViewPager. The "typeid" extra picks the service and the title; tab index 0–3 maps to
 * campus type 1–4 and to catid 10000–40000. getListData posts on a background thread, and
 * parseJson (plus parseWashJson when typeid is "2") appends rows into per-campus lists; a Handler
 * message then clears that campus's loading flag on the main thread and installs an adapter over
 * copies of the lists. Only the first campus loads in onCreate, and the others load when their
 * page is selected while empty and idle.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.NewsViewAdapter;
import com.pelmeria.adapter.ResListAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed with dialog_text to every ResListAdapter; onClick hides it, and its right button
	 * dials the text in dialog_text.
	 */
	private RelativeLayout dialogCall;
	private TextView dialogLeftBt, dialogRightBt, dialog_text;
	private ViewPager viewPager; // 对应的viewPager
	private PagerTabStrip pagerTab;
	private List<View> listTab;// view数组
	private List<String> listTitle;// 选项卡标题数组
	private View schoolGD, schoolWC, schoolZS, schoolWD;// 用来获取布局
	private ListView GDListView, WCListView, ZSListView, WDListView;// 各个校区
	private String url = "http://203.0.113.10/pelmeria/index.php/Servers/detail_servers_list";
	/**
	 * The same header map objects are also inserted into the matching list at their row position,
	 * so the adapter gets each header both as a row and as a tag.
	 */
	private List<HashMap<String, Object>> tagGDData, tagWCData, tagZSData, tagWDData;// 保存一条中间固定的数据
	/**
	 * Rows are only ever appended; a fetch starts again only when a list is empty, so rows don't
	 * repeat.
	 */
	private List<HashMap<String, Object>> listGDData, listWCData, listZSData, listWDData;
	private String typeid = "";// 具体服务id
	private TextView title_tv;// 标题
	private Button back_bt;// 返回键
	private ProgressBar progressBar;// 加载框
	private SharedPreferences sp;
	private static int topBarHeight;
	private RelativeLayout topbar;
	/**
	 * Indexed by campus type 1–4, with index 0 unused; true from getListData until the handler
	 * gets that campus's message, and both sides run on the main thread.
	 */
	private boolean[] loading = new boolean[5];// 正在获取数据的校区
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressBar.setVisibility(View.GONE);
			Bundle bundle = msg.getData();

			boolean isSuccess = bundle.getBoolean("isSuccess");
			int type = bundle.getInt("type");
			System.out.println("handler中的type：" + type);
			// Clearing the flag lets onPageSelected try again later if this campus's list is still
			// empty, for example after a failed request.
			loading[type] = false;

			// The adapter is set even on failure and shows whatever rows were appended before
			// parsing stopped, which can be header rows only.
			if (type == 1) {
				setListAdapter(GDListView, listGDData, tagGDData);
			} else if (type == 2) {
				setListAdapter(WCListView, listWCData, tagWCData);
			} else if (type == 3) {
				setListAdapter(ZSListView, listZSData, tagZSData);
			} else if (type == 4) {
				setListAdapter(WDListView, listWDData, tagWDData);
			}
			// Only the main request decides this toast; the laundry request's result is not
			// reported.
			if (!isSuccess) {
				Toast.makeText(RestActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rest);
		MyApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// 0 means no height was saved, so the layout's own top bar height stays.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// 获取到页面传来的数据
		Intent intent = getIntent();
		typeid = intent.getStringExtra("typeid");

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		tagGDData = new ArrayList<HashMap<String, Object>>();
		tagWCData = new ArrayList<HashMap<String, Object>>();
		tagZSData = new ArrayList<HashMap<String, Object>>();
		tagWDData = new ArrayList<HashMap<String, Object>>();

		listGDData = new ArrayList<HashMap<String, Object>>();
		listWCData = new ArrayList<HashMap<String, Object>>();
		listZSData = new ArrayList<HashMap<String, Object>>();
		listWDData = new ArrayList<HashMap<String, Object>>();
		if (topBarHeight!=0) {
			topbar=(RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height=topBarHeight;
		}
		dialogCall = (RelativeLayout) findViewById(R.id.dialog);
		dialogLeftBt = (TextView) findViewById(R.id.dialog_left_bt);
		dialogRightBt = (TextView) findViewById(R.id.dialog_right_bt);
		dialog_text = (TextView) findViewById(R.id.dialog_text);

		dialogLeftBt.setOnClickListener(this);
		dialogRightBt.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.contact_viewPager);
		pagerTab = (PagerTabStrip) findViewById(R.id.contact_pager_tab);
		pagerTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		pagerTab.setTextSpacing(20);
		pagerTab.setTabIndicatorColor(0xffcb4909);
		pagerTab.setDrawFullUnderline(true);
		pagerTab.setBackgroundColor(Color.WHITE);

		// Inflated with no parent, so each page's list is found by the same id inside its own
		// page.
		schoolGD = LayoutInflater.from(this).inflate(R.layout.tab_res1, null);
		schoolWC = LayoutInflater.from(this).inflate(R.layout.tab_res2, null);
		schoolZS = LayoutInflater.from(this).inflate(R.layout.tab_res3, null);
		schoolWD = LayoutInflater.from(this).inflate(R.layout.tab_res4, null);

		GDListView = (ListView) schoolGD.findViewById(R.id.rest_list);
		WCListView = (ListView) schoolWC.findViewById(R.id.rest_list);
		ZSListView = (ListView) schoolZS.findViewById(R.id.rest_list);
		WDListView = (ListView) schoolWD.findViewById(R.id.rest_list);

		// 把文件添加到view数组
		listTab = new ArrayList<View>();
		listTab.add(schoolGD);
		listTab.add(schoolWC);
		listTab.add(schoolZS);
		listTab.add(schoolWD);

		listTitle = new ArrayList<String>();
		listTitle.add("国定路校区");
		listTitle.add("武川路校区");
		listTitle.add("中山北一路校区");
		listTitle.add("武东路校区");

		// listTab and listTitle must stay in the same order: index i is page i and its title, and
		// onPageSelected maps i to campus type i+1.
		viewPager.setAdapter(new NewsViewAdapter(listTab, listTitle));
		viewPager.setOnPageChangeListener(new onPageChangeListener());

		title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		// Service types 1–5 each set a title; any other value keeps the layout's title.
		if (typeid.equals("1")) {
			title_tv.setText("餐厅服务");
		} else if (typeid.equals("2")) {
			title_tv.setText("沐浴服务");
		} else if (typeid.equals("3")) {
			title_tv.setText("供水服务");
		} else if (typeid.equals("4")) {
			title_tv.setText("理发服务");
		} else if (typeid.equals("5")) {
			title_tv.setText("洗衣服务");
		}

		// 返回键
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);

		// Page 0 is shown first, so its campus is fetched here; the other pages wait for
		// onPageSelected.
		getListData(1);
	}

	/**
	 * type selects both the loading slot and the catid; the flag is set before the thread starts
	 * so a quick page switch can't start a second fetch.
	 */
	public void getListData(final int type) { // type：校区类型：
												// 1.国定路，2.武川路，3.中山北一路，4.武东路
		System.out.println("getListData中的type：" + type);
		progressBar.setVisibility(View.VISIBLE);
		loading[type] = true;
		// The network call and parsing run on a background thread. The list fields are filled
		// there, and a ListView gets only a copy of them through the handler message.
		new Thread() {
			public void run() {
				super.run();
				// Stays 10000 if type is outside 1–4.
				String catid = "10000";
				switch (type) {
				case 1: // 国定路
					catid = "10000";
					break;
				case 2: // 武川路
					catid = "20000";
					break;
				case 3: // 中山北一路
					catid = "30000";
					break;
				case 4: // 武东路
					catid = "40000";
					break;
				}
				// Example: type 3 with typeid "2" posts "catid=30000&typeid=2", then below a
				// second post with "catid=30000&typeid=5".
				String param = "catid=" + catid + "&typeid=" + typeid;
				String result = GetPostUtil.sendPost(url, param);
				System.out.println("餐厅详情结果：" + result);
				// Appends into the shared lists from this background thread; the main thread reads
				// them only after the message arrives, and copies them in setListAdapter.
				boolean isSuccess = parseJson(result, type);
				
				// 如果是沐浴服务，需要再添加“洗衣”服务的数据
				if (isSuccess && typeid.equals("2")) {
					param = "catid=" + catid + "&typeid=5"; // 洗衣
					String washResult = GetPostUtil.sendPost(url, param); // 洗衣的json
					parseWashJson(washResult, type);
				}

				// The message carries only the success flag and campus type; the rows travel
				// through the fields.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSuccess", isSuccess);
				System.out.println("getListData底部的type：" + type);
				bundle.putInt("type", type);
				msg.setData(bundle);

				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Returns false when the body is not JSON, "result" is not 1, or there is no "data" array; in
	 * those cases nothing is appended.
	 */
	public boolean parseJson(String jsonString, int type) {
		System.out.println("json中的type：" + type);
		JSONObject object;
		try {
			object = new JSONObject(jsonString);
			int result = object.getInt("result");

			if (result != 1)
				return false;

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		JSONArray arr;
		try {
			arr = object.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		// 餐厅以外的要添加一个固定行
		if (!typeid.equals("1")) {
			String week = "";
			HashMap<String, Object> tagMap = new HashMap<String, Object>(); // 添加到listview中的一行
			try {
				week = arr.getJSONObject(0).optString("server_day"); // 取得服务日期
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tagMap.put("resWeek", week);
			switch (type) {
			case 1: // 国定路校区
				tagGDData.add(tagMap);
				listGDData.add(tagMap);
				break;
			case 2: // 武川路校区
				tagWCData.add(tagMap);
				listWCData.add(tagMap);
				break;
			case 3: // 中山北一路校区
				tagZSData.add(tagMap);
				listZSData.add(tagMap);
				break;
			case 4: // 武东路校区
				tagWDData.add(tagMap);
				listWDData.add(tagMap);
				break;
			}
		}
		// Missing keys give "" through optString; an exception returns false, but rows already
		// appended stay in the lists.
		for (int i = 0; i < arr.length(); i++) {
			HashMap<String, Object> map;
			try {
				map = new HashMap<String, Object>();
				String name = arr.getJSONObject(i).optString("names"); // 名称
				String time = arr.getJSONObject(i).optString("server_time"); // 服务时间
				String number = arr.getJSONObject(i).optString("tel"); // 电话
				map.put("resName", name);
				map.put("resTime", time);
				map.put("resNumber", number);

				switch (type) {
				case 1: // 国定路校区
					listGDData.add(map);
					break;
				case 2: // 武川路校区
					listWCData.add(map);
					break;
				case 3: // 中山北一路校区
					listZSData.add(map);
					break;
				case 4: // 武东路校区
					listWDData.add(map);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * On result 1, appends a second header with an empty week followed by the laundry rows; any
	 * other result adds nothing and returns false.
	 */
	public boolean parseWashJson(String json, int type) {
		try {
			JSONObject object = new JSONObject(json);
			int result = object.getInt("result");
			if (result == 1) { // 请求成功，则添加数据
				HashMap<String, Object> tagMap = new HashMap<String, Object>(); // 添加到listview中的一行
				tagMap.put("resWeek", "");
				switch (type) {
				case 1: // 国定路校区
					tagGDData.add(tagMap);
					listGDData.add(tagMap);
					break;
				case 2: // 武川路校区
					tagWCData.add(tagMap);
					listWCData.add(tagMap);
					break;
				case 3: // 中山北一路校区
					tagZSData.add(tagMap);
					listZSData.add(tagMap);
					break;
				case 4: // 武东路校区
					tagWDData.add(tagMap);
					listWDData.add(tagMap);
					break;
				}
				
				// A missing "data" array throws here after the header was appended, so that header
				// stays and the method returns false.
				JSONArray arr = object.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, Object> washMap = new HashMap<String, Object>();
					
					String name = arr.getJSONObject(i).optString("names");
					String time = arr.getJSONObject(i).optString("server_time");
					String tel = arr.getJSONObject(i).optString("tel");
					
					washMap.put("resName", name);
					washMap.put("resTime", time);
					washMap.put("resNumber", tel);
					switch (type) {
					case 1: // 国定路校区
						listGDData.add(washMap);
						break;
					case 2: // 武川路校区
						listWCData.add(washMap);
						break;
					case 3: // 中山北一路校区
						listZSData.add(washMap);
						break;
					case 4: // 武东路校区
						listWDData.add(washMap);
						break;
					}
				}
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_left_bt:
			dialogCall.setVisibility(View.GONE);
			break;
		case R.id.dialog_right_bt:
			// 让对话框消除
			dialogCall.setVisibility(View.GONE);
			// 拨打电话
			String phone_number = dialog_text.getText().toString();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phone_number));
			startActivity(intent);
			break;
		case R.id.topbar_back_bt:
			RestActivity.this.finish();
			break;
		}
	}

	// 设置listView的数据适配器，用数据的副本，再次获取时不改动列表正显示的数据
	public void setListAdapter(ListView list, List<HashMap<String, Object>> data, List<HashMap<String, Object>> tags) {
		// The copies are shallow, so the row maps themselves are shared with the field lists.
		list.setAdapter(new ResListAdapter(this, new ArrayList<HashMap<String, Object>>(data), new ArrayList<HashMap<String, Object>>(tags), dialogCall, dialog_text));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the per-campus lists when the activity is destroyed.
		tagGDData.clear();
		tagWCData.clear();
		tagZSData.clear();
		tagWDData.clear();
		listGDData.clear();
		listWCData.clear();
		listZSData.clear();
		listWDData.clear();
	}

	/**
	 * Only onPageSelected does any work; the other two callbacks are empty.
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
			// Page position p maps to campus type p+1 for both the loading flag and the list
			// checked.
			switch (position) {
			case 0:
				// 判断如果数据为空且不在获取中就重新获取
				if (!loading[1] && listGDData.size() <= 0) { // 每次存数据都要先存tag，所以只判断listGDData即可
					getListData(1);
				}
				break;
			case 1:
				// 判断如果数据为空且不在获取中就重新获取
				if (!loading[2] && listWCData.size() <= 0) { // 每次存数据都要先存tag，所以只判断listWCData即可
					getListData(2);
				}
				break;
			case 2:
				// 判断如果数据为空且不在获取中就重新获取
				if (!loading[3] && listZSData.size() <= 0) { // 每次存数据都要先存tag，所以只判断listZSData即可
					getListData(3);
				}
				break;
			case 3:
				// 判断如果数据为空且不在获取中就重新获取
				if (!loading[4] && listWDData.size() <= 0) { // 每次存数据都要先存tag，所以只判断listWDData即可
					getListData(4);
				}
				break;
			}
		}
	}
}
