/*
 * Checks the announcement lists of three types, their offline cache, details with share text,
 * search by title and by date, and the weekly schedule. The list, cell, footer, page and share
 * helpers come from NewsTest: a list is read through rows with its expected count and grown
 * through loadMore. typeid is passed as a string extra, and "3" marks schedule entries, which open
 * as schedule details with their own share text. The weekly test builds its expected week range
 * from the current date, so it holds on whatever day it runs.
 */
package com.pelmeria.news;

import static com.pelmeria.news.NewsTest.cell;
import static com.pelmeria.news.NewsTest.footer;
import static com.pelmeria.news.NewsTest.loadMore;
import static com.pelmeria.news.NewsTest.page;
import static com.pelmeria.news.NewsTest.pickDate;
import static com.pelmeria.news.NewsTest.rows;
import static com.pelmeria.news.NewsTest.shared;
import static com.pelmeria.news.NewsTest.start;
import static com.pelmeria.news.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.AnnDetialActivity;
import solrifen.mc.cordova.pelmeRia.AnnounceActivity;
import solrifen.mc.cordova.pelmeRia.ScheduleActivity;
import solrifen.mc.cordova.pelmeRia.SearchActivity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class AnnounceTest extends AppTest {

	static AnnounceActivity open(String typeid) {
		// Starts the list for one type directly, without going through the home screen.
		return start(AnnounceActivity.class, new Intent(context(), AnnounceActivity.class).putExtra("typeid", typeid));
	}

	@Test
	public void listsEachTypeAndLoadsMore() throws Exception {
		AnnounceActivity notices = start(AnnounceActivity.class, NewsTest.fromHome(1));
		assertEquals("通告公告", text(notices, R.id.topbar_title_tv));
		// The first page holds 10 rows. Loading more reaches 12 and hides the footer, since the
		// second page is short.
		ListView list = rows(notices, R.id.announce_list, 10);
		assertEquals("来源：校长办公室", cell(list, 0, R.id.announce_source));
		loadMore(list, 12);
		assertEquals("关于奖学金评定结果的公示", cell(list, 11, R.id.announce_title));
		assertEquals(View.GONE, footer(list));

		AnnounceActivity various = open("2");
		assertEquals("各类公告", text(various, R.id.topbar_title_tv));
		ListView jobs = rows(various, R.id.announce_list, 4);
		assertEquals("就业指导中心", cell(jobs, 0, R.id.announce_source));
		assertEquals(View.GONE, footer(jobs)); // a short first page leaves nothing to load

		AnnounceActivity days = open("3");
		assertEquals("日程公告", text(days, R.id.topbar_title_tv));
		assertEquals("来源：大学生活动中心", cell(rows(days, R.id.announce_list, 5), 1, R.id.announce_source));
	}

	@Test
	public void offlineShowsTheCachedPageOfTypesOneAndTwo() throws Exception {
		// The first two opens fill the cache for types 1 and 2 while the server is up. With it
		// down, each type still shows its cached page, and type 1 also toasts the failure and
		// hides the footer.
		rows(open("1"), R.id.announce_list, 10);
		rows(open("2"), R.id.announce_list, 4);
		serverDown();
		ListView notices = rows(open("1"), R.id.announce_list, 10);
		assertEquals("获取数据失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer(notices));
		rows(open("2"), R.id.announce_list, 4);
	}

	@Test
	public void detailOfAnnouncementAndOfScheduleEntryWithShare() throws Exception {
		AnnounceActivity notices = open("1");
		rows(notices, R.id.announce_list, 10).performItemClick(null, 2, 0);
		AnnDetialActivity notice = start(AnnDetialActivity.class, shadowOf(notices).getNextStartedActivity());
		assertEquals("公告详情", text(notice, R.id.topbar_title_tv));
		String html = page(notice);
		assertTrue(html.contains("关于2015年元旦放假安排的通知") && html.contains("来源：校长办公室") && html.contains("请全校师生相互转告"));
		assertTrue(shared(notice).endsWith("……http://www.pelmeria.edu.cn/notice/1.html"));

		// schedule entry 1, though announcement 1 is now in the local cache
		Intent entry = new Intent(context(), AnnDetialActivity.class).putExtra("news_id", 1).putExtra("typeid", "3");
		AnnDetialActivity day = start(AnnDetialActivity.class, entry);
		assertEquals("日程详情", text(day, R.id.topbar_title_tv));
		html = page(day);
		assertTrue(html, html.contains("期末考试周动员会") && html.contains("时间：09:00-11:00") && html.contains("行政楼报告厅"));
		assertEquals("行政楼报告厅……http://www.pelmeria.edu.cn/diary/1.html", shared(day));
	}

	@Test
	public void searchFromTheAnnouncementsByTitleAndByDate() throws Exception {
		AnnounceActivity notices = open("1");
		rows(notices, R.id.announce_list, 10);
		EditText box = (EditText) notices.findViewById(R.id.ann_search_et);
		// An empty box only toasts. A keyword opens SearchActivity with 10 results, which grow to
		// 12 after loading more.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		box.setText("关于");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchActivity byTitle = start(SearchActivity.class, shadowOf(notices).getNextStartedActivity());
		assertEquals("搜索结果", text(byTitle, R.id.topbar_title_tv));
		ListView found = rows(byTitle, R.id.search_list, 10);
		loadMore(found, 12);
		// Positions run two ahead of the result rows, so position 2 + 11 is the twelfth result,
		// which opens news_id 12 as type "1".
		found.performItemClick(null, 2 + 11, 0);
		Intent opened = shadowOf(byTitle).getNextStartedActivity();
		assertEquals(12, opened.getIntExtra("news_id", 0));
		assertEquals("1", opened.getStringExtra("typeid"));

		// The month argument follows Calendar's zero-based months, as the schedule test passes
		// Calendar.MONTH straight in. The date search starts its screen only after a load, so the
		// intent is caught inside waitFor, and the one-element array carries it out of the lambda.
		pickDate(notices, 2014, 11, 14);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(notices).getNextStartedActivity()) != null);
		ListView day = rows(start(SearchActivity.class, started[0]), R.id.search_list, 1);
		assertEquals("关于开展校园安全检查的通告", cell(day, 0, R.id.announce_title));

		// schedule results open as schedule entries
		SearchActivity days = start(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("typeid", "3").putExtra("title", "招聘"));
		rows(days, R.id.search_list, 1).performItemClick(null, 2, 0);
		assertTrue(page(start(AnnDetialActivity.class, shadowOf(days).getNextStartedActivity())).contains("冬季招聘会"));
	}

	/** Sunday--Saturday of the week that lies the given weeks from this one. */
	static String week(int weeks) {
		Calendar day = Calendar.getInstance();
		// Adding SUNDAY minus today's DAY_OF_WEEK steps back to this week's Sunday: on a Wednesday
		// (4) it adds 1 - 4 = -3 days, and weeks * 7 then moves whole weeks.
		day.add(Calendar.DAY_OF_MONTH, weeks * 7 + Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String sunday = format.format(day.getTime());
		// Six more days from the Sunday give the Saturday.
		day.add(Calendar.DAY_OF_MONTH, 6);
		return sunday + "--" + format.format(day.getTime());
	}

	static String titles(ListView list) {
		String titles = "";
		// The adapter check makes a list that is not filled yet read as an empty string. Each
		// title ends with a semicolon, matching expected strings written as "a;b;".
		for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
			titles += cell(list, i, R.id.announce_title) + ";";
		}
		return titles;
	}

	@Test
	public void weeklyScheduleOtherWeeksPickedDateAndDetail() throws Exception {
		ScheduleActivity schedule = start(ScheduleActivity.class, new Intent(context(), ScheduleActivity.class));
		assertEquals(week(0), text(schedule, R.id.schedule_week_date));
		ListView list = (ListView) schedule.findViewById(R.id.schedule_list);
		String thisWeek = "期末考试周动员会;就业指导讲座;新年音乐会;";
		waitFor(() -> titles(list).equals(thisWeek));
		Thread.sleep(300); // time for a second fetch of the week, which must not come
		waitFor(() -> titles(list).equals(thisWeek));
		// Counting requests to Diary/diaryList shows the week was fetched only once.
		assertEquals(1, server.requests.stream().filter("Diary/diaryList"::equals).count());
		assertEquals("地点：图书馆一楼", cell(list, 1, R.id.announce_source));

		// schedule_left goes back a week and schedule_right forward, so two right clicks run from
		// last week through this week's 3 entries to next week.
		schedule.findViewById(R.id.schedule_left).performClick();
		assertEquals(week(-1), text(schedule, R.id.schedule_week_date));
		waitFor(() -> titles(list).equals("校园开放日;"));
		schedule.findViewById(R.id.schedule_right).performClick();
		waitFor(() -> list.getCount() == 3);
		schedule.findViewById(R.id.schedule_right).performClick();
		waitFor(() -> titles(list).equals("冬季招聘会;"));

		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.DAY_OF_MONTH, -14);
		// Picking the date two weeks back shows that week, which has no entries. Moving the
		// calendar 14 days forward again brings back this week's 3.
		pickDate(schedule, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
		assertEquals(week(-2), text(schedule, R.id.schedule_week_date));
		waitFor(() -> list.getCount() == 0);
		picked.add(Calendar.DAY_OF_MONTH, 14);
		pickDate(schedule, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
		waitFor(() -> list.getCount() == 3);
		// Clicking position 2 opens entry 3 as a schedule item, with typeid "3".
		list.performItemClick(null, 2, 0);
		Intent opened = shadowOf(schedule).getNextStartedActivity();
		assertEquals("3", opened.getStringExtra("typeid"));
		assertEquals(3, opened.getIntExtra("news_id", 0));
	}
}
