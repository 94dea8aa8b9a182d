/*
 * Job posting detail screen. onCreate binds the views and the WebView, then reads the job_id and
 * typeid extras. For a non-empty id, a worker thread takes the JSON from the DBTools table if a
 * row with that id exists, or else posts to Config.JOB_DETAIL_URL. getJson parses the JSON into
 * the String fields on that thread. A Message carrying isSuccess then reaches the handler on the
 * UI thread, which hides the progress bar and either fills the views through setTextData or shows
 * a toast. The String fields are the state passed between the two threads.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JobDetialActivity extends Activity {

	private SharedPreferences sp;
	private RelativeLayout topbar;
	private TextView tobarTitle;
	private TextView position_tv;
	private TextView company_tv;
	private TextView nature_tv;
	private TextView scale_tv;
	private TextView area_tv;
	private TextView pubtime_tv;
	private TextView nums_tv;
    private TextView type_tv;
    private TextView location_tv;
    private Button back_bt;
	private WebView webview;
	private WebSettings settings;
	private ProgressBar progressBar;
	/**
	 * Copied from Config when the instance is built; used only as the POST target.
	 */
	private String URL = Config.JOB_DETAIL_URL;
	private String jobId = "";
	private String typeid = "";
	private String position = "";
	private String company = "";
	private String nature = "";
	private String scale = "";
	private String area = "";
	private String date_pub = "";
	private String nums = "";
	private String type = "";
	private String describe = "";
	private String location = "";
	
	private DBTools tools;
	
	/**
	 * Created during field initialisation on the thread that builds the activity, normally the
	 * main thread, so handleMessage can touch views that the worker thread must not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden on both outcomes, success or failure.
			progressBar.setVisibility(View.GONE);
			boolean isSuccess = msg.getData().getBoolean("isSuccess");
			if(isSuccess){
				setTextData();
			}else{
				Toast.makeText(JobDetialActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detial);
		
		MyApplication.getInstance().addActivity(this);
		
		// initView binds the text views before the worker starts, because setTextData later writes
		// to them.
		initView();

		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		int topbarHeight = sp.getInt("TopBarHeight", 0);
		// tools must exist before the thread starts, since the worker reads it.
		tools = new DBTools(this);
		if (topbarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topbarHeight;
		}
		tobarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		tobarTitle.setText("招聘详情");
		// Assigned before the worker is launched, because handleMessage dereferences it.
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobDetialActivity.this.finish();
			}
		});
		
		webview = (WebView) findViewById(R.id.webview);
		settings = webview.getSettings();
		webview.getSettings().setBuiltInZoomControls(false);
		settings.setTextSize(WebSettings.TextSize.SMALLER);
		
		Intent intent= getIntent();
		// The launching Intent must carry job_id. If it is missing, getStringExtra returns null
		// and the equals check below throws NullPointerException.
		jobId = intent.getStringExtra("job_id");
		typeid = intent.getStringExtra("typeid");
		//拿到信息的id
		if(!jobId.equals("")){
			// With an empty id no work is started, so the progress bar stays visible and the
			// fields keep their "" defaults.
			new Thread(){
				public void run() {
					String result = "";
					// For example, typeid "2" and jobId "15" give "typeid=2&id=15"; a missing
					// typeid is concatenated as the text "null".
					String params = "typeid=" + typeid + "&id=" + jobId;//招聘的类别
					// A row stored under the id column is reused in place of a network call; a
					// fetched result is not written back to the table here.
					if(tools.isExist(Config.TABLE_DETAIL_JOB, "id", String.valueOf(jobId))){
						result = tools.selectJSONString(Config.TABLE_DETAIL_JOB, "id", String.valueOf(jobId));
					}else{
						result = GetPostUtil.sendPost(URL, params);
					}
					// getJson runs on this worker thread and fills the fields before the message
					// is sent, so the handler sees them already set.
					boolean isSuccess = getJson(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isSuccess", isSuccess);
					msg.setData(bundle);
					handler.sendMessage(msg);
				};
			}.start();
		}
	}
	
	/**
	 * Returns true only when the text parses, "result" equals 1 and a "data" object exists. For
	 * example, {"result":0} or a malformed string returns false and leaves the fields untouched.
	 */
	public boolean getJson(String jsonString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			int result = jsonObject.getInt("result"); 
			// The empty branch means a result of 1 simply goes on to read "data"; any other value
			// fails.
			if(result == 1){
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	
		JSONObject data = null;
		try {
			data = jsonObject.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		// optString yields an empty string for absent keys, so a missing field does not throw.
		position = MyTools.replaceNull(data.optString("job_name"));
		company = MyTools.replaceNull(data.optString("company"));
		nature = MyTools.replaceNull(data.optString("cate_company"));
		scale = MyTools.replaceNull(data.optString("scale"));
		area = MyTools.replaceNull(data.optString("province"));
		// Province and city are joined with no separator; for example, "Hubei" and "Wuhan" become
		// "HubeiWuhan".
		area = area + MyTools.replaceNull(data.optString("city"));
		date_pub = MyTools.replaceNull(data.optString("date"));
		nums = MyTools.replaceNull(data.optString("num_people"));
		type = MyTools.replaceNull(data.optString("cate_job"));
		describe = MyTools.replaceNull(data.optString("describe"));
		location = MyTools.replaceNull(data.optString("address"));
		return true;
	}

	public void initView() {
		position_tv = (TextView) findViewById(R.id.job_detial_position);
		company_tv = (TextView) findViewById(R.id.job_detial_company);
		nature_tv = (TextView) findViewById(R.id.job_detial_nature);
		scale_tv = (TextView) findViewById(R.id.job_detial_scale);
		area_tv = (TextView) findViewById(R.id.job_detial_area);
		pubtime_tv = (TextView) findViewById(R.id.job_detial_date);
		nums_tv = (TextView) findViewById(R.id.job_detial_nums);
		type_tv = (TextView) findViewById(R.id.job_detial_type);
		location_tv = (TextView) findViewById(R.id.job_detial_location);
	}

	/**
	 * Called only from handleMessage, on the UI thread, after getJson has returned true.
	 */
	public void setTextData() {
		position_tv.setText(position + "");
		company_tv.setText(company + "");
		nature_tv.setText(nature + "");
		scale_tv.setText(scale + "");
		area_tv.setText(area + "");
		pubtime_tv.setText(date_pub + "");
		nums_tv.setText(nums + "");
		type_tv.setText(type);
		System.out.println("描述：" + describe);
		// The description is treated as HTML and rendered by the WebView as UTF-8 text/html, with
		// an empty base URL.
		webview.loadDataWithBaseURL("", describe, "text/html", "UTF-8", "");  
		location_tv.setText(location + "");

	}

}
