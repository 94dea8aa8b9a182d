/*
 * Checks the contacts screen: four campus tabs in a ViewPager, each an ExpandableListView of
 * departments that loads from the server the first time its tab is shown. Tests reach the tab
 * lists by reflection and count the requests the server recorded to prove a tab loads only once.
 * They also follow a number either into a call or into contact rows written through the content
 * resolver.
 */
package com.pelmeria.services;

import static com.pelmeria.services.ServiceGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import solrifen.mc.cordova.pelmeRia.ContactActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class PhoneBookTest extends AppTest {

	static ContactActivity open() {
		// The screen opens with schoolId 10000, the value the service guide sends.
		Intent intent = new Intent(context(), ContactActivity.class).putExtra("schoolId", "10000");
		return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
	}

	/** the list of a campus tab (0 国定路 ... 3 武东路) */
	static ExpandableListView tab(ContactActivity activity, int position) {
		// Reads the private fields expand1 to expand4, so position 0 maps to expand1; renaming
		// those fields breaks every test here.
		return ReflectionHelpers.getField(activity, "expand" + (position + 1));
	}

	@Test
	public void tabsLoadWhenShownAndANumberCallsOrIsSaved() throws Exception {
		ContactActivity activity = open();
		final ExpandableListView gd = tab(activity, 0);
		final ExpandableListView wc = tab(activity, 1);
		// Only the first tab loads when the screen opens, and its first group starts expanded.
		waitFor(() -> gd.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = gd.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertTrue(gd.isGroupExpanded(0));
		// a department's header folds it
		adapter.getGroupView(0, true, null, gd).performClick();
		assertFalse(gd.isGroupExpanded(0));
		// The second tab has no adapter and only one department request has been made, so tabs not
		// yet shown are not fetched.
		assertNull(wc.getExpandableListAdapter());
		assertEquals(1, Collections.frequency(server.requests, "Servers/detail_addr_list"));

		((ViewPager) activity.findViewById(R.id.contact_viewPager)).setCurrentItem(1, false);
		waitFor(() -> wc.getExpandableListAdapter() != null);
		assertEquals("武川路校区管委会", wc.getExpandableListAdapter().getGroup(0));

		// Child 1 of group 0 is built fresh. Tapping the row shows the in-layout dialog, and its
		// right button dials.
		View row = adapter.getChildView(0, 1, false, null, gd);
		assertEquals("值班室", text(row, R.id.contact_item_name));
		row.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dialog).getVisibility());
		assertEquals("021-65901002", text(activity, R.id.dialog_text));
		activity.findViewById(R.id.dialog_right_bt).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-65901002", call.getDataString());

		// The call icon instead asks to save the number, and confirming writes contact rows.
		row.findViewById(R.id.contact_item_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("021-65901002", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Three inserts are recorded. The second holds the name and the third the phone number,
		// both in the data1 column and under the same raw_contact_id, as ContactsContract lays
		// them out.
		List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(3, inserts.size());
		assertEquals("vnd.android.cursor.item/name", inserts.get(1).getContentValues().getAsString("mimetype"));
		assertEquals("值班室", inserts.get(1).getContentValues().getAsString("data1"));
		assertEquals("vnd.android.cursor.item/phone_v2", inserts.get(2).getContentValues().getAsString("mimetype"));
		assertEquals("021-65901002", inserts.get(2).getContentValues().getAsString("data1"));
		assertEquals(inserts.get(1).getContentValues().get("raw_contact_id"), inserts.get(2).getContentValues().get("raw_contact_id"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTabShownAgainWhileLoadingListsEachGroupOnce() throws Exception {
		ContactActivity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.contact_viewPager);
		// Showing tab 1, leaving it and showing it again before its answer arrives must neither
		// start a second request nor add its groups twice.
		for (int page : new int[] { 1, 0, 1 }) {
			pager.setCurrentItem(page, false);
		}
		final ExpandableListView wc = tab(activity, 1);
		waitFor(() -> wc.getExpandableListAdapter() != null);
		// The pause and looper idle let any late response land before counting: two requests, one
		// per tab shown, and two groups.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(2, Collections.frequency(server.requests, "Servers/detail_addr_list"));
		assertEquals(2, wc.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aFailedTabSaysSoAndRetriesWhenShownAgain() throws Exception {
		serverDown();
		ContactActivity activity = open();
		// The first tab's load fails when the screen opens. The server is then brought back, but
		// nothing reloads until a tab is shown.
		waitFor(() -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		serverUp();
		final ExpandableListView gd = tab(activity, 0);
		assertNull(gd.getExpandableListAdapter());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.contact_viewPager);
		// Showing another tab loads that tab, and returning to the failed tab tries again and
		// fills it.
		pager.setCurrentItem(3, false);
		final ExpandableListView wd = tab(activity, 3);
		waitFor(() -> wd.getExpandableListAdapter() != null);
		pager.setCurrentItem(0, false);
		waitFor(() -> gd.getExpandableListAdapter() != null);
		assertEquals(3, gd.getExpandableListAdapter().getGroupCount());
	}
}
