/*
 * Searches announcements of one typeid on the server, by title or by date, and shows the results
 * in a list that can load more rows on pull-up. onCreate reads typeid, time and title from the
 * starting Intent and runs a search when a date or title is given. The search button, the
 * keyboard's search action and the date dialog start a new "refresh" search, and onLoadMore asks
 * for "more" with a start offset. searchAnn posts on a worker thread, where parseJson fills a
 * per-request list. The handler then replaces or extends listData and decides whether load-more
 * stays enabled.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.AnnounceListAdapter;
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

public class SearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private Button back_bt,date_bt;
	private ImageView search_bt;
	private List<HashMap<String, Object>> listData;
	private List<HashMap<String, Object>> tmpData;
	
	private String URL = "http://203.0.113.10/pelmeria/index.php/Annouce/annoucelist";
	private String params = "";
	/**
	 * Offset sent with the next load-more: reset to 10 after a refresh and set to listData.size()
	 * after an append, so 10 rows then 10 more gives 10, then 20.
	 */
	private int start = 10;
	private XListView search_list = null;
	private String typeid = "1";
	
	private SharedPreferences sp;
	private static int topBarHeight;
	private RelativeLayout topbar;
	private boolean isDateSelect;
	
	private ProgressBar progressBar;
	private TextView searchTitle,search_et;
	private Long time,times;
	private LinearLayout searchPrompt;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_title_search);
		MyApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight!=0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
		    homeParams.height = topBarHeight;
		}
		
		//获取传递的数据
		Intent intent = getIntent();
		typeid = intent.getStringExtra("typeid");
		System.out.println("接收的typeid："+typeid);
		// 0 is the default when no time extra was passed and means "no date search" below.
		time = intent.getLongExtra("time", 0);
		title = intent.getStringExtra("title");
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		
		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		
		search_list = (XListView) findViewById(R.id.search_list);
		search_list.setPullLoadEnable(true);
		search_list.setPullRefreshEnable(false);
		search_list.setXListViewListener(this);
		listData = new ArrayList<HashMap<String,Object>>();
		tmpData = new ArrayList<HashMap<String, Object>>();
		
		
		searchTitle = (TextView) findViewById(R.id.topbar_title_tv);
		searchTitle.setText("搜索");
		
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setVisibility(View.VISIBLE);
		search_bt = (ImageView) findViewById(R.id.search_bt);
		search_et = (TextView) findViewById(R.id.search_et);
		// The hint layout shows only while the field is unfocused and empty; focus or any typed
		// text hides it.
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String content = search_et.getText().toString().trim();
				if(!hasFocus&&content.equals("")){//没有获得焦点且内容为空时
					searchPrompt.setVisibility(View.VISIBLE);
				}else{
					searchPrompt.setVisibility(View.GONE);
				}
			}
		});
		//搜索文本框编辑的动作
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            searchTitle();
		        }
		        // Returning false leaves the editor action unconsumed, so the default handling
		        // still runs after the search starts.
		        return false;
		    }
		});
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		date_bt.setOnClickListener(this);
		search_bt.setOnClickListener(this);
		back_bt.setOnClickListener(this);
		
		//查询典型日期和类型公告
		if(time!=0){
			searchTitle.setText("搜索结果");
			params = "typeid="+typeid+"&date="+time;
			System.out.println("默认搜索参数："+params);
			//显示数据
			searchAnn(params,"refresh");
		}
		
		//查询典型标题和类型公告
		if(!title.equals("")&&!title.equals("null")){
			searchTitle.setText("搜索结果");
			// The title goes through WifiApplyActivity.encodeParam before going into the query
			// string; the string "null" is treated the same as an empty title.
			params = "typeid="+typeid+"&title="+WifiApplyActivity.encodeParam(title);
			System.out.println("默认搜索参数："+params);
			//显示数据
			searchAnn(params,"refresh");
		}
	}

	//设置响应
	@Override
	public void onClick(View v) {
		// Every click empties the rows last handled; each request parses into a list of its own.
		tmpData.clear();
		switch (v.getId()) {
		case R.id.search_bt://按标题搜索
			searchTitle();
			break;
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.topbar_date_bt://按日期搜索
			showDate();
			// Clearing focus fires the focus listener, which shows the hint again if the field is
			// still empty.
			search_et.clearFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 按输入的标题内容搜索
	 */
	public void searchTitle(){
		String content = search_et.getText().toString().trim();
		if(content.length()>0){
			params = "typeid="+typeid+"&title="+WifiApplyActivity.encodeParam(content);
			//加载数据
			searchAnn(params,"refresh");
		}
		else{
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 搜索公告信息
	 * 
	 * @param params
	 * @param type (refresh,more)
	 */
	public void searchAnn(final String params,final String type){
		// Each request parses into its own list, handed to handler with the message, so searches
		// and load-mores that overlap do not mix their rows.
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// Only a refresh shows the progress bar; a load-more shows none here, and both paths hide
		// it in the handler.
		if(type.equals("refresh")){
			progressBar.setVisibility(View.VISIBLE);
		}
		System.out.println("Params:"+params);
		new Thread(){
			public void run() {
				String serverResult = GetPostUtil.sendPost(URL, params);
				
				Message msg = new Message();
				Bundle data = new Bundle();
				boolean isOK= parseJson(serverResult, rows);
				data.putBoolean("isSuccess", isOK);
				data.putString("type", type);
				msg.setData(data);
				// The row list rides in msg.obj, while the flags go in the Bundle.
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// tmpData now points at this request's own list, which the size check below uses.
			tmpData = (List<HashMap<String, Object>>) msg.obj; // 本次请求解析出的数据
			
			progressBar.setVisibility(View.GONE);
			Bundle data = msg.getData();
			boolean isSuccess = data.getBoolean("isSuccess");
			String type = data.getString("type");
			
			if(type.equals("refresh")){
				listData.clear();
			}

			listData.addAll(tmpData);
			//设置数据适配器
			AnnounceListAdapter adapter = new AnnounceListAdapter(SearchActivity.this, listData);
			// A new adapter is set after a refresh or when the list has none yet; otherwise the
			// existing adapter is kept and the list is told its data changed.
			if(type.equals("refresh") || search_list.getAdapter() == null){
				
				search_list.setAdapter(adapter);
				start = 10;
			}else{				
				search_list.notifyDataSetChanged();
				start = listData.size();
			}
			
			//列表项点击效果
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this, AnnDetialActivity.class);
					//获取点击的公告的序列号
					int news_id = Integer.parseInt((String) listData.get(position - 2).get("id"));
					intent.putExtra("news_id", news_id);
					intent.putExtra("typeid", typeid);
					startActivity(intent);
				}
			});
			
			// The toast follows the parse flag only, so a partly parsed page shows its rows and
			// the toast together.
			if(!isSuccess){
				Toast.makeText(SearchActivity.this, "没有找到数据", Toast.LENGTH_SHORT).show();
			}
			//判断是否有加载更多
			boolean isAppending = false;
			// Load-more stays on only when this response held a whole multiple of 10 rows: 10 or
			// 20 keeps it on, while 7 or 0 turns it off.
			if(tmpData.size()%10==0&&tmpData.size()>0){
				isAppending = true;
			}
			search_list.setPullLoadEnable(isAppending);
			// Called after every response so the list's pull footer and header stop their loading
			// state.
			onLoad();
		}
	};
	
	/**
	 * 解析json
	 * 
	 * @param jsonString
	 * @return 是否成功
	 */
	public boolean parseJson(String jsonString, List<HashMap<String, Object>> rows){
		// Returns true only for result == 1 with every entry parsed. On any failure, rows already
		// appended stay in rows and the handler still shows them. A result other than 1 logs
		// errorinfo and returns false.
		System.out.println("公告json数据："+jsonString);
		JSONObject dataJson;
		try {
			// A result string that does not parse as a JSON object returns false with rows left
			// empty.
			dataJson = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			int result = dataJson.getInt("result");
			if(result == 1){
				JSONArray dataArr;
				try {
					dataArr = dataJson.getJSONArray("data");
					for(int i=0;i<dataArr.length();i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							String news_time = dataArr.getJSONObject(i).getString("news_date");
							// news_date is reformatted by MyTools.getStrTime before storing; the
							// other fields are copied as strings.
							String strTime = MyTools.getStrTime(news_time);
							
							map.put("id", dataArr.getJSONObject(i).getString("id"));
							map.put("title", dataArr.getJSONObject(i).getString("title"));
							map.put("source", dataArr.getJSONObject(i).getString("source"));
							map.put("news_date", strTime);
							rows.add(map);
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}else{
				//获取错误信息
				String error;
				try {
					error = dataJson.getString("errorinfo");
					System.out.println("错误："+error);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return false;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
     * 显示选择日期对话框
     */
    public boolean showDate() {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
	    builder.setView(datePicker);	    
	    builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//将焦点从输入框上移开
						datePicker.clearFocus();
						//获取日期的年月日
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();
						
						StringBuilder sb = new StringBuilder();
						sb.append(year);

						if (month + 1 < 10) {
							sb.append("-0" + (month + 1));
						} else {
							sb.append("-" + (month + 1));
						}

						if (day < 10) {
							sb.append("-0" + day);
						} else {
							sb.append("-" + day);
						}
						// Unlike ScheduleActivity, the value from MyTools.getTime is sent
						// unchanged as the date parameter of a new refresh search.
						String timeGet = MyTools.getTime(year+"年"+(month+1)+"月"+day+"日").trim();
						
						params = "typeid="+typeid+"&date="+timeGet;
						//加载数据
						searchAnn(params,"refresh");
						isDateSelect = true;
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
		return isDateSelect;
	}

	@Override
	public void onRefresh() {	//刷新
	}

	@Override
	public void onLoadMore() {//加载更多
		// Reuses the last search's params, for example "typeid=1&title=…", and adds start, so
		// load-more pages through the same query.
		searchAnn(params+"&start="+start,"more");
	}
	private void onLoad() {
		// Both indicators are stopped because this runs after refreshes and load-mores alike.
		search_list.stopLoadMore();
		search_list.stopRefresh();
		search_list.setRefreshTime("刚刚");
	}
}
