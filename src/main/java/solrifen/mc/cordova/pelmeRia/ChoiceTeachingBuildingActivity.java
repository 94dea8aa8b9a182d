/*
 * Lets the user pick a teaching building on the campus named in the launching intent, plus a date,
 * then opens ClassroomViewActivity with the building's name, its id and the date value. onCreate
 * must call initView, initData and initPopupWindow in that order. initData writes into views that
 * initView looks up, and the wheel built in initPopupWindow is filled from the building array that
 * initData chooses. The building wheel sits in a PopupWindow shown after a short delay, and the
 * date comes from a DatePicker dialog.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;
import com.pelmeria.utils.MyTools;
import com.pelmeria.widget.StrericWheelAdapter;
import com.pelmeria.widget.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Function:选择教学楼、时间
 */
public class ChoiceTeachingBuildingActivity extends Activity{
	private TextView tvTeachingBuilding;//教学楼
	private TextView tvTimeBorrowLv; //日历  
	private TextView tvTitel; //标题
	/**
	 * Id sent with the query; it stays paired with the shown building name through its index into
	 * tempId.
	 */
	private int teachingBuildingId; //每个教学楼对应的id
	
	
	
	private PopupWindow pop;// 下拉列表
	private String[] temp;//当前选择项
	/**
	 * Parallel to temp: tempId[i] is the id of building temp[i].
	 */
	private int[] tempId;//当前选择项对应的id
	/**
	 * Anchor view for the popup.
	 */
	private View v;
	/**
	 * Posts the delayed popup show; onDestroy removes its pending callbacks.
	 */
	private Handler handler = new Handler();

	//项目选项
	private String[] GUO_DING = { "第一教学楼","第二教学楼","国定路阶梯教室"};
	/**
	 * Each id array matches its name array index by index; e.g. GUO_DING[1] maps to 1002.
	 */
	private int[] GUO_DING_ID = new int[] { 1001,1002,1003 };
	private String[] WU_DONG = { "第四教学楼"};
	private int[] WU_DONG_ID = new int[] { 2002};
	private String[] WU_CHUAN = {  "第五教学楼", "第六教学楼","第七教学楼"};
	private int[] WU_CHUAN_ID = new int[] { 3001, 3002,3005 };
	private String[] ZHNAG_SHAN_BEI_YI = { "阶梯教室","第三教学楼" };
	private int[] ZHNAG_SHAN_BEI_YI_ID = new int[] { 4002, 4001 };
	private String[] OTHER = {"第八教学楼","继续教育学院楼"};
	private int[] OTHER_ID = new int[] {9001, 9002};
	/**
	 * Date value passed as the time extra. It starts as the current time in milliseconds and is
	 * replaced by MyTools.getStrLong once a date is chosen.
	 */
	private long time; //时间专用的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_choice_teaching_building);
		
		initView();
		
		initData();
		
		initPopupWindow();
	}
	
	private void initData() {
		String campus = getIntent().getStringExtra("campus");
		// A missing or unknown campus falls through to the OTHER list.
		if("国定路校区".equals(campus))
		{
			temp = GUO_DING;
			tempId = GUO_DING_ID;
		}else if("武东路校区".equals(campus))
		{
			temp = WU_DONG;
			tempId = WU_DONG_ID;
		}else if("武川路校区".equals(campus))
		{
			temp = WU_CHUAN;
			tempId = WU_CHUAN_ID;
		}else if("中山北一路校区".equals(campus))
		{
			temp = ZHNAG_SHAN_BEI_YI;
			tempId = ZHNAG_SHAN_BEI_YI_ID;
		}else
		{
			temp = OTHER;
			tempId = OTHER_ID;
		}
		
		// Defaults to the first building, matching the wheel's initial item 0.
		tvTeachingBuilding.setText(temp[0]);
		teachingBuildingId = tempId[0];
		
		time = System.currentTimeMillis();

		// Shows today's date from MyTools.getLongTime, then five spaces, then the weekday.
		tvTimeBorrowLv.setText(MyTools.getLongTime(time)+ "     " + getWeek(new Date(time)));
		
	}
	
	private void initView() {
		tvTeachingBuilding = (TextView)findViewById(R.id.tv_teaching_building);
		tvTimeBorrowLv = (TextView)findViewById(R.id.tv_time_borrow_lv);
		
		SharedPreferences sp;// 上面从项目sp获取高度需要用,标题栏高度
		
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		int topBarHeight = sp.getInt("TopBarHeight", 0);
		
		// 0 means no height was stored, so the layout's default title bar height is kept.
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar); // 标题栏布局
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		v = findViewById(R.id.ll);
		
		
		tvTitel = (TextView) findViewById(R.id.topbar_title_tv);
		tvTitel.setText(getIntent().getStringExtra("campus"));
		
		Button btnBack = (Button) findViewById(R.id.topbar_back_bt);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoiceTeachingBuildingActivity.this.finish();
			}
		});
	}
	
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_wheel_view, null);
		//确定或取消按钮
		Button btnDetermine = (Button) view.findViewById(R.id.btn_determine);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
	    //滚轮Id
		final WheelView wv = (WheelView) view.findViewById(R.id.wheel);
		initWheel(wv, temp);
		// The popup layout must supply a background, since getBackground returns null for a view
		// without one.
		view.getBackground().setAlpha(200); //设置背景的透明度，不然就透视变成一片空了
		//初始化弹出窗口
		pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
	    // The background drawable, together with outside-touchable and focusable, lets a touch
	    // outside the popup or the back key close it.
	    pop.setBackgroundDrawable(new BitmapDrawable());   
	    pop.setOutsideTouchable(true); 
	    pop.setFocusable(true);
	    
	    //监听事件
	   
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		btnDetermine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
   			   	tvTeachingBuilding.setText(wv.getCurrentItemValue());//更改选项
   			   	// The wheel's current index reads the id from tempId, so the name and id stay
   			   	// paired.
   			   	teachingBuildingId = tempId[wv.getCurrentItem()];
			}
		});
	   
	}
	/**
	 * 函数： clickTime 功能 :点击日期时间控件，显示日期选择框
	 * 
	 * @param:view当前被单击按钮
	 * @return:null 内部调用:点击函数 外部调用:布局中绑定
	 */
	public void clickTime(View view) {
		showDate();
	}  
	
	/**
	 * 函数:clickteachingBuilding
	 * 功能: 点击教学楼控件，显示选择框
	 * 输入::view当前被单击的Button
	 * 输出:NULL
	 * 异常: 空指针异常
	 * 调用:布局中绑定
	 */
	public void clickteachingBuilding(View view) {

		// The popup appears 200 ms after the click through handler; onDestroy cancels a show that
		// is still pending.
		handler.postDelayed(new Runnable() {
			public void run() {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}, 200);
		
	}
	
	/**
	 * 函数:initWheel 功能: 滚轮控件的渲染 输入:wheel,待渲染的滚轮控件
	 * strContents,用于渲染滚轮控件的中文字符串 输出:NULL 异常: 空指针异常 调用:initPopupWindow()
	 */
	private void initWheel(WheelView wheel, String[] strContents) {
		wheel.setAdapter(new StrericWheelAdapter(strContents));

		wheel.setCurrentItem(0); // 初始
		// Cyclic, so scrolling past the last building wraps around to the first.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	/**
	 * 函数:showDate 功能: 显示选择日期的框调用和获取数据 输入:NULL 输出:NULL 调用:clickTime()
	 */
	public  void showDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChoiceTeachingBuildingActivity.this);
		builder.setTitle("选择日期");

		final DatePicker datePicker = new DatePicker(ChoiceTeachingBuildingActivity.this);
		builder.setView(datePicker);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus(); // DatePicker控件在自身改变事件被触发后自己清除所获得的焦点
				int year = datePicker.getYear(); // 获取所选日期的年
				// Month is 0-based, hence the + 1 in the strings built below.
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

				// The date is written as a Chinese year-month-day string and converted by
				// MyTools.getStrLong; the label shows the same date plus its weekday.
				time = MyTools.getStrLong(year + "年" + (month + 1) + "月" + (dayOfMonth) + "日");
				tvTimeBorrowLv.setText(year + "年" + (month + 1) + "月" + (dayOfMonth) + "日     "+ getWeek(MyTools.getStrDate(year + "年" + (month + 1) + "月"+ (dayOfMonth) + "日")));
			}

		});

		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 函数:getWeek 功能: 根据选中日期获得相应星期 输入:date,被选中的日期 输出:星期字符串 调用:initData()、showDate()
	 */
	public static String getWeek(Date date) {

		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
		// directly; e.g. Wednesday is 4, giving 3 and 星期三.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
	
	@Override
	protected void onDestroy() {
		// 界面销毁时撤下还未弹出的和已弹出的选择框
		handler.removeCallbacksAndMessages(null);
		pop.dismiss();
		super.onDestroy();
	}

	/**
	 * 函数:btnQuery
	 * 功能:点击查询 
	 * 输入:v,被单击的Button
	 * 输出:NULL
	 * 异常:空指针
	 * 
	 */
	public void btnQuery(View v) {
		Intent intent = new Intent(this, ClassroomViewActivity.class);
		// The building name comes from the label, so it matches the last confirmed wheel choice or
		// the first building by default.
		intent.putExtra("time", time);
		intent.putExtra("classroom", tvTeachingBuilding.getText().toString());
		intent.putExtra("teachingBuildingId", teachingBuildingId);
		startActivity(intent);
	}
}
