package com.pelmeria.news;

import static com.pelmeria.news.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

import solrifen.mc.cordova.pelmeRia.AnnDetialActivity;
import solrifen.mc.cordova.pelmeRia.ScheduleActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class ScheduleTest extends AppTest {

	static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.append(((TextView) row.findViewById(R.id.announce_title)).getText()).append(';');
		}
		return titles.toString();
	}

	/** Sunday--Saturday of the week that lies the given weeks from this one. */
	static String week(int weeks) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, weeks * 7 + Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String sunday = format.format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, 6);
		return sunday + "--" + format.format(day.getTime());
	}

	@Test
	public void weekEntriesOtherWeeksPickedDateAndDetail() throws Exception {
		ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		assertEquals("日程", text(schedule, R.id.topbar_title_tv));
		assertEquals("日期", text(schedule, R.id.topbar_date_bt));
		assertEquals(week(0), text(schedule, R.id.schedule_week_date));
		ListView list = (ListView) schedule.findViewById(R.id.schedule_list);
		waitFor(() -> titles(list).equals("期末考试周动员会;就业指导讲座;新年音乐会;"));
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("期末考试周动员会;就业指导讲座;新年音乐会;", titles(list));
		assertEquals(1, server.requests.stream().filter("Diary/diaryList"::equals).count());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("地点：图书馆一楼", ((TextView) row.findViewById(R.id.announce_source)).getText().toString());

		schedule.findViewById(R.id.schedule_left).performClick();
		assertEquals(week(-1), text(schedule, R.id.schedule_week_date));
		waitFor(() -> titles(list).equals("校园开放日;"));
		schedule.findViewById(R.id.schedule_right).performClick();
		schedule.findViewById(R.id.schedule_right).performClick();
		waitFor(() -> titles(list).equals("冬季招聘会;"));

		// a date of two weeks back shows that week, which has no entries
		schedule.findViewById(R.id.topbar_date_bt).performClick();
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.DAY_OF_MONTH, -14);
		NewsTest.pickDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
		assertEquals(week(-2), text(schedule, R.id.schedule_week_date));
		waitFor(() -> list.getCount() == 0);

		schedule.findViewById(R.id.topbar_date_bt).performClick();
		picked = Calendar.getInstance();
		NewsTest.pickDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
		waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 2, 0);
		Intent opened = shadowOf(schedule).getNextStartedActivity();
		assertEquals(AnnDetialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("typeid"));
		assertEquals(3, opened.getIntExtra("news_id", 0));
	}
}
