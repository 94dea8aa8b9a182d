/*
 * Exercises the campus map screen: opening it from home, moving between campuses from its menu,
 * zooming to both limits, hiding markers, locating the device and opening the search screen.
 * Helpers read the map view, its first overlay of markers, and the popup's text and point straight
 * from the activity's popText and mPopupOverlay fields. Taps are sent as a touch down and up at
 * pixel positions projected from map points. Device fixes are set as the GPS provider's last known
 * location before the screen asks for one, and the main looper is idled so location callbacks run.
 */
package com.pelmeria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.MapActivity;
import solrifen.mc.cordova.pelmeRia.MapSearchActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmeria.AppTest;
import com.pelmeria.edu.R;

public class MapTest extends AppTest {

	static MapActivity open() {
		// stored by MainActivity at start; it sizes the map's menu button
		prefs().edit().putInt("TopBarHeight", 40).commit();
		return Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static MapView map(MapActivity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	static ItemizedOverlay<?> markers(MapActivity a) {
		// Relies on the markers being the first overlay added to the map.
		return (ItemizedOverlay<?>) map(a).getOverlays().get(0);
	}

	/** The popup's text (drawn from the screen's pop_layout) and where it shows. */
	static String popupText(MapActivity a) {
		return ((TextView) ReflectionHelpers.getField(a, "popText")).getText().toString();
	}

	static GeoPoint popupAt(MapActivity a) {
		return ((PopupOverlay) ReflectionHelpers.getField(a, "mPopupOverlay")).getPoint();
	}

	static void tap(View v, int x, int y) {
		// Both events share the down time, and the up is stamped 50 ms after it.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void assertAt(GeoPoint expected, GeoPoint actual) {
		// Compares the E6 fields one by one, so points built separately can match.
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
	}

	static void lastKnown(double lat, double lon) {
		// The fix set here is what the GPS provider reports as last known, and so what a later
		// locate request receives.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(25);
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void opensFromHomeOnGuodingAndTapShowsName() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		int pos = 0;
		while (!"校园地图".equals(((Map<?, ?>) grid.getAdapter().getItem(pos)).get("name"))) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		Intent intent = shadowOf(context()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

		MapActivity a = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals("校园地图", text(a, R.id.topbar_title_tv));
		MapView map = map(a);
		// The screen opens at maximum zoom with all 44 markers. assertSame shows that the popup
		// sits on the very GeoPoint object of the map centre.
		assertEquals(map.getMaxZoomLevel(), (int) map.getZoomLevel());
		assertAt(new GeoPoint(31310921, 121510939), map.getMapCenter());
		assertEquals(44, markers(a).size());
		assertEquals("国定路校区", popupText(a));
		assertSame(map.getMapCenter(), popupAt(a));

		// 大礼堂 (item 4) lies just beside the campus centre
		GeoPoint hall = markers(a).getItem(4).getPoint();
		// Projects the hall's point to pixels and taps 10 pixels above it, which hits that marker;
		// the popup then holds the marker's own point object.
		Point p = map.getProjection().toPixels(hall, null);
		tap(map, p.x, p.y - 10);
		assertEquals("大礼堂", popupText(a));
		assertSame(hall, popupAt(a));

		// a tap on the popup (drawn 30 dp above the point) hides it
		tap(map, p.x, p.y - 30 - 4);
		assertNull(popupAt(a));
	}

	@Test
	public void menuMovesBetweenCampusesZoomStopsAndMarkersHide() {
		MapActivity a = open();
		View menu = a.findViewById(R.id.map_menu_layout);
		// Each menu entry must hide the menu and centre the map on its campus marker, which are
		// overlay items 15, 26, 36 and 0 in menu order.
		int[] entries = { R.id.wuchuan_tv, R.id.wudong_tv, R.id.zhongshan_tv, R.id.guoding_tv };
		String[] names = { "武川校区", "武东校区", "中山北一路校区", "国定路校区" };
		int[] items = { 15, 26, 36, 0 };
		for (int i = 0; i < entries.length; i++) {
			// On this screen topbar_date_bt opens the campus menu.
			a.findViewById(R.id.topbar_date_bt).performClick();
			assertEquals(View.VISIBLE, menu.getVisibility());
			a.findViewById(entries[i]).performClick();
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(names[i], popupText(a));
			GeoPoint campus = markers(a).getItem(items[i]).getPoint();
			assertSame(campus, map(a).getMapCenter());
			assertSame(campus, popupAt(a));
		}

		Button zoom = (Button) a.findViewById(R.id.map_zoom_bt), narrow = (Button) a.findViewById(R.id.map_narrow_bt);
		// The map starts at maximum zoom, so zoom-in begins disabled. Zoom-out is pressed until it
		// disables, which takes 16 steps down to the minimum, and the same 16 steps lead back up.
		assertFalse(zoom.isEnabled());
		int clicks = 0;
		for (; narrow.isEnabled(); clicks++) {
			narrow.performClick();
		}
		assertEquals(16, clicks);
		assertEquals(map(a).getMinZoomLevel(), (int) map(a).getZoomLevel());
		// At the minimum, the zoom-out button's background is btn_small_enter.
		assertEquals(R.drawable.btn_small_enter, shadowOf(narrow.getBackground()).getCreatedFromResId());
		assertTrue(zoom.isEnabled());
		for (clicks = 0; zoom.isEnabled(); clicks++) {
			zoom.performClick();
		}
		assertEquals(16, clicks);
		assertEquals(map(a).getMaxZoomLevel(), (int) map(a).getZoomLevel());

		View showHide = a.findViewById(R.id.show_hide);
		// Hiding empties the markers overlay and drops the popup. Showing restores all 44, and the
		// button background swaps between show and hide.
		showHide.performClick();
		assertEquals(0, markers(a).size());
		assertNull(popupAt(a));
		assertEquals(R.drawable.show, shadowOf(showHide.getBackground()).getCreatedFromResId());
		showHide.performClick();
		assertEquals(44, markers(a).size());
		assertEquals(R.drawable.hide, shadowOf(showHide.getBackground()).getCreatedFromResId());
	}

	@Test
	public void locateShowsTheDevicePosition() {
		// 31.3125 and 121.5033 degrees become 31312500 and 121503300 in E6 units, the point
		// expected for both the centre and the popup.
		lastKnown(31.3125, 121.5033);
		MapActivity a = open();
		a.findViewById(R.id.request).performClick();
		assertEquals("正在定位......", ShadowToast.getTextOfLatestToast());
		// Idling the looper runs the location callback that recentres the map; before that, only
		// the toast has appeared.
		ShadowLooper.idleMainLooper();
		GeoPoint fix = new GeoPoint(31312500, 121503300);
		assertAt(fix, map(a).getMapCenter());
		assertAt(fix, popupAt(a));
		assertTrue(popupText(a).startsWith("[我的位置]\n"));
	}

	@Test
	public void laterFixesMoveOnlyTheArrow() {
		// After the first fix the test moves the map to the campus at item 15. The second fix, 5 s
		// later, must update mLocData but leave the centre and popup on that campus.
		lastKnown(31.3125, 121.5033);
		MapActivity a = open();
		a.findViewById(R.id.request).performClick();
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.topbar_date_bt).performClick();
		a.findViewById(R.id.wuchuan_tv).performClick();

		// the next fix comes 5 s later (scan span) without a request
		lastKnown(31.3000, 121.5100);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(31.3000, ((LocationData) ReflectionHelpers.getField(a, "mLocData")).latitude, 1e-9);
		assertSame(markers(a).getItem(15).getPoint(), map(a).getMapCenter());
		assertEquals("武川校区", popupText(a));
	}

	@Test
	public void locateWithoutKnownPositionOnlyTells() {
		// With no last known fix, the request only toasts, and the map keeps its opening centre
		// and popup.
		MapActivity a = open();
		a.findViewById(R.id.request).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("正在定位......", ShadowToast.getTextOfLatestToast());
		assertAt(new GeoPoint(31310921, 121510939), map(a).getMapCenter());
		assertEquals("国定路校区", popupText(a));
	}

	@Test
	public void searchOpensAndGoesBack() {
		MapActivity a = open();
		// the code keeps the search bar hidden; its click still opens the search screen
		a.findViewById(R.id.map_search_et).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MapSearchActivity.class.getName(), intent.getComponent().getClassName());

		MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
		assertEquals("地图搜索", text(search, R.id.topbar_title_tv));
		Button ok = (Button) search.findViewById(R.id.topbar_date_bt);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("确定", ok.getText().toString());
		// Each screen's back button finishes that screen.
		search.findViewById(R.id.topbar_back_bt).performClick();
		assertTrue(search.isFinishing());

		a.findViewById(R.id.topbar_back_bt).performClick();
		assertTrue(a.isFinishing());
	}
}
