/*
 * Loads the gym schedule index and shows it grouped by venue. onCreate sets the title and shows a
 * progress dialog, then getListData posts an empty body on a background thread and parses the
 * reply there into listTag and listData. A Message carrying only a success flag goes to the
 * handler on the main thread, which dismisses the dialog and either binds StadiumAdapter to both
 * lists or shows a toast. The lists are filled before the message is sent, so the handler reads
 * them complete.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.pelmeria.adapter.StadiumAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StadiumActivity extends Activity implements View.OnClickListener{

	private Button back_bt;
	private TextView topbarTitle;
	private RelativeLayout topbar;
	private static int topBarHeight;
	private ListView serviceListView;
	
	/**
	 * listTag holds one header map per venue; listData holds each header followed by that venue's
	 * rows, in response order.
	 */
	private List<HashMap<String, Object>> listTag;
	private List<HashMap<String, Object>> listData;
	
	private String url = "http://203.0.113.10/pelmeria/index.php/Servers/cate_gym_list";
	private ProgressDialog pgd;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_stadium);
		
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		
		if(topBarHeight!=0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		
		topbarTitle = (TextView)findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("体育馆时间表");
		
		pgd = new ProgressDialog(this);
		// The user can cancel the dialog with back, but the request thread keeps running.
		pgd.setCancelable(true);
		pgd.show();
				
		serviceListView = (ListView) findViewById(R.id.stadium_listview);
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		
		listTag = new ArrayList<HashMap<String,Object>>();
		listData = new ArrayList<HashMap<String,Object>>();
		
		getListData();
	}

	public void getListData() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				String result = GetPostUtil.sendPost(url, "");
				System.out.println("体育馆结果："+result);
				boolean isSuccess = parseJson(result);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSuccess", isSuccess);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Returns true only when "result" is 1, "data" is an array and every entry parses. On a bad
	 * entry it stops and keeps the entries already added, but the handler binds nothing when the
	 * result is false.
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
			HashMap<String,Object> mapTag = new HashMap<String,Object>();
			try {
				String stadium = arr.getJSONObject(i).getString("place_name");
				mapTag.put("addrName", stadium);
				listTag.add(mapTag);
				// The same map instance goes into both lists. For venues A (two rows) and B (one
				// row), listTag is [A, B] and listData is [A, a1, a2, B, b1].
				listData.add(mapTag);
				
				JSONArray pList = arr.getJSONObject(i).getJSONArray("g_list");
				for (int m = 0; m < pList.length(); m++) {
					HashMap<String,Object> map = new HashMap<String, Object>();
					String codeParent = pList.getJSONObject(m).getString("code_parent");
					String addrTypeid = pList.getJSONObject(m).getString("addr_typeid");
					String addrName = pList.getJSONObject(m).getString("addr_name");
					map.put("codeParent", codeParent);
					map.put("addrTypeid", addrTypeid);
					map.put("addrName", addrName);
					// Each row carries its venue name as well.
					map.put("placeName", stadium);
					listData.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				success = false;
				break;
			}
		}
		
		return success;
	}
	
	/**
	 * Created in a field initializer on the main thread with no Looper argument, so handleMessage
	 * runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = msg.getData().getBoolean("isSuccess");
			// The dialog is dismissed before either branch, so it closes on failure as well.
			pgd.dismiss();
			
			if (isSuccess) {
				serviceListView.setAdapter(new StadiumAdapter(StadiumActivity.this, listData, listTag));
			} else {
				Toast.makeText(StadiumActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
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
}
