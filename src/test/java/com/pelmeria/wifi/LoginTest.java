/*
 * Robolectric tests of LoginActivity as the gate to the wifi screens. fromHome() builds
 * MainActivity, clicks the grid item labelled with the wifi string and then the user header, and
 * returns both started intents, so tests start the login screen the way the app does. submit()
 * fills in the user and password and clicks login. Input checks answer at once, while the server's
 * answer is awaited through toast() or waitFor. The tests then check where the app goes next
 * (account detail, home or the application screen), the MsgService it starts and what it stores in
 * prefs().
 */
package com.pelmeria.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.LoginActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.WifiApplyActivity;
import solrifen.mc.cordova.pelmeRia.WifiDetialActivity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.service.MsgService;

public class LoginTest extends AppTest {

	/**
	 * Throws NullPointerException when the intent is null, for example when nothing was started.
	 */
	static String cls(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The home tab's wifi entry and, while nobody is logged in, its header. */
	static Intent[] fromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Clicks the grid item whose "name" equals the wifi string. If none matches, nothing is
		// clicked and entry below is null.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (context().getString(R.string.wifi).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent entry = shadowOf(main).getNextStartedActivity();
		// The header starts the login screen only while nobody is logged in; after login() the
		// second intent is null (see rememberedLoginForwardsAndHeaderStaysPut).
		main.findViewById(R.id.main_user_layout).performClick();
		return new Intent[] { entry, shadowOf(main).getNextStartedActivity() };
	}

	static void submit(Activity login, String user, String psw) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_psw)).setText(psw);
		login.findViewById(R.id.login_button).performClick();
	}

	/**
	 * Used wherever the toast depends on the server's reply: waitFor gets the condition that the
	 * latest toast reads text.
	 */
	static void toast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checksTheInputAndThePassword() throws Exception {
		Intent entry = fromHome()[0];
		assertEquals(LoginActivity.class.getName(), cls(entry));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, entry).setup().get();
		// A 9-digit account fails the account check and a 17-character password fails the password
		// check. Both are refused at once, so plain assertions suffice.
		submit(login, "201400001", "123456");
		assertEquals(context().getString(R.string.account_is_invalid), ShadowToast.getTextOfLatestToast());
		submit(login, "2014000001", "12345678901234567");
		assertEquals(context().getString(R.string.psw_is_invalid), ShadowToast.getTextOfLatestToast());
		// A well-formed but wrong password is refused by the server, and no user is saved in
		// prefs().
		submit(login, "2014000001", "1234567");
		toast(context().getString(R.string.account_or_psw_wrong));
		assertTrue(prefs().getString("user", "").isEmpty());
	}

	@Test
	public void goodLoginGoesOnToTheAccount() throws Exception {
		// The stored password is changed to contain '&' and '+', so this login succeeds only if
		// those characters arrive unaltered.
		server.data("wifi").getJSONObject("users").getJSONObject("2014000001").put("password", "12&34+56");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromHome()[0]).setup().get();
		submit(login, "2014000001", "12&34+56");
		// peek leaves the started activity queued, so getNextStartedActivity below still finds it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(WifiDetialActivity.class.getName(), cls(shadowOf(login).getNextStartedActivity()));
		assertEquals(MsgService.class.getName(), cls(shadowOf(login).getNextStartedService()));
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("2014000001", prefs().getString("user", ""));
		assertEquals("12&34+56", prefs().getString("psw", ""));
		// The user type "2" comes from the login itself, the same type other tests pass to login()
		// for this account.
		assertEquals("2", prefs().getString("user_type", ""));
		// the account is cached where the wifi screens read it
		assertEquals("00:1a:2b:3c:4d:5e", context().getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).getString("mac1Str", ""));
	}

	@Test
	public void fromTheHeaderGoesBackHome() throws Exception {
		Intent header = fromHome()[1];
		// goodLoginGoesOnToTheAccount starts from the grid entry and ends on the account detail.
		// This login starts from the header intent, with source "top", and ends on MainActivity
		// instead.
		assertEquals("top", header.getStringExtra("source"));
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, header).setup().get();
		submit(login, "1990000001", "654321");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), cls(shadowOf(login).getNextStartedActivity()));
		assertEquals("1", prefs().getString("user_type", ""));
	}

	@Test
	public void withoutAnAccountSaysSo() throws Exception {
		// Built without an intent. Account 2014000002 has no wifi account, so the login ends in a
		// toast and starts nothing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "2014000002", "123456");
		toast("您没有无线宽带账号");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void notYetOpenLeadsToTheApplication() throws Exception {
		// Status "2" on the first stored account makes the login answer with the "not yet opened"
		// dialog, whose positive button leads to WifiApplyActivity.
		server.data("wifi").getJSONArray("accounts").getJSONObject(0).put("status", "2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "2014000001", "123456");
		// The title is checked too, because before the reply arrives the latest dialog may be null
		// or a different one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "你的账号还未开通".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(WifiApplyActivity.class.getName(), cls(shadowOf(login).getNextStartedActivity()));
	}

	@Test
	public void rememberedLoginForwardsAndHeaderStaysPut() {
		login("2014000001", "2");
		// After login() the header click starts nothing. A bare LoginActivity then forwards to the
		// account detail and starts MsgService during setup, without any submit.
		assertNull(fromHome()[1]);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(WifiDetialActivity.class.getName(), cls(shadowOf(login).getNextStartedActivity()));
		assertEquals(MsgService.class.getName(), cls(shadowOf(login).getNextStartedService()));
	}
}
