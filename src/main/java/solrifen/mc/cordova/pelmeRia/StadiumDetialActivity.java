/*
 * Shows the timetable for one gym area chosen on the previous screen. The Intent extras catid,
 * typeid, gym and side are read: gym and side form the title, and catid and typeid form the POST
 * body. getData posts on a background thread, parseJson builds one map per returned entry into
 * listData, and the result flag goes to the handler on the main thread. The handler dismisses the
 * progress dialog and binds GymAdapter with a computed row height, or shows a toast.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.GymAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StadiumDetialActivity extends Activity implements View.OnClickListener{

	private Button back_bt;
	private TextView topbarTitle;
	private RelativeLayout topbar;
	private static int topBarHeight;
	private ListView stadiumListView;
	
	private String catid;
	private String typeid;
	private String gym;
	private String side;
	
	private List<HashMap<String, Object>> listData;

	private String params;
	private String url = "http://203.0.113.10/pelmeria/index.php/Servers/detail_gym_list";
	private ProgressDialog pgd;
	private SharedPreferences sp;
	/**
	 * The row height used when no screen height has been stored.
	 */
	private int itemHeight = 85;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_stadium_detial);
		
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		
		itemHeight = sp.getInt("Height", 85);
		// Splits the stored height, minus the top bar, over 12 rows: Height 1920 with a top bar of
		// 150 gives (1920 - 150) / 12 = 147 by integer division. A missing bar height counts as 0,
		// and a stored value of exactly 85 is kept as it is.
		if(itemHeight != 85)	itemHeight = (itemHeight-topBarHeight)/12;
		
		if(topBarHeight!=0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		
		topbarTitle = (TextView)findViewById(R.id.topbar_title_tv);
		
		Intent intent = getIntent();
		catid = intent.getStringExtra("catid");
		typeid = intent.getStringExtra("typeid");
		gym = intent.getStringExtra("gym");
		side = intent.getStringExtra("side");
		
		listData = new ArrayList<HashMap<String,Object>>();
		
		// Java string concatenation shows a missing extra as the text "null".
		topbarTitle.setText(gym+side+"时间表");
		
		pgd = new ProgressDialog(this);
		pgd.setCancelable(true);
		pgd.show();
				
		stadiumListView = (ListView) findViewById(R.id.stadium_listview);
		// The ListView is disabled, so its rows cannot be clicked.
		stadiumListView.setEnabled(false);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		
		// Form-encoded body, for example catid "3" and typeid "1" give "catid=3&typeid=1"; the
		// values are not URL-encoded here.
		params = "catid="+catid+"&typeid="+typeid;
		getData(params);
	}
	
	public void getData(final String params) {
		new Thread() {

			@Override
			public void run() {
				super.run();
				String result = GetPostUtil.sendPost(url, params);
				System.out.println("POST地址："+url);
				System.out.println("POST参数："+params);
				System.out.println("体育馆详细："+result);
				boolean isSuccess = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSuccess", isSuccess);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = msg.getData().getBoolean("isSuccess");
			pgd.dismiss();
			
			if (isSuccess) {
				// itemHeight is passed to GymAdapter along with the rows.
				stadiumListView.setAdapter(new GymAdapter(StadiumDetialActivity.this, listData, itemHeight));
			} else {
				Toast.makeText(StadiumDetialActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// 界面销毁时关闭加载框；之后到达的结果再关闭它时什么也不做
		pgd.dismiss();
		super.onDestroy();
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
	
	/**
	 * Returns false when "result" is not 1, when "data" is not an array, or when an entry is not
	 * an object. Because optString turns a missing field into an empty string, missing fields
	 * never fail an entry.
	 */
	public boolean parseJson(String jsonString) {

		JSONObject object;
		try {
			object = new JSONObject(jsonString);
			
			int result = object.getInt("result");
			if (result != 1) {
				return false;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		JSONArray arr;
		try {
			arr = object.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		boolean success = true;
		for (int i = 0; i < arr.length(); i++) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			try {
				// The place_name field is stored under the "week" key.
				String week = arr.getJSONObject(i).optString("place_name");
				String date_am = arr.getJSONObject(i).optString("am_service_time");
				String date_pm = arr.getJSONObject(i).optString("pm_service_time");
				String fee_am = arr.getJSONObject(i).optString("am_fee");
				String fee_pm = arr.getJSONObject(i).optString("pm_fee");
				String vip_am = arr.getJSONObject(i).optString("am_vip_fee");
				String vip_pm = arr.getJSONObject(i).optString("pm_vip_fee");
				
				map.put("week", week);
				map.put("date_am", date_am);
				map.put("date_pm", date_pm);
				map.put("fee_am", fee_am);
				map.put("fee_pm", fee_pm);
				map.put("vip_am", vip_am);
				map.put("vip_pm", vip_pm);
				
				listData.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
				break;
			}
		}
		
		return success;
	}
}
