/*
 * Downloads one APK from the "url" extra of the start intent, shows its progress in notification
 * 0, and opens the finished file with the package installer. onStartCommand creates manager and
 * pIntent and posts 0%. Then downloadAPK starts a worker thread that runs downLoadFile and goes on
 * to either openFile or a failure notice, both of which stop the service. The fields manager,
 * notifaction and pIntent are shared with that worker and are set before it starts.
 */
package com.pelmeria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.pelmeria.edu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import solrifen.mc.cordova.pelmeRia.MainActivity;

public class DownloadService extends Service {

	// 下载apk信息
	private NotificationManager manager;
	private Notification notifaction;
	private PendingIntent pIntent;
	private File APK = null;
	private String url = "";
	private boolean isSuccess = false;

	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		System.out.println("onStartCommand--------------------");

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifaction = new Notification();
		notifaction.icon = R.drawable.icon;
		notifaction.flags = Notification.FLAG_NO_CLEAR;
		notifaction.tickerText = "正在下载";
		try
		{
			
			url = intent.getStringExtra("url");
			Intent updateIntent = new Intent(this, MainActivity.class);
			// PendingIntent
			pIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			// The download runs on another thread, so this catch only sees errors raised before
			// that thread starts, not download failures.
			setLatestEventInfo(getResources().getText(
					R.string.app_name), "0%", pIntent);
			manager.notify(0, notifaction);
			downloadAPK(url);
		} catch (Exception e) {
			e.printStackTrace();
			setLatestEventInfo(getResources().getText(
					R.string.app_name), "下载失败", pIntent);
			manager.notify(0, notifaction);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 以 Notification.Builder 重建通知的标题与内容
	private void setLatestEventInfo(CharSequence title, CharSequence text, PendingIntent intent) {
		// Returns a fresh Notification each time, so any flag change must come after this call;
		// FLAG_NO_CLEAR keeps the progress entry from being swiped away.
		notifaction = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setTicker("正在下载").setContentTitle(title).setContentText(text)
				.setContentIntent(intent).getNotification();
		notifaction.flags = Notification.FLAG_NO_CLEAR;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * 开启线程下载文件
	 */
	public boolean downloadAPK(final String url) {

		Thread thread = new Thread() {
			public void run() {
				APK = downLoadFile(url);

				if (APK != null) {
					// 下载成功执行打开
					isSuccess = true;
					openFile(APK);
				} else {
					setLatestEventInfo(getResources().getText(
							R.string.app_name), "下载失败", pIntent);
					// 失败的通知可以清除
					notifaction.flags = Notification.FLAG_AUTO_CANCEL;
					manager.notify(0, notifaction);
					stopSelf();
				}
			}
		};

		thread.start();

		return isSuccess;
	}

	/**
	 * 下载文件
	 */
	public File downLoadFile(String httpUrl) {

		// 文件保存位置：应用私有目录，其他应用无法替换；以可读方式写入，安装程序才能读取
		final File file = getFileStreamPath("pelmeria.apk");

		HttpURLConnection conn;
		boolean flag = false;
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200 leaves flag false, so null is returned and the caller
			// posts the failure notice.
			if (conn.getResponseCode() == 200) {
				// 获取文件大小
				int fileSize = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = openFileOutput(file.getName(), MODE_WORLD_READABLE);
				int downFileSize = 0;
				int tempProgress = -1;
				byte[] buffer = new byte[1024];
				int readLen = 0;
				while (true) {
					readLen = is.read(buffer);
					if (readLen == -1) {
						break;
					}
					downFileSize += readLen;
					// For example, 512000 of 1024000 bytes gives 50.
					int progress = (int) (downFileSize * 100.0 / fileSize);
					fos.write(buffer, 0, readLen);
					// 显示下载进度
					synchronized (this) {

						// The last byte removes the notification instead of updating it. Otherwise
						// notify runs only when the integer percent changes, and tempProgress
						// starts at -1 so the first chunk always posts. This keeps updates to
						// about a hundred rather than one per 1 KB read.
						if (downFileSize == fileSize) {
							manager.cancel(0);
						} else if (tempProgress != progress) { // 控制进度颗度
							setLatestEventInfo(getResources()
									.getText(R.string.app_name), "正在下载 "
									+ progress + "%", pIntent);
							manager.notify(0, notifaction);
							tempProgress = progress;
						}
					}
				}
				fos.flush();
				fos.close();
				is.close();
				flag = true;
			}
		} catch (Exception ex) {
			flag = false;
		}
		if (!flag) {
			return null;
		}
		return file;
	}

	/**
	 * 打开文件
	 */
	private void openFile(File file) {
		// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service, not an
		// Activity; the service stops right after handing off the file.
		manager.cancel(0);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		stopSelf();
	}

}
