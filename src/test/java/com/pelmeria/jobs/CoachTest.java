/*
 * Tests the tutoring list, the tutoring detail and the sign-up form, reusing JobsTest's list
 * helpers. The list loads pages of the server's tutors data off the main thread, so each step
 * waits for a row count or a change notice, then lays the list out to prove it was told of the
 * change. Details load by coach_id, and openCoach waits until the title text is filled.
 */
package com.pelmeria.jobs;

import static com.pelmeria.jobs.JobsTest.cell;
import static com.pelmeria.jobs.JobsTest.layout;
import static com.pelmeria.jobs.JobsTest.next;
import static com.pelmeria.jobs.JobsTest.notices;
import static com.pelmeria.jobs.JobsTest.rows;
import static com.pelmeria.jobs.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.CoachActivity;
import solrifen.mc.cordova.pelmeRia.CoachDetialAvtivity;
import solrifen.mc.cordova.pelmeRia.IApply;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class CoachTest extends AppTest {

	static CoachDetialAvtivity openCoach(String id) throws Exception {
		Intent intent = new Intent(context(), CoachDetialAvtivity.class).putExtra("coach_id", id);
		final CoachDetialAvtivity detail = Robolectric.buildActivity(CoachDetialAvtivity.class, intent).setup().get();
		// The detail is fetched off the main thread; a non-empty title marks it as loaded.
		waitFor(() -> text(detail, R.id.coachdetial_title).length() > 0);
		return detail;
	}

	@Test
	public void listRefreshLoadMoreAndDetail() throws Exception {
		CoachActivity coach = Robolectric.buildActivity(CoachActivity.class).setup().get();
		assertEquals("辅导报名", text(coach, R.id.topbar_title_tv));
		final ListView list = (ListView) coach.findViewById(R.id.coach_list);
		waitFor(() -> rows(list) == 10);
		// The observer must be registered before onLoadMore so that its single change notice is
		// counted.
		final int[] told = notices(list);
		coach.onLoadMore();
		waitFor(() -> told[0] == 1);
		// Lays the list out after the notice; ListView would throw if the adapter had grown
		// without telling it.
		layout(list);
		// The second page holds two tutors, 10 + 2 = 12, so row 11 is the last one.
		assertEquals(12, rows(list));
		assertEquals("毕业生就业政策解读", cell(list, 11, R.id.coach_title));

		server.data("jobs").getJSONArray("tutors").getJSONObject(0).put("title", "简历门诊");
		coach.onRefresh();
		// A refresh returns to the first page and shows the edited first tutor.
		waitFor(() -> rows(list) == 10 && cell(list, 0, R.id.coach_title).equals("简历门诊"));

		// The position counts the headers, so header + 2 is data row 2; the started intent's
		// coach_id then feeds openCoach.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 2);
		CoachDetialAvtivity detail = openCoach(next(coach, CoachDetialAvtivity.class).getStringExtra("coach_id"));
		// All detail fields for that row's tutor, joined by single spaces in a fixed order.
		assertEquals("职业生涯规划讲座 其他 已结束 35 2014-05-03至2014-05-10 国定路校区行政楼404室 19 全体本科生 签到、主题分享、互动答疑 就业指导中心老师 2014-05-13 14:00",
				text(detail, R.id.coachdetial_title) + " " + text(detail, R.id.coachdetial_type) + " " + text(detail, R.id.coachdetial_status)
						+ " " + text(detail, R.id.coachdetial_signnum) + " " + text(detail, R.id.coachdetial_signtime)
						+ " " + text(detail, R.id.coachdetial_location) + " " + text(detail, R.id.coachdetial_population)
						+ " " + text(detail, R.id.coachdetial_object) + " " + text(detail, R.id.coachdetial_flow)
						+ " " + text(detail, R.id.coachdetial_guests) + " " + text(detail, R.id.coachdetial_time));
		// trim drops whitespace around the content, while the inner line breaks stay.
		assertEquals("本次活动为职业生涯规划讲座。\n\n请提前十分钟到场， 携带学生证。", text(detail, R.id.coachdetial_content).trim());
		CoachDetialAvtivity first = openCoach("1");
		// Type and status vary by tutor, so tutor 1 is checked as a second case.
		assertEquals("生涯辅导工作坊 未开始", text(first, R.id.coachdetial_type) + " " + text(first, R.id.coachdetial_status));
	}

	@Test
	public void offlineShowsTheCachedFirstPage() throws Exception {
		CoachActivity coach = Robolectric.buildActivity(CoachActivity.class).setup().get();
		final ListView online = (ListView) coach.findViewById(R.id.coach_list);
		waitFor(() -> rows(online) == 10);
		serverDown();
		// a failed load-more keeps the rows shown and does not add the cached first page again
		coach.onLoadMore();
		// With the server down, the load-more fails with a toast and leaves the ten rows.
		waitFor(() -> "获取服务器数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(online));
		// A new list shows the first page stored by the earlier load and still toasts the failure.
		final ListView offline = (ListView) Robolectric.buildActivity(CoachActivity.class).setup().get().findViewById(R.id.coach_list);
		waitFor(() -> rows(offline) == 10);
		assertEquals("获取服务器数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals("简历制作工作坊", cell(offline, 0, R.id.coach_title));
	}

	@Test
	public void signUpOpensIApplyAndSubmits() throws Exception {
		CoachDetialAvtivity detail = openCoach("2");
		detail.findViewById(R.id.btn_i_).performClick();
		IApply apply = Robolectric.buildActivity(IApply.class, next(detail, IApply.class)).setup().get();
		assertEquals("我要报名", text(apply, R.id.topbar_title_tv));

		// IApply posts empty area_code, building_code and date to the free-classroom list, which
		// answers result 1 with today's rooms of every building: the dialog shows 报名成功 for 1.5 s
		apply.findViewById(R.id.tv_apply_i_apply).performClick();
		// Submitting shows a progress dialog at once, and that dialog is replaced when the answer
		// arrives.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("报名成功", ((TextView) done.findViewById(R.id.tv_xujie_success)).getText().toString());
		assertTrue(done.isShowing());
		// The success dialog closes itself 1.5 s later; idling the looper that long runs the
		// close.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(done.isShowing());
	}
}
