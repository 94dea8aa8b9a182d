package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's projection between map points and screen pixels of a MapView:
 * Web Mercator with 256 × 2^zoom pixels around the world, the map's centre at the view's centre.
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double world() {
		return 256 * Math.pow(2, mapView.zoom);
	}

	private double x(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 / 360 + 0.5) * world();
	}

	private double y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * world();
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(x(in) - x(mapView.center) + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(y(in) - y(mapView.center) + mapView.getHeight() / 2.0);
		return out;
	}

	public GeoPoint fromPixels(int px, int py) {
		double wx = px - mapView.getWidth() / 2.0 + x(mapView.center);
		double wy = py - mapView.getHeight() / 2.0 + y(mapView.center);
		double lon = (wx / world() - 0.5) * 360;
		double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / world()) * 2 * Math.PI)) - Math.PI / 2);
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}
}
