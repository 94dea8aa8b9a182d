// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (outside code, not to be had here),
// with just the members the app calls. show() hands the title, text and link to Android's own share
// chooser (Intent.ACTION_SEND), which lists the apps that can share them.
package cn.sharesdk.onekeyshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private ProgressDialog dialog; // 分享中的提示框；交给系统分享时不需要
	private int notificationIcon;
	private String notificationTitle;
	private String title, titleUrl, text, url, comment, site, siteUrl, platform;
	private boolean silent;
	private ShareContentCustomize customize;

	public OnekeyShare(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomize customize) {
		this.customize = customize;
	}

	/** 打开系统的分享选择框：主题为标题，正文为分享文本（已含链接） */
	public void show(Context context) {
		// Only the title and text are passed on. titleUrl, url, site, platform, silent, the
		// notification and the customise callback are ignored here, whereas the real OnekeyShare
		// shows its own grid of share platforms.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
