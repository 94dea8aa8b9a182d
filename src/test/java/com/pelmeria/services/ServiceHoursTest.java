/*
 * Checks the bathing, canteen, water and barber screens. All of them are RestActivity chosen by
 * typeid, each with one list per campus tab that loads when its tab is first shown. Lists are
 * reached by reflection on fields named after the campus codes, and loaded waits for an adapter
 * before a test reads rows.
 */
package com.pelmeria.services;

import static com.pelmeria.services.ServiceGuideTest.open;
import static com.pelmeria.services.ServiceGuideTest.row;
import static com.pelmeria.services.ServiceGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import solrifen.mc.cordova.pelmeRia.RestActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class ServiceHoursTest extends AppTest {

	/** the list of a campus tab: GD 国定路, WC 武川路, ZS 中山北一路, WD 武东路 */
	static ListView tab(RestActivity activity, String campus) {
		// Builds the field name from the campus code, so GD gives GDListView; the fields must keep
		// these names.
		return ReflectionHelpers.getField(activity, campus + "ListView");
	}

	static ListView loaded(RestActivity activity, String campus) throws Exception {
		final ListView list = tab(activity, campus);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void bathingListsLaundryBelowAndTheCallButtonDials() throws Exception {
		RestActivity activity = open(RestActivity.class, "2");
		assertEquals("沐浴服务", text(activity, R.id.topbar_title_tv));
		ListView list = loaded(activity, "GD");
		// The bathing list mixes day header rows, read from service_list_title, with place rows,
		// read from res_item_title. Row 0 is a header, rows 1 and 2 are places, row 3 is a header
		// with blank text and row 4 is the laundry.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("周一至周日", text(row(list, 0), R.id.service_list_title));
		assertEquals("国定路浴室（男）", text(row(list, 1), R.id.res_item_title));
		assertEquals("", text(row(list, 3), R.id.service_list_title));
		assertEquals("自助洗衣房", text(row(list, 4), R.id.res_item_title));
		// no number, no button
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.res_item_phone).getVisibility());

		// The dialog's left button closes it and dials nothing. After a tap on another row, the
		// right button dials that row's number.
		row(list, 4).findViewById(R.id.res_item_phone).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog).getVisibility());
		assertEquals("021-65903601", text(activity, R.id.dialog_text));
		activity.findViewById(R.id.dialog_left_bt).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.dialog).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		row(list, 1).findViewById(R.id.res_item_phone).performClick();
		activity.findViewById(R.id.dialog_right_bt).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-65903501", call.getDataString());
	}

	@Test
	public void eachKindLoadsPerCampusTab() throws Exception {
		RestActivity canteens = open(RestActivity.class, "1");
		assertEquals("餐厅服务", text(canteens, R.id.topbar_title_tv));
		// canteens have no day header
		ListView gd = loaded(canteens, "GD");
		assertEquals(3, gd.getAdapter().getCount());
		assertEquals("第一食堂", text(row(gd, 0), R.id.res_item_title));
		// Tabs not yet shown have no adapter.
		assertNull(tab(canteens, "WC").getAdapter());
		ViewPager pager = (ViewPager) canteens.findViewById(R.id.contact_viewPager);
		pager.setCurrentItem(1, false);
		assertEquals("盛园餐厅", text(row(loaded(canteens, "WC"), 0), R.id.res_item_title));
		// a campus without canteens on file
		pager.setCurrentItem(2, false);
		// An empty answer still sets an adapter, with zero rows, and shows a toast.
		assertEquals(0, loaded(canteens, "ZS").getAdapter().getCount());
		assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());

		RestActivity water = open(RestActivity.class, "3");
		assertEquals("供水服务", text(water, R.id.topbar_title_tv));
		// The water list has its place in row 1, and the barbers' list opens with a day header.
		assertEquals("开水房", text(row(loaded(water, "GD"), 1), R.id.res_item_title));
		RestActivity barber = open(RestActivity.class, "4");
		assertEquals("理发服务", text(barber, R.id.topbar_title_tv));
		assertEquals("周二至周日", text(row(loaded(barber, "GD"), 0), R.id.service_list_title));
	}

	@Test
	public void aTabShownAgainWhileLoadingListsEachRowOnce() throws Exception {
		RestActivity canteens = open(RestActivity.class, "1");
		loaded(canteens, "GD");
		ViewPager pager = (ViewPager) canteens.findViewById(R.id.contact_viewPager);
		// Switching to tab 1, away from it and back again while it is still loading must not fetch
		// it twice or list its row twice.
		for (int page : new int[] { 1, 0, 1 }) {
			pager.setCurrentItem(page, false);
		}
		ListView wc = loaded(canteens, "WC");
		// The pause and looper idle give any second response time to land before the request count
		// and row count are checked.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(2, Collections.frequency(server.requests, "Servers/detail_servers_list"));
		assertEquals(1, wc.getAdapter().getCount());
	}
}
