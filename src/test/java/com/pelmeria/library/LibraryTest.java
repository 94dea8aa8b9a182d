/*
 * Drives the library screens through Robolectric, from the home grid through search to loans,
 * reservations and fines, and checks titles, list rows and the screens each tap opens. Small
 * static helpers do the repeated work: they start an activity from an intent, take the next
 * started intent and assert its class, read text and list rows, click rows and fake a scroll to
 * the end of a list. Each test feeds the intent returned by opened into start, so screens are
 * chained in the order a user walks them. Tests that need an account call login before starting
 * MyLibrary. Lists filled by network calls are checked through waitFor conditions on the row
 * count, not read at once.
 */
package com.pelmeria.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.DetailsBorrowActivity;
import solrifen.mc.cordova.pelmeRia.DetailsItemMoneyActivity;
import solrifen.mc.cordova.pelmeRia.DetailsYuYueActivity;
import solrifen.mc.cordova.pelmeRia.ListMoneyActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.MyLibrary;
import solrifen.mc.cordova.pelmeRia.ReadNowActivity;
import solrifen.mc.cordova.pelmeRia.SearchLibraryActivity;
import solrifen.mc.cordova.pelmeRia.YueYueActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class LibraryTest extends AppTest {

	/**
	 * Account used by every logged-in test; reservationsPageByPageAndOpenTheirDetails also reads
	 * this account's records back from server.data under this key.
	 */
	static final String USER = "2014000001";

	/**
	 * setup runs the activity through create, start and resume and makes it visible, so its views
	 * exist and any loading begun in onCreate is already under way when the test reads it.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the screen the activity started last, which must be of the given type */
	static Intent opened(Activity from, Class<?> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so a second call for
		// the same start returns null. If nothing was started, the call below fails with a
		// NullPointerException instead of the assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		// A list whose adapter is not set yet counts as empty, so waitFor conditions can be polled
		// before the first page arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// that are off screen can be read too; every list these tests read uses the
		// tv_name_book_lv id.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name_book_lv)).getText().toString();
	}

	static void click(ListView list, int position) {
		// Passes the adapter's view and uses the position as the row id, and that pair is what the
		// activities' item listeners receive.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** lays the whole list out */
	static void layout(ListView list) {
		// An exact width of 480 and height of 100000 leave room for every row, so the list's last
		// visible position is its last row.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
	}

	/** stops a scroll with the last row shown */
	static void scrollToEnd(ListView list) {
		layout(list);
		// Only the idle state is reported. The tests then expect the activity's scroll listener
		// either to load the next page or to toast that there is nothing more.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void search(Activity activity, int id, String keyword) {
		EditText et = (EditText) activity.findViewById(id);
		et.setText(keyword);
		// Fires the search action the way the keyboard does, so the activity's editor listener
		// runs, including its check for an empty keyword.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void homeEntrySearchKindsAndLoginGate() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Finds the home grid item by its name instead of a fixed position, so a reordered grid
		// still reaches MyLibrary.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("我的图书馆".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
				grid.performItemClick(null, i, i);
			}
		}
		MyLibrary library = start(MyLibrary.class, opened(main, MyLibrary.class));
		assertEquals("我的图书馆", text(library, R.id.topbar_title_tv));

		// An empty keyword is refused with a toast and opens no screen.
		search(library, R.id.search_et, "");
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(library).getNextStartedActivity());

		// The three tabs map in order to typeId 1, 2 and 3, which the loop checks as i + 1.
		int[] tabs = { R.id.tv_anyword_my_library, R.id.tv_name_my_library, R.id.tv_man_my_library };
		for (int i = 0; i < tabs.length; i++) {
			library.findViewById(tabs[i]).performClick();
			search(library, R.id.search_et, "经济");
			assertEquals(i + 1, opened(library, SearchLibraryActivity.class).getIntExtra("typeId", 0));
		}
		// the three kinds under "更多分类", each picked from its popup
		for (int i = 0; i < 3; i++) {
			// The kind list lives in the latest popup window, not in the activity's layout. Each
			// pick from it sets typeId 4, 5 or 6, checked as i + 4.
			library.findViewById(R.id.tv_more_my_library).performClick();
			ListView pop = (ListView) shadowOf(context()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_select);
			click(pop, i);
			search(library, R.id.search_et, "9787300125689");
			assertEquals(i + 4, opened(library, SearchLibraryActivity.class).getIntExtra("typeId", 0));
		}
		// After the loop the last pick is written on the tab. Reopening the popup marks only that
		// row, position 2, with a background.
		assertEquals("索引号", text(library, R.id.tv_more_my_library));
		library.findViewById(R.id.tv_more_my_library).performClick();
		ListView pop = (ListView) shadowOf(context()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_select);
		assertNotNull(pop.getAdapter().getView(2, null, pop).findViewById(R.id.tv_list_item).getBackground());
		assertNull(pop.getAdapter().getView(1, null, pop).findViewById(R.id.tv_list_item).getBackground());

		// the type reaches the search: ISBN finds its one book
		click(pop, 1);
		// Picking popup row 1 gives typeId 5 by the i + 4 rule above, and the search started with
		// it must return exactly one row.
		search(library, R.id.search_et, "9787300125689");
		final ListView hits = (ListView) start(SearchLibraryActivity.class, opened(library, SearchLibraryActivity.class)).findViewById(R.id.lv_search);
		waitFor(() -> rows(hits) == 1);
		assertEquals("西方经济学（微观部分）", row(hits, 0));

		// Without login, each of the four entries toasts and starts nothing. The toast is reset
		// first so that a toast from an earlier step can't pass the check.
		for (int id : new int[] { R.id.rl_read_my_library, R.id.rl_borrow_my_library, R.id.rl_yuyue_my_library, R.id.rl_list_my_library }) {
			ShadowToast.reset();
			library.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(library).getNextStartedActivity());
		}
	}

	@Test
	public void searchPagesSearchesAgainAndOpensABook() throws Exception {
		// typeId 2 is the second tab's kind. The first page holds 10 rows, one scroll adds a page
		// of 5, and a further scroll finds nothing and toasts.
		Intent intent = new Intent(context(), SearchLibraryActivity.class).putExtra("searchStr", "经济").putExtra("typeId", 2);
		SearchLibraryActivity activity = start(SearchLibraryActivity.class, intent);
		final ListView list = (ListView) activity.findViewById(R.id.lv_search);
		waitFor(() -> rows(list) == 10);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 15);
		scrollToEnd(list);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

		// a new search starts again at page 1; the list moves in a layout pass while it loads
		search(activity, R.id.ed_search_2, "西方");
		// The one-pixel shift gives the layout pass new bounds, so the pass really runs during the
		// load. The list must still end with the 2 rows of the new keyword, not those rows added
		// to the 15 old ones.
		list.layout(0, 1, 480, 100001);
		waitFor(() -> rows(list) == 2);
		assertEquals("西方经济学（宏观部分）", row(list, 1));

		click(list, 1);
		// The details screen starts only after some work, so the test waits with peek, which
		// leaves the intent queued for opened to take.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		DetailsBorrowActivity details = start(DetailsBorrowActivity.class, opened(activity, DetailsBorrowActivity.class));
		assertEquals("书籍详情", text(details, R.id.topbar_title_tv));
		assertEquals("F015/3", text(details, R.id.tv_code_details));
		assertEquals("高鸿业", text(details, R.id.tv_zeren_details));
		assertEquals("中国人民大学出版社", text(details, R.id.tv_press));
		assertEquals("中文图书", text(details, R.id.tv_document_tpye));
		// Borrow details opened from a search show v2 and hide LinearLayout2.
		assertEquals(View.VISIBLE, details.findViewById(R.id.v2).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.LinearLayout2).getVisibility());
	}

	@Test
	public void searchAfterAFailedOne() throws Exception {
		// The first search fails while the server is down. Once its progress dialog has closed and
		// the server is back, a second search from the same screen must still fill the list.
		serverDown();
		Intent intent = new Intent(context(), SearchLibraryActivity.class).putExtra("searchStr", "经济").putExtra("typeId", 1);
		SearchLibraryActivity activity = start(SearchLibraryActivity.class, intent);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		serverUp();
		search(activity, R.id.ed_search_2, "高鸿业");
		final ListView list = (ListView) activity.findViewById(R.id.lv_search);
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void currentLoansAndHistoryOpenTheirDetails() throws Exception {
		login(USER, "2");
		MyLibrary library = start(MyLibrary.class, null);
		// Each row pairs a screen title, a details title and the return value expected in the
		// details of the first list row; counts holds the rows each list loads.
		String[][] cases = { { "当前借阅", "借阅详情", "2015-01-19" }, { "借阅历史", "历史详情", "2014-04-18" } };
		int[] entries = { R.id.rl_read_my_library, R.id.rl_borrow_my_library };
		int[] counts = { 3, 5 };
		for (int i = 0; i < 2; i++) {
			library.findViewById(entries[i]).performClick();
			ReadNowActivity loans = start(ReadNowActivity.class, opened(library, ReadNowActivity.class));
			assertEquals(cases[i][0], text(loans, R.id.topbar_title_tv));
			final ListView list = (ListView) loans.findViewById(R.id.listview_read_now);
			final int count = counts[i];
			waitFor(() -> rows(list) == count);
			click(list, 0);
			final DetailsBorrowActivity details = start(DetailsBorrowActivity.class, opened(loans, DetailsBorrowActivity.class));
			assertEquals(cases[i][1], text(details, R.id.topbar_title_tv));
			// tv_borrow_next_details stays hidden for both current loans and history.
			assertEquals(View.GONE, details.findViewById(R.id.tv_borrow_next_details).getVisibility());
			final String returned = cases[i][2];
			// The return field fills after a separate load, so the test waits for it. The timing
			// field must then equal the first list row's text.
			waitFor(() -> returned.equals(text(details, R.id.tv_data_return_details)));
			assertEquals(row(list, 0), text(details, R.id.tv_timing_details));
		}
	}

	@Test
	public void reservationsPageByPageAndOpenTheirDetails() throws Exception {
		login(USER, "2");
		MyLibrary library = start(MyLibrary.class, null);
		// Reservations come 20 to a page: the second page adds 3 rows, and a third scroll only
		// toasts.
		library.findViewById(R.id.rl_yuyue_my_library).performClick();
		YueYueActivity activity = start(YueYueActivity.class, opened(library, YueYueActivity.class));
		final ListView list = (ListView) activity.findViewById(R.id.listview_yuyue);
		waitFor(() -> rows(list) == 20);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 23);
		scrollToEnd(list);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

		// a hold still running keeps the pick-up notice; the data's 2014 holds have run out
		JSONArray reservations = server.data("library").getJSONObject("users").getJSONObject(USER).getJSONArray("reservations");
		// A date three days ahead (86400000 ms per day) is written into row 21's BLJZRQ so that
		// hold is still running, while row 0 keeps its old value. The change goes into the server
		// data before the click, so the details screen reads the new value.
		String future = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		reservations.getJSONObject(21).put("BLJZRQ", future);
		int[] picks = { 21, 0 };
		int[] notice = { View.VISIBLE, View.GONE };
		// For each pick, the details must show the row's TSSSH code, its list text and its BLJZRQ
		// value, with tv_is_nouser visible only for the running hold.
		for (int i = 0; i < 2; i++) {
			click(list, picks[i]);
			final DetailsYuYueActivity details = start(DetailsYuYueActivity.class, opened(activity, DetailsYuYueActivity.class));
			final String code = reservations.getJSONObject(picks[i]).getString("TSSSH");
			waitFor(() -> code.equals(text(details, R.id.tv_code_details)));
			assertEquals(row(list, picks[i]), text(details, R.id.tv_timing_details));
			assertEquals(reservations.getJSONObject(picks[i]).getString("BLJZRQ"), text(details, R.id.tv_data_return_details));
			assertEquals(notice[i], details.findViewById(R.id.tv_is_nouser).getVisibility());
		}
	}

	@Test
	public void finesAndReservationsLoadOnAScrollAfterAFailedFirstPage() throws Exception {
		// For each screen, the first page fails while the server is down. After the dialog closes
		// and the server is back, a scroll to the end must load the first 20 rows instead of
		// stopping.
		login(USER, "2");
		Class<?>[] screens = { ListMoneyActivity.class, YueYueActivity.class };
		int[] lists = { R.id.listview_zhangmu, R.id.listview_yuyue };
		for (int i = 0; i < 2; i++) {
			serverDown();
			// asSubclass lets the untyped array of classes feed the generic start.
			Activity screen = start(screens[i].asSubclass(Activity.class), null);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			serverUp();
			final ListView list = (ListView) screen.findViewById(lists[i]);
			scrollToEnd(list);
			waitFor(() -> rows(list) == 20);
		}
	}

	@Test
	public void finesPageByPageAndOpenTheirDetails() throws Exception {
		login(USER, "2");
		MyLibrary library = start(MyLibrary.class, null);
		// Fines come 20 to a page with 2 more on the second, so row 21 is the last row of the
		// list.
		library.findViewById(R.id.rl_list_my_library).performClick();
		ListMoneyActivity activity = start(ListMoneyActivity.class, opened(library, ListMoneyActivity.class));
		final ListView list = (ListView) activity.findViewById(R.id.listview_zhangmu);
		waitFor(() -> rows(list) == 20);
		scrollToEnd(list);
		waitFor(() -> rows(list) == 22);
		scrollToEnd(list);
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());

		// Row 21's details show its code, item, time and an amount with two decimals.
		click(list, 21);
		DetailsItemMoneyActivity details = start(DetailsItemMoneyActivity.class, opened(activity, DetailsItemMoneyActivity.class));
		assertEquals("账目详情", text(details, R.id.topbar_title_tv));
		assertEquals("PJ20140122", text(details, R.id.tv_code_details));
		assertEquals("污损赔偿", text(details, R.id.tv_item_end_details));
		assertEquals("2014-11-15", text(details, R.id.tv_time_end_details));
		assertEquals("5.00", text(details, R.id.tv_money_details));
	}
}
