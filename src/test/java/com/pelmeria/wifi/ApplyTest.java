/*
 * Robolectric tests of the wifi account application screen. agreed() opens WifiApplyActivity and
 * presses the top bar button to accept the agreement, and fill() types the nine form fields and
 * submits. Each test then checks the toast, the request path recorded in server.requests and the
 * application stored in the server's wifi data. Both tests call login() first, because the submit
 * button's label and the stored type follow the user type given to it: "2" gives the basic account
 * (type 4), "1" gives the long-term account (type 2).
 */
package com.pelmeria.wifi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.WifiActivity;
import solrifen.mc.cordova.pelmeRia.WifiApplyActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class ApplyTest extends AppTest {

	/**
	 * Field ids in the order fill() takes its values: name, user, password, repeated password,
	 * faculty, phone, e-mail, MAC and ID number.
	 */
	static final int[] FORM = { R.id.wifi_apply_name_et, R.id.wifi_apply_user_et, R.id.wifi_apply_psw_et, R.id.wifi_apply_repsw_et,
			R.id.wifi_apply_faculty_et, R.id.wifi_apply_phone_et, R.id.wifi_apply_email_et, R.id.wifi_apply_mac_et, R.id.wifi_apply_id_et };

	/**
	 * values needs at least FORM.length (9) entries, or the loop throws
	 * ArrayIndexOutOfBoundsException. Each call ends with one submit click, so each call is one
	 * submission.
	 */
	static void fill(WifiApplyActivity a, String... values) {
		for (int i = 0; i < FORM.length; i++) {
			((EditText) a.findViewById(FORM[i])).setText(values[i]);
		}
		a.findViewById(R.id.wifi_apply_submit_bt).performClick();
	}

	static WifiApplyActivity agreed() {
		WifiApplyActivity a = Robolectric.buildActivity(WifiApplyActivity.class).setup().get();
		a.findViewById(R.id.topbar_date_bt).performClick();
		// Idling the main looper runs whatever the agreement click left queued, so the checks
		// below see the pact hidden and the input layout shown.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, a.findViewById(R.id.wifi_apply_pact).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.wifi_apply_input_layout).getVisibility());
		assertEquals("填写信息", AccountTest.text(a, R.id.topbar_title_tv));
		return a;
	}

	@Test
	public void agreeFillCheckAndApply() throws Exception {
		login("2014000001", "2");
		final WifiApplyActivity a = agreed();
		assertEquals("申请基本账号", AccountTest.text(a, R.id.wifi_apply_submit_bt));
		// The e-mail has no '@'. This refusal comes without waiting, so a plain assertion on the
		// latest toast is enough.
		fill(a, "李明", "2014000222", "abcd12", "abcd12", "会计学院", "13800000001", "liming.pelmeria.edu.cn", "00:1a:2b:3c:4d:5f", "310101199601011234");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		fill(a, "李明", "2014000111", "abcd12", "abcd12", "会计学院", "13800000001", "liming@pelmeria.edu.cn", "00:1a:2b:3c:4d:5f", "310101199601011234");
		// "Account already exists" depends on the server's data, so toast() is used to wait for
		// the reply instead of reading the latest toast at once.
		LoginTest.toast("账号已存在，请重新输入");

		fill(a, "李明", "2014000222", "abcd12", "abcd12", "会计学院", "13800000001", "liming@pelmeria.edu.cn", "00:1a:2b:3c:4d:5f", "310101199601011234");
		LoginTest.toast("已提交申请");
		// A successful submission finishes the activity, and the student path calls
		// stuapplyNoPayMobile.
		assertTrue(a.isFinishing());
		assertTrue(server.requests.contains("Pelmeria/stuapplyNoPayMobile"));
		JSONArray applies = server.data("wifi").getJSONArray("applies");
		// The newest application is the last array entry. user is the requested account and owner
		// the logged-in one.
		JSONObject stored = applies.getJSONObject(applies.length() - 1);
		assertEquals("2014000222|2014000001|4|1", stored.getString("user") + "|" + stored.getString("owner") + "|"
				+ stored.getString("type") + "|" + stored.getString("mactype"));
		assertTrue(AccountTest.row(AccountTest.list("apply"), 1).startsWith("2014000222|待审核|基本账号|"));
	}

	@Test
	public void teacherAppliesForALongTermAccount() throws Exception {
		login("1990000001", "1");
		WifiApplyActivity a = agreed();
		assertEquals("申请长期账号", AccountTest.text(a, R.id.wifi_apply_submit_bt));
		// The faculty is left empty and the password has only 4 characters, yet the teacher's
		// application is still accepted.
		fill(a, "王芳", "1990000009", "abcd", "abcd", "", "02165900001", "wangfang@pelmeria.edu.cn", "00:aa:bb:cc:dd:03", "310101197005052345");
		LoginTest.toast("已提交申请");
		assertTrue(server.requests.contains("Pelmeria/teacherapplyMobile"));
		JSONArray applies = server.data("wifi").getJSONArray("applies");
		// Type "2" here against "4" in the student test shows that the stored type follows the
		// logged-in user's type.
		assertEquals("2", applies.getJSONObject(applies.length() - 1).getString("type"));
		// the success block's buttons are wired only through the layout's onClick
		a.findViewById(R.id.wifi_apply_myaccount).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(WifiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("account", intent.getStringExtra("type"));
	}
}
