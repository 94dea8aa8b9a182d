/*
 * Shows a pull-to-refresh list of job postings in two tabs, typeid "1" and "2", each keeping its
 * own rows and next page offset. getListData posts a request on a worker thread, parses the JSON
 * reply into row maps and caches first pages. It then hands the rows to the main-thread handler,
 * tagged with tab and request type ("first", "refresh" or "more"). The handler merges them into
 * the tab through setListData, copies the active tab into tempListData and rebinds the list; a
 * failed reply falls back to cached JSON.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pelmeria.adapter.JobListAdapter;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.view.XListView;
import com.pelmeria.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class JobSchoolActivity extends Activity implements OnClickListener,IXListViewListener{
	/*
	 *****************
	 * 校园招聘模块
	 * 界面显示
	 *****************
	* */
	private Button back_bt;
	private Button date_bt;
	private TextView jobSchool_tv;//校内招聘按钮
	private TextView jobPractice_tv;//兼职与实习按钮
	private TextView search_et;
	private TextView tobarTitle;
	private XListView listView;
	private LinearLayout searchPrompt;
	
	private String URL = Config.JOB_LIST_URL;//获取职位列表的URL
	private String typeid = "1";//职位列表的类型 "1"代表校园招聘  "2"代表兼职与实习
	
	private List<HashMap<String,Object>> practiceListData;//"兼职与实习"职位列表数据
	private List<HashMap<String,Object>> schoolListData;//"校内招聘"职位列表数据
	/**
	 * The list every adapter is built over; it only ever holds a copy of the active tab's rows,
	 * filled by setListData or by a tab click.
	 */
	private List<HashMap<String, Object>> tempListData;//拼装的职位列表数据
	private ProgressBar progressBar;//用户进入界面时的刷新图标
	
	private boolean isDateSelect = false;//判断时间是否被选择
	
	private SharedPreferences sp;//首选项
	private RelativeLayout topbar;
	/**
	 * Static, so the height read from preferences is shared by every instance of this activity.
	 */
	private static int topBarHeight;
	
	/**
	 * Set by the date dialog just before the search screen is started with it.
	 */
	private Long timeGet;
	
	/**
	 * Offset sent as start by onLoadMore; reset to 10 on first or refresh, and set to the tab's
	 * size plus 10 before a more page is appended.
	 */
	private int start_school = 10;//校内招聘列表的开始位置
	private int start_practice = 10;//实习与兼职列表的开始位置
	
	private DBTools dbTools = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobschool);
		MyApplication.getInstance().addActivity(this);
		// Created before the first request, since the worker thread writes the cache through it.
		dbTools = new DBTools(JobSchoolActivity.this);
		initView();//初始化界面
		getListData("typeid="+typeid, typeid, "first");//获取职位列表的数据
	}
	
	/**
	 * 初始化界面显示
	 */
	public void initView(){
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// 0 is the default when nothing was stored, so the layout's own height is kept then.
		if(topBarHeight != 0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			// The existing params object is changed in place before the first layout pass.
			homeParams.height = topBarHeight;//设置顶部栏高度
		}
		tobarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		tobarTitle.setText("招聘公告");
		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		search_et = (TextView) findViewById(R.id.ann_search_et);
		search_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String content = search_et.getText().toString().trim();//获取搜索框中的内容
				if(!hasFocus && content.equals("")){//当搜索框失去焦点并且其内容为空时，显示"  Search"
					searchPrompt.setVisibility(View.VISIBLE);
				}else{//其他情况不显示提示文字
					searchPrompt.setVisibility(View.GONE);
				}
			}
		});
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){//当点击软件盘的"Search"按钮时
					String title = search_et.getText().toString();//获取用户输入的内容
					// The untrimmed text is checked, so input of only spaces still starts a
					// search, while the focus listener treats it as empty.
					if(!title.equals("")){//如果搜索框中有内容，则跳转到JobSearchActivity
						Intent intent = new Intent(JobSchoolActivity.this, JobSearchActivity.class);
						intent.putExtra("title", title);//把搜索的内容传递给JobSearchActivity
						intent.putExtra("typeid", typeid);//传递职位列表类型
						startActivity(intent);
					}else{//搜索框为空，则“显示请输入搜索内容”
						Toast.makeText(JobSchoolActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the event unconsumed, so the view's default handling of
				// the action still runs.
				return false;
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		jobSchool_tv = (TextView) findViewById(R.id.job_school_tv);
		jobPractice_tv = (TextView) findViewById(R.id.job_practice_tv);
		jobSchool_tv.setOnClickListener(JobSchoolActivity.this);
		jobPractice_tv.setOnClickListener(JobSchoolActivity.this);
		listView = (XListView) findViewById(R.id.job_list);
		// Both pulls start enabled; setListData later turns pull-up off when a tab's row count is
		// not a multiple of 10.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		schoolListData = new ArrayList<HashMap<String,Object>>();//初始化“校内招聘”职位列表数据
		practiceListData = new ArrayList<HashMap<String,Object>>();//初始化“兼职与实习”职位列表数据
		tempListData = new ArrayList<HashMap<String,Object>>();//初始化显示数据
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setVisibility(View.VISIBLE);
		date_bt.setOnClickListener(this);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
	}
	
	/**
	 * 处理网络访问的结果
	 */
	Handler handler = new Handler(){
		// Runs on the main thread, since the no-argument Handler binds to the looper of the thread
		// creating the activity; msg.obj holds the rows parsed by the worker, the bundle holds
		// result, typeid and type.
		public void handleMessage(Message msg){
			progressBar.setVisibility(View.GONE);//隐藏刷新图片
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			String id = bundle.getString("typeid");
			String type = bundle.getString("type");
			List<HashMap<String, Object>> rows = (List<HashMap<String, Object>>) msg.obj;//工作线程解析出的数据
			
			// result is true only when the reply parsed and its result field was 1, so a
			// server-side failure falls back to the cache just like a network failure.
			if(result){//如果网络访问成功
				setListData(type, id, rows);//显示
			}else{//如果网络访问失败
				/*
				 * 如果无网络，则从缓存中获取数据
				 */
				String oldData;
				// Category "6" is read for typeid "1" and "7" for any other id, the same keys
				// getListData writes.
				if(id.equals("1")){//缓存中取校内职位招聘
					oldData = dbTools.selectJSONString("t_json", "category", "6");
				}else{//缓存中取兼职与实习
					oldData = dbTools.selectJSONString("t_json", "category", "7");
				}
				rows = new ArrayList<HashMap<String,Object>>();
				// A failed load-more keeps the rows shown and appends no cached page. When cached
				// data is shown, load-more is turned off. The adapter below is set even when
				// nothing parsed, so the list keeps the shown tab's rows.
				boolean isOK = !type.equals("more") && parseJson(oldData, rows);
				if(isOK){
					setListData(type, id, rows);
					listView.setPullLoadEnable(false);
				}
			}
			// Runs for every message. For more with an adapter attached this only notifies the
			// list; otherwise a fresh adapter over tempListData is set.
			setListAdapter(tempListData, type);//显示列表内容
			onLoad();//加载完成后重置视图
		}
	};
	
	/**
	 * 获取列表数据
	 * 根据第二个参数判断是获取兼职与实习列表数据还是校园招聘列表数据
	 * @param params
	 * @param id
	 */
	public void getListData(final String params,final String id,final String type){
		// The spinner is shown only for the first load; refresh and more use the list's own
		// indicators.
		if(type.equals("first")){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		new Thread(){
			public void run(){
				String result = GetPostUtil.sendPost(URL, params);//网络访问获取数据
				List<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();//本次解析的数据，交给主线程显示
				boolean parseResult = parseJson(result, rows);//解析获取的数据
				// Only a successful reply to a request without start is cached, so a more page
				// never overwrites the cache; an id other than "1" or "2" is not cached.
				if(parseResult && (type.equals("refresh") || type.equals("first"))){//如果网络访问成功，则把获取的数据插入缓存中
					if(id.equals("1")){
						dbTools.insertJSONIntoTable("6", result);
						MyTools.cacheDetailData(JobSchoolActivity.this, rows, Config.TABLE_DETAIL_JOB, Config.JOB_DETAIL_URL, 1);
					}else if(id.equals("2")){
						dbTools.insertJSONIntoTable("7", result);
						MyTools.cacheDetailData(JobSchoolActivity.this, rows, Config.TABLE_DETAIL_JOB, Config.JOB_DETAIL_URL, 2);
					}
				}
				// A message is sent on success and failure alike, so the handler always hides the
				// spinner and stops the pull indicators.
				Message msg = new Message();
				msg.obj = rows;
				Bundle bundle = new Bundle();//向handler传递的数据
				bundle.putBoolean("result", parseResult);//传递数据是否访问获取到数据
				bundle.putString("typeid", id);//传递列表数据类型
				bundle.putString("type", type);
				msg.setData(bundle);
				handler.sendMessage(msg);//发送数据到主线程设置显示
			}
		}.start();
	}
	
	/***
	 * 解析json数据
	 * @param jsonString
	 * @param rows 解析出的职位添加到这个集合
	 * @return
	 */
	public boolean parseJson(String jsonString, List<HashMap<String,Object>> rows){
		// Returns true only when the text is a JSON object whose result is 1 and every data entry
		// has id, job_name, company, province, city and date; each entry becomes a map keyed id,
		// position, company, address and date.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e3) {
			e3.printStackTrace();
			return false;
		}
		try {
			// An unparsable or failed response adds nothing, so the previous data stays.
			if(jsonObject.getInt("result") != 1){
				return false;
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
			return false;
		}
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// Rows are added one at a time, so an entry missing a field stops the loop with
			// earlier entries already in rows and returns false.
			for(int i=0;i<jsonArray.length();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject inJson = jsonArray.getJSONObject(i);
				String id =inJson.getString("id");
				String position = inJson.getString("job_name");
				String company = inJson.getString("company");
				// Province and city are joined with no separator, each passed through
				// MyTools.replaceNull first.
				String address = MyTools.replaceNull(inJson.getString("province"))+MyTools.replaceNull(inJson.getString("city"));
				String time = inJson.getString("date");
				
				map.put("id", id);
				map.put("position", position);
				map.put("company", company);
				map.put("address", address);
				map.put("date", time);
				rows.add(map);//拼装后将顺便保存
			}
			// An empty data array also returns true, adding no rows.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_school_tv://点击“校内招聘”按钮
			jobSchool_tv.setBackgroundResource(R.drawable.tab_bottom_bg_active);//更换背景颜色
			jobPractice_tv.setBackgroundResource(R.drawable.tab_bottom_bg);
			/*
			 * 以下已校内职位列表传递过来的数据为数据源，如果没有数据则重新获取数据
			 */
			typeid = "1";
			tempListData.clear();//显示本栏目已加载的数据，没有则显示空列表
			tempListData.addAll(schoolListData);
			// Type "" makes setListAdapter attach a new adapter, so the chosen tab's stored rows,
			// or an empty list, show at once.
			setListAdapter(tempListData, "");
			if(schoolListData.size()>0){
				// Pull-up stays on only for a multiple of 10 rows, e.g. 20 rows enable it and 15
				// disable it.
				listView.setPullLoadEnable(schoolListData.size()%10 == 0);
			}else{
				schoolListData.clear();
				// An empty tab is loaded as first, which shows the spinner.
				getListData("typeid="+typeid, typeid, "first");
			}
			break;
		case R.id.job_practice_tv://点击“兼职与实习”按钮
			jobPractice_tv.setBackgroundResource(R.drawable.tab_bottom_bg_active);
			jobSchool_tv.setBackgroundResource(R.drawable.tab_bottom_bg);
			/*
			 * 以下已实习与兼职列表传递过来的数据为数据源，如果没有数据则重新获取数据
			 */
			typeid = "2";
			tempListData.clear();//显示本栏目已加载的数据，没有则显示空列表
			tempListData.addAll(practiceListData);
			setListAdapter(tempListData, "");
			if(practiceListData.size()>0){
				listView.setPullLoadEnable(practiceListData.size()%10 == 0);
			}else{
				practiceListData.clear();
				getListData("typeid="+typeid, typeid, "first");
			}
			break;
		case R.id.topbar_date_bt:
			showDate();
			break;
		case R.id.topbar_back_bt:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void setListData(String type,String id,List<HashMap<String,Object>> rows){
		// Rows go to the tab named in the reply, not the tab now shown, since the user may have
		// switched tabs while the request ran.
		List<HashMap<String,Object>> tabData = id.equals("1")?schoolListData:practiceListData;//请求所属栏目的数据
		// "first" and "refresh" replace the tab's rows and reset the next offset to 10. "more"
		// appends the new page.
		if(!type.equals("more")){
			tabData.clear();
			if(id.equals("1")){
				start_school = 10;
			}else{
				start_practice = 10;
			}
		}else{
			if(id.equals("1")){
				// The offset is computed before the new page is appended. For example, with 10
				// rows in the tab, the next start becomes 20, and the tab then holds 20 rows.
				start_school = tabData.size()+10;
			}else{
				start_practice = tabData.size()+10;
			}
		}
		tabData.addAll(rows);
		if(!id.equals(typeid)){//用户已切换到另一栏目，只保存不显示
			return;
		}
		tempListData.clear();
		tempListData.addAll(tabData);
		// An empty list passes too, since 0 % 10 is 0; e.g. 30 rows keep pull-up on and 23 rows
		// turn it off.
		if(tempListData.size()%10 == 0 || tempListData.size() == 10 ){
			listView.setPullLoadEnable(true);
		}else{
			listView.setPullLoadEnable(false);
		}
	}
	
	/**
	 * 显示列表框内容
	 * @param listData
	 */
	public void setListAdapter(final List<HashMap<String,Object>> listData,String type){
		JobListAdapter adapter = new JobListAdapter(JobSchoolActivity.this, listData);
		// For "more", the adapter the list already holds is notified. For every other type, the new
		// one is attached to the list.
		if(type.equals("more") && listView.getAdapter() != null){
			listView.notifyDataSetChanged();
		}else{
			listView.setAdapter(adapter);
		}
		// The listener is replaced on every call and reads the listData passed in, which every
		// caller here gives as tempListData.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(JobSchoolActivity.this, JobDetialActivity.class);
				// Two is subtracted from position before indexing, so list position 2 maps to the
				// first row of listData.
				String job_id = (String) listData.get(position-2).get("id");
				System.out.println(position+"点击的id："+job_id);
				intent.putExtra("job_id", job_id);//把id抛到下一个页面
				intent.putExtra("typeid", typeid);
				startActivity(intent);
			}
		});
	}
	
	public boolean showDate(){
		// Reset before the dialog opens; the positive button sets it only after starting the
		// search.
		isDateSelect = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
		builder.setView(datePicker);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();//防止出现DataTimePick输入异常bug
				int year = datePicker.getYear();
				// DatePicker months are 0-based, hence month+1 below.
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				StringBuilder sb = new StringBuilder();
				sb.append(year);
				if(month+1<10){
					sb.append("-0"+(month+1));
				}else{
					sb.append("-"+(month+1));
				}
				if(day<10){
					sb.append("-0"+day);
				}else{
					sb.append("-"+day);
				}
				// For month 2 and day 5, MyTools.getTime receives year+"年3月5日"; its trimmed result
				// must be digits, or Long.parseLong throws NumberFormatException.
				timeGet = Long.parseLong(MyTools.getTime(year+"年"+(month+1)+"月"+day+"日").trim());
				// 在新的线程中跳转到搜索界面
				new Thread() {
					public void run() {
						Intent intent = new Intent(JobSchoolActivity.this,
								JobSearchActivity.class);
						// The search is started with the picked time and an empty title.
						intent.putExtra("typeid", typeid);
						intent.putExtra("time",timeGet);
						intent.putExtra("title", "");
						startActivity(intent);
					}
				}.start();
				isDateSelect = true;
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
		return isDateSelect;
	}

	@Override
	public void onRefresh() {
		// Refresh sends no start, so the reply replaces the tab's rows and resets its offset to
		// 10.
		getListData("typeid="+typeid, typeid, "refresh");
	}

	@Override
	public void onLoadMore() {
		// After a first load of 10 rows start is 10, giving typeid=1&start=10; once that page is
		// appended the offset becomes 20.
		int start = typeid.equals("1")?start_school:start_practice;
		System.out.println("onLoadMore中的start_school: "+start_school);
		System.out.println("onLoadMore中的start_practice: "+start_practice);
		getListData("typeid="+typeid+"&start="+start, typeid, "more");
	}

	private void onLoad() {
		// Both indicators are stopped whichever one was running, and the refresh time label is set
		// to 刚刚.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
}
