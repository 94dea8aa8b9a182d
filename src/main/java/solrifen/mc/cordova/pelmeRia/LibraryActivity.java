/*
 * Shows one service list chosen by the typeid extra: library opening hours for "0", or a support
 * list for "6", "7" or "8" whose entries can lead to dialing a phone number. onCreate picks the
 * endpoint and params, then getLibData posts them on a worker thread, parses the JSON reply
 * straight into listData with the parser matching typeid, and reports only success or failure to
 * handler. On the main thread the handler then installs the matching adapter over listData, or
 * shows a toast when the request failed. The dial panel's two buttons are handled in onClick.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.LibListAdapter;
import com.pelmeria.adapter.SuppListAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryActivity extends Activity implements View.OnClickListener {

	private Button back_bt;
	private ProgressBar progressBar;
	private SharedPreferences sp = null;
	private int topBarHeight = 0;
	private LinearLayout schoolLayout;
	private RelativeLayout dialogCall;
	private TextView dialogLeftBt, dialogRightBt, dialog_text, topbarTitle;
	private ListView listView;
	private List<HashMap<String, Object>> listData;
	
	private String libURL = "http://203.0.113.10/pelmeria/index.php/Servers/library_list";
	private String suppURL = "http://203.0.113.10/pelmeria/index.php/Servers/detail_qt_servers";
	/**
	 * Endpoint and params are picked in onCreate from typeid; a typeid other than 0, 6, 7 or 8
	 * leaves both empty.
	 */
	private String URL = "";
	private String params = "";
	private String typeid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		MyApplication.getInstance().addActivity(this);

		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			// Zero means no stored height; the edited params are set back so the bar takes the
			// stored height.
			topbar.setLayoutParams(topbarParams);
		}
		Intent intent = getIntent();
		typeid = intent.getStringExtra("typeid");

		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		
		// typeid "0" posts to the library endpoint with no params; each other handled value posts
		// to the support endpoint with typeid as the only param, e.g. "typeid=7".
		if (typeid.equals("0")){
			topbarTitle.setText("图书馆服务");
			URL = libURL;
			params = "";
		} else if (typeid.equals("6")){
			topbarTitle.setText("教育技术中心维修");
			URL = suppURL;
			params = "typeid="+typeid;
		} else if (typeid.equals("7")){
			topbarTitle.setText("校园网受理服务");
			URL = suppURL;
			params = "typeid="+typeid;
		} else if (typeid.equals("8")){
			topbarTitle.setText("校园卡充值服务");
			URL = suppURL;
			params ="typeid="+typeid;
		}
		
		schoolLayout = (LinearLayout) findViewById(R.id.jobschool_menu);
		schoolLayout.setVisibility(View.GONE);

		// The dial panel and its text view are passed to SuppListAdapter; onClick later reads the
		// number to dial from dialog_text.
		dialogCall = (RelativeLayout) findViewById(R.id.dialog); // 拨号界面
		dialogLeftBt = (TextView) findViewById(R.id.dialog_left_bt);
		dialogRightBt = (TextView) findViewById(R.id.dialog_right_bt);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialogLeftBt.setOnClickListener(this);
		dialogRightBt.setOnClickListener(this);
		
		// 显示列表
		listView = (ListView) findViewById(R.id.rest_list);
		listData = new ArrayList<HashMap<String, Object>>();

		back_bt.setOnClickListener(this);
		getLibData();
	}


	/**
	 * Rows are appended to listData by the parser on the worker thread, and listData is not
	 * cleared here.
	 */
	public void getLibData() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				boolean isSuccess;
				String result = GetPostUtil.sendPost(URL,params);
				System.out.println("图书馆参数："+params);
				System.out.println("图书馆结果："+ result);
				// Every typeid other than "0" uses the support parser, matching the endpoint
				// chosen in onCreate.
				if (!typeid.equals("0")){
					isSuccess = parseSuppJson(result);
				}else{
					isSuccess = parseLibJson(result);
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", isSuccess);
				msg.setData(bundle);

				// handler was created on the main thread, so the adapter is set there after
				// parsing has finished.
				handler.sendMessage(msg);

			}
		}.start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			progressBar.setVisibility(View.GONE);
			Bundle bundle = msg.getData();
			boolean result = bundle.getBoolean("result");
			// On failure no adapter is set, so any rows parsed before an error stay in listData
			// but are not shown.
			if (result) {
				if (!typeid.equals("0")){
					listView.setAdapter(new SuppListAdapter(LibraryActivity.this, listData, dialogCall, dialog_text));
				}else{
					listView.setAdapter(new LibListAdapter(LibraryActivity.this, listData));
				}
			} else {
				Toast.makeText(LibraryActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

		}
	};

	public boolean parseLibJson(String result) {
		boolean isSuccess;
		String title, day1,day2, time1, time2;
		try {
			JSONObject object = new JSONObject(result);

			// A missing result key throws and counts as failure; any result other than 1 fails
			// without adding rows.
			if (object.getInt("result") == 1) {
				JSONArray arr = object.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// optString turns a missing field into an empty string, so one incomplete item
					// does not fail the batch.
					title = arr.getJSONObject(i).optString("item_name");
					day1 = arr.getJSONObject(i).optString("server_name1");
					day2 = arr.getJSONObject(i).optString("server_name2");
					time1 = arr.getJSONObject(i).optString("server_time_gzr");
					time2 = arr.getJSONObject(i).optString("server_time_sat");

					map.put("title", title);
					map.put("day1", day1);
					map.put("day2", day2);
					map.put("time1", time1);
					map.put("time2", time2);

					listData.add(map);
				}

				isSuccess = true;
			} else {
				isSuccess = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	public boolean parseSuppJson(String result) {
		boolean isSuccess;
		String title, day, time, loc, phone;
		try {
			JSONObject object = new JSONObject(result);

			if (object.getInt("result") == 1) {
				JSONArray arr = object.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// As in parseLibJson, missing fields become empty strings; only malformed
					// JSON, a missing result or data key, or an item that is not an object makes
					// it fail.
					title = arr.getJSONObject(i).optString("memo");
					day = arr.getJSONObject(i).optString("server_name");
					time = arr.getJSONObject(i).optString("server_time");
					loc = arr.getJSONObject(i).optString("address");
					phone = arr.getJSONObject(i).optString("tel");


					map.put("title", title);
					map.put("day", day);
					map.put("time", time);
					map.put("loc", loc);
					map.put("phone", phone);

					listData.add(map);
				}

				isSuccess = true;
			} else {
				isSuccess = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:

			finish();
			break;
		case R.id.dialog_left_bt:

			// The left button only hides the panel, without dialing.
			dialogCall.setVisibility(View.GONE);

			break;
		case R.id.dialog_right_bt:

			dialogCall.setVisibility(View.GONE);
			// 发送intent拨号
			String phone_number = dialog_text.getText().toString();
			Intent intent = new Intent();
			// ACTION_CALL starts the call without a confirmation screen and needs the CALL_PHONE
			// permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phone_number));
			startActivity(intent);

			break;

		}
	}
}
