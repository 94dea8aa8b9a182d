/*
 * Shows the user's fine list (title 账目清单) in pages fetched from the server's Library/peccancy
 * endpoint. onCreate picks the user id, then findview wires row clicks and setTopBar wires the
 * scroll listener. After that the first page is requested. Scrolling to the bottom advances the
 * shared start/step window and requests the next page. Each response either builds a new list and
 * adapter or appends to the existing list, and the flag field decides when to stop paging. A
 * failed request moves the window back one page, so the same page is fetched again on the next
 * bottom scroll.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.ItemMoneyAdapter;
import com.pelmeria.been.ListMoneyItem;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.utils.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该activity为罚款清单的activity
 * 
 */
public class ListMoneyActivity extends Activity {

	/**
	 * Backs the adapter. It is replaced when the first page (start 0) arrives and appended to for
	 * later pages, and row clicks index into it directly.
	 */
	private List<ListMoneyItem> list;
	private TextView about_back_bt;

	private Context context = this;
	private static int topBarHeight;
	private SharedPreferences sp;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private ListView listview_zhangmu;
	private ItemMoneyAdapter adapter;
	private ListMoneyItem itemMoney;
	private String user_id;
	/**
	 * start and step both grow by 20 on each load-more, so requests go 0/20, then 20/40, then
	 * 40/60. Failed requests roll both back by 20.
	 */
	private int start = 0;
	private int step = 20;
	/**
	 * Set to 1 only when a response carries fewer than 20 rows.
	 */
	private int flag = 0; // 为0表示还有更多 为1表示没有更多了 为2表示已提示没有更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_zhangmu);
		MyApplication.getInstance().addActivity(this);
		// Test builds always query the fixed user id instead of the stored one.
		if (Config.isTest) {
			user_id="2000000000";
		} else {
			user_id=MyTools.getUserId(this);
		}
		// findview must run before setTopBar, because setTopBar attaches the scroll listener to
		// listview_zhangmu.
		findview();
		setTopBar();
		requestServerData(user_id, start, step);

	}

	private void findview() {
		listview_zhangmu = (ListView) this.findViewById(R.id.listview_zhangmu);
		listview_zhangmu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, DetailsItemMoneyActivity.class);
				// The tapped row's item goes to the detail screen under the key "book". position
				// maps straight into list because the adapter wraps that same list.
				intent.putExtra("book", list.get(position));
				startActivity(intent);
			}

		});

	}

	private void setTopBar() {
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// A stored height of 0 means none was saved, so the layout's own top bar height is kept.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) this.findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}

		topbarTitle = (TextView) this.findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("账目清单");
		about_back_bt = (Button) this.findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 给listview设置滚动监听
		listview_zhangmu.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling comes to rest with the last row visible, not on every
				// scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滑动到底部
					if (flag == 0) {
						// For example, after the first page (0/20) this sends 20/40.
						start += 20;
						step += 20;
						requestServerData(user_id, start, step);
					} else if (flag == 1) {
						// Moving to 2 makes the "没有更多" toast appear once; later bottom scrolls do
						// nothing.
						flag = 2;
						Toast.makeText(ListMoneyActivity.this, "没有更多", Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	} 

	private void requestServerData(String userId, final int start, final int step) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("start", start + "");
		map.put("step", step + "");
		NetRequest request = new NetRequest(this, true);
		request.post(map, Config.ROOT_URL + "Library/peccancy",
				new NetRequest.HandlerHttpResult() {

					@Override
					public void onSuccess(JSONObject result) {
						// 加载更多时追加到已有列表
						if (start == 0 || list == null) {
							// A fresh list means the old adapter would still hold the previous
							// list, which is why setAdapter runs again below when start is 0.
							list = new ArrayList<ListMoneyItem>();
						}
						try {
							JSONArray jArray = result.getJSONArray("data");
							// A page of exactly 20 rows leaves flag at 0, so one more request is
							// made. If that request returns no rows, the count is below 20 and
							// flag becomes 1.
							if (jArray.length()<20) {
								flag = 1;
							} 
							for (int i = 0; i < jArray.length(); i++) {
								ListMoneyItem book = new ListMoneyItem();
								JSONObject obj = jArray.getJSONObject(i);
								book.setStrCode(obj.getString("Bill_no"));
								book.setItem_end(obj.getString("WZLXMC").trim());
								book.setTime_end(obj.getString("FKE"));
								book.setMoney(obj.getString("WZSJ"));
								list.add(book);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 出错前解析出的记录也显示；首页失败过的，这时才建适配器
						if (start==0 || adapter == null) {
							// The adapter is rebuilt for the first page or when none exists yet.
							// Otherwise rows were appended to the adapter's own list and a notify
							// is enough.
							setAdapter();
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					// 失败时退回上一页，下次滑到底部再取这一页
					@Override
					public void onFailed(JSONObject result) {
						// Uses the values this request was sent with. A failed 40/60 request
						// resets the fields to 20/40, so the next bottom scroll advances to 40/60
						// again.
						ListMoneyActivity.this.start = start - 20;
						ListMoneyActivity.this.step = step - 20;
					}

					@Override
					public void onError(String result) {
						ListMoneyActivity.this.start = start - 20;
						ListMoneyActivity.this.step = step - 20;
					}
				});
	}

	private void setAdapter() {
		// Wraps the current list reference. Later appends become visible through
		// notifyDataSetChanged without creating a new adapter.
		adapter = new ItemMoneyAdapter(list, context);
		listview_zhangmu.setAdapter(adapter);
	}
}
