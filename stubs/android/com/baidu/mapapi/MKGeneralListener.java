package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's listener of key and network errors.
 */
public interface MKGeneralListener {

	void onGetPermissionState(int iError);

	void onGetNetworkState(int iError);
}
