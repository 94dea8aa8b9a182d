// Stand-in for the app's ShareContentCustomize of ShareSDK's onekeyshare (per-platform changes to the
// shared content; outside code, not to be had here). Android's share chooser shares the same title,
// text and link to every target, so there is nothing to customise.
package cn.sharesdk.onekeyshare;

public class ShareContentCustomize {
}
