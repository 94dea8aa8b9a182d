/*
 * Drives MainActivity under Robolectric to check its tab bar, the tab it opens on, its back-key
 * exit and its header greeting. Each test builds a fresh activity with setup(), clicks the bottom
 * buttons, then runs the fragment manager's pending transactions so the tab container can be
 * inspected at once. The static helpers tab, icon and text read what the screen shows, and the
 * other test classes of the package reuse them.
 */
package com.pelmeria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.fragment.FragmentMain;
import com.pelmeria.fragment.FragmentMsg;
import com.pelmeria.fragment.FragmentSetting;

public class MainActivityTest extends AppTest {

	static Fragment tab(MainActivity activity) {
		// Returns whatever fragment currently fills the activity_main_fragment container, or null
		// if none has been added there.
		return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment);
	}

	static int icon(MainActivity activity, int id) {
		// Reads back which drawable resource the ImageView was created from, so an icon's active
		// or idle state is compared by resource id rather than by pixels.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensOnHomeAndSwitchesTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tab(activity) instanceof FragmentMain);

		activity.findViewById(R.id.main_bt_msg).performClick();
		// A click only queues the fragment transaction; running the pending ones makes the new tab
		// visible to tab() straight away.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(tab(activity) instanceof FragmentMsg);
		// The chosen tab's icon switches to its _active drawable and its label turns black, while
		// the home tab falls back to its plain icon and light gray.
		assertEquals(R.drawable.main_icon02_active, icon(activity, R.id.main_iv_msg));
		assertEquals(R.drawable.main_icon01, icon(activity, R.id.main_iv_home));
		assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.main_tv_msg)).getCurrentTextColor());
		assertEquals(Color.LTGRAY, ((TextView) activity.findViewById(R.id.main_tv_home)).getCurrentTextColor());

		activity.findViewById(R.id.main_bt_setting).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(tab(activity) instanceof FragmentSetting);
		assertEquals(R.drawable.main_icon04_active, icon(activity, R.id.main_iv_setting));
		assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.main_tv_setting)).getCurrentTextColor());

		activity.findViewById(R.id.main_bt_home).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(tab(activity) instanceof FragmentMain);
		assertEquals(R.drawable.main_icon01_active, icon(activity, R.id.main_iv_home));
	}

	@Test
	public void recreationShowsOneTab() {
		// recreate() saves and rebuilds the activity; exactly one fragment afterwards shows that
		// the restored tab was not stacked with a second home fragment.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
		assertTrue(tab(activity) instanceof FragmentMain);
	}

	@Test
	public void fromMessageOpensOnMessages() {
		// This is the same "from" extra the message notification carries, as MessagesTest checks;
		// it selects the message tab on start.
		Intent intent = new Intent(context(), MainActivity.class).putExtra("from", "msg");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(tab(activity) instanceof FragmentMsg);
		assertEquals(R.drawable.main_icon02_active, icon(activity, R.id.main_iv_msg));
	}

	@Test
	public void doubleBackQuits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first press only warns with the press2quit toast and leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(context().getString(R.string.press2quit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// the window closes after 2 s: the next press only warns again
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Clearing the toast record makes the next assertion prove that a new toast was shown, not
		// the earlier one.
		ShadowToast.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(context().getString(R.string.press2quit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// A second press inside the window finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
		// Lets the looper run the delayed task the last press queued before the test ends.
		ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void headerGreetsTheUser() {
		MainActivity visitor = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(context().getString(R.string.visitor), text(visitor, R.id.main_name_tv));
		// The expected greeting comes from the clock the activity reads: hours 5–8 give
		// good_morning1, 9–11 good_morning2, 12–13 good_afternoon1, 14–17 good_afternoon2, and 18
		// through 4 good_evening; at hour 13, for example, good_afternoon1 is expected.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int greeting = hour >= 5 && hour < 9 ? R.string.good_morning1 : hour >= 9 && hour < 12 ? R.string.good_morning2
				: hour >= 12 && hour < 14 ? R.string.good_afternoon1 : hour >= 14 && hour < 18 ? R.string.good_afternoon2
						: R.string.good_evening;
		assertEquals(context().getString(greeting), text(visitor, R.id.main_time_tv));

		// Role "2" shows 学生 before the number and role "1" shows 教师; a new activity is built after
		// each login so that its header reflects the new user.
		login("2014000001", "2");
		MainActivity student = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("学生：2014000001", text(student, R.id.main_name_tv));
		login("1990000001", "1");
		MainActivity teacher = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("教师：1990000001", text(teacher, R.id.main_name_tv));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
