package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's manager. The real one starts the SDK's engine and checks the
 * app key; the stand-in map draws by itself, so there is nothing to start or check.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
