/*
 * Tests the job-information screens: the menu entry on the main screen, the job list with its two
 * tabs, search by keyword and by date, and the posting detail with its offline cache. The static
 * helpers at the top read rows as the list and its adapter see them, count adapter change notices
 * and force a layout pass; CoachTest reuses them. Lists load from the server's jobs data off the
 * main thread, so each test waits for a row count, a notice or an adapter swap before asserting.
 * serverDown and serverUp switch between live and cached answers.
 */
package com.pelmeria.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.AnnounceActivity;
import solrifen.mc.cordova.pelmeRia.CoachActivity;
import solrifen.mc.cordova.pelmeRia.JobActivity;
import solrifen.mc.cordova.pelmeRia.JobDetialActivity;
import solrifen.mc.cordova.pelmeRia.JobSchoolActivity;
import solrifen.mc.cordova.pelmeRia.JobSearchActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.ScheduleActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyTools;

public class JobsTest extends AppTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** rows the list knows of (set when its adapter is attached or notifies it), without its two headers and footer */
	static int rows(ListView list) {
		// getCount is what the list last learned from its adapter, unlike MessagesTest's rows,
		// which asks the adapter; a list whose adapter grew silently keeps its old count here.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the text of a row's view, as the list draws it */
	static String cell(ListView list, int row, int id) {
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** counts the notices the adapter the list holds sends it */
	static int[] notices(ListView list) {
		// A one-element array lets the anonymous observer increment a count the caller still
		// holds.
		final int[] count = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				count[0]++;
			}
		});
		return count;
	}

	/** a layout pass: ListView throws if its adapter changed without telling it */
	static void layout(ListView list) {
		// Zero specs measure with MeasureSpec.UNSPECIFIED; the children are then placed in a 480
		// by 4000 pixel frame.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
	}

	static Intent next(Activity activity, Class<?> expected) {
		// Takes the next started intent off the queue and fails if it targets another class.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void pickDate(Activity activity, int year, int month, int day) {
		// Here topbar_date_bt opens a date dialog whose view is the DatePicker.
		activity.findViewById(R.id.topbar_date_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void menuOpensJobsAnnouncementsScheduleAndTutoring() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Grid items are maps; the one whose "name" is 招聘信息 is clicked, wherever it sits in the
		// grid.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("招聘信息".equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
				grid.performItemClick(null, i, i);
			}
		}
		JobActivity menu = Robolectric.buildActivity(JobActivity.class, next(main, JobActivity.class)).setup().get();
		assertEquals("就业信息", text(menu, R.id.topbar_title_tv));

		// Each of the four menu rows starts its own screen; next consumes each intent so the
		// following check sees only the next one.
		menu.findViewById(R.id.job_school_layout).performClick();
		next(menu, JobSchoolActivity.class);
		menu.findViewById(R.id.job_announce_layout).performClick();
		Intent announce = next(menu, AnnounceActivity.class);
		assertEquals("各类公告", text(Robolectric.buildActivity(AnnounceActivity.class, announce).setup().get(), R.id.topbar_title_tv));
		menu.findViewById(R.id.job_schedule_layout).performClick();
		next(menu, ScheduleActivity.class);
		menu.findViewById(R.id.job_coach_layout).performClick();
		next(menu, CoachActivity.class);
	}

	@Test
	public void bothTabsListRefreshLoadMoreAndOfflineCache() throws Exception {
		JobSchoolActivity jobs = Robolectric.buildActivity(JobSchoolActivity.class).setup().get();
		final ListView list = (ListView) jobs.findViewById(R.id.job_list);
		waitFor(() -> rows(list) == 10);
		assertEquals("精算助理 太平人寿 上海上海 2014-05-18", cell(list, 0, R.id.job_title) + " " + cell(list, 0, R.id.job_company)
				+ " " + cell(list, 0, R.id.job_address) + " " + cell(list, 0, R.id.job_time));
		// the next page is added to the rows the list shows, and the list is told
		final int[] told = notices(list);
		jobs.onLoadMore();
		waitFor(() -> told[0] == 1);
		layout(list);
		// The second page adds three postings, 10 + 3 = 13, and row 12 is the last one.
		assertEquals(13, rows(list));
		assertEquals("财务助理", cell(list, 12, R.id.job_title));

		// The server's posting at index 12 is the one the list shows first, so after the refresh
		// the edit appears at row 0.
		server.data("jobs").getJSONArray("jobs").getJSONObject(12).put("job_name", "精算师");
		jobs.onRefresh();
		waitFor(() -> rows(list) == 10 && cell(list, 0, R.id.job_title).equals("精算师"));

		// The second tab, job_practice_tv, lists four postings.
		jobs.findViewById(R.id.job_practice_tv).performClick();
		waitFor(() -> rows(list) == 4);
		assertEquals("银行柜员实习", cell(list, 0, R.id.job_title));
		// Data row 1 of that tab opens posting 203 with typeid 2.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent detail = next(jobs, JobDetialActivity.class);
		assertEquals("203 2", detail.getStringExtra("job_id") + " " + detail.getStringExtra("typeid"));

		// offline, the first page cached by the last refresh shows
		serverDown();
		JobSchoolActivity offline = Robolectric.buildActivity(JobSchoolActivity.class).setup().get();
		final ListView cached = (ListView) offline.findViewById(R.id.job_list);
		waitFor(() -> rows(cached) == 10);
		// The cached page holds the edited title, so the refresh rewrote the cache.
		assertEquals("精算师", cell(cached, 0, R.id.job_title));
		// a failed load-more keeps the rows and does not add the cached first page again
		final int[] again = notices(cached);
		offline.onLoadMore();
		// The failed load-more still sends exactly one change notice.
		waitFor(() -> again[0] == 1);
		assertEquals(10, rows(cached));
	}

	@Test
	public void eachTabShowsOnlyItsOwnRows() throws Exception {
		JobSchoolActivity jobs = Robolectric.buildActivity(JobSchoolActivity.class).setup().get();
		final ListView list = (ListView) jobs.findViewById(R.id.job_list);
		waitFor(() -> rows(list) == 10);
		// the second tab fails with nothing cached: it shows no rows, not the first tab's
		serverDown();
		jobs.findViewById(R.id.job_practice_tv).performClick();
		// Keeps the adapter the list holds now; a different one signals that the second tab's load
		// has ended.
		final ListAdapter failing = list.getAdapter();
		waitFor(() -> list.getAdapter() != failing);
		// The failed tab gets an empty adapter rather than the first tab's rows.
		assertEquals(0, rows(list));
		serverUp();
		jobs.findViewById(R.id.job_practice_tv).performClick();
		waitFor(() -> rows(list) == 4);

		// back on the first tab after a load-more and a switch, all its thirteen rows show at once
		jobs.findViewById(R.id.job_school_tv).performClick();
		final int[] told = notices(list);
		jobs.onLoadMore();
		waitFor(() -> told[0] == 1);
		jobs.findViewById(R.id.job_practice_tv).performClick();
		// Switching back shows all 13 rows at once, with no reload to wait for.
		jobs.findViewById(R.id.job_school_tv).performClick();
		assertEquals(13, rows(list));

		// a refresh of the first tab that answers after the switch to the second stays in the first
		jobs.onRefresh();
		jobs.findViewById(R.id.job_practice_tv).performClick();
		final ListAdapter shown = list.getAdapter();
		waitFor(() -> list.getAdapter() != shown);
		// The second tab keeps its own four rows while the first tab's refresh lands.
		assertEquals(4, rows(list));
		assertEquals("银行柜员实习", cell(list, 0, R.id.job_title));
		jobs.findViewById(R.id.job_school_tv).performClick();
		// On return, the first tab shows the refreshed first page of 10 rows.
		assertEquals(10, rows(list));
	}

	@Test
	public void searchByKeywordAndByDate() throws Exception {
		JobSchoolActivity jobs = Robolectric.buildActivity(JobSchoolActivity.class).setup().get();
		EditText box = (EditText) jobs.findViewById(R.id.ann_search_et);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty box starts no search.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// nine more postings like 会计 (102): eleven match, in two pages
		JSONArray all = server.data("jobs").getJSONArray("jobs");
		for (int i = 0; i < 9; i++) {
			// Each copy is a new JSONObject parsed from posting 1's text, so the put changes only
			// the copy, giving ids "300" to "308".
			all.put(new JSONObject(all.getJSONObject(1).toString()).put("id", "30" + i));
		}
		box.setText("会计");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		JobSearchActivity byTitle = Robolectric.buildActivity(JobSearchActivity.class, next(jobs, JobSearchActivity.class)).setup().get();
		final ListView titled = (ListView) byTitle.findViewById(R.id.search_list);
		waitFor(() -> rows(titled) == 10);
		final int[] told = notices(titled);
		byTitle.onLoadMore();
		waitFor(() -> told[0] == 1);
		layout(titled);
		// Pages hold ten rows, so the second page adds one: row 9 is 会计助理 and row 10 is 会计.
		assertEquals(11, rows(titled));
		assertEquals("会计助理 会计", cell(titled, 9, R.id.job_title) + " " + cell(titled, 10, R.id.job_title));

		// The search screen has its own box, and an empty one is refused the same way.
		byTitle.findViewById(R.id.search_bt).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((TextView) byTitle.findViewById(R.id.search_et)).setText("飞行员");
		byTitle.findViewById(R.id.search_bt).performClick();
		// With no match, the toast shows and the rows already listed are cleared to zero.
		waitFor(() -> "没有获取到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(titled));

		pickDate(jobs, 2014, 4, 18);
		// The date search starts its screen only after the dialog's answer, so the test waits for
		// it.
		waitFor(() -> shadowOf(jobs).peekNextStartedActivity() != null);
		Intent dated = next(jobs, JobSearchActivity.class);
		// The time extra is MyTools.getTime of the picked date's text, parsed as a long.
		assertEquals(Long.parseLong(MyTools.getTime("2014年5月18日")), dated.getLongExtra("time", 0));
		JobSearchActivity byDate = Robolectric.buildActivity(JobSearchActivity.class, dated).setup().get();
		assertEquals("搜索结果", text(byDate, R.id.topbar_title_tv));
		final ListView day = (ListView) byDate.findViewById(R.id.search_list);
		// Two postings fall on 2014-05-18.
		waitFor(() -> rows(day) == 2);
		assertEquals("精算助理 会计助理", cell(day, 0, R.id.job_title) + " " + cell(day, 1, R.id.job_title));
	}

	static String fields(Activity detail) {
		String all = "";
		// Nine field texts, each followed by "|", then the HTML given to the WebView, in that
		// order.
		for (int id : new int[] { R.id.job_detial_position, R.id.job_detial_company, R.id.job_detial_nature, R.id.job_detial_scale,
				R.id.job_detial_area, R.id.job_detial_date, R.id.job_detial_nums, R.id.job_detial_type, R.id.job_detial_location }) {
			all += text(detail, id) + "|";
		}
		return all + shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	static JobDetialActivity openJob(String id, String typeid) {
		Intent intent = new Intent(context(), JobDetialActivity.class).putExtra("job_id", id).putExtra("typeid", typeid);
		return Robolectric.buildActivity(JobDetialActivity.class, intent).setup().get();
	}

	@Test
	public void detailFromTheServerOrTheCache() throws Exception {
		final JobDetialActivity part = openJob("202", "2");
		// Posting 202 of type 2 is loaded from the server.
		waitFor(() -> text(part, R.id.job_detial_position).length() > 0);
		assertEquals("会计实习生|立信会计师事务所|民企|1000人以上|上海上海|2014-05-14|6|实习|南京东路61号|<p>实习三个月，每周至少四天。</p>",
				fields(part));

		// the list caches each posting's detail; offline, the detail comes from there
		Robolectric.buildActivity(JobSchoolActivity.class).setup();
		final DBTools db = new DBTools(context());
		waitFor(() -> db.isExist(Config.TABLE_DETAIL_JOB, "id", "107"));
		serverDown();
		final JobDetialActivity cached = openJob("107", "1");
		waitFor(() -> text(cached, R.id.job_detial_position).length() > 0);
		assertEquals("图书馆馆员助理|校图书馆|事业单位|100-499人|上海|2014-05-15|2|行政|国定路777号图书馆|<p>负责流通台与书库整理。</p>",
				fields(cached));

		// Offline, posting 101 yields the network-failure toast instead of a detail.
		openJob("101", "1");
		waitFor(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}
}
