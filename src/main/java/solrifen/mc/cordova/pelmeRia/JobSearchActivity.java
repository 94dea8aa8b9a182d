/*
 * Searches job postings on the server by title or by date and shows them in a list that can load
 * further pages, opening a detail screen for a tapped job. Each search builds a form-encoded
 * params string, and searchAnn posts it on a worker thread, parses the JSON reply into a fresh
 * batch of rows and hands that batch to handler on the main thread. The handler either replaces
 * listData (type "refresh") or appends to it (type "more"), and updates start, the offset that
 * onLoadMore adds to the last params for the next page. params, listData, tmpData and start are
 * shared between these steps, so each new search replaces params and restarts paging through a
 * refresh.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.JobListAdapter;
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

public class JobSearchActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageView search_bt;
	private ProgressBar progressBar;
	private Button back_bt, date_bt;
	private SharedPreferences sp;
	/**
	 * Static, so the value read in onCreate is shared by every instance of this activity.
	 */
	private static int topBarHeight;
	private RelativeLayout topbar;
	
	private TextView search_et, searchTitle;
	private String URL ="http://203.0.113.10/pelmeria/index.php/Job/joblist";
	/**
	 * Holds the most recent query without any paging offset; onLoadMore appends the offset to it.
	 */
	private String params = "";
	private Long time;

	private List<HashMap<String, Object>> listData;
	private List<HashMap<String, Object>> tmpData;
	/**
	 * Offset of the next page sent by onLoadMore: reset to 10 after each refresh and set to the
	 * number of rows shown after each appended page.
	 */
	private int start = 10;
	private LinearLayout searchPrompt;
	private XListView search_list = null;
	private String typeid = "1";
	private String title = "";
	private boolean isDateSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_title_search);
		MyApplication.getInstance().addActivity(this);

		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// Zero means no height was stored, so the layout's own height is kept.
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			final ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		
		// 接收数据
		Intent intent = getIntent();
		typeid = intent.getStringExtra("typeid");
		title = intent.getStringExtra("title");
		System.out.println("接收的typeid："+typeid +" title："+ title);
		// 0 when no date was passed in; a non-zero value starts a date-only search at the end of
		// onCreate.
		time = intent.getLongExtra("time", 0);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		
		search_list = (XListView) findViewById(R.id.search_list);
		search_list.setPullLoadEnable(true);
		search_list.setPullRefreshEnable(false);
		search_list.setXListViewListener(this);

		tmpData = new ArrayList<HashMap<String, Object>>();
		listData = new ArrayList<HashMap<String, Object>>();

		searchTitle = (TextView)findViewById(R.id.topbar_title_tv);
		searchTitle.setText("就业搜索");
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setVisibility(View.VISIBLE);
		
		search_bt = (ImageView) findViewById(R.id.search_bt);
		search_et = (TextView) findViewById(R.id.search_et);
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = search_et.getText().toString().trim();
				// The prompt appears only when the field loses focus while empty, for example
				// after clearing it and tapping elsewhere.
				if (!hasFocus && str.equals("")) {

					searchPrompt.setVisibility(View.VISIBLE);
				} else {
					searchPrompt.setVisibility(View.GONE);
				}
			}
		});

		// With neither a date nor a title passed in, the screen opens with the search box focused
		// for typing.
		if (time == 0 && title.equals("")) {
			search_et.requestFocus();
		}
		if (!title.equals("")){
			searchTitle(title);
		}
		
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query; focus is cleared for every
				// action, and returning false lets the default handling run as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String str = search_et.getText().toString().trim();

					searchTitle(str);
				}

				search_et.clearFocus();
				return false;
			}
		});

		back_bt = (Button) findViewById(R.id.topbar_back_bt);

		date_bt.setOnClickListener(this);
		search_bt.setOnClickListener(this);
		back_bt.setOnClickListener(this);

		if (time != 0) {
			// 只根据日期查找
			searchTitle.setText("搜索结果");
			params = "typeid=" + typeid + "&date=" + time;
			System.out.println("时间搜索参数："+ params);
			searchAnn(params, "refresh");
		}

	}

	@Override
	public void onClick(View v) {
		// The last batch shown is dropped on every click, including back. A request still running
		// parses into its own rows.
		tmpData.clear();
		switch (v.getId()) {
		
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.search_bt:
			String title = search_et.getText().toString().trim();
			searchTitle(title);
			break;
		case R.id.topbar_date_bt:
			showDate();
			search_et.clearFocus();
			break;
		}

	}

	public void searchTitle(String content) {
		if (content.length() > 0) {
			// The query text goes through WifiApplyActivity.encodeParam before it is put in
			// params; a blank entry only shows a toast and sends nothing.
			params = "typeid=" + typeid + "&title=" + WifiApplyActivity.encodeParam(content);
			System.out.println("search title params:"+params);
			searchAnn(params, "refresh");
		} else {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	public void searchAnn(final String params, final String type) {
		// Only a fresh search shows the progress bar; handler hides it for both request types.
		if (type.equals("refresh")){
			progressBar.setVisibility(View.VISIBLE);
		}
		System.out.println("Params:"+ params);
		new Thread() {
			@Override
			public void run() {
				String serverResult = GetPostUtil.sendPost(URL, params);
				System.out.println("搜索结果："+ serverResult);
				Message msg = new Message();
				Bundle data = new Bundle();

				// 解析Json数据，本次结果放在新的集合中，交给主线程
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				boolean isOK = parseJson(serverResult, rows);
				msg.obj = rows;
				data.putBoolean("isSuccess", isOK);
				data.putString("type", type);
				msg.setData(data);
				// handler was created while the activity was constructed on the main thread, so
				// handleMessage runs there and may touch the views.
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Each request parses into its own new rows, so a failed request yields an empty batch. If one
	 * item lacks a field, the result is false, but items parsed before it stay in rows and are
	 * still shown.
	 */
	public boolean parseJson(String serverResult, List<HashMap<String, Object>> rows) {

		boolean isOK = false;
		JSONObject object = null;
		try {
			object = new JSONObject(serverResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

		try {
			// A missing result key or any value other than 1 fails the request with no rows added.
			int result = object.getInt("result");
			if (result != 1) {
				return false;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			JSONArray arr = object.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				JSONObject inObject = arr.getJSONObject(i);

				// getString throws when a field is absent, which ends the loop at that item.
				String id = inObject.getString("id");
				String position = inObject.getString("job_name");
				String company = inObject.getString("company");
				String province = MyTools.replaceNull(inObject.getString("province"));
				String city = MyTools.replaceNull(inObject.getString("city"));
				// Province and city are joined with no separator into the single address value
				// shown.
				String address = province + city;
				String time = inObject.getString("date");

				map.put("id", id);
				map.put("position", position);
				map.put("company", company);
				map.put("address", address);
				map.put("date", time);

				rows.add(map);

			}

			isOK = true;
		} catch (JSONException e) {
			e.printStackTrace();
			isOK = false;
		}
		return isOK;

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			boolean isOK = data.getBoolean("isSuccess");
			String type = data.getString("type");
			tmpData = (List<HashMap<String, Object>>) msg.obj;//工作线程解析出的本次结果
			progressBar.setVisibility(View.GONE);

			// A refresh empties the list first, so after a new search only its rows remain; a
			// "more" reply appends to what is shown.
			if (type.equals("refresh")){
				listData.clear();
			}
			listData.addAll(tmpData);
			// A new adapter is built on every reply but installed only on a refresh or when the
			// list has none yet; otherwise notifyDataSetChanged is called on the list.
			JobListAdapter adapter = new JobListAdapter(JobSearchActivity.this, listData);

			if (type.equals("refresh") || search_list.getAdapter() == null) {

				search_list.setAdapter(adapter);
				// After a refresh the first load-more sends start=10; after each appended page
				// start is the total shown, e.g. 20 once a second full batch of 10 arrives.
				start = 10;

			} else {
				search_list.notifyDataSetChanged();
				start = listData.size();
			}
			// The listener is set again on each reply and reads listData when tapped, so it uses
			// the rows current at that moment.
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(JobSearchActivity.this, JobDetialActivity.class);
					String job_id = (String) listData.get(position-2).get("id");
					intent.putExtra("typeid", typeid);
					intent.putExtra("job_id", job_id); //传递岗位
					startActivity(intent);

				}
			});
			if (!isOK) {
				Toast.makeText(JobSearchActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
			}
			// Loading more stays enabled only when this batch is a non-empty multiple of 10: 10
			// rows keep it on, while 7 or 0 rows turn it off.
			boolean enable = tmpData.size() % 10 == 0 && tmpData.size() > 0;
			search_list.setPullLoadEnable(enable);
			onLoad();
		}

	};

	public boolean showDate() {
		isDateSelect = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
		builder.setView(datePicker);
		/**
		 * 设置内容区域为自定义View
		 */

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				datePicker.clearFocus();

				StringBuilder date = new StringBuilder();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();

				date.append(year);
				// DatePicker months start at 0, so the increment yields the calendar month, e.g.
				// index 8 becomes 9.
				month++;
				if (month < 10) {
					date.append("-0" + month);
				} else {
					date.append("-" + month);
				}
				if (day < 10) {
					date.append("-0" + day);
				} else {
					date.append("-" + day);
				}

				StringBuilder timeInfo = new StringBuilder();
				timeInfo.append(year).append("年").append(month).append("月").append(day).append("日");
				// The year-month-day text is passed to MyTools.getTime, and its trimmed result
				// becomes the date parameter of a new refresh search.
				String timeGet = MyTools.getTime(timeInfo.toString()).trim();

				params = "typeid=" + typeid + "&date=" + timeGet;
				searchAnn(params, "refresh");
				isDateSelect = true;
			}
		});

		builder.setNegativeButton("取消", null);

		builder.show();

		return isDateSelect;
	}

	/**
	 * Pull-to-refresh is turned off in onCreate; this callback does nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The offset is appended to the last search's params, so paging continues that same query.
		String tmpParams = params + "&start=" + start;
		searchAnn(tmpParams, "more");
	}

	private void onLoad() {
		// Runs after every reply, so the list leaves its loading state whichever request started
		// it.
		search_list.stopLoadMore();
		search_list.stopRefresh();
		search_list.setRefreshTime("刚刚");
	}

}
