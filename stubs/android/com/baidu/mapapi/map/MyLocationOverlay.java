package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's my-location overlay: its marker drawn centred on the location
 * data (turned to its direction once the compass is on); a tap on it goes to dispatchTap().
 */
public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void enableCompass() {
		compass = true;
	}

	protected boolean dispatchTap() {
		return false;
	}

	private Point at(MapView mapView) {
		GeoPoint point = new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
		return mapView.getProjection().toPixels(point, null);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null || marker == null) {
			return;
		}
		Point p = at(mapView);
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		canvas.save();
		canvas.translate(p.x, p.y);
		if (compass) {
			canvas.rotate(data.direction);
		}
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		marker.draw(canvas);
		canvas.restore();
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		if (data == null || marker == null) {
			return false;
		}
		Point p = at(mapView);
		if (Math.abs(x - p.x) <= marker.getIntrinsicWidth() / 2 && Math.abs(y - p.y) <= marker.getIntrinsicHeight() / 2) {
			return dispatchTap();
		}
		return false;
	}
}
