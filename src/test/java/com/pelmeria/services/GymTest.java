/*
 * Checks the gym screens: the list of gyms and their areas, the timetable an area opens, teardown
 * while a load is running, and recycled rows keeping their own click behaviour. The list and the
 * timetable share the stadium_listview id, so one helper waits on either.
 */
package com.pelmeria.services;

import static com.pelmeria.services.ServiceGuideTest.row;
import static com.pelmeria.services.ServiceGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import solrifen.mc.cordova.pelmeRia.StadiumActivity;
import solrifen.mc.cordova.pelmeRia.StadiumDetialActivity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class GymTest extends AppTest {

	static ListView loaded(android.app.Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.stadium_listview);
		// Tests take a set adapter as the end of loading.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listsGymsAndAnAreaOpensItsTimetable() throws Exception {
		StadiumActivity activity = Robolectric.buildActivity(StadiumActivity.class).setup().get();
		assertEquals("体育馆时间表", text(activity, R.id.topbar_title_tv));
		ListView list = loaded(activity);
		// The 9 items mix gym headers with their areas. Row 1 is an area, and its title opens the
		// timetable with catid and typeid passed as strings.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("武川路游泳馆", text(row(list, 4), R.id.service_list_title));
		row(list, 1).findViewById(R.id.service_list_title).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("101", opened.getStringExtra("catid"));
		assertEquals("1", opened.getStringExtra("typeid"));

		StadiumDetialActivity detail = Robolectric.buildActivity(StadiumDetialActivity.class, opened).setup().get();
		// The timetable's title joins the gym name and the area name.
		assertEquals("国定路体育馆羽毛球场时间表", text(detail, R.id.topbar_title_tv));
		ListView table = loaded(detail);
		assertEquals(3, table.getAdapter().getCount());
		View weekdays = row(table, 0);
		assertEquals("周一至周五", text(weekdays, R.id.stadium_week));
		assertEquals("13:00-21:00", text(weekdays, R.id.stadium_afternoon_time));
		assertEquals("20元/小时", text(weekdays, R.id.stadium_morning_price));
		assertEquals("25元/小时", text(weekdays, R.id.stadium_afternoon_price_dis));
		// values the server leaves null show blank
		assertEquals("", text(row(table, 1), R.id.stadium_morning_price_dis));
		assertEquals("", text(row(table, 2), R.id.stadium_morning_time));
	}

	@Test
	public void closingWhileLoadingClosesTheProgressDialog() throws Exception {
		// Only create runs, so the load has begun and its progress dialog is showing when the
		// activity is destroyed; destroy must dismiss it.
		ActivityController<StadiumActivity> controller = Robolectric.buildActivity(StadiumActivity.class).create();
		Dialog progress = ShadowDialog.getLatestDialog();
		controller.destroy();
		assertFalse(progress.isShowing());
		// Once the request has reached the server, the sleep gives the response time to return,
		// and idling the looper delivers it to the destroyed activity, which must not throw.
		waitFor(() -> server.requests.contains("Servers/cate_gym_list"));
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aRecycledRowShowsAndOpensItsOwnItem() throws Exception {
		StadiumActivity activity = Robolectric.buildActivity(StadiumActivity.class).setup().get();
		ListView list = loaded(activity);
		// Passing row 0's view as convertView makes the adapter reuse it for position 5, which is
		// an area row.
		View entry = list.getAdapter().getView(5, row(list, 0), list);
		assertEquals("游泳池", text(entry, R.id.service_list_title));
		entry.findViewById(R.id.service_list_title).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("武川路游泳馆", opened.getStringExtra("gym"));
		assertEquals("游泳池", opened.getStringExtra("side"));
		assertEquals("102", opened.getStringExtra("catid"));

		// Reusing the area row for position 6, a gym header, must drop the area's click action, so
		// the tap starts nothing.
		View header = list.getAdapter().getView(6, entry, list);
		assertEquals("武东路风雨操场", text(header, R.id.service_list_title));
		header.findViewById(R.id.service_list_title).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
