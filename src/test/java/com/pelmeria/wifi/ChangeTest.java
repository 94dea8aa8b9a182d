/*
 * Robolectric tests of WifiChangeActivity, reached the way a user reaches it. change() opens the
 * account detail through AccountTest.detail(), opens its top bar menu and presses the change
 * button, then builds the change screen from the intent that click started. submit() types one
 * field and presses the change button. account() looks up the stored account in the server's wifi
 * data, so each test can compare the screen's toasts with what was kept. Tests call login() before
 * change(), so the detail belongs to that user.
 */
package com.pelmeria.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.WifiChangeActivity;
import solrifen.mc.cordova.pelmeRia.WifiDetialActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class ChangeTest extends AppTest {

	/** The change screen as the detail screen's menu opens it. */
	static WifiChangeActivity change() throws Exception {
		WifiDetialActivity d = AccountTest.detail();
		d.findViewById(R.id.topbar_date_bt).performClick();
		d.findViewById(R.id.wifi_change_bt).performClick();
		// Building from the intent the detail screen started, instead of from a bare one, gives
		// the change screen the same input it gets in the app.
		return Robolectric.buildActivity(WifiChangeActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	/**
	 * Only the given field is set. Other fields keep what earlier steps typed, and
	 * macChecksAndARunningChange relies on this to combine edits in one submission.
	 */
	static void submit(WifiChangeActivity c, int id, String value) {
		((EditText) c.findViewById(id)).setText(value);
		c.findViewById(R.id.wifi_change_bt).performClick();
	}

	/**
	 * Linear search by user. It returns null when no account has that user, which
	 * cancelTheAccountUnlessInUse uses to see that the account was removed.
	 */
	static JSONObject account(String user) throws Exception {
		org.json.JSONArray all = server.data("wifi").getJSONArray("accounts");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("user").equals(user)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void eachChangeReachesTheServerAndIsKept() throws Exception {
		login("2014000001", "2");
		WifiChangeActivity c = change();
		// The student account (type 2) has no second MAC row; the teacher account in the next test
		// does.
		assertEquals(View.GONE, c.findViewById(R.id.mac2_layout).getVisibility());
		assertEquals("123456", AccountTest.text(c, R.id.acc_detial_psw));

		submit(c, R.id.acc_detial_tel, "13900000002");
		LoginTest.toast("信息修改成功");
		assertEquals("13900000002", account("2014000001").getString("tel"));

		// '&' and '+' reach the server as typed
		submit(c, R.id.acc_detial_psw, "abc&12+345");
		LoginTest.toast("密码修改成功");
		assertEquals("abc&12+345", server.data("wifi").getJSONObject("users").getJSONObject("2014000001").getString("password"));
		// After the change, the screen shows the new password in place of the old one.
		assertEquals("abc&12+345", AccountTest.text(c, R.id.acc_detial_psw));

		submit(c, R.id.acc_detial_mac1, "00:1a:2b:3c:4d:99");
		LoginTest.toast("MAC修改成功");
		assertEquals("00:1a:2b:3c:4d:99", account("2014000001").getString("mac1"));

		// the next detail, fetched afresh, shows the kept changes
		context().getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).edit().clear().commit();
		// Clearing WifiInfo first matters: a successful login caches the account there (see
		// LoginTest), so a stale copy could hide whether the server kept the phone change.
		assertEquals("13900000002", AccountTest.text(AccountTest.detail(), R.id.acc_detial_tel));
	}

	@Test
	public void macChecksAndARunningChange() throws Exception {
		login("1990000001", "1");
		WifiChangeActivity c = change();
		assertEquals(View.VISIBLE, c.findViewById(R.id.mac2_layout).getVisibility());
		((EditText) c.findViewById(R.id.acc_detial_mac1)).setText("00:aa:bb:cc:dd:11");
		// Both MAC fields are edited at once, and the screen refuses with a toast.
		submit(c, R.id.acc_detial_mac2, "00:aa:bb:cc:dd:12");
		assertEquals("请不要一次变更多个MAC地址", ShadowToast.getTextOfLatestToast());

		((EditText) c.findViewById(R.id.acc_detial_mac2)).setText("00:aa:bb:cc:dd:02");
		// mac2 is set back to its stored value, so only mac1 differs. The malformed mac1 raises
		// its format toast and then the "nothing changed" toast, so showedToast checks the first
		// toast and the latest toast is the second.
		submit(c, R.id.acc_detial_mac1, "00:aa:bb:cc");
		assertTrue(ShadowToast.showedToast("MAC1格式不正确"));
		assertEquals("您没有修改任何数据", ShadowToast.getTextOfLatestToast());

		// a bad MAC beside a password change: the password still goes, and no "nothing changed"
		ShadowToast.reset();
		((EditText) c.findViewById(R.id.acc_detial_psw)).setText("t7654321");
		// The reset above clears the toast history, so the assertFalse only sees this submission.
		// The valid password goes through even though mac1 is rejected.
		submit(c, R.id.acc_detial_mac1, "00:aa:bb:cc");
		assertFalse(ShadowToast.showedToast("您没有修改任何数据"));
		LoginTest.toast("密码修改成功");
		// The password change also updates the psw kept in prefs().
		assertEquals("t7654321", prefs().getString("psw", ""));
		// mac1 keeps its stored value, because the malformed entry was not applied.
		assertEquals("00:aa:bb:cc:dd:01", account("1990000001").getString("mac1"));
	}

	/**
	 * On the change screen, the top bar button asks to cancel the account (注销账号), and the positive
	 * button confirms.
	 */
	static void cancel(WifiChangeActivity c) {
		c.findViewById(R.id.topbar_date_bt).performClick();
		assertEquals("注销账号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void cancelTheAccountUnlessInUse() throws Exception {
		login("2014000001", "2");
		WifiChangeActivity c = change();
		cancel(c);
		LoginTest.toast("注销成功");
		// A successful cancellation goes to MainActivity and removes the account from the server
		// data.
		assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertNull(account("2014000001"));

		login("1990000001", "1");
		cancel(change());
		// For the teacher account the server answers that the account is in use, so nothing is
		// removed.
		LoginTest.toast("账号正在使用，无法注销");
		assertNotNull(account("1990000001"));
	}
}
