/*
 * Lists the logged-in user's broadband applications or accounts fetched from a server. onCreate
 * reads the user id from preferences and the list kind from the "type" extra, sets the title and
 * top-bar height, and calls getListData only when a user id is stored. getListData writes the
 * endpoint into the static URL field and posts on a background thread, where parseAccountJson
 * fills accStr. The Handler, back on the UI thread, hides the progress bar and either binds
 * myAccAdapter or shows a toast. The adapter turns each comma-separated record into a row,
 * translating status and type codes through replaceStatusStr and replaceTypeStr.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiActivity extends Activity implements View.OnClickListener {

	private Button back_bt;
	private ListView listView;
	private ProgressBar progressBar;
	private TextView topbarTitle;

	private int topBarHeight = 0;
	private SharedPreferences sp;
	private String userID = "";
	private String type = "";

	public static String myApplyURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/myapply";
	public static String myAccountURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/myaccount";
	public static String detialURL = "http://203.0.113.10/pelmeria/index.php/Pelmeria/detail";
	/**
	 * Static, so every instance shares it; getListData writes it on the UI thread just before
	 * starting the worker that reads it.
	 */
	public static String URL = "";

	private String[][] accStr = null;

	/**
	 * Created on the UI thread with no Looper argument, so handleMessage runs there and may touch
	 * views; the worker passes only the parse result, in the "success" bundle entry.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			int success = msg.getData().getInt("success");
			if (success == 1) {
				// The worker filled accStr before sending the message, so the adapter sees the
				// complete array.
				listView.setAdapter(new myAccAdapter());
				for (int i = 0; i < accStr.length; i++) {
					for (int z = 0; z < accStr[i].length; z++) {
						System.out.println("i:" + i + " ->" + z + ":"
								+ accStr[i][z]);
					}
				}
			} else if (success == 0) {
				Toast.makeText(WifiActivity.this, "没有数据", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(WifiActivity.this, "获取数据失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_account);
		MyApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		userID = sp.getString("user", "");
		type = this.getIntent().getStringExtra("type");
		listView = (ListView) findViewById(R.id.wifi_account_list);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		// Any value other than "apply" or "account" still gets a title, and getListData sends it
		// to the account endpoint.
		if (type.equals("apply")) {
			topbarTitle.setText("我的申请");
		} else if (type.equals("account")) {
			topbarTitle.setText("我的账号");
		} else {
			topbarTitle.setText("我的宽带");

		}

		setUI();
		// Without a stored user id no request is made and only a toast appears.
		if (!userID.equals("")) {
			getListData();
		} else {
			Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
		}
	}

	private void setUI() {
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams lp = topbar.getLayoutParams();
			lp.height = topBarHeight;
			topbar.setLayoutParams(lp);
		}
	}

	public void getListData() {

		if (type.equals("apply")) {
			URL = myApplyURL;
		} else if (type.equals("account")) {
			URL = myAccountURL;
		} else {
			URL = myAccountURL;
		}

		new Thread() {
			public void run() {
				String result = GetPostUtil.sendPost(
						WifiActivity.URL, "stuID=" + WifiApplyActivity.encodeParam(userID));
				System.out.println("账号接口地址：" + URL);
				System.out.println("账号结果：" + result);
				// Parsing runs on the worker thread, so accStr is written off the UI thread and
				// read later by the Handler.
				int success = parseAccountJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("success", success);
				msg.setData(bundle);
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * Expects an object with a "type" object whose "string" field holds either an array of records
	 * or a single record as a plain string; each record is a comma-separated line. Returns 1 when
	 * records were stored in accStr, and 0 when the JSON or the "string" field cannot be read.
	 */
	public int parseAccountJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject type = object.getJSONObject("type");
			try {
				JSONArray resultArr = type.getJSONArray("string");
				System.out.println("数组大小：" + resultArr.length());

				accStr = new String[resultArr.length()][5];
				for (int i = 0; i < resultArr.length(); i++) {
					// The limit of -1 keeps trailing empty fields, so "a,b,," gives four entries.
					// The result replaces the 5-slot row, so each row's length equals the record's
					// field count.
					accStr[i] = (resultArr.getString(i)).split(",", -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A single record comes as a plain string instead of an array
				String result = "";
				try {
					result = type.getString("string");
				} catch (JSONException e1) {
					e1.printStackTrace();
					return 0;
				}
				System.err.println("不是数组");
				// A single record becomes a one-row table, so the list shows exactly one entry.
				accStr = new String[1][5];
				accStr[0] = result.split(",", -1);
				return 1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

	/**
	 * Codes without a mapping are shown unchanged, so an unknown server code still appears as its
	 * raw value.
	 */
	public String replaceTypeStr(String str) {
		String res = "";
		if (str.equals("1")) {
			res = "普通账号";
		} else if (str.equals("4")) {
			res = "基本账号";
		} else if (str.equals("2")) {
			res = "教师长期账号";
		} else {
			res = str;
		}
		return res;
	}
	/**
	 * Codes "11" and "12" map to the same label; unmapped codes pass through as they are.
	 */
	public String replaceStatusStr(String str) {
		String res = "";

		
		if (str.equals("2")) {
			res = "待审核";
		} else if (str.equals("5")) {
			res = "已开通";
		} else if (str.equals("8")) {
			res = "已过期";
		} else if (str.equals("9")) {
			res = "已销户";
		} else if (str.equals("10")) {
			res = "即将过期";
		} else if (str.equals("11")) {
			res = "已申请延期";
		} else if (str.equals("12")) {
			res = "已申请延期";
		} else {
			res = str;
		}
		return res;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			finish();
			break;
		default:
			break;
		}
	}

	public class myAccAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Called only once accStr is set, because the adapter is attached only after a parse
			// that returned 1.
			return accStr.length;
		}

		@Override
		public String[] getItem(int position) {
			return accStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when the list has none to reuse. Its
			// TextViews are cached in the tag so that later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(WifiActivity.this).inflate(
						R.layout.wifi_acc_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.acc_title);
				holder.status = (TextView) convertView
						.findViewById(R.id.acc_status);

				holder.type = (TextView) convertView
						.findViewById(R.id.acc_type);
				holder.time = (TextView) convertView.findViewById(R.id.acc_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Column 1 is the title, 2 the status code, 3 the time and 4 the type code; column 0
			// is not displayed.
			holder.title.setText(getItem(position)[1]);
			String status = getItem(position)[2];
			// Only status "5" gets the first colour; every other status, including unmapped ones,
			// gets the second.
			if(status.equals("5")){
				holder.status.setTextColor(0xff1abc9c);
			}else{
				holder.status.setTextColor(0xffe60012);
			}
			holder.status.setText(replaceStatusStr(status));
			holder.type.setText(replaceTypeStr(getItem(position)[4]));
			holder.time.setText(getItem(position)[3]);

			return convertView;
		}

		final class ViewHolder {
			TextView title;
			TextView status;
			TextView type;
			TextView time;
		}
	}

}
