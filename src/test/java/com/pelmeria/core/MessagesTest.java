/*
 * Exercises the message tab and the polling service against the test server. MainActivity is
 * opened on the message tab through the "from" extra, and because loading runs off the main
 * thread, the list is inspected only after waitFor sees the rows arrive. The tests cover paging,
 * refresh, marking messages read, opening one, the logged-out text, the offline copy, and the end
 * of MsgService's polling, which is read from the server's request log.
 */
package com.pelmeria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import solrifen.mc.cordova.pelmeRia.MainActivity;
import solrifen.mc.cordova.pelmeRia.MsgActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.AppTest;
import com.pelmeria.edu.R;
import com.pelmeria.fragment.FragmentMsg;
import com.pelmeria.service.MsgService;

public class MessagesTest extends AppTest {

	static MainActivity openMessages() {
		Intent intent = new Intent(context(), MainActivity.class).putExtra("from", "msg");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** rows shown, without the list's two headers and footer */
	static int rows(ListView list) {
		// The adapter's count includes the header and footer views, so they are subtracted; before
		// an adapter is attached this returns 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsRefreshesPagesAndOpensMessages() throws Exception {
		login("2014000001", "2");
		MainActivity activity = openMessages();
		final ListView list = (ListView) activity.findViewById(R.id.msg_list);
		waitFor(() -> rows(list) == 10);
		// the unread rows of the page were marked read on the server
		waitFor(() -> server.data("core").getJSONObject("messages").getJSONArray("2014000001").getJSONObject(0).getString("status").equals("1"));

		// load-more appends the next page and tells the adapter the list holds
		final AtomicInteger told = new AtomicInteger();
		// Counts change notices so the load-more below can be shown to tell the adapter exactly
		// once.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told.incrementAndGet();
			}
		});
		FragmentMsg fragment = (FragmentMsg) MainActivityTest.tab(activity);
		fragment.onLoadMore();
		// The second page adds five rows, 10 + 5 = 15, with a single notice.
		waitFor(() -> told.get() == 1 && rows(list) == 15);

		server.data("core").getJSONObject("messages").getJSONArray("2014000001").getJSONObject(0).put("content", "新的内容");
		fragment.onRefresh();
		// A refresh drops the second page, back to 10 rows, and shows the edited content, so it
		// reads the server rather than the stored copy.
		waitFor(() -> rows(list) == 10 && "新的内容".equals(content(list, 0)));

		// Builds data row 1 directly and clicks the row view itself rather than using
		// performItemClick, so the listener set on the row handles the click.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		row.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgActivity.class.getName(), opened.getComponent().getClassName());
		// The title and content extras carry the clicked message to MsgActivity, which shows the
		// content.
		assertEquals("系统消息", opened.getStringExtra("title"));
		assertEquals("期末考试安排已公布，请登录教务系统查询", opened.getStringExtra("content"));
		MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, opened).setup().get();
		assertEquals("期末考试安排已公布，请登录教务系统查询", MainActivityTest.text(msg, R.id.msg_content));
	}

	static String content(ListView list, int row) {
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(R.id.msg_content)).getText().toString();
	}

	@Test
	public void notLoggedInSaysSo() {
		MainActivity activity = openMessages();
		TextView empty = (TextView) activity.findViewById(R.id.msg_null);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("未登录", empty.getText().toString());
	}

	@Test
	public void offlineShowsTheCachedList() throws Exception {
		login("2014000001", "2");
		final ListView first = (ListView) openMessages().findViewById(R.id.msg_list);
		waitFor(() -> rows(first) == 10);

		// The second open gets no answer, so its ten rows come from the copy stored by the first
		// open.
		serverDown();
		final ListView offline = (ListView) openMessages().findViewById(R.id.msg_list);
		waitFor(() -> rows(offline) == 10);
		assertEquals("图书馆本周六闭馆维护", content(offline, 0));
	}

	@Test
	public void serviceNotifiesUnreadAndStopsWhenStopped() throws Exception {
		login("2014000001", "2");
		ServiceController<MsgService> controller = Robolectric.buildService(MsgService.class).create();
		final NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		JSONArray unread = server.data("core").getJSONObject("messages").getJSONArray("2014000001");
		String text = n.extras.getString(Notification.EXTRA_TEXT);
		// Either of the first two stored messages may be the one notified, so both are accepted.
		assertTrue(text, text.equals(unread.getJSONObject(0).getString("content")) || text.equals(unread.getJSONObject(1).getString("content")));
		// The tap intent carries from=msg, which opens MainActivity on the message tab.
		assertEquals("msg", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("from"));

		controller.destroy();
		// The first pause lets a poll already in flight land; the second checks that no further
		// Message/index request follows the destroy.
		Thread.sleep(200);
		int polls = count(server.requests, "Message/index");
		Thread.sleep(300);
		assertEquals(polls, count(server.requests, "Message/index"));
	}

	static int count(List<String> requests, String action) {
		// The scan runs under the list's own lock, so appends made while the app runs, if they
		// lock it too, cannot interleave with the loop.
		synchronized (requests) {
			int n = 0;
			for (String r : requests) {
				if (r.equals(action)) {
					n++;
				}
			}
			return n;
		}
	}
}
