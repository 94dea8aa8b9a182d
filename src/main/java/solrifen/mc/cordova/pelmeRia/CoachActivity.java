/*
 * Shows a paged list of coaching entries, fetched by POST with a start offset. Each request is
 * parsed on a worker thread, and the rows reach the main thread through the handler. onCreate
 * starts the first refresh, pull-to-refresh resets the offset to 0, and load-more uses the current
 * row count as the offset. A successful refresh caches the raw JSON under category "8" and
 * prefetches detail data; a failed refresh shows that cache instead. Only setListData, on the main
 * thread, changes listData.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.CoachAdapter;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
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

@SuppressLint("CutPasteId")
public class CoachActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView hotList;
	private List<HashMap<String, Object>> listData;
	private SharedPreferences sp;
	private RelativeLayout topbar;
	/**
	 * Read from preferences on each onCreate; 0 leaves the top bar at its inflated height.
	 */
	private static int topBarHeight;
	private String URL = Config.COACH_LIST_URL;
	private TextView topbarTitle;
	private ProgressBar progressBar;
	private Button back_bt;
	/**
	 * Offset sent as the "start" parameter: 0 for a refresh, the loaded row count for load-more.
	 */
	private int start = 0;
	private DBTools dbTools = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			Bundle bundle = msg.getData();
			//接收解析json的结果
			boolean isSuccess = bundle.getBoolean("result");
			//刷新 更多
			String type = bundle.getString("type");
			if (isSuccess) {
				//工作线程解析出的本页数据
				setListData(type, (List<HashMap<String, Object>>) msg.obj, false);

			} else {
				//读取本地离线数据
				Toast.makeText(CoachActivity.this, "获取服务器数据失败",
						Toast.LENGTH_SHORT).show();
				// Falls back to the first page cached under category "8" by the last successful
				// refresh. A failed load-more keeps the rows shown and appends no cached page.
				String json = dbTools.selectJSONString("t_json", "category", "8");
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				//解析json
				boolean isOK = type.equals("refresh") && parseJson(json, rows);
				if (isOK) {
					setListData(type, rows, true);
				}
			}
			// Runs in both branches, so the pull indicators stop even when nothing could be shown.
			onLoad();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach);
		MyApplication.getInstance().addActivity(this);

		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		dbTools = new DBTools(this);
		//设置顶部栏高度
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;

		}
		hotList = (XListView) findViewById(R.id.coach_list);
		hotList.setXListViewListener(this);
		hotList.setPullLoadEnable(true);
		hotList.setPullRefreshEnable(true);

		listData = new ArrayList<HashMap<String, Object>>();

		//设置话题
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("辅导报名");
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getData(start, "refresh");

	}   //end onCreate

	/**
	 * Stops the opposite indicator first, so a refresh and a load-more never both show as pending.
	 * The request and parsing run on a new thread, and the outcome always comes back as one
	 * handler message.
	 */
	public void getData(final int start, final String type) {
		if (type.equals("refresh")) {
			hotList.stopLoadMore();
		} else {
			hotList.stopRefresh();
		}

		new Thread(){
			public void run(){

				String params = "start=" + start;
				System.out.println("参数：" + params);
				String result = GetPostUtil.sendPost(URL, params);
				System.out.println(result);
				//解析json，本页数据放在新的集合中，由主线程放进listData
				List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				boolean isOK = parseJson(result, rows);
				//缓存列表数据及详情数据
				if (isOK && type.equals("refresh")) {
					// Only a refresh is cached, so the cached JSON holds the first page.
					dbTools.insertJSONIntoTable("8", result);
					MyTools.cacheDetailData(CoachActivity.this, rows, Config.TABLE_DETAIL_COACH, Config.COACH_DETAIL_URL);
				}
				Message msg = new Message();
				msg.obj = rows;
				Bundle bundle = new Bundle();
				//true 解析结果成功
				bundle.putBoolean("result", isOK);
				//刷新
				bundle.putString("type", type);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();

	}   //end getData

	/**
	 * 解析json
	 *
	 * @param jsonString
	 * @param rows 解析出的数据添加到这个集合
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String jsonString, List<HashMap<String, Object>> rows) {
		boolean isSuccess = true;
		JSONObject jObject;
		try {
			jObject = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			//如果返回结果不为 1，不成功，解析失败  return
			int jResult = jObject.getInt("result");
			if (jResult != 1) {
				return false;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			JSONArray arr = jObject.getJSONArray("data");
			for (int i = 0; i < arr.length(); i++) {

				HashMap<String, Object> itemHashMap = new HashMap<>();
				String id = arr.getJSONObject(i).optString("id").trim();
				String title = arr.getJSONObject(i).optString("title").trim();
				//跳转查看详情时，传递信息id
				itemHashMap.put("id", id);
				//title
				itemHashMap.put("title", title);

				rows.add(itemHashMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			//解析失败
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * A refresh replaces the rows and a load-more appends them. The adapter wraps listData itself,
	 * which is never reassigned, so notifyDataSetChanged on an installed adapter also shows
	 * appended rows.
	 */
	private void setListData(String type, List<HashMap<String, Object>> rows, boolean isOffline) {
		//如果是刷新最新要先清空集合
		if (type.equals("refresh")) {
			listData.clear();
		}
		listData.addAll(rows);
		CoachAdapter adapter = new CoachAdapter(this, listData);
		if (type.equals("refresh") || hotList.getAdapter() == null) {
			//设置集合
			hotList.setAdapter(adapter);
		} else {
			hotList.notifyDataSetChanged();
		}
		//加载下拉，看是否满十条，满十条还有更多
		if (listData.size() % 10 == 0 && listData.size() >= 10) {
			hotList.setPullLoadEnable(true);
		} else {
			hotList.setPullLoadEnable(false);
		}

		if (isOffline) {
			hotList.setPullLoadEnable(false);
		}

		//item点击事件
		hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Row index is position minus 2, so position 2 opens listData[0].
				if (position == 0 || position == 1){
					//跳过列表头部
				}else{
					Intent intent = new Intent(CoachActivity.this,
							CoachDetialAvtivity.class);

					//找到id的键值，传递到详情页面
					String coachId = (String) listData.get(position - 2).get(
							"id");
					intent.putExtra("coach_id", coachId);
					startActivity(intent);
				}
			}
		});

	}//end setListdata

	@Override
	public void onRefresh() {
		start = 0;
		getData(start, "refresh");
	}

	@Override
	public void onLoadMore() {
		//从listData 大小判断加载延续num
		start = listData.size();
		getData(start, "more");
	}

	/**
	 * Resets both pull states and the refresh label after every response.
	 */
	private void onLoad() {
		hotList.stopRefresh();
		hotList.stopLoadMore();
		hotList.setRefreshTime("刚刚");
	}

}
