package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: items drawn with their marker (or the default
 * one), bottom centre on their point, in the order added; a tap on a marker goes to onTap(index)
 * of the item drawn on top.
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(pt, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = marker(i);
			Point p = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			int half = marker.getIntrinsicWidth() / 2;
			if (Math.abs(tap.x - p.x) <= half && tap.y <= p.y && tap.y >= p.y - marker.getIntrinsicHeight()) {
				return onTap(i);
			}
		}
		return false;
	}

	private Drawable marker(int index) {
		Drawable marker = items.get(index).getMarker();
		return marker != null ? marker : defaultMarker;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = marker(i);
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
			marker.draw(canvas);
		}
	}

	@Override
	boolean tap(int x, int y, MapView mapView) {
		return onTap(mapView.getProjection().fromPixels(x, y), mapView);
	}
}
