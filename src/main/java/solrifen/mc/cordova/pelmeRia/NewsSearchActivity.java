/*
 * Searches news of one typeid, either by title or by a picked date, and pages the results into an
 * XListView. Each new search stores its base query in params, and searchNews posts it on a worker
 * thread. parseJson fills a fresh row list, and the handler on the main thread either replaces the
 * shown rows ("refresh") or appends to them ("more"). start holds the number of rows shown and is
 * added to params for load-more. Load-more stays enabled only while the last reply was non-empty
 * and a multiple of ten. Tapping an item opens NewsDetialActivity with that row's id.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.NewsListAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSearchActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private List<HashMap<String, Object>> tmpData;
	private RelativeLayout topbar;
	private TextView searchTitle;
	private Button back_bt, date_bt;
	private static int topBarHeight;
	private SharedPreferences sp;
	private LinearLayout searchPrompt;
	private List<HashMap<String, Object>> listData;
	private ProgressBar progressBar;
	private String URL = "http://203.0.113.10/pelmeria/index.php/News/newlist";
	/**
	 * Base query of the current search, without start; it is rebuilt by each new title or date
	 * search.
	 */
	private String params = "";
	/**
	 * Offset of the next page; the handler resets it to the number of rows shown after every
	 * reply.
	 */
	private int start = 10;

	private ImageView search_bt;
	private EditText search_et;
	private XListView search_list = null;
	/**
	 * Defaults to 1 when the intent carries no "typeid"; every query sends it.
	 */
	private int typeid = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_search);
		MyApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		typeid = this.getIntent().getIntExtra("typeid", 1);
		params = "typeid=" + typeid;
		System.out.println("搜索接收的typeid：" + typeid);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		search_list = (XListView) findViewById(R.id.search_list);
		search_list.setPullLoadEnable(true);
		// Only load-more is used, which is why onRefresh is empty.
		search_list.setPullRefreshEnable(false);
		search_list.setXListViewListener(this);

		listData = new ArrayList<HashMap<String, Object>>();
		tmpData = new ArrayList<HashMap<String, Object>>();
		searchTitle = (TextView) findViewById(R.id.topbar_title_tv);
		searchTitle.setText("新闻搜索");
		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		// 显示时间搜索
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setVisibility(View.VISIBLE);

		search_bt = (ImageView) findViewById(R.id.search_bt);
		search_et = (EditText) findViewById(R.id.search_et);

		// 输入框失去焦点且为空时显示搜索提示
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String content = search_et.getText().toString().trim();
				// The prompt shows only when the box loses focus while its text is empty or
				// whitespace.
				if (!hasFocus && content.equals("")) {
					searchPrompt.setVisibility(View.VISIBLE);
				} else {
					searchPrompt.setVisibility(View.GONE);
				}

			}
		});

		search_et.requestFocus();

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 对应的是光标在搜索框，键盘右下脚那个键是搜索时候那个键对应的值
					searchTitle();
				}
				// Returning false lets the keyboard's default handling of the action continue.
				return false;
			}
		});

		back_bt = (Button) findViewById(R.id.topbar_back_bt);

		date_bt.setOnClickListener(this);
		back_bt.setOnClickListener(this);
		search_bt.setOnClickListener(this);

	}

	/**
	 * Sends tParams as it is; params keeps the search itself, so each load-more adds one start.
	 * The rows are parsed into a list of this request's own, handed to handler with the message.
	 *
	 * @param tParams
	 * @param type
	 */
	public void searchNews(final String tParams, final String type) {
		// A new list per request, so rows from two requests in flight never land in the same list.
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				String result = GetPostUtil.sendPost(URL, tParams);
				System.out.println("新闻搜索参数：" + tParams);
				System.out.println("新闻搜索结果：" + result);
				// parseJson may have added some rows before a failure. The handler appends
				// whatever rows holds, whatever the flag says.
				boolean isSuccess = parseJson(result, rows);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isSuccess", isSuccess);
				data.putString("type", type);
				System.out.println("handler putString中的typeid：" + typeid);
				msg.setData(data);
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			tmpData = (List<HashMap<String, Object>>) msg.obj; // 本次请求解析出的数据
			boolean result = data.getBoolean("isSuccess");
			String type = data.getString("type");
			// Any type other than "more" starts a new result set.
			if (!type.equals("more")) {
				listData.clear();
			}
			listData.addAll(tmpData);
			NewsListAdapter adapter = new NewsListAdapter(NewsSearchActivity.this, listData,
					typeid);
			// On load-more with an adapter already attached, the list is refreshed in place;
			// otherwise the new adapter is attached.
			if (type.equals("more") && search_list.getAdapter() != null) {
				search_list.notifyDataSetChanged();
				// Example: 10 rows are shown and a load-more brings 10 more, so start becomes 20.
				start = listData.size();
			} else {
				search_list.setAdapter(adapter);
				start = listData.size();
			}
			// The listener reads listData when the item is tapped, so it always sees the current
			// rows.
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(NewsSearchActivity.this,NewsDetialActivity.class);
					// The list position is two more than the row's index in listData. parseJson
					// stores "id" as a string, which is why it is parsed here.
					int news_id = Integer.parseInt((String) listData.get(position - 2).get("id"));
					intent.putExtra("news_id", news_id);
					startActivity(intent);
				}
			});
			if (!result) {
				Toast.makeText(NewsSearchActivity.this, "没有找到数据",
						Toast.LENGTH_SHORT).show();
			}
			// Worked cases: 10 or 20 new rows keep load-more on; 7 rows or 0 rows turn it off.
			search_list.setPullLoadEnable(tmpData.size() % 10 == 0 && tmpData.size() > 0);
			// Ends the list's loading state whatever the outcome.
			onLoad();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新闻搜索
		case R.id.search_bt:
			String content = search_et.getText().toString().trim();
			if (content.length() > 0) {
				// The title is passed through WifiApplyActivity.encodeParam before it is joined
				// into the query, and params keeps this base for later load-more calls.
				params = "typeid=" + typeid + "&title=" + WifiApplyActivity.encodeParam(content);
				searchNews(params, "refresh");
			} else {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}
			break;

		// 日历的弹出
		case R.id.topbar_date_bt:
			showDate();
			// Clearing focus runs the focus listener, which shows the prompt again if the box is
			// empty.
			search_et.clearFocus();
			break;
		// 退出
		case R.id.topbar_back_bt:
			finish();
			break;
		}
	}

	/**
	 * 解析result获取数据
	 *
	 * @param jsonString
	 * @return
	 */
	public boolean parseJson(String jsonString, List<HashMap<String, Object>> rows) {
		// Returns false before adding any row when the text is not JSON or result is not 1. After
		// that, an error in a single item ends the loop, keeping the rows already added and
		// returning false.
		JSONObject tmpObject;
		try {
			tmpObject = new JSONObject(jsonString);
			int result = tmpObject.getInt("result");
			if (result != 1) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Long newsDate = 0L;
		try {
			JSONArray arr = tmpObject.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					newsDate = Long.parseLong(arr.getJSONObject(i).optString(
							"news_date"));
				} catch (Exception e) {
					// Fallback timestamp used when an item has no numeric news_date, so that item
					// is still listed.
					newsDate = 1400390602L;
					e.printStackTrace();
				}
				String date = MyTools.getStrTime(newsDate.toString());
				map.put("id", arr.getJSONObject(i).optString("id"));
				map.put("time", date);
				map.put("title", arr.getJSONObject(i).optString("title"));
				map.put("source",
						arr.getJSONObject(i).optString("source")
								.replaceAll("&nbsp;", ""));
				map.put("pic", arr.getJSONObject(i).optString("photo"));
				rows.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean isDateSelect = false;

	/**
	 * 弹出日期选择对话框，确定后按所选日期搜索新闻
	 *
	 * @return
	 */
	public boolean showDate() {
		// builder.show() does not wait for the user to choose, so the value returned is the one
		// reset here.
		isDateSelect = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
		builder.setView(datePicker);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int dayOfMonth = datePicker.getDayOfMonth();

				// DatePicker months start at 0, so month 0 is written as "-01" and day 5 as "-05".
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(year); // 得到的年

				if (month + 1 < 10) {
					stringBuilder.append("-0").append(month + 1);// 得到的月
				} else {
					stringBuilder.append("-").append(month + 1);// 得到的月
				}

				if (dayOfMonth < 10) {
					stringBuilder.append("-0").append(dayOfMonth);// 得到的日
				} else {
					stringBuilder.append("-").append(dayOfMonth);// 得到的日
				}

				// The query date comes from MyTools.getTime applied to the year, month and day
				// text with the month made 1-based.
				String timeGet = MyTools.getTime(year + "年" + (month + 1) + "月"
						+ dayOfMonth + "日").trim();
				params = "typeid=" + typeid + "&date=" + timeGet;
				// This thread only calls searchNews, which starts its own worker thread for the
				// post.
				new Thread() {
					@Override
					public void run() {
						searchNews(params, "refresh");
					}
				}.start();
				isDateSelect = true;
			}
		});

		builder.setNegativeButton("取消", null);
		builder.show();
		return isDateSelect;
	}

	public void searchTitle() {
		String content = search_et.getText().toString().trim();
		if (content.length() > 0) {
			params = "typeid=" + typeid + "&title=" + WifiApplyActivity.encodeParam(content);
			searchNews(params, "refresh");
		} else {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// params is left as it is, so repeated load-more requests differ only in start.
		searchNews(params + "&start=" + start, "more");
	}

	private void onLoad() {
		// Both indicators are stopped because the same handler serves every reply.
		search_list.stopRefresh();
		search_list.stopLoadMore();
		search_list.setRefreshTime("刚刚");
	}
}
