/*
 * Checks the service guide reached from the home grid, and the screen and extras each of its
 * entries opens. The file also holds the view helpers that the other service tests import
 * statically. The entry table pairs a button id with the activity it must start and the typeid it
 * must carry.
 */
package com.pelmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import solrifen.mc.cordova.pelmeRia.ContactActivity;
import solrifen.mc.cordova.pelmeRia.LibraryActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.RestActivity;
import solrifen.mc.cordova.pelmeRia.ServiceActivity;
import solrifen.mc.cordova.pelmeRia.StadiumActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class ServiceGuideTest extends AppTest {

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searching from the decor view finds views anywhere in the window, top bar included.
		return text(activity.getWindow().getDecorView(), id);
	}

	static View row(ListView list, int position) {
		// A null convertView gives a freshly built row on every call.
		return list.getAdapter().getView(position, null, list);
	}

	static <T extends Activity> T open(Class<T> screen, String typeid) {
		// typeid is passed as a String, matching the typeid extra the guide itself sends.
		Intent intent = new Intent(context(), screen).putExtra("typeid", typeid);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void homeOpensTheGuideAndEachEntryItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		int position = 0;
		// Finds the home entry by its displayed name rather than by a fixed index. The loop has no
		// bound, so it relies on the entry being present.
		while (!context().getString(R.string.service).equals(((Map<?, ?>) grid.getAdapter().getItem(position)).get("name"))) {
			position++;
		}
		grid.performItemClick(null, position, position);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ServiceActivity.class.getName(), opened.getComponent().getClassName());

		ServiceActivity guide = Robolectric.buildActivity(ServiceActivity.class, opened).setup().get();
		assertEquals("服务指南", text(guide, R.id.topbar_title_tv));
		// Each row holds the button id, the activity it must start and the expected typeid, with
		// null where no typeid is sent.
		Object[][] entries = { { R.id.service_contact, ContactActivity.class, null },
				{ R.id.service_bathe, RestActivity.class, "2" }, { R.id.service_res, RestActivity.class, "1" },
				{ R.id.service_sta, StadiumActivity.class, null }, { R.id.service_bar, RestActivity.class, "4" },
				{ R.id.service_water, RestActivity.class, "3" }, { R.id.service_lib, LibraryActivity.class, "0" },
				{ R.id.service_support, LibraryActivity.class, "6" }, { R.id.service_net, LibraryActivity.class, "7" },
				{ R.id.service_card, LibraryActivity.class, "8" } };
		for (Object[] entry : entries) {
			// getNextStartedActivity takes each started intent off the queue, so every click is
			// checked against its own intent.
			guide.findViewById((Integer) entry[0]).performClick();
			Intent intent = shadowOf(guide).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			assertEquals(entry[2], intent.getStringExtra("typeid"));
			// the campus extra goes to every screen but the library's
			assertEquals(entry[1] == LibraryActivity.class ? null : "10000", intent.getStringExtra("schoolId"));
		}
		// The back button finishes the guide without starting anything.
		guide.findViewById(R.id.topbar_back_bt).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertEquals(true, guide.isFinishing());
	}
}
