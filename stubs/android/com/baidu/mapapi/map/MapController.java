package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's controller of a MapView: centre, zoom within the view's limits,
 * and whether taps reach the overlays. Moves take effect at once (no animation to run).
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.changed(false);
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.changed(true);
	}

	public void setZoom(int level) {
		mapView.zoom = Math.max(MapView.MIN_LEVEL, Math.min(MapView.MAX_LEVEL, level));
		mapView.changed(false);
	}

	public boolean zoomIn() {
		return zoomBy(1);
	}

	public boolean zoomOut() {
		return zoomBy(-1);
	}

	private boolean zoomBy(int step) {
		float level = Math.max(MapView.MIN_LEVEL, Math.min(MapView.MAX_LEVEL, mapView.zoom + step));
		if (level == mapView.zoom) {
			return false;
		}
		mapView.zoom = level;
		mapView.changed(true);
		return true;
	}
}
