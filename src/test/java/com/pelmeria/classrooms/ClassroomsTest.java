/*
 * Drives the free-classroom screens end to end. It opens a campus's building chooser from the main
 * grid, picks a building on the wheel and a date, checks the query the chooser starts, and reads
 * the timetable pages that ClassroomViewActivity fills from the campus server. Helpers reproduce
 * user input such as wheel drags and date dialog picks, and they reduce a timetable page to a
 * short string so that waitFor can poll until the asynchronous load lands. A few tests work the
 * WheelView directly to check its clamp and wrap rules.
 */
package com.pelmeria.classrooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.ChoiceTeachingBuildingActivity;
import solrifen.mc.cordova.pelmeRia.ClassroomViewActivity;
import solrifen.mc.cordova.pelmeRia.FreeClassroomActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.adapter.MyFragmentPagerAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyTools;
import com.pelmeria.widget.StrericWheelAdapter;
import com.pelmeria.widget.WheelView;

public class ClassroomsTest extends AppTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The popup with the building wheel, which a tap on the building row opens 200 ms later. */
	static View openWheel(ChoiceTeachingBuildingActivity choice) {
		choice.findViewById(R.id.ll_teaching_building).performClick();
		// The popup appears 200 ms after the click, so 300 ms of looper time is idled and the
		// newest window view is taken as the popup.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	static String items(WheelView wheel) {
		String items = "";
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
			items += wheel.getAdapter().getItem(i) + " ";
		}
		return items.trim();
	}

	/** A finger drag of dy pixels, slow enough not to fling, then the snap animation. */
	static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		// Four moves 100 ms apart each add a quarter of dy, and the release comes 600 ms after the
		// last move at the same y, so no fling starts and only the snap follows.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, 100 + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
		// One second covers the 400 ms snap and the frame that ends the session.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Picks a day in the date dialog the view opens and confirms it. */
	static void pickDate(View view, int year, int month, int day) {
		view.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择日期", shadowOf(dialog).getTitle().toString());
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		// The month argument counts from 0, so 3 means April, as the date assertions show.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Each room of a page with its five hour slots, 1 where a course button sits: "101:11000 102:00000". */
	static String page(ClassroomViewActivity activity, int index) {
		// Idles 50 ms first so pending page work runs; an unset adapter or a fragment without a
		// view gives an empty string, which keeps waitFor polling.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
		if (pager.getAdapter() == null || ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() == null) {
			return "";
		}
		ListView list = (ListView) ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.lv_claasroom);
		String rooms = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rooms += " " + text(row, R.id.tv_classroom_no) + ":";
			for (int slot : new int[] { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5 }) {
				// Counts the children of each hour slot, so a slot holding a course button reads
				// 1.
				rooms += ((ViewGroup) row.findViewById(slot)).getChildCount();
			}
		}
		return rooms.trim();
	}

	@Test
	public void eachCampusOpensItsBuildings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Finds the grid entry by its name field and clicks it; the FreeClassroomActivity is
			// then built from the intent recorded as started.
			if ("空闲教室".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
				grid.performItemClick(null, i, i);
			}
		}
		FreeClassroomActivity free = Robolectric.buildActivity(FreeClassroomActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("空闲教室", text(free.getWindow().getDecorView(), R.id.topbar_title_tv));

		int[] campuses = { R.id.iv_guodinglu, R.id.iv_wudonglu, R.id.iv_wuchuanlu, R.id.iv_zhongshanbeiyilu };
		// Each expected entry is the chooser's title followed by its wheel items in order.
		String[] expected = { "国定路校区 第一教学楼 第二教学楼 国定路阶梯教室", "武东路校区 第四教学楼",
				"武川路校区 第五教学楼 第六教学楼 第七教学楼", "中山北一路校区 阶梯教室 第三教学楼" };
		for (int i = 0; i < campuses.length; i++) {
			free.findViewById(campuses[i]).performClick();
			ChoiceTeachingBuildingActivity choice = Robolectric.buildActivity(ChoiceTeachingBuildingActivity.class,
					shadowOf(free).getNextStartedActivity()).setup().get();
			View decor = choice.getWindow().getDecorView();
			WheelView wheel = (WheelView) openWheel(choice).findViewById(R.id.wheel);
			assertEquals(expected[i], text(decor, R.id.topbar_title_tv) + " " + items(wheel));
			// The building row starts out showing the campus's first building.
			assertEquals(expected[i].split(" ")[1], text(decor, R.id.tv_teaching_building));
		}
	}

	@Test
	public void wheelAndDatePickTheQuery() {
		Intent intent = new Intent(context(), ChoiceTeachingBuildingActivity.class).putExtra("campus", "武川路校区");
		ChoiceTeachingBuildingActivity choice = Robolectric.buildActivity(ChoiceTeachingBuildingActivity.class, intent).setup().get();
		View popup = openWheel(choice);
		WheelView wheel = (WheelView) popup.findViewById(R.id.wheel);
		// One wheel row in pixels, the same 40 times density that WheelView uses.
		int row = (int) (40 * wheel.getResources().getDisplayMetrics().density);
		// a little more than one row down: the wheel wraps round from the first to the last building
		drag(wheel, row + row / 3);
		// For a 40-pixel row the drag moves 53 pixels down: item 0 - 1 wraps to 2 with offset 13,
		// and the snap takes the 13 back.
		assertEquals(2, wheel.getCurrentItem());
		// and two rows up from there, back past the first, snapping on the second
		drag(wheel, -2 * row + row / 3);
		// Here the drag makes the offset -67, so item 2 + 1 = 3 wraps to 0 with offset -27; that
		// is past half a row, so the snap adds -13 and the full -40 turns item 0 into 1.
		assertEquals(1, wheel.getCurrentItem());
		popup.findViewById(R.id.btn_determine).performClick();
		assertEquals("第六教学楼", text(choice.getWindow().getDecorView(), R.id.tv_teaching_building));

		pickDate(choice.findViewById(R.id.ll_time), 2015, 3, 2);
		assertEquals("2015年4月2日     星期四", text(choice.getWindow().getDecorView(), R.id.tv_time_borrow_lv));

		choice.findViewById(R.id.btn_query).performClick();
		Intent query = shadowOf(choice).getNextStartedActivity();
		assertEquals(ClassroomViewActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("第六教学楼", query.getStringExtra("classroom"));
		// The query carries the building name, its id and the picked day in the form
		// MyTools.getStrLong gives.
		assertEquals(3002, query.getIntExtra("teachingBuildingId", 0));
		assertEquals(MyTools.getStrLong("2015年4月2日"), query.getLongExtra("time", 0));
	}

	@Test
	public void timetableShowsEachDaysRooms() throws Exception {
		// Monday 6 April 2015, in the afternoon
		Intent intent = new Intent(context(), ClassroomViewActivity.class).putExtra("classroom", "第一教学楼")
				.putExtra("teachingBuildingId", 1001).putExtra("time", MyTools.getStrLong("2015年4月6日") + 15 * 3600000L);
		// The time extra lies 15 hours into the day, and the title line shows only its date and
		// weekday.
		final ClassroomViewActivity activity = Robolectric.buildActivity(ClassroomViewActivity.class, intent).setup().get();
		final View decor = activity.getWindow().getDecorView();
		assertEquals("第一教学楼", text(decor, R.id.topbar_title_tv));
		assertEquals("2015年4月6日  星期一", text(decor, R.id.tv_time));
		// The first load finishes off the main thread, so waitFor polls until page 0 matches; page
		// 1 is filled by the same load.
		waitFor(() -> page(activity, 0).equals("101:11000 102:00000 201:00000"));
		assertEquals("101:00111 102:00000 201:00000", page(activity, 1));
		activity.findViewById(R.id.btn_right).performClick();
		// btn_right brings up page 2 and switches the text colours of the two buttons.
		assertEquals("101:11000 102:00000 201:00000", page(activity, 2));
		assertEquals(0xFFFF8C1E, ((Button) activity.findViewById(R.id.btn_right)).getCurrentTextColor());
		assertEquals(0xFF333333, ((Button) activity.findViewById(R.id.btn_moring)).getCurrentTextColor());

		// a busy hour tells its course
		ListView list = (ListView) ((MyFragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter())
				.getItem(0).getView().findViewById(R.id.lv_claasroom);
		View row = list.getAdapter().getView(0, null, list);
		((ViewGroup) row.findViewById(R.id.tv_2)).getChildAt(0).performClick();
		// Clicking the course button in slot 2 of room 101 opens a dialog naming its course, room
		// and hours.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("高等数学 第一教学楼101 08:00--9:45", text(dialog, R.id.tv_kemu) + " "
				+ text(dialog, R.id.tv_classroom_name) + " " + text(dialog, R.id.tv_begen_end_tiem));

		// textView2 steps one day forward and textView1 one day back, and each step starts a new
		// load.
		activity.findViewById(R.id.textView2).performClick();
		assertEquals("2015年4月7日  星期二", text(decor, R.id.tv_time));
		waitFor(() -> page(activity, 0).equals("101:00000 102:00110 201:00000"));
		assertEquals("101:00000 102:11000 201:00000", page(activity, 1));

		// A date picked through the dialog is written with a wider gap before the weekday than the
		// day buttons use.
		pickDate(decor.findViewById(R.id.tv_time), 2015, 3, 8);
		assertEquals("2015年4月8日     星期三", text(decor, R.id.tv_time));
		waitFor(() -> page(activity, 1).equals("101:00111 102:00000 201:00000"));

		activity.findViewById(R.id.textView1).performClick();
		assertEquals("2015年4月7日  星期二", text(decor, R.id.tv_time));
		waitFor(() -> page(activity, 0).equals("101:00000 102:00110 201:00000"));

		// the building chooser opens with this building
		activity.clickteachingBuilding(null);
		// Same 300 ms wait as openWheel; the wheel then lists only the building being shown.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		assertEquals("第一教学楼", items((WheelView) windows.get(windows.size() - 1).findViewById(R.id.wheel)));
	}

	@Test
	public void timetableShowsItsRoomsAfterRecreation() throws Exception {
		Intent intent = new Intent(context(), ClassroomViewActivity.class).putExtra("classroom", "第一教学楼")
				.putExtra("teachingBuildingId", 1001).putExtra("time", MyTools.getStrLong("2015年4月6日") + 15 * 3600000L);
		final ActivityController<ClassroomViewActivity> controller = Robolectric.buildActivity(ClassroomViewActivity.class, intent).setup();
		waitFor(() -> page(controller.get(), 0).equals("101:11000 102:00000 201:00000"));
		// recreated, the screen shows the rooms of its new request
		controller.recreate();
		// The child count check makes sure the recreated pager has attached its pages, not only
		// that a fragment view exists.
		waitFor(() -> page(controller.get(), 0).equals("101:11000 102:00000 201:00000")
				&& ((ViewPager) controller.get().findViewById(R.id.vp)).getChildCount() > 0);
	}

	@Test
	public void wheelStaysOnAnItemWhenNotCyclic() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new StrericWheelAdapter(new String[] { "甲", "乙", "丙" }));
		// Out of range on a non-cyclic wheel, 7 is held at the last item.
		wheel.setCurrentItem(7);
		assertEquals("丙", wheel.getCurrentItemValue());
		// a fast fling far past the first item stops on it
		long t = SystemClock.uptimeMillis();
		// A 300-pixel move in 10 ms and a release 500 pixels further on 10 ms later make a fast
		// downward fling that runs far past the first item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 900, 0));
		// Five seconds cover the fling, the clamp at item 0 and the snap.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCyclic(true);
		// Now that the wheel is cyclic, -1 wraps to the last item.
		wheel.setCurrentItem(-1);
		assertEquals("丙", wheel.getCurrentItemValue());
	}

	@Test
	public void otherBuildingWithoutRoomsSaysNoData() throws Exception {
		// a campus the chooser doesn't know falls back to the other buildings
		ChoiceTeachingBuildingActivity choice = Robolectric.buildActivity(ChoiceTeachingBuildingActivity.class).setup().get();
		// The chooser is started without a campus extra.
		View popup = openWheel(choice);
		WheelView wheel = (WheelView) popup.findViewById(R.id.wheel);
		assertEquals("第八教学楼 继续教育学院楼", items(wheel));
		wheel.setCurrentItem(1);
		popup.findViewById(R.id.btn_determine).performClick();
		choice.findViewById(R.id.btn_query).performClick();
		Intent query = shadowOf(choice).getNextStartedActivity();
		assertEquals(9002, query.getIntExtra("teachingBuildingId", 0));

		ClassroomViewActivity activity = Robolectric.buildActivity(ClassroomViewActivity.class, query).setup().get();
		// With no rooms, the screen shows a toast and leaves the pager without an adapter.
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ViewPager) activity.findViewById(R.id.vp)).getAdapter());
	}
}
