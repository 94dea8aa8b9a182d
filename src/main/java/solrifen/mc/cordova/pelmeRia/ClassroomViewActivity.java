/*
 * Shows a building's classrooms and their booked course slots for one day, split across morning,
 * afternoon and night pages of a ViewPager. onCreate finds the views, takes the day from the
 * intent and posts a request; the success callback turns the JSON into three parallel lists of
 * Classroom objects and then rebuilds the pager with three fragments. The previous-day and
 * next-day buttons and the date dialog change `time` and send the request again, so each
 * successful response replaces the pages. The tab buttons and the page listener keep the
 * highlighted button in step with the visible page, and a wheel popup is built once and shown on
 * demand.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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

import com.pelmeria.adapter.MyFragmentPagerAdapter;
import com.pelmeria.been.Classroom;
import com.pelmeria.been.ClassroomClass;
import com.pelmeria.edu.R;
import com.pelmeria.fragment.FragmentClassroomView;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyTools;
import com.pelmeria.utils.NetRequest;
import com.pelmeria.widget.StrericWheelAdapter;
import com.pelmeria.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空闲教室显示
 * 
 */
public class ClassroomViewActivity extends FragmentActivity {

	/**
	 * Each of the three buttons jumps to page 0, 1 or 2. initViewPager and onPageSelected switch
	 * their backgrounds and text colours to mark the current page.
	 */
	private Button btnMoring;// 上午
	private Button btnAfernoon;// 下午
	private Button btnRight;
	/**
	 * These are created anew by initViewPager after every successful response, one for each period
	 * list.
	 */
	private FragmentClassroomView morningfragment, afernoonFragment,
			rightFragment;
	private ViewPager viewPager;

	/**
	 * Built once in initPopupWindow and shown anchored to `v`; onDestroy dismisses it.
	 */
	private PopupWindow pop;
	private View v;
	/**
	 * Posts the delayed popup show; onDestroy removes any pending post so it cannot run after the
	 * activity is gone.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds the wheel items. initData must fill it before initPopupWindow hands it to the wheel.
	 */
	private String[] temp;

	/**
	 * Set to the last position reported by onPageSelected.
	 */
	private int currIndex = 0;// 当前页数

	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * The three lists run in parallel, so index i in each is the same room from the response,
	 * holding only that period's slots. They are cleared and refilled on every response and passed
	 * to the fragments.
	 */
	private List<Classroom> listClassroomMorning;
	private List<Classroom> listClassroomAfternoon;
	private List<Classroom> listClassroomNight;
	private TextView tvTime;
	/**
	 * The selected day in epoch milliseconds; the request sends it in seconds.
	 */
	private long time;

	private TextView tvTitel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_classroom_view);

		// 获取宽、高

		DisplayMetrics dm = new DisplayMetrics();

		// Must run before initData, initPopupWindow and click, because those use the views found
		// here.
		initView();

		fragmentsList = new ArrayList<Fragment>();
		listClassroomMorning = new ArrayList<Classroom>();
		listClassroomAfternoon = new ArrayList<Classroom>();
		listClassroomNight = new ArrayList<Classroom>();
		// Falls back to the current moment when the intent carries no "time" extra.
		time = getIntent().getLongExtra("time", System.currentTimeMillis());
		requestServerData();

		// The screen size is only printed and is not used anywhere else.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		System.out.println("screenWidth,screenHeight:" + screenWidth + ","
				+ screenHeight);

		// initData fills `temp`, so it has to come before initPopupWindow, which builds the wheel
		// from it.
		initData();
		initPopupWindow();
		click();
	}

	/**
	 * 向服务器请求信息
	 */
	private void requestServerData() {
		// 初始化此次请求的路径与参数
		HashMap<String, String> map = new HashMap<String, String>();
		// Without the extra the id is 0. The area code is the id divided by 1000 in integer
		// arithmetic, so building 2002 gives area "2".
		int teachingBuildingId = getIntent()
				.getIntExtra("teachingBuildingId", 0);
		// In test mode fixed area, building and date values replace the ones derived from the
		// intent and `time`.
		if (Config.isTest) {
			map.put("area_code", "2");
		} else {
			map.put("area_code", teachingBuildingId / 1000 + "");
		}
		if (Config.isTest) {
			map.put("building_code", "2002");
		} else {
			map.put("building_code", teachingBuildingId + "");
		}
		if (Config.isTest) {
			map.put("date", "1427963837");
		} else {
			// Converts milliseconds to whole seconds, for example 1427963837000 becomes
			// "1427963837".
			map.put("date", time / 1000 + "");
		}

		NetRequest request = new NetRequest(this, true);
		request.post(map, "http://203.0.113.10/pelmeria/index.php/FreeClassroom/freeClassroomList",
				new NetRequest.HandlerHttpResult() {

					@Override
					public void onError(String result) {

					}

					@Override
					public void onSuccess(JSONObject result) {
						// 得到空闲教室数据
						JSONArray jArray;
						try {
							jArray = result.getJSONArray("data");

							// Clearing first makes a repeated request replace the lists rather
							// than append to them.
							listClassroomMorning.clear();
							listClassroomAfternoon.clear();
							listClassroomNight.clear();

							// Every element yields three Classroom objects with the same number
							// and name, one per period.
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject obj = jArray.getJSONObject(i);
								// 根据教室构建对象,分别构建上午、下午、晚上的集合
								Classroom classroomM = new Classroom();
								Classroom classroomA = new Classroom();
								Classroom classroomN = new Classroom();

								classroomM.setClassroomNo(obj
										.getString("room_number"));
								classroomM.setClassroom_name(obj
										.getString("classroom_name"));

								classroomA.setClassroomNo(obj
										.getString("room_number"));
								classroomA.setClassroom_name(obj
										.getString("classroom_name"));

								classroomN.setClassroomNo(obj
										.getString("room_number"));
								classroomN.setClassroom_name(obj
										.getString("classroom_name"));

								// An empty "courseTime" string skips slot parsing, so that room's
								// three objects get no class lists.
								if (obj.getString("courseTime").length() > 0) {
									// 得到单个教室上课数据
									JSONArray courseTimes = obj
											.getJSONArray("courseTime");
									List<ClassroomClass> listClassroomM = new ArrayList<ClassroomClass>();
									List<ClassroomClass> listClassroomA = new ArrayList<ClassroomClass>();
									List<ClassroomClass> listClassroomN = new ArrayList<ClassroomClass>();
									for (int j = 0; j < courseTimes.length(); j++) {
										JSONObject course = courseTimes
												.getJSONObject(j);
										// Times are HHMM integers, such as 830 or 1415, so
										// dividing by 100 gives the hour, which is used as the
										// slot key.
										int begin = course
												.getInt("START_TIME");
										int end = course.getInt("END_TIME");
										int keyBegin = begin / 100;
										int keyEnd = end / 100;
										String name;
										// A start before 1000 has a one-digit hour, so a "0" is
										// prefixed. Start 830 and end 1145 give "08:30--11:45";
										// the end hour is never padded.
										if (begin < 1000) {
											name = course
													.getString("COMMENTS")
													+ "@#@"
													+ classroomM
															.getClassroom_name()
													+ "@#@"
													+ "0" + keyBegin
													+ ":"
													+ begin / 10 % 10
													+ begin % 10
													+ "--"
													+ keyEnd
													+ ":" + end / 10 % 10 + end
													% 10;
										} else {
											name = course
													.getString("COMMENTS")
													+ "@#@"
													+ classroomM
															.getClassroom_name()
													+ "@#@"
													+ keyBegin
													+ ":"
													+ begin / 10 % 10
													+ begin % 10
													+ "--"
													+ keyEnd
													+ ":" + end / 10 % 10 + end
													% 10;
										}
										// An end exactly on the hour does not occupy that hour.
										// End 1000 makes keyEnd 9, so a 900–1000 course counts as
										// a single slot.
										if (end % 100 == 0) {
											keyEnd -= 1;
										}
										// The hours strictly between start and end get priority-2
										// entries. For 830–1145, keyBegin 8 and keyEnd 11 give re
										// 3, so hours 9 and 10 are added with center 900 and 1000.
										int re = keyEnd - keyBegin;
										// 开始和结束节点间的优先度为2
										for (int k = 1; k < re; k++) {
											int center = keyBegin + k;

											ClassroomClass cc2 = new ClassroomClass();
											cc2.setCourseName(name);
											cc2.setCenter(center * 100);
											cc2.setI(2);
											cc2.setKey(center);

											// Hours below 13 go to the morning list, hours above
											// 17 to night, and 13 to 17 inclusive to afternoon.
											// The same split is used for every entry type.
											if (center < 13) {
												listClassroomM.add(cc2);
											} else if (center > 17) {
												listClassroomN.add(cc2);
											} else {
												listClassroomA.add(cc2);
											}
										}
										// 不足一个节点,开始和结束都在同一节点.
										if (keyBegin == keyEnd) {
											ClassroomClass cc1 = new ClassroomClass();
											cc1.setCourseName(name);
											cc1.setBeginLesson(begin);
											cc1.setI(4);
											cc1.setKey(keyBegin);
											if (keyBegin < 13) {
												listClassroomM.add(cc1);
											} else if (keyBegin > 17) {
												listClassroomN.add(cc1);
											} else {
												listClassroomA.add(cc1);
											}
										} else {
											// Otherwise a priority-1 entry marks the start hour
											// and a priority-3 entry marks the end hour. 830–1145
											// yields 1 at hour 8, 2 at hours 9 and 10, and 3 at
											// hour 11; these can fall into different period lists.
											ClassroomClass cc1 = new ClassroomClass();
											cc1.setCourseName(name);
											cc1.setBeginLesson(begin);
											cc1.setI(1);
											cc1.setKey(keyBegin);
											if (keyBegin < 13) {
												listClassroomM.add(cc1);
											} else if (keyBegin > 17) {
												listClassroomN.add(cc1);
											} else {
												listClassroomA.add(cc1);
											}
											ClassroomClass cc3 = new ClassroomClass();
											cc3.setCourseName(name);
											cc3.setEndLesson(end);
											cc3.setI(3);
											cc3.setKey(keyEnd);
											if (keyEnd < 13) {
												listClassroomM.add(cc3);
											} else if (keyEnd > 17) {
												listClassroomN.add(cc3);
											} else {
												listClassroomA.add(cc3);
											}
										}
									}
									// The lists are attached only on this branch, after every slot
									// of the room has been processed.
									classroomM
											.setListClassroomClass(listClassroomM);
									classroomA
											.setListClassroomClass(listClassroomA);
									classroomN
											.setListClassroomClass(listClassroomN);
								}
								listClassroomMorning.add(classroomM);
								listClassroomAfternoon.add(classroomA);
								listClassroomNight.add(classroomN);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("listClassroomMorning:"
								+ String.valueOf(listClassroomMorning));
						System.out.println("listClassroomAfternoon:"
								+ String.valueOf(listClassroomAfternoon));
						System.out.println("listClassroomNight:"
								+ String.valueOf(listClassroomNight));
						// Runs after the try block, so a successful response always rebuilds the
						// pager, even if parsing stopped early.
						initViewPager();
					}

					@Override
					public void onFailed(JSONObject result) {

					}
				});

	}

	/**
	 * 点击事件
	 */
	private void click() {
		// Each tab button only changes the page; the highlight follows through
		// MyOnPageChangeListener.
		Button btnBack = (Button) findViewById(R.id.topbar_back_bt);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnAfernoon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});

		btnMoring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The same label format is used by the previous-day and next-day buttons.
		tvTime.setText(MyTools.getLongTime(time) + "  " + getWeek(new Date(time)));
		tvTitel.setText(getIntent().getStringExtra("classroom"));
		// 教学楼选择框列出当前的教学楼
		temp = new String[] { getIntent().getStringExtra("classroom") };
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		v = viewPager;// 选择框的锚点

		tvTime = (TextView) findViewById(R.id.tv_time);
		btnAfernoon = (Button) findViewById(R.id.btn_afernoon);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnMoring = (Button) findViewById(R.id.btn_moring);
		// A stored height of 0 means none is saved, and the layout's own top bar height is kept.
		int TopBarHeight = getSharedPreferences("pelmeRia", MODE_PRIVATE).getInt(
				"TopBarHeight", 0);

		if (TopBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			// Changes the layout params object in place before the first layout pass.
			homeParams.height = TopBarHeight;
		}
		tvTitel = (TextView) findViewById(R.id.topbar_title_tv);

	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		// The wheel holds the single building name from `temp`. Both buttons only dismiss the
		// popup.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_wheel_view, null);

		Button btnDetermine = (Button) view.findViewById(R.id.btn_determine);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		WheelView wv = (WheelView) view.findViewById(R.id.wheel);

		initWheel(wv, temp);

		// 设置popupwindow背景的透明度
		view.getBackground().setAlpha(200);

		// 弹出POPUPWINDOW
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Set together with outside-touchable and focusable, so the popup can be closed by touches
		// outside it as well as by its buttons.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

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
			}
		});

	}

	/**
	 * 点击时间栏
	 * 
	 * @param view
	 */
	public void clickTime(View view) {
		// 显示日期选择对话框
		showDate();
	}

	/**
	 * 选择教学楼
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void clickteachingBuilding(View view) {
		// Shows the popup at the bottom of the window after 200 ms, anchored to the ViewPager
		// stored in `v`.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}, 200);
	}

	/**
	 * 初始化滚轮
	 */
	private void initWheel(WheelView wheel, String[] strContents) {
		// With one item the wheel is cyclic but has only that entry to show.
		wheel.setAdapter(new StrericWheelAdapter(strContents));
		wheel.setCurrentItem(0);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * 显示日期
	 */
	public void showDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择日期");
		final DatePicker datePicker = new DatePicker(this);
		builder.setView(datePicker);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing focus commits any value typed into the picker fields before they are
				// read.
				datePicker.clearFocus();
				int year = datePicker.getYear();
				// DatePicker months are zero-based, hence the +1 wherever the month is shown or
				// parsed.
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(year);
				if (month + 1 < 10) {
					stringBuilder.append("-0").append(month + 1);
				} else {
					stringBuilder.append("-").append(month + 1);
				}
				if (day < 10) {
					stringBuilder.append("-0").append(day);
				} else {
					stringBuilder.append("-").append(day);
				}
				// The label and the new `time` both come from a "年/月/日" string parsed by MyTools,
				// and the request is then sent again for that day.
				tvTime.setText(year + "年" + (month + 1) + "月" + day + "日"
						+ "     "
						+ getWeek(MyTools.getStrDate(year + "年" + (month + 1)
								+ "月" + day + "日")));
				time = MyTools.getStrLong(year + "年" + (month + 1) + "月" + day + "日");
				requestServerData();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 获取星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeek(Date date) {

		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array,
		// which starts with Sunday.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {

		// Fragments are rebuilt from the current period lists on every call.
		fragmentsList.clear();

		morningfragment = FragmentClassroomView.newInstance(0,
				listClassroomMorning);

		afernoonFragment = FragmentClassroomView.newInstance(1,
				listClassroomAfternoon);

		rightFragment = FragmentClassroomView.newInstance(2,
				listClassroomNight);

		fragmentsList.add(morningfragment);
		fragmentsList.add(afernoonFragment);
		fragmentsList.add(rightFragment);

		// Old page views are removed before a new adapter is set for the fresh fragment list.
		viewPager.removeAllViews();
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList);

		viewPager.setAdapter(myFragmentPagerAdapter);

		// Resets the highlight to morning to match setCurrentItem(0) below, because the page
		// listener is set only after that call.
		btnMoring.setBackgroundResource(R.drawable.btn_classroom_1);
		btnAfernoon.setBackgroundResource(R.drawable.btn_classroom_0);
		btnRight.setBackgroundResource(R.drawable.btn_classroom_3);

		btnMoring.setTextColor(getResources().getColor(R.drawable.orange_click));
		btnAfernoon.setTextColor(getResources()
				.getColor(R.drawable.black_click));
		btnRight.setTextColor(getResources().getColor(R.drawable.black_click));

		viewPager.setCurrentItem(0);
		// A new listener replaces the previous one on each rebuild.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	@Override
	protected void onDestroy() {
		// 界面销毁时撤下还未弹出的和已弹出的选择框
		handler.removeCallbacksAndMessages(null);
		// `pop` is created in onCreate, so it exists here; pending shows were removed first.
		pop.dismiss();
		super.onDestroy();
	}

	/**
	 * 前一天
	 * 
	 * @param v
	 */
	public void btnBeforeDay(View v) {
		// Moves `time` back one calendar day, then refreshes the label and sends the request
		// again.
		setDate(-1);
		tvTime.setText(MyTools.getLongTime(time) + "  " + getWeek(new Date(time)));
		requestServerData();

	}

	/**
	 * 后一天
	 * 
	 * @param v
	 */
	public void btnAfterDay(View v) {
		// Same as btnBeforeDay, one day forward.
		setDate(1);
		tvTime.setText(MyTools.getLongTime(time) + "  " + getWeek(new Date(time)));
		requestServerData();

	}

	/**
	 * 设置日期
	 * 
	 * @param i
	 */
	private void setDate(int i) {
		Date date = new Date(time);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls over month and year boundaries and keeps the time of day; -1 on the
		// first of a month gives the last day of the previous month.
		cal.add(Calendar.DATE, i);
		time = cal.getTimeInMillis();
	}

	/**
	 * Keeps the three tab buttons highlighted for the selected page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			System.out.println("arg0:" + position);
			// Case 0 repeats the styling in initViewPager. In case 2 the right button uses
			// btn_classroom_2 as its highlighted background, while both other buttons use
			// btn_classroom_0.
			switch (position) {
			case 0:
				btnMoring.setBackgroundResource(R.drawable.btn_classroom_1);
				btnAfernoon.setBackgroundResource(R.drawable.btn_classroom_0);
				btnRight.setBackgroundResource(R.drawable.btn_classroom_3);

				btnMoring.setTextColor(getResources().getColor(
						R.drawable.orange_click));
				btnAfernoon.setTextColor(getResources().getColor(
						R.drawable.black_click));
				btnRight.setTextColor(getResources().getColor(
						R.drawable.black_click));

				break;
			case 1:
				btnMoring.setBackgroundResource(R.drawable.btn_classroom_0);
				btnAfernoon.setBackgroundResource(R.drawable.btn_classroom_1);
				btnRight.setBackgroundResource(R.drawable.btn_classroom_3);

				btnMoring.setTextColor(getResources().getColor(
						R.drawable.black_click));
				btnAfernoon.setTextColor(getResources().getColor(
						R.drawable.orange_click));
				btnRight.setTextColor(getResources().getColor(
						R.drawable.black_click));
				break;
			case 2:
				btnAfernoon.setBackgroundResource(R.drawable.btn_classroom_0);
				btnMoring.setBackgroundResource(R.drawable.btn_classroom_0);
				btnRight.setBackgroundResource(R.drawable.btn_classroom_2);

				btnMoring.setTextColor(getResources().getColor(
						R.drawable.black_click));
				btnAfernoon.setTextColor(getResources().getColor(
						R.drawable.black_click));
				btnRight.setTextColor(getResources().getColor(
						R.drawable.orange_click));
				break;
			default:
				break;
			}

			currIndex = position;
		}

	}

}
