/*
 * Shows one Sunday-to-Saturday week of diary entries from the server, with arrow buttons that step
 * a week back or forward and a date dialog that jumps to the week of any day. onCreate sets up the
 * views and calls getWeekDate with today. getWeekDate computes the seven dates, shows the range,
 * builds the POST parameters and calls getListData. getListData posts on a worker thread, where
 * parseJson fills the shared tempData list. The handler then moves tempData into listData on the
 * main thread and rebuilds the list.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.adapter.AnnounceListAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends Activity implements View.OnClickListener {
	
	private ListView scheduleList;
	private Button date_bt,back_bt;
	private List<HashMap<String, Object>> listData;
	private List<HashMap<String, Object>> tempData;
	
	private String url = "http://203.0.113.10/pelmeria/index.php/Diary/diaryList";
	private String params = "";
	private SharedPreferences sp;
	/**
	 * Read from preferences in onCreate; 0 is the default when the key is absent and means "keep
	 * the layout's own height".
	 */
	private static int topBarHeight;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private ProgressDialog pgd;
	private String timeGet = "";
	private boolean isDateSelect = false;

	private String sunday="",saturday="",today = "";
	private String[] weekDates = new String[7];
	private String[] weekDays = new String[7];
	private TextView weekRound_tv;
	private ImageButton bt_left,bt_right;
	private Date currentDate;
	private int todayIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_schedule);
		
		//获取TopBarHeight大小
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// The top bar's existing layout params are changed in place, before the first layout pass,
		// so the stored height applies from the start.
		if (topBarHeight!=0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
		    homeParams.height = topBarHeight;
		}
				
		//获取页面控件
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("日程");
		weekRound_tv = (TextView) findViewById(R.id.schedule_week_date);
		date_bt = (Button) findViewById(R.id.topbar_date_bt);
		date_bt.setText("日期");
		date_bt.setVisibility(View.VISIBLE);
		date_bt.setOnClickListener(this);
		bt_left = (ImageButton) findViewById(R.id.schedule_left);
		bt_right = (ImageButton) findViewById(R.id.schedule_right);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		
		// Cancelable, so back can dismiss it; getListData shows it again and the handler dismisses
		// it once each response is handled.
		pgd = new ProgressDialog(this);
		pgd.setCancelable(true);
		pgd.show();
		
		scheduleList = (ListView) findViewById(R.id.schedule_list);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		
		listData = new ArrayList<HashMap<String,Object>>();
		tempData = new ArrayList<HashMap<String,Object>>();
		
		//获取今天的日期和本周的日期
		currentDate = new Date();
		getWeekDate(currentDate);
		
		
	}
	public void getWeekDate(Date currentDate){
		// Storing the date here is what lets the arrow buttons shift from the week currently shown
		// rather than from today.
		this.currentDate = currentDate;
		List<Date> list = null;
		SimpleDateFormat round = new SimpleDateFormat("yyyy-MM-dd");
		list = dateToWeek(currentDate);//list是一个值存放七天日期的数组
	    System.out.println("今天的日期: " + round.format(currentDate));
	    for (int i = 0; i < weekDates.length; i++) {
	    weekDates[i] = round.format(list.get(i));
	    }
	    // weekDates[0] is always Sunday and weekDates[6] Saturday, because dateToWeek builds the
	    // list in that order.
	    sunday = weekDates[0];
	    saturday = weekDates[6];
	    weekRound_tv.setText(sunday+"--"+saturday);
	    //存放时间戳
	    params = "begin_date="+MyTools.getTime(sunday)+"&end_date="+MyTools.getTime(saturday)+"&start=0&step=30";
		getListData();

	}
	public void getListData(){
		// Network access may not run on the main thread, so the post runs on a new Thread and only
		// a success flag travels back in the Message.
		pgd.show();
		//异步获取日程数据
		new Thread(){
			public void run() {
				super.run();
				System.out.println("日程接口地址："+url);
				System.out.println("日程参数："+params);
				String result = GetPostUtil.sendPost(url, params);
				System.out.println("日程结果："+result);
				// Rows are appended to the field tempData from this worker thread; the handler
				// reads them only after this message arrives.
				boolean isSuccess = parseJson(result);
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSuccess", isSuccess);
				msg.setData(bundle);
				// handler was built on the main thread with the activity, so handleMessage runs
				// there and may touch views.
				handler.sendMessage(msg);
			}
		}.start();
	}
    
    /**
     * 获取指定日期所在周（周日到周六）的七天日期
     */
    public  List<Date> dateToWeek(Date mdate) { 
        // getDay gives 0 for Sunday through 6 for Saturday; that index is kept in todayIndex.
        int b = mdate.getDay(); 
        todayIndex = b;
        b++;
        Date fdate; 
        List<Date> list = new ArrayList<Date>(); 
        // b is one more than the weekday, so fTime falls one day before Sunday, and the loop adds
        // 1 to 7 days. Example: on a Wednesday, b = 3 + 1 = 4, fTime = now − 4 days; a = 1 gives
        // now − 3 days (Sunday) and a = 7 gives now + 3 days (Saturday), all at the current time
        // of day. At most 7 × 86,400,000 ms = 604,800,000 is used, which fits in int.
        Long fTime = mdate.getTime() - b * 24 * 3600000; 
        for (int a = 1; a <= 7; a++) { 
         fdate = new Date(); 
         fdate.setTime(fTime + (a * 24 * 3600000)); 
         list.add(a-1, fdate); 
        } 
        return list; 
    } 
	/**
	 * 解析json
	 * 
	 * @param jsonString
	 * @return isSuccess 是否成功
	 */
	public boolean parseJson(String jsonString) {
		// Returns false when the JSON is malformed, when result is not 1, or when an entry lacks a
		// field. The loop then breaks, leaving earlier entries in tempData.
		boolean isSuccess = true;
		JSONObject dataJson;
		JSONArray dataArr;
		try {
			dataJson = new JSONObject(jsonString);
			int result = dataJson.getInt("result");
			if (result == 1) {
				try {
					dataArr = dataJson.getJSONArray("data");
					for (int i = 0; i < dataArr.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						try {
							String id = dataArr.getJSONObject(i).getString("id");
							String time = dataArr.getJSONObject(i).getString("day_date");
							String content = dataArr.getJSONObject(i).getString("day_content");
							String address = dataArr.getJSONObject(i).getString("day_address");
							String exTime = dataArr.getJSONObject(i).getString("day_time");
							
							String strTime = MyTools.getStrTime(time);
							
							// Uses the same id/title/source/news_date keys that SearchActivity
							// fills, so AnnounceListAdapter can show diary entries with the
							// location and time as label-prefixed text.
							map.put("id", id);
							map.put("title", content);
							map.put("source", "地点："+address);
							map.put("news_date", "时间："+strTime+" "+exTime);
							
							tempData.add(map);

						} catch (Exception e) {
							isSuccess = false;
							e.printStackTrace();
							break;
						}
					}
				} catch (JSONException e) {
					isSuccess = false;
					e.printStackTrace();
				}
			} else {
				isSuccess = false;
			}
		} catch (JSONException e1) {
			isSuccess = false;
			e1.printStackTrace();
		}
		return isSuccess;
	}
	//设置点击响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.topbar_date_bt:
			showDate();
			break;
		case R.id.schedule_left:
			tempData.clear();
			// Moves back exactly 7 × 24 × 3,600,000 = 604,800,000 ms, which fits in int.
			// currentDate is changed in place, and getWeekDate then recomputes the whole week from
			// it.
			currentDate.setTime(currentDate.getTime()-24*3600000*7);
			getWeekDate(currentDate);
			break;
		case R.id.schedule_right:
			tempData.clear();
			currentDate.setTime(currentDate.getTime()+24*3600000*7);
			getWeekDate(currentDate);
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = msg.getData().getBoolean("isSuccess");
			pgd.dismiss();
			// listData is replaced wholesale by this response's rows. tempData is emptied so the
			// next request starts from nothing.
			listData.clear();
			listData.addAll(tempData);
			tempData.clear();
			
			AnnounceListAdapter adapter = new AnnounceListAdapter(ScheduleActivity.this, listData);
			scheduleList.setAdapter(adapter);
			
			//设置列表项点击事件，显示详情
			scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {				
					// The id was stored as a String in parseJson and is parsed back to int here;
					// typeid "3" selects the diary view on the detail screen.
					int scId = Integer.parseInt((String) listData.get(position).get("id"));
					Intent intent = new Intent(ScheduleActivity.this,AnnDetialActivity.class);
					intent.putExtra("typeid", "3");//设置typeid=3，查看日程
					intent.putExtra("news_id", scId);
					startActivity(intent);
				}
			});
		}
	};	
	 /**
     * 显示选择日期对话框
     */
    public boolean showDate() {
    	isDateSelect = false;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
	    builder.setView(datePicker);	    
	    builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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
						// The picked day goes through MyTools.getTime. The trimmed result is read
						// as whole seconds and multiplied by 1000 for milliseconds, and
						// getWeekDate then refetches the week containing that day.
						timeGet = MyTools.getTime(year+"-"+(month+1)+"-"+day+"-").trim();
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(Long.parseLong(timeGet)*1000);
						getWeekDate(c.getTime());

						isDateSelect = true;
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
		return isDateSelect;
	}
}
