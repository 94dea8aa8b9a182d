/*
 * Shows a paged list of announcements whose kind is set by the launching intent's typeid, fetched
 * from a server ten rows at a time. getAnnList posts typeid, start and step on a worker thread,
 * and parseJson turns the reply into row maps. handler, on the main thread, merges those rows into
 * listData, moves the start offset, and rebinds or redraws the XListView. A refresh (type 1)
 * replaces the list, and for typeids 1 and 2 it stores the raw reply in the database so a later
 * failed refresh can show it again. The search box and the date dialog both hand off to
 * SearchActivity.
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

import com.pelmeria.adapter.AnnounceListAdapter;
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

/**
 * ClassName: AnnounceActivity Function:负责通告、各类公告显示
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class AnnounceActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private XListView list_view; 
	private Button back_bt,date_bt; 
	private EditText search_et;
	private ProgressBar progressBar;
	private TextView announce_title_tv;
	private LinearLayout searchPrompt;
	
	private String typeid = "";

	// The page of the request handler is handling, parsed into that request's own list on its
	// worker thread and copied into listData by handler.
	private List<HashMap<String, Object>> announceList;/* 从服务器获取信息存放 */
	// Rows bound to the adapter: a refresh clears it, a load-more appends to it, and item clicks
	// index into it.
	private List<HashMap<String, Object>> listData;
	
	// Date picked in the date dialog, as parsed from MyTools.getTime; onRestart clears it.
	private Long timeGet; 
	// Offset sent as the next request's start; a refresh resets it to 0 and only handler advances
	// it.
	private int start = 0;
	// Page size sent to the server, and also the threshold for deciding whether another page may
	// exist.
	private int step = 10;
	private boolean isDateSelect = false;
	private static String URL = Config.ANNOUNCE_LIST_URL;
	
	private DBTools dbTools = null;
	
	// 从SharedPerferences存取标题栏高度
	private static int topBarHeight;
	private SharedPreferences sp;   //上面从项目sp获取高度需要用
	private RelativeLayout topbar; //上面从项目sp获取高度需要用
	private ImageView search_bt;
	// Prefix put before each row's source; onCreate blanks it for typeid 2.
	private String sourceStr = "来源：";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_announce);
		MyApplication.getInstance().addActivity(this); 
		
		// 获取标题栏的高度，进行适配的设置
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// 0 means no height was stored, so the layout's own title bar height is kept.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		//初始化数据库
		dbTools = new DBTools(this);

		// 动态设置标题栏的高度
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar); // 标题栏布局
			ViewGroup.LayoutParams homeParams = topbar
					.getLayoutParams();
			// Edits the params object the bar already holds, before the view is first laid out.
			homeParams.height = topBarHeight;
		}

		
		//获得typeid
		typeid = this.getIntent().getStringExtra("typeid");
		
		//进度条
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		//顶部标题栏控件
		announce_title_tv = (TextView) findViewById(R.id.topbar_title_tv);		
		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		
		// The launching intent must carry a typeid string; getStringExtra gives null otherwise,
		// and equals would then throw.
		if(typeid.equals("1")){
			announce_title_tv.setText("通告公告");
		}else if(typeid.equals("2")){
			announce_title_tv.setText("各类公告");
			sourceStr = ""; //各类公告取消来源这个中文
		}else if(typeid.equals("3")){
			announce_title_tv.setText("日程公告");
		}else{
			announce_title_tv.setText("公告");
		}
		
		search_et = (EditText) findViewById(R.id.ann_search_et); //搜索框
		search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint overlay shows only when the box has lost focus and holds nothing but
				// whitespace; gaining focus always hides it.
				if (!hasFocus) {
					String content = search_et.getText().toString().trim();
					if (content.equals("")) {
						searchPrompt.setVisibility(View.VISIBLE);
					} else {
						searchPrompt.setVisibility(View.GONE);
					}
				} else {
					searchPrompt.setVisibility(View.GONE);
				}
			}
		});
		
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String title = search_et.getText().toString();
					if(!title.equals("")){
						Intent intent = new Intent(AnnounceActivity.this, SearchActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("typeid", typeid);
						startActivity(intent);
					}
					else{
						Toast.makeText(AnnounceActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		
		announceList = new ArrayList<HashMap<String, Object>>();/* 从服务器获取信息存放 */
		listData = new ArrayList<HashMap<String, Object>>();/* 配置数据适配前显示数据 */
		
		//列表
		list_view = (XListView) findViewById(R.id.announce_list);
		list_view.setPullLoadEnable(true); //允许加载更多
		list_view.setXListViewListener(this);
		
		//日期按钮
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setVisibility(View.VISIBLE);
		date_bt.setOnClickListener(this);
		
		//返回按钮
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this); 
		
		progressBar.setVisibility(View.VISIBLE);
		// The first load is a refresh, so it resets start and may fill the cache.
		getAnnList(1);
		
	}
	

	/**
	 * 函数:getAnnList
	 * 功能: 发送请求得到服务器返回的数据
	 * 异常: 网络异常
	 */
	public void getAnnList(final int type) {
		// Each request parses into its own list, handed to handler with the message, so a refresh
		// and a load-more that overlap do not mix their rows.
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// The offset is reset and read here on the main thread, where handler advances it.
		if (type == 1) {
			start = 0;/* 第一次列出(刷新) */
		}
		final int from = start;
		
		new Thread() { // 新建一个新的线程进行网络异步数据传输
			public void run() { 
				String params = "typeid=" + typeid + "&start=" + from + "&step=" + step;
				// Example: typeid 1 on the second page sends typeid=1&start=10&step=10.
				String serverResult = GetPostUtil.sendPost(URL, params);
				
				Message msg = new Message();
				Bundle data = new Bundle();
					
				boolean isOK = parseJson(serverResult, rows);
				
				// Only a successful first-page reply is cached, under category 4 for typeid 1 and
				// category 5 for typeid 2; other typeids are never cached, so a failed refresh for
				// them has no fallback.
				if(isOK && type == 1)
				{
					if(typeid.equals("1")){
						dbTools.insertJSONIntoTable("4",serverResult);
					}else if(typeid.equals("2")){
						dbTools.insertJSONIntoTable("5",serverResult);
					}
				}
				
				data.putInt("type", type);//type用来区分是刷新还是加载更多
				data.putBoolean("isSuccess", isOK);
				msg.setData(data);
				// The rows travel in msg.obj, and the type and success flag travel in the bundle;
				// handler reads them back under the same keys.
				msg.obj = rows;

				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 函数:parseJson
	 * 功能: 解析Json并且配置数据
	 * 输入:data-服务器返回的数据
	 * 输出:是否成功解析标志布尔值
	 * 异常: 非JSON数据配置
	 * 调用:在getAnnList()及handler中调用
	 */
	public boolean parseJson(String data, List<HashMap<String, Object>> rows) {

		JSONObject jsonObject = null;
		try {
			// Any reply that is not a JSON object ends here with false.
			jsonObject = new JSONObject(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		
		int result;
		try
		{
			result = jsonObject.getInt("result");
		}catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		
		// Only result 1 carries rows. Any other value returns false, after logging errorinfo or at
		// once if that field is missing.
		if (result == 1) { // 成功获取服务器数据数据
			JSONArray jsonArray = null;
			try {
				jsonArray = jsonObject.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
			// Any bad row aborts the whole parse with false. Rows already added stay in rows.
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					// news_date is read as a string and must parse as a long before
					// MyTools.getStrTime formats it for display.
					Long news_time = Long.parseLong(jsonArray.getJSONObject(i).getString("news_date")); //获取相应的时间戳
					 String date = MyTools.getStrTime(news_time.toString()); //时间换算
					 String source = sourceStr + MyTools.replaceNull(jsonArray.getJSONObject(i).getString("source")); //来源转汉字
					
					 /* 将解析得到的数据进行存放 */
					 map.put("id", jsonArray.getJSONObject(i).getString("id")); //为ID号
					 map.put("title", jsonArray.getJSONObject(i).getString("title")); //标题
					 map.put("source", source); //来源
					 map.put("news_date", date); //时间
					 
					 rows.add(map); //数据列表
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			return true;
		} else {
			String errorInfo;
			try {
				errorInfo = jsonObject.getString("errorinfo");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			System.out.println("错误：" + errorInfo);

			return false;
		}
	}

	

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);// 调父类的handleMessage
			announceList = (List<HashMap<String, Object>>) msg.obj; // 本次请求解析出的数据
			progressBar.setVisibility(View.GONE);
			
			Bundle data = msg.getData();
			boolean isSuccess = data.getBoolean("isSuccess");
			int type = data.getInt("type");
			
			 if (type == 1) {
				listData.clear(); //刷新时清空，防止数据重复
			 }
			listData.addAll(announceList); //每次加载十篇
			
			//对是否可加载、刷新做出判断
			if(isSuccess && type != 1) { 
				// A full page means more may follow, so start advances by the rows received; e.g.
				// start 10 plus 10 rows gives 20. A short page turns load-more off and leaves
				// start unchanged.
				if(announceList.size() >= step){
					list_view.setPullLoadEnable(true);
					start += announceList.size();
				}
				else {
					list_view.setPullLoadEnable(false);
				}
			}
			else if (isSuccess && type == 1){//刷新
				//如果加载了的话，可以加载更多的
				list_view.setPullLoadEnable(announceList.size() >= step);
				// With the default step of 10, this equals the first page's size, so the next
				// load-more asks for start=10.
				start = 10;/* 刷新后重置 */
								
				//获取成功，进行数据保存,只有第一页的数据是需要保存的
				MyTools.cacheDetailData(AnnounceActivity.this, announceList, Config.TABLE_DETAIL_ANNOUNCE, Config.ANNOUNCE_DETAIL_URL);
			}
			else{//如果获取数据失败了，就提示并尝试读取缓存
				Toast.makeText(AnnounceActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			
				// Only a failed refresh falls back to the cache; a failed load-more keeps what is
				// already shown.
				if(type == 1)
				 {				
					 String jsonString = "";
					 boolean isOK = false;
					 //尝试从数据库中取出上一次缓存的数据
					
					 if(typeid.equals("1"))
					 {
						 jsonString = dbTools.selectJSONString(Config.TABLE_JSON, "category", "4");
					 }
					 else if (typeid.equals("2"))
					 {
						 jsonString = dbTools.selectJSONString(Config.TABLE_JSON, "category", "5");
					 }
					 
					 announceList.clear(); // 不与解析失败前的部分数据混在一起
					 // For typeids other than 1 and 2, jsonString stays empty, so this parse
					 // returns false and listData is not replaced.
					 isOK = parseJson(jsonString, announceList);
					 
					 //如果解析成功的话，就显示解析出来的数据
			    	 if(isOK){
			    		 listData.clear();//刷新时清空，防止数据重复
			    		 listData.addAll(announceList);
			    		 list_view.setPullLoadEnable(false);//数据全部获取成功设置设置为不可加载更多				
			    	 }
				 }				 
			}
			
			//配置适配器
			AnnounceListAdapter mAdapter = new AnnounceListAdapter(AnnounceActivity.this, listData);
		
			// A refresh or the first bind sets a fresh adapter over listData. Later pages only ask
			// the list to redraw, since listData is the list the current adapter was built with.
			if(type == 1 || list_view.getAdapter() == null){
				list_view.setAdapter(mAdapter);//第一次列出(刷新)
			}else{
				 list_view.notifyDataSetChanged(); //notifyDataSetChanged主要是解决，参数值无变化，但是内容有变化的情况
			}
			
				//设置列表监听器
				list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 单击事件
						Intent intent = new Intent();
						intent.setClass(AnnounceActivity.this,
								AnnDetialActivity.class);// 跳转到相应的Activity
						//typeid用于区分是通告还是公告、news_id用于区分是哪条通告或公告
						int news_id = Integer.parseInt( listData.get(position - 2).get("id").toString()); //获取每项的ID
						intent.putExtra("news_id", news_id);
						intent.putExtra("typeid", typeid);
											
						startActivity(intent);
					}
				});
								
				// Stops the pull indicators whether the request succeeded or failed.
				onLoad(); //加载更多、刷新的状态标志改变
		}
	};
	
	/**
	 * 函数:onClick
	 * 功能: 监听点击事件.根据不同的按钮触发不同的事件
	 * 输入:v,当前被单击的Button
	 * 调用:onCreate()中注册
	 */
	public void onClick(View v) {
		switch (v.getId()) {//根据不同的按钮触发不同的事件
		case R.id.topbar_date_bt:		//日历按钮
		
			showDate(); //显示日期选择框
			
			break;
		case R.id.topbar_back_bt:		//返回按钮
			finish(); // 只有关闭界面相应事件的代码
			break;

		default:
			break;
		}
	}

	/* 从activity一个重新回到这个activity要调用这个方法 */
	protected void onRestart() {
		super.onRestart();
		timeGet = null; //每次回到这个activity都要清空保存的日期
	}
	
	/* XListView中刷新函数 */
	public void onRefresh() {
		//由于每次更新仅加载10条数据，所以每次刷新应该仅加载第一页数据
		getAnnList(1);	
	}

	/* XListView中加载更多 */
	public void onLoadMore() {
		// Type 2 keeps start, so the request asks for the page after the rows already shown.
		getAnnList(2); 
	}

	/* XListView状态停留函数 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		list_view.setRefreshTime("刚刚");
	}
	
	
	/**
	 * 函数:showDate
	 * 功能: 日期的选择框的显示 
	 * 输入:NULL
	 * 输出:是否选择日期了
	 * 异常: 无效日期
	 * 调用:任何需要选择日期都可以调用
	 */
	public boolean showDate() {
		// The picked date reaches SearchActivity through the positive button's listener, which
		// runs after this method has returned.
		isDateSelect = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(AnnounceActivity.this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(AnnounceActivity.this);
		builder.setView(datePicker);

		//重写确定事件，获取选中的日期
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				datePicker.clearFocus(); // DatePicker控件在自身改变事件被触发后自己清除所获得的焦点
				int year = datePicker.getYear(); // 获取所选日期的年
				// DatePicker months are 0-based, hence the month + 1 below; e.g. March comes back
				// as 2 and is written as 3.
				int month = datePicker.getMonth(); // 获取所选日期的月
				int dayOfMonth = datePicker.getDayOfMonth(); // 获取所选日期的日

				StringBuilder s = new StringBuilder();
				s.append(year);

				if (month + 1 < 10) {
					s.append("-0");
					s.append(month + 1);
				} else {
					s.append("-");
					s.append(month + 1);
				}

				if (dayOfMonth < 10) {
					s.append("-0");
					s.append(dayOfMonth);
				} else {
					s.append("-");
					s.append(dayOfMonth);
				}
				
				//获取用户选择日期的字符串格式
				String time = MyTools.getTime(year + "年" + (month + 1) + "月"
						+ (dayOfMonth) + "日").trim();
				
				// MyTools.getTime must return a numeric string, or parseLong throws inside the
				// click listener.
				timeGet = Long.parseLong(time); //获取用户选择日期的Long格式
				
				//启动搜索界面
				new Thread() { // 新建一个新的线程启动搜索界面
					public void run() {
						Intent intent = new Intent();
						intent.setClass(AnnounceActivity.this, SearchActivity.class);// 跳转到相应的Activity
						intent.putExtra("typeid", typeid);/* 传typeid到搜索界面 */
						// The chosen date goes to SearchActivity as a Long under time, together
						// with an empty title.
						intent.putExtra("time", timeGet);
						intent.putExtra("title", "");
						startActivity(intent);
					}
				}.start();

				
				isDateSelect = true;
			}
		});
		
		
		builder.setNegativeButton("取消", null);
		builder.show(); // 启动窗口
		return isDateSelect;
	}


	
}
