/*
 * Checks the library and support screens, which all use LibraryActivity and choose their kind from
 * the typeid extra, and checks the error shown by these and the gym screens when the server is
 * down. Helpers from ServiceGuideTest open the screens and build rows.
 */
package com.pelmeria.services;

import static com.pelmeria.services.ServiceGuideTest.open;
import static com.pelmeria.services.ServiceGuideTest.row;
import static com.pelmeria.services.ServiceGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.LibraryActivity;
import solrifen.mc.cordova.pelmeRia.StadiumActivity;
import solrifen.mc.cordova.pelmeRia.StadiumDetialActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class LibraryTest extends AppTest {

	static ListView loaded(LibraryActivity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.rest_list);
		// Tests take a set adapter as the list having loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void openingHoursShowTheWeekendLineOnlyWhenThereIsOne() throws Exception {
		LibraryActivity activity = open(LibraryActivity.class, "0");
		assertEquals("图书馆服务", text(activity, R.id.topbar_title_tv));
		ListView list = loaded(activity);
		assertEquals(3, list.getAdapter().getCount());
		View lending = row(list, 0);
		assertEquals("借还书", text(lending, R.id.lib_item_title));
		assertEquals("周六、周日", text(lending, R.id.lib_item_day2));
		// Row 0 has a weekend line, so its weekend block is visible.
		assertEquals(View.VISIBLE, lending.findViewById(R.id.lib_item_week).getVisibility());
		// recycled for a row without a weekend line
		View reading = list.getAdapter().getView(1, lending, list);
		assertEquals("阅览室", text(reading, R.id.lib_item_title));
		// getView must hide the weekend block again on a reused view, or row 1 would show row 0's
		// weekend line.
		assertEquals(View.GONE, reading.findViewById(R.id.lib_item_week).getVisibility());
	}

	@Test
	public void supportServicesListTheirKindAndCall() throws Exception {
		// Each entry holds the typeid, the expected screen title and the first row's title.
		String[][] kinds = { { "6", "教育技术中心维修", "多媒体教室设备报修" }, { "7", "校园网受理服务", "校园网开户与缴费" },
				{ "8", "校园卡充值服务", "校园卡充值（人工）" } };
		LibraryActivity activity = null;
		// The variable ends up holding the last screen opened, typeid 8, which the call checks
		// below use.
		for (String[] kind : kinds) {
			activity = open(LibraryActivity.class, kind[0]);
			assertEquals(kind[1], text(activity, R.id.topbar_title_tv));
			ListView list = loaded(activity);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals(kind[2], text(row(list, 0), R.id.supp_item_title));
		}
		View card = row((ListView) activity.findViewById(R.id.rest_list), 1);
		assertEquals("武东路校区卡务中心", text(card, R.id.supp_item_loc));
		assertEquals("021-65905202", text(card, R.id.supp_item_phone));

		card.findViewById(R.id.supp_phone_bt).performClick();
		// The phone button shows the activity's own dialog layout, not a platform dialog, and its
		// right button dials the number as a tel: URI.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog).getVisibility());
		assertEquals("021-65905202", text(activity, R.id.dialog_text));
		activity.findViewById(R.id.dialog_right_bt).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-65905202", call.getDataString());
	}

	static void told(Activity screen, final String toast, int list) throws Exception {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast makes the next call wait for a new one. The gym list and the
		// timetable show the same text, so a stale toast would pass the wait.
		ShadowToast.reset();
		// A failed load leaves the list without an adapter.
		assertNull(((ListView) screen.findViewById(list)).getAdapter());
	}

	@Test
	public void anUnreachableServerIsToldOnEveryScreen() throws Exception {
		serverDown();
		told(open(LibraryActivity.class, "0"), "获取数据失败，请检查网络", R.id.rest_list);
		told(Robolectric.buildActivity(StadiumActivity.class).setup().get(), "获取数据失败", R.id.stadium_listview);
		// The timetable needs both catid and typeid extras to start its load.
		Intent court = new Intent(context(), StadiumDetialActivity.class).putExtra("catid", "101").putExtra("typeid", "1");
		told(Robolectric.buildActivity(StadiumDetialActivity.class, court).setup().get(), "获取数据失败", R.id.stadium_listview);
	}
}
