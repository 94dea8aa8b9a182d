package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MapView, which renders map tiles. This one draws no tiles: it
 * keeps a centre and a zoom level within the SDK's limits, draws its overlays and popup where their
 * points fall (Web Mercator, 256 px tiles) and passes a tap to the popup or to the overlays, top
 * one first.
 */
public class MapView extends View {

	static final int MIN_LEVEL = 3;
	static final int MAX_LEVEL = 19;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private MKMapViewListener listener;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled;
	PopupOverlay popup;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMaxZoomLevel() {
		return MAX_LEVEL;
	}

	public int getMinZoomLevel() {
		return MIN_LEVEL;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The stand-in has no built-in zoom controls to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		invalidate();
	}

	/** No renderer to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		popup = null;
		listener = null;
	}

	/** The map moved or zoomed; animated tells which callback the SDK would fire. */
	void changed(boolean animated) {
		invalidate();
		if (listener != null) {
			if (animated) {
				listener.onMapAnimationFinish();
			} else {
				listener.onMapMoveFinish();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onMapLoadFinish();
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
		if (popup != null) {
			popup.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags and pinches neither pan nor zoom here, unlike the SDK's MapView. Only the finger
		// lifting counts, as a tap, and only while clicks are enabled.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && clickEnabled) {
			int x = (int) event.getX(), y = (int) event.getY();
			if (popup != null && popup.tap(x, y, this)) {
				return true;
			}
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).tap(x, y, this)) {
					break;
				}
			}
		}
		return true;
	}
}
