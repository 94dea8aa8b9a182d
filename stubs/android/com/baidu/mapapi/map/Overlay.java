package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK's overlay: something MapView draws over the map and offers taps.
 */
public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);

	/** A tap at screen point x, y; true when this overlay took it. */
	abstract boolean tap(int x, int y, MapView mapView);
}
