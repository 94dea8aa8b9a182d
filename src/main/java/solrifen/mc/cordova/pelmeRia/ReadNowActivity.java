/*
 * Shows the user's library borrow list in a ListView and picks which list from the "flag" intent
 * extra: "1" asks the server for typeid 1, and any other value asks for typeid 2. onCreate reads
 * the flag, resizes the top bar if a height was saved, wires the row click and back button, then
 * posts the request. The success callback rebuilds list from the JSON and only then installs a new
 * adapter. Tapping a row sends that BorrowBook and the same flag on to DetailsBorrowActivity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.adapter.ReadNowAdapter;
import com.pelmeria.been.BorrowBook;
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

public class ReadNowActivity extends Activity{

	private ListView listview_read_now;
	/**
	 * Set to this when the instance is built; the anonymous row listener and the adapter use it.
	 */
	private Context context=this;
	private TextView about_back_bt;
	private ReadNowAdapter adapter;
	/**
	 * Null until the first successful response, then replaced as a whole on each success; the row
	 * listener indexes it by position, so it must match what the adapter was given.
	 */
	private List<BorrowBook> list;
	private BorrowBook book;
	private String flag_str;
	private SharedPreferences sp;
	/**
	 * Static, so every instance shares it, but it is read again from preferences in each onCreate.
	 */
	private static int topBarHeight;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_read_now);
		MyApplication.getInstance().addActivity(this);
		flag_str=getIntent().getStringExtra("flag");
		sp=getSharedPreferences("pelmeRia", MODE_PRIVATE);
		// 0 is the default when nothing was saved, and then the layout's own height stays;
		// otherwise the existing LayoutParams is changed in place before the first layout pass.
		topBarHeight=sp.getInt("TopBarHeight", 0);
		if (topBarHeight!=0) {
			topbar=(RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height=topBarHeight;
		}
		findview();
		init();
	}
	private void findview(){
		listview_read_now=(ListView)findViewById(R.id.listview_read_now);
		listview_read_now.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.setClass(context,DetailsBorrowActivity.class);
				// This putExtra overload needs BorrowBook to be Serializable or Parcelable.
				intent.putExtra("book", list.get(position));
				intent.putExtra("flag", flag_str);
				ReadNowActivity.this.startActivity(intent);
			}
		});
	}
	private void init(){
		topbarTitle=(TextView)findViewById(R.id.topbar_title_tv);
		// Only "1" and "2" get a title; any other flag keeps the layout's title but still requests
		// typeid 2 below.
		if(flag_str.equals("1")){
			topbarTitle.setText("当前借阅");
		}
		else if(flag_str.equals("2")){
			topbarTitle.setText("借阅历史");
		}
		about_back_bt=(Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ReadNowActivity.this.finish();
			}
		});
		if("1".equals(flag_str)){
		// In test mode a fixed user id replaces the one stored for the signed-in user.
		if(Config.isTest){
			requestServerData("2000000001",1,"");
		}else{
			requestServerData(MyTools.getUserId(this),1, "");
		}
		}else{
			if(Config.isTest){
				requestServerData("2000000001",2,"");
			}else{
				requestServerData(MyTools.getUserId(this),2, "");
			}
		}
	}
	
	/**
	 * Always asks for one page from offset 0 with up to 1000 records, so every borrow record comes
	 * back in a single reply.
	 */
	private void requestServerData(String userId,int typeid,String tstm) {

		HashMap<String,String> map = new HashMap<String, String>();
		map.put("user_id",userId);
		map.put("typeid", typeid+"");
		map.put("start", "0");
		map.put("step", "1000");
		
		//发送post请求
		NetRequest request = new NetRequest(this, true);
		request.post(map,Config.ROOT_URL+"Library/borrowList",new NetRequest.HandlerHttpResult() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// Each record maps TSTM, TSMC and JSRQ to the book's code, name and borrow time; a
				// missing key throws and skips setAdapter, so the screen keeps its earlier rows.
				list=new ArrayList<BorrowBook>();
				try {
					JSONArray jArray=result.getJSONArray("data");
					for(int i=0;i<jArray.length();i++){
						book=new BorrowBook();
						JSONObject obj=jArray.getJSONObject(i);
						book.setStrCode(obj.getString("TSTM"));
						book.setName_book(obj.getString("TSMC"));
						book.setTime_borrow(obj.getString("JSRQ"));
						list.add(book);
					}
					setAdapter();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
			
			// Failures and errors leave the list and screen as they were, with no message.
			@Override
			public void onFailed(JSONObject result) {
				
			}
			
			@Override
			public void onError(String result) {
				
			}
		});
	}
	/**
	 * A new adapter is built on each reply rather than updating the old one.
	 */
	private void setAdapter(){
		adapter=new ReadNowAdapter(list, context);
		listview_read_now.setAdapter(adapter);
	}
}
