/*
 * Checks the campus network account screens: the account detail with its menu, the lists of
 * accounts and applications, and the screen that shows this device's MAC address. Each test logs
 * in first through AppTest and then reads the screens field by field. The detail test also proves
 * that a screen opened with no network and the server down shows what the online screen loaded.
 */
package com.pelmeria.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import solrifen.mc.cordova.pelmeRia.WifiAccountActivity;
import solrifen.mc.cordova.pelmeRia.WifiActivity;
import solrifen.mc.cordova.pelmeRia.WifiApplyActivity;
import solrifen.mc.cordova.pelmeRia.WifiChangeActivity;
import solrifen.mc.cordova.pelmeRia.WifiDetialActivity;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class AccountTest extends AppTest {

	/**
	 * FIELDS and SHOWN are parallel, so the view at FIELDS[i] must show SHOWN[i]; both must keep
	 * the same order and the same length, 12.
	 */
	static final int[] FIELDS = { R.id.acc_detial_type, R.id.acc_detial_status, R.id.acc_detial_user, R.id.acc_detial_no,
			R.id.acc_detial_name, R.id.acc_detial_school, R.id.acc_detial_time, R.id.acc_detial_date, R.id.acc_detial_tel,
			R.id.acc_detial_email, R.id.acc_detial_pctype, R.id.acc_detial_remark };
	static final String[] SHOWN = { "基本账号", "已开通", "2014000001", "2014000001", "李明", "会计学院", "2014-09-01",
			"2015-07-31", "13800000001", "liming@pelmeria.edu.cn", "便携式电脑", "宿舍笔记本" };

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The detail screen once it shows the account (and has cached it). */
	static WifiDetialActivity detail() throws Exception {
		final WifiDetialActivity d = Robolectric.buildActivity(WifiDetialActivity.class).setup().get();
		// A non-empty user field marks the account as loaded and shown.
		waitFor(() -> text(d, R.id.acc_detial_user).length() > 0);
		return d;
	}

	@Test
	public void detailShowsTheAccountOnlineAndOffline() throws Exception {
		login("2014000001", "2");
		WifiDetialActivity online = detail();
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(SHOWN[i], text(online, FIELDS[i]));
		}
		serverDown();
		// Removing the active network as well as the server leaves only what the app kept from the
		// first load.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WifiDetialActivity offline = Robolectric.buildActivity(WifiDetialActivity.class).setup().get();
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(SHOWN[i], text(offline, FIELDS[i]));
		}
	}

	@Test
	public void menuOpensEachScreen() throws Exception {
		login("2014000001", "2");
		WifiDetialActivity d = detail();
		View menu = d.findViewById(R.id.wifi_detial_menu);
		// The top-bar date button opens the menu.
		d.findViewById(R.id.topbar_date_bt).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals("申请基本账号", text(d, R.id.wifi_apply_bt));
		// items, opens and extras are parallel. The first three entries pass the account as id,
		// except the apply entry, which passes none. The last two open the same list screen with
		// type account or type apply.
		int[] items = { R.id.wifi_change_bt, R.id.wifi_apply_bt, R.id.wifi_account_bt, R.id.wifi_myaccount_bt, R.id.wifi_myapply_bt };
		Class<?>[] opens = { WifiChangeActivity.class, WifiApplyActivity.class, WifiAccountActivity.class, WifiActivity.class, WifiActivity.class };
		String[] extras = { "2014000001", null, "2014000001", "account", "apply" };
		for (int i = 0; i < items.length; i++) {
			d.findViewById(items[i]).performClick();
			Intent intent = shadowOf(d).getNextStartedActivity();
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals(extras[i], i < 3 ? intent.getStringExtra("id") : intent.getStringExtra("type"));
		}
	}

	static ListView list(String type) throws Exception {
		Intent intent = new Intent(context(), WifiActivity.class).putExtra("type", type);
		// The type extra chooses whether the list screen shows accounts or applications.
		final ListView list = (ListView) Robolectric.buildActivity(WifiActivity.class, intent).setup().get().findViewById(R.id.wifi_account_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		TextView status = (TextView) v.findViewById(R.id.acc_status);
		// Joins the four texts with | and appends the status colour as Integer.toHexString of its
		// ARGB int, so one string checks both text and colour.
		return ((TextView) v.findViewById(R.id.acc_title)).getText() + "|" + status.getText() + "|"
				+ ((TextView) v.findViewById(R.id.acc_type)).getText() + "|" + ((TextView) v.findViewById(R.id.acc_time)).getText()
				+ "|" + Integer.toHexString(status.getCurrentTextColor());
	}

	@Test
	public void listsAccountsAndApplications() throws Exception {
		login("2014000001", "2");
		ListView accounts = list("account");
		assertEquals(2, accounts.getAdapter().getCount());
		assertEquals("2014000001|已开通|基本账号|2014-09-01|ff1abc9c", row(accounts, 0));
		assertEquals("2013000101|已过期|普通账号|2013-09-01|ffe60012", row(accounts, 1));
		// a single record comes as a plain string
		ListView applies = list("apply");
		assertEquals(1, applies.getAdapter().getCount());
		assertEquals("2014000111|待审核|基本账号|2014-12-10|ffe60012", row(applies, 0));
		// an empty last field still makes a row
		server.data("wifi").getJSONArray("applies").getJSONObject(0).put("type", "");
		// A fresh screen is opened so that it loads the edited data.
		assertEquals("2014000111|待审核||2014-12-10|ffe60012", row(list("apply"), 0));
	}

	@Test
	public void localMacShownAndCopied() {
		// The MAC address is set on the shadow WifiManager's connection info before the screen is
		// built, since the screen reads it while starting.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("3c:15:c2:aa:01:02");
		shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		WifiAccountActivity mac = Robolectric.buildActivity(WifiAccountActivity.class).setup().get();
		assertEquals("3c:15:c2:aa:01:02", text(mac, R.id.mac_add));
		// Copy puts the address on the clipboard as the first item of its primary clip and shows a
		// toast.
		mac.findViewById(R.id.copy_bt).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("3c:15:c2:aa:01:02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
