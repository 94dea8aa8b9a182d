/*
 * Shows the current user's book reservations in a paged list fetched from the server's
 * Library/bookReserve endpoint. onCreate wires up the views, sizes the top bar, picks the user id
 * and requests the first page. A scroll listener requests each further page when the list comes to
 * rest on its last row. Each response appends parsed rows to one shared list behind a single
 * adapter, and the flag field records when a short page has ended the data. Tapping a row opens
 * DetailsYuYueActivity with that reservation.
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

import com.pelmeria.adapter.YuYueAdapter;
import com.pelmeria.been.YuYueBook;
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

public class YueYueActivity extends Activity {
	/**
	 * Used inside anonymous listeners, where this would refer to the listener rather than the
	 * activity.
	 */
	private Context context = this;

	/** 访问服务器数据 开始 */
	private int start = 0;
	/**
	 * Both start and step grow by 20 per extra page, so the requests go 0/20, then 20/40, then
	 * 40/60.
	 */
	private int step = 20;
	/** 访问服务器数据 结束 */

	private List<YuYueBook> list;// 预约图书的集合

	private YuYueAdapter adapter;// 预约图书的适配器

	private ListView listview_yuyue;// 预约图书的列表

	/**
	 * Read from SharedPreferences; 0 means no stored height, and the layout's own height is kept.
	 */
	private static int topBarHeight;
	private SharedPreferences sp;

	/** top views */
	private RelativeLayout topbar;
	private TextView about_back_bt;
	private TextView topbarTitle;
	/**
	 * The top bar back control is looked up as a Button but stored in a TextView field.
	 */
	private YuYueBook yuYueBook;

	/** 标识符，是否已加载到最后一页 */
	private int flag = 0;
	/** user_id */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuyue);
		MyApplication.getInstance().addActivity(this);

		findview();
		setTopBar();

		// In test builds a fixed user id is used instead of the stored one.
		if (Config.isTest) {
			user_id = "2000000001";
		} else {
			user_id = MyTools.getUserId(this);
		}
		requestServerData(user_id, start, step);
	}

	private void findview() {
		listview_yuyue = (ListView) findViewById(R.id.listview_yuyue);

		listview_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent();
				intent.setClass(context, DetailsYuYueActivity.class);

				// Passes the tapped element of the shared list, so position must index the same
				// list the adapter shows.
				intent.putExtra("book", list.get(position));

				startActivity(intent);

			}
		});
	}

	private void setTopBar() {

		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);

		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			// Changes the existing LayoutParams object in place rather than assigning a new one.
			homeParams.height = topBarHeight;
		}

		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("预约信息");

		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview_yuyue.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断是否滑到了底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// flag 0 means more may exist. flag 1 means the last page came back short.
						// flag 2 means the no-more toast was already shown, so later scrolls do
						// nothing.
						if (flag == 0) {
							start = start + 20;
							step = step + 20;
							requestServerData(user_id, start, step);
						} else if (flag == 1) {
							flag = 2;
							Toast.makeText(YueYueActivity.this, "没有更多", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * 访问服务器数据
	 * 
	 * @param user_id
	 * @param start
	 * @param step
	 */
	private void requestServerData(String user_id, final int start, final int step) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("start", start + "");
		map.put("step", step + "");

		NetRequest netRequest = new NetRequest(this, true);
		netRequest.post(map, Config.ROOT_URL + "Library/bookReserve",
				new NetRequest.HandlerHttpResult() {

					@Override
					public void onSuccess(JSONObject result) {

						// A request starting at 0 rebuilds the list instead of appending to it.
						if (start == 0 || list == null) {
							list = new ArrayList<YuYueBook>();
						}

						// A missing key or wrong type in any row aborts the rest of the page; the
						// rows read before it are still shown.
						try {
							JSONArray jArray = result.getJSONArray("data");
							// A page with fewer than 20 rows is taken as the last one. For
							// example, 13 rows set flag to 1, so the next bottom scroll shows the
							// toast instead of requesting again.
							if (jArray.length() < 20) {
								flag = 1;
							}
							for (int i = 0; i < jArray.length(); i++) {
								YuYueBook yuYueBook = new YuYueBook();

								JSONObject obj = jArray.getJSONObject(i);

								yuYueBook.setStrCode(obj.getString("TSTM"));// 设置书的条码
								yuYueBook.setName_book(obj.getString("TSMC"));// 设置书的名字
								yuYueBook.setTime_success(obj
										.getString("YYDSRQ"));// 设置预约时间
								list.add(yuYueBook);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The first page (start 0), or the first to arrive after a failed first
						// page, creates and attaches the adapter. Later pages call
						// notifyDataSetChanged on that same adapter.
						if (start == 0 || adapter == null) {
							setAdapter();
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					// Failed and error responses leave list and flag unchanged and step back a
					// page, so the next bottom scroll asks for this page again.
					@Override
					public void onFailed(JSONObject result) {
						// Rolls back from the values this request was sent with, not from the
						// current fields.
						YueYueActivity.this.start = start - 20;
						YueYueActivity.this.step = step - 20;
					}

					@Override
					public void onError(String result) {
						YueYueActivity.this.start = start - 20;
						YueYueActivity.this.step = step - 20;
					}
				});
	}

	// 设置适配器
	private void setAdapter() {
		// The adapter holds the list instance itself, so later appends appear after
		// notifyDataSetChanged.
		adapter = new YuYueAdapter(list, context);
		listview_yuyue.setAdapter(adapter);
	}

}
