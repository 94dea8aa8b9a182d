/*
 * Exercises the settings tab: clearing the cache, the about page, the update check and download,
 * logout and feedback. openSettings starts MainActivity and switches to the settings tab the way a
 * user would. Each test then clicks one setting row and waits for the toast, dialog, started
 * service or server record that the click leads to. The download tests run DownloadService
 * directly with startCommand and read its notification, id 0, through notificationText.
 */
package com.pelmeria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import solrifen.mc.cordova.pelmeRia.AboutActivity;
import solrifen.mc.cordova.pelmeRia.FeedbackActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.pelmeria.AppTest;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.service.DownloadService;
import com.pelmeria.service.MsgService;

public class SettingsTest extends AppTest {

	static MainActivity openSettings() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.main_bt_setting).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity;
	}

	@Test
	public void clearCacheRemovesDatabaseAndFiles() throws Exception {
		// Writing a row creates the pelmeria.db file, so the test has a database to delete.
		new DBTools(context()).insertJSONIntoTable("10", "{}");
		File file = new File(context().getFilesDir(), "a.txt");
		assertTrue(file.createNewFile());
		File db = context().getDatabasePath("pelmeria.db");
		assertTrue(db.exists());

		// Once the 缓存已清除 toast shows, both the file under getFilesDir and the database are gone.
		openSettings().findViewById(R.id.setting_cache).performClick();
		waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(file.exists());
		assertFalse(db.exists());
	}

	@Test
	public void aboutShowsTheVersion() {
		openSettings().findViewById(R.id.setting_about).performClick();
		Intent intent = shadowOf(context()).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The about page shows the version name "1.0".
		assertEquals("1.0", MainActivityTest.text(about, R.id.about_app_version));
	}

	@Test
	public void updateDownloadsAndOpensTheInstaller() throws Exception {
		MainActivity activity = openSettings();
		activity.findViewById(R.id.setting_update).performClick();
		// The default server data offers a newer build, so the check opens a dialog titled 有新的版本;
		// sameVersionIsLatest gets the other answer by setting version_code to 1.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "有新的版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts DownloadService; idling the looper lets any posted work run
		// before the started-service record is read.
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());

		// startCommand(0, 1) calls onStartCommand with no flags and start id 1, so the download
		// begins inside the test.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		// no failure is shown while the download runs
		assertNotEquals("下载失败", notificationText());
		// The installer is started only after the file has been written, so the test waits for it.
		waitFor(() -> shadowOf(context()).peekNextStartedActivity() != null);
		Intent install = shadowOf(context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent uses the Android package-archive MIME type, and its data path points
		// at a non-empty file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		// kept in the app's own folder, where no other app can replace it
		assertEquals(context().getFilesDir(), apk.getParentFile());
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		Intent service = new Intent(context(), DownloadService.class).putExtra("url",
				"http://203.0.113.10/pelmeria/files/missing.apk");
		// The URL names a file the server does not have, so the download fails.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(() -> "下载失败".equals(notificationText()));
		// When the download fails, no installer is started.
		assertEquals(null, shadowOf(context()).peekNextStartedActivity());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The failure notification lacks FLAG_NO_CLEAR, so the user can dismiss it.
		assertEquals(0, shadowOf(nm).getNotification(0).flags & Notification.FLAG_NO_CLEAR);
	}

	static String notificationText() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		// Returns null while no notification with id 0 exists; otherwise the text as a String,
		// which is "null" if the notification carries no text.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void sameVersionIsLatest() throws Exception {
		// With version_code 1 the server offers no newer build, and the check toasts 已是最新版.
		server.data("core").getJSONObject("app").put("version_code", 1);
		openSettings().findViewById(R.id.setting_update).performClick();
		waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutForgetsTheUser() {
		login("2014000001", "2");
		// A WifiInfo entry is stored so the test can see that logout empties that file too.
		context().getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).edit().putString("userStr", "x").commit();
		MainActivity activity = openSettings();
		// Drains the started-service records left by the logged-in start, so the assertNull after
		// the restart sees only services started while logged out.
		while (shadowOf(context()).getNextStartedService() != null) {
			// the services started while logged in
		}
		activity.findViewById(R.id.setting_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Logout removes isLogin, clears WifiInfo, stops MsgService, toasts 账号已退出 and restarts
		// MainActivity, checked in that order below.
		assertFalse(prefs().contains("isLogin"));
		assertTrue(context().getSharedPreferences("WifiInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(MsgService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// logged out, the new start polls no messages and feedback asks for a login
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Logged out, the new MainActivity starts no service at all.
		assertNull(shadowOf(context()).getNextStartedService());
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_et)).setText("图书馆开放时间希望延长");
		// On the feedback screen topbar_date_bt is the send button.
		feedback.findViewById(R.id.topbar_date_bt).performClick();
		assertEquals("请登录后再反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackChecksThenSends() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.topbar_date_bt).performClick();
		// Without a login the send is refused before the content is checked.
		assertEquals("请登录后再反馈", ShadowToast.getTextOfLatestToast());

		login("2014000001", "2");
		feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.topbar_date_bt).performClick();
		// Once logged in, empty content is refused with its own toast.
		assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_et)).setText("图书馆开放时间希望延长 & 周末+假期");
		// The & and + in this text must reach the stored suggestion unchanged, as the last
		// assertion checks.
		feedback.findViewById(R.id.topbar_date_bt).performClick();
		final FeedbackActivity sent = feedback;
		// The activity finishes once the server has answered, and the thanks toast follows.
		waitFor(() -> sent.isFinishing());
		assertEquals("我们已经收到您的反馈，谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertEquals("图书馆开放时间希望延长 & 周末+假期", server.data("core").getJSONArray("suggestions").getJSONObject(0).getString("content"));
	}
}
