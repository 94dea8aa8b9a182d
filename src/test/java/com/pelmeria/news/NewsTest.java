/*
 * Drives the news screens end to end under Robolectric against the server that AppTest provides.
 * It covers the tabbed list reached from the home grid, its headline flipper, paging and pull
 * refresh, the offline cache, the detail page with its picture viewer and share text, and search
 * by title or by date. Static helpers find views, count data rows without the header and footer
 * views, and wait on background loads before asserting, so each test is a run of taps followed by
 * waits. Some tests edit the server's data or take it down, and the order of those steps within a
 * test matters.
 */
package com.pelmeria.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.NewsActivity;
import solrifen.mc.cordova.pelmeRia.NewsDetialActivity;
import solrifen.mc.cordova.pelmeRia.NewsSearchActivity;
import solrifen.mc.cordova.pelmeRia.ShowPicActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyTools;

public class NewsTest extends AppTest {

	/** Rows the list itself knows of, waited for (it learns of new ones only when its adapter tells it). */
	static ListView rows(Activity activity, int id, int rows) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// Waits on the count of data rows only, so a header or footer view that appears or
		// vanishes while loading does not change when the wait ends.
		waitFor(() -> rows(list) == rows);
		return list;
	}

	static int rows(ListView list) {
		// Header and footer views sit in the list's count around the data rows, so they are
		// subtracted: a count of 12 with one header and one footer gives 10. With no adapter yet
		// there are no rows, which lets callers wait on a list that has not been filled.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps "查看更多" and waits till the adapter the list holds has told it of the new rows. */
	static void loadMore(ListView list, int rows) throws Exception {
		AtomicInteger told = new AtomicInteger();
		// The observer is registered before the tap so the change notification cannot be missed.
		// It is never removed, so a later load on the same list would raise the count past 1.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told.incrementAndGet();
			}
		});
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Requires exactly one change notification together with the target row count; a load that
		// notified twice, or ended on a different count, keeps the wait from ending.
		waitFor(() -> told.get() == 1 && rows(list) == rows);
	}

	static int footer(ListView list) {
		return list.findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	static String cell(ListView list, int row, int id) {
		// Positions in the list's adapter include the header views, so the data row is shifted by
		// their count. A null convertView makes the adapter build a fresh row, so one read never
		// sees another row's reused view.
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean hasPicture(View image) {
		// A placeholder of another drawable type, or a BitmapDrawable without a bitmap, counts as
		// no picture, so waits on this end only once an image is really set.
		return ((ImageView) image).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent fromHome(int entry) {
		// The home screen is built only to capture the intent its grid entry starts; that intent
		// carries whatever extras home gives the screen, and tests then start the screen from it
		// directly.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, entry, entry);
		return shadowOf(home).getNextStartedActivity();
	}

	static void pickDate(Activity activity, int year, int month, int day) {
		// Month is zero-based, as DatePicker.updateDate takes it. Idling the main looper runs
		// anything the positive button queued there before the caller reads the list.
		activity.findViewById(R.id.topbar_date_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String page(Activity activity) throws Exception {
		WebView web = (WebView) activity.findViewById(R.id.news_detial_content);
		// The wait ends on the first loadDataWithBaseURL call on the WebView, and the HTML passed
		// to that call is what gets returned.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The text that the share button hands to the share chooser. */
	static String shared(Activity activity) {
		// On the detail screen the top-bar date button acts as the share button.
		activity.findViewById(R.id.topbar_date_bt).performClick();
		// The chooser is taken from the application context's queue of started activities, not
		// from the activity's queue.
		Intent chooser = shadowOf(context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void tabsHeadlinesRefreshAndLoadMore() throws Exception {
		// Home entry 0 opens the news screen. The first page holds 10 rows, and times are
		// formatted by MyTools.getStrTime from the seconds value the server sends.
		NewsActivity news = start(NewsActivity.class, fromHome(0));
		ListView list = rows(news, R.id.news_list, 10);
		assertEquals("上财举行2015届毕业生冬季双选会", cell(list, 0, R.id.news_title));
		assertEquals(MyTools.getStrTime("1418644800"), cell(list, 0, R.id.news_time));
		assertEquals("上海财经大学", cell(list, 0, R.id.news_source));
		assertEquals("校新闻中心", cell(list, 1, R.id.news_source));

		// two headline pictures, shown in turn; a tap opens the headline shown
		ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> flipper.getChildCount() == 2 && hasPicture(flipper.getChildAt(0)) && hasPicture(flipper.getChildAt(1)));
		View pic = list.findViewById(R.id.xlistview_header_pic);
		assertEquals(View.VISIBLE, pic.getVisibility());
		pic.performClick();
		assertEquals(1, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));
		// Advancing the main looper clock by four seconds moves the flipper to the second
		// headline. The same picture view then opens news 4 instead of news 1, so a tap follows
		// the headline on show.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals("上财代表队获全国商业精英挑战赛冠军", ((TextView) list.findViewById(R.id.xlistview_header_title)).getText());
		pic.performClick();
		assertEquals(4, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));

		// Loading more appends 3 rows to the first 10, and after that load the footer is gone.
		loadMore(list, 13);
		assertEquals(View.GONE, footer(list));
		// The click position counts two leading positions before the data rows, so position 14 is
		// the 13th row, which is news 13.
		list.performItemClick(null, 2 + 12, 0);
		assertEquals(13, shadowOf(news).getNextStartedActivity().getIntExtra("news_id", 0));

		// The server's data is edited in place, and a refresh must replace the list with the first
		// page again. The count drops from 13 back to 10, and the first title is the edited one.
		server.data("news").getJSONArray("news").getJSONObject(0).put("title", "新的标题");
		news.onRefresh();
		waitFor(() -> rows(list) == 10 && cell(list, 0, R.id.news_title).equals("新的标题"));

		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewPager);
		assertEquals("讲座信息", pager.getAdapter().getPageTitle(1));
		// Tab 1 holds the lecture list, and the top-bar button on that tab opens search with
		// typeid 2.
		pager.setCurrentItem(1);
		assertEquals("讲座：互联网金融的机遇与挑战", cell(rows(news, R.id.lecture_list, 4), 0, R.id.news_title));
		news.findViewById(R.id.topbar_date_bt).performClick();
		assertEquals(2, shadowOf(news).getNextStartedActivity().getIntExtra("typeid", 0));
	}

	@Test
	public void offlineShowsTheCachedFirstPage() throws Exception {
		// This online run fills the cache that the offline run below reads; waiting on both
		// pictures makes them fetched before the server goes down.
		ListView first = rows(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.news_list, 10);
		ViewFlipper pics = (ViewFlipper) first.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> pics.getChildCount() == 2 && hasPicture(pics.getChildAt(0)) && hasPicture(pics.getChildAt(1)));

		serverDown();
		// With the server down the screen still lists the same 10 cached rows, shows the network
		// toast and hides the footer; only the first headline picture is checked.
		ListView list = rows(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.news_list, 10);
		assertEquals("没有获取到数据，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("上财举行2015届毕业生冬季双选会", cell(list, 0, R.id.news_title));
		assertEquals(View.GONE, footer(list));
		ViewFlipper flipper = (ViewFlipper) list.findViewById(R.id.xlistview_header_viewflipper);
		waitFor(() -> flipper.getChildCount() == 2 && hasPicture(flipper.getChildAt(0)));
	}

	@Test
	public void detailShowsOpensPicturesSharesAndFails() throws Exception {
		NewsDetialActivity detail = start(NewsDetialActivity.class, new Intent(context(), NewsDetialActivity.class).putExtra("news_id", 1));
		assertEquals("新闻详情", text(detail, R.id.topbar_title_tv));
		String html = page(detail);
		// The page time comes from MyTools.calTime on the same seconds value that the list formats
		// with getStrTime.
		assertTrue(html.contains("上财举行2015届毕业生冬季双选会") && html.contains(MyTools.calTime(1418644800L)) && html.contains("本报讯"));

		// The page marks up pictures with exactly this img tag, and the src of the first one is
		// what the picture viewer must receive.
		Matcher img = Pattern.compile("<img style='width:100%;height:auto;' src=\"([^\"]+)\"").matcher(html);
		assertTrue(img.find());
		WebView web = (WebView) detail.findViewById(R.id.news_detial_content);
		((NewsDetialActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(img.group(1));
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(img.group(1), opened.getStringExtra("picURL"));
		ShowPicActivity pic = start(ShowPicActivity.class, opened);
		waitFor(() -> hasPicture(pic.findViewById(R.id.pic_iv)));
		pic.findViewById(R.id.pic_back).performClick();
		assertTrue(pic.isFinishing());

		String text = shared(detail);
		// The share text is the title, a Chinese full stop, the start of the body, an ellipsis and
		// the news page address.
		assertTrue(text, text.startsWith("上财举行2015届毕业生冬季双选会。本报讯") && text.endsWith("……http://www.pelmeria.edu.cn/news/1.html"));

		serverDown();
		// When the detail cannot be fetched, a toast says so and the share button is hidden.
		NewsDetialActivity failed = start(NewsDetialActivity.class, new Intent(context(), NewsDetialActivity.class).putExtra("news_id", 2));
		waitFor(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, failed.findViewById(R.id.topbar_date_bt).getVisibility());
	}

	@Test
	public void searchByTitleAndByDate() throws Exception {
		// An empty title extra opens search with no query, and tapping search with an empty box
		// only shows a toast.
		NewsSearchActivity search = start(NewsSearchActivity.class, new Intent(context(), NewsSearchActivity.class).putExtra("typeid", 1).putExtra("title", ""));
		EditText box = (EditText) search.findViewById(R.id.search_et);
		search.findViewById(R.id.search_bt).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		box.setText("上财");
		search.findViewById(R.id.search_bt).performClick();
		// The first page of matches is 10 rows, and one more load adds an 11th.
		ListView list = rows(search, R.id.search_list, 10);
		loadMore(list, 11);
		assertEquals("上财举办新年音乐会", cell(list, 10, R.id.news_title));
		// Position 2 + 3 is data row 3, which opens news 4.
		list.performItemClick(null, 2 + 3, 0);
		assertEquals(4, shadowOf(search).getNextStartedActivity().getIntExtra("news_id", 0));

		box.setText("没有这条");
		// The keyboard's search action runs the same query as the button. A query with no match
		// empties the list rather than keeping the previous rows.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "没有找到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));

		assertEquals("日期", text(search, R.id.topbar_date_bt));
		// Picking a date replaces the title search with that day's news, a single row here.
		pickDate(search, 2014, 11, 14);
		assertEquals("上财师生在全国大学生数学建模竞赛中获佳绩", cell(rows(search, R.id.search_list, 1), 0, R.id.news_title));
	}
}
