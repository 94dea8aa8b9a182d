package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's popup: one picture at a time over its map, bottom centre the
 * given pixels above a point; a tap on it goes to the click listener.
 */
public class PopupOverlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap bitmap;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.popup = this;
	}

	/** The picture is copied: callers pass a drawing cache that they rebuild for the next popup. */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		this.point = point;
		this.yOffset = yOffset;
		mapView.invalidate();
	}

	public void hidePop() {
		bitmap = null;
		point = null;
		mapView.invalidate();
	}

	/** Where the popup shows, null while hidden. */
	public GeoPoint getPoint() {
		return point;
	}

	private int left(Point p) {
		return p.x - bitmap.getWidth() / 2;
	}

	private int top(Point p) {
		return p.y - yOffset - bitmap.getHeight();
	}

	void draw(Canvas canvas, MapView mapView) {
		if (point != null) {
			Point p = mapView.getProjection().toPixels(point, null);
			canvas.drawBitmap(bitmap, left(p), top(p), null);
		}
	}

	boolean tap(int x, int y, MapView mapView) {
		if (point == null) {
			return false;
		}
		Point p = mapView.getProjection().toPixels(point, null);
		if (x < left(p) || x > left(p) + bitmap.getWidth() || y < top(p) || y > top(p) + bitmap.getHeight()) {
			return false;
		}
		listener.onClickedPopup(0);
		return true;
	}
}
