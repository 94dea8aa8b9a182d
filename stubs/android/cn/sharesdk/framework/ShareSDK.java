// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (outside SDK, not to be had here): only
// the two calls the app makes. Sharing itself goes through Android's share chooser (see OnekeyShare),
// which needs no set-up, so starting and stopping have nothing to do.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here; the real initSDK initialises ShareSDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
