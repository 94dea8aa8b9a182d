package com.pelmeria.news;

import static com.pelmeria.news.NewsTest.cell;
import static com.pelmeria.news.NewsTest.page;
import static com.pelmeria.news.NewsTest.rows;
import static com.pelmeria.news.NewsTest.shared;
import static com.pelmeria.news.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.AnnDetialActivity;
import solrifen.mc.cordova.pelmeRia.AnnounceActivity;
import solrifen.mc.cordova.pelmeRia.SearchActivity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyTools;

public class AnnounceTest extends AppTest {

	static AnnounceActivity open(String typeid) {
		Intent intent = new Intent(context(), AnnounceActivity.class).putExtra("typeid", typeid);
		return Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
	}

	static ListView list(android.app.Activity activity, int id, int rows) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> rows(list) == rows);
		return list;
	}

	@Test
	public void listsEachTypeAndLoadsMore() throws Exception {
		Intent intent = NewsTest.fromHome(1);
		assertEquals(AnnounceActivity.class.getName(), intent.getComponent().getClassName());
		AnnounceActivity notices = Robolectric.buildActivity(AnnounceActivity.class, intent).setup().get();
		assertEquals("通告公告", text(notices, R.id.topbar_title_tv));
		ListView list = list(notices, R.id.announce_list, 10);
		assertEquals("关于2015年元旦放假安排的通知", cell(list, 0, R.id.announce_title));
		assertEquals("来源：校长办公室", cell(list, 0, R.id.announce_source));
		assertEquals("来源：", cell(list, 1, R.id.announce_source));
		assertEquals(MyTools.getStrTime("1418644800"), cell(list, 0, R.id.announce_time));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 12);
		assertEquals("关于奖学金评定结果的公示", cell(list, 11, R.id.announce_title));
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

		AnnounceActivity various = open("2");
		assertEquals("各类公告", text(various, R.id.topbar_title_tv));
		ListView jobs = list(various, R.id.announce_list, 4);
		assertEquals("就业指导中心", cell(jobs, 0, R.id.announce_source));
		// a short first page leaves nothing more to load
		assertEquals(View.GONE, jobs.findViewById(R.id.xlistview_footer_content).getVisibility());

		AnnounceActivity schedule = open("3");
		assertEquals("日程公告", text(schedule, R.id.topbar_title_tv));
		ListView days = list(schedule, R.id.announce_list, 5);
		assertEquals("来源：大学生活动中心", cell(days, 1, R.id.announce_source));
	}

	@Test
	public void offlineShowsTheCachedPageOfTypesOneAndTwo() throws Exception {
		list(open("1"), R.id.announce_list, 10);
		list(open("2"), R.id.announce_list, 4);

		serverDown();
		ListView notices = list(open("1"), R.id.announce_list, 10);
		assertEquals("获取数据失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("关于2015年元旦放假安排的通知", cell(notices, 0, R.id.announce_title));
		assertEquals(View.GONE, notices.findViewById(R.id.xlistview_footer_content).getVisibility());
		list(open("2"), R.id.announce_list, 4);
	}

	@Test
	public void detailOfAnnouncementAndOfScheduleEntryWithShare() throws Exception {
		AnnounceActivity notices = open("1");
		list(notices, R.id.announce_list, 10).performItemClick(null, 2, 0);
		Intent intent = shadowOf(notices).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("news_id", 0));
		assertEquals("1", intent.getStringExtra("typeid"));
		AnnDetialActivity notice = Robolectric.buildActivity(AnnDetialActivity.class, intent).setup().get();
		assertEquals("公告详情", text(notice, R.id.topbar_title_tv));
		String html = page((WebView) notice.findViewById(R.id.news_detial_content));
		assertTrue(html.contains("关于2015年元旦放假安排的通知") && html.contains("来源：校长办公室") && html.contains("请全校师生相互转告"));
		notice.findViewById(R.id.topbar_date_bt).performClick();
		assertTrue(shared().endsWith("……http://www.pelmeria.edu.cn/notice/1.html"));

		// schedule entry 1, though announcement 1 is now in the local cache
		Intent entry = new Intent(context(), AnnDetialActivity.class).putExtra("news_id", 1).putExtra("typeid", "3");
		AnnDetialActivity day = Robolectric.buildActivity(AnnDetialActivity.class, entry).setup().get();
		assertEquals("日程详情", text(day, R.id.topbar_title_tv));
		html = page((WebView) day.findViewById(R.id.news_detial_content));
		assertTrue(html, html.contains("期末考试周动员会") && html.contains("时间：09:00-11:00") && html.contains("行政楼报告厅"));
		assertEquals(View.VISIBLE, day.findViewById(R.id.topbar_date_bt).getVisibility());
		day.findViewById(R.id.topbar_date_bt).performClick();
		assertEquals("行政楼报告厅……http://www.pelmeria.edu.cn/diary/1.html", shared());
	}

	@Test
	public void searchFromTheAnnouncementsByTitleAndByDate() throws Exception {
		AnnounceActivity notices = open("1");
		list(notices, R.id.announce_list, 10);
		EditText box = (EditText) notices.findViewById(R.id.ann_search_et);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		box.setText("关于");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchActivity byTitle = Robolectric.buildActivity(SearchActivity.class, shadowOf(notices).getNextStartedActivity()).setup().get();
		assertEquals("搜索结果", text(byTitle, R.id.topbar_title_tv));
		ListView found = list(byTitle, R.id.search_list, 10);
		found.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(found) == 12);
		found.performItemClick(null, 2 + 11, 0);
		Intent opened = shadowOf(byTitle).getNextStartedActivity();
		assertEquals(12, opened.getIntExtra("news_id", 0));
		assertEquals("1", opened.getStringExtra("typeid"));

		notices.findViewById(R.id.topbar_date_bt).performClick();
		NewsTest.pickDate(2014, 11, 14);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(notices).getNextStartedActivity()) != null);
		SearchActivity byDate = Robolectric.buildActivity(SearchActivity.class, started[0]).setup().get();
		ListView day = list(byDate, R.id.search_list, 1);
		assertEquals("关于开展校园安全检查的通告", cell(day, 0, R.id.announce_title));
	}

	@Test
	public void scheduleSearchResultsOpenAsScheduleEntries() throws Exception {
		Intent intent = new Intent(context(), SearchActivity.class).putExtra("typeid", "3").putExtra("title", "招聘");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		list(search, R.id.search_list, 1).performItemClick(null, 2, 0);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals("3", opened.getStringExtra("typeid"));
		AnnDetialActivity day = Robolectric.buildActivity(AnnDetialActivity.class, opened).setup().get();
		assertTrue(page((WebView) day.findViewById(R.id.news_detial_content)).contains("冬季招聘会"));
	}
}
