package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the Baidu map SDK's listener of map moves, loads and animations.
 */
public interface MKMapViewListener {

	void onMapMoveFinish();

	void onMapLoadFinish();

	void onMapAnimationFinish();

	void onGetCurrentMap(Bitmap b);

	void onClickMapPoi(MapPoi mapPoiInfo);
}
