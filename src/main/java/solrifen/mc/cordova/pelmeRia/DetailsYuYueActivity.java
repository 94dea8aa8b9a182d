/*
 * Shows the details of one reservation. The YuYueBook in the "book" extra supplies the code used
 * to request fuller data from Library/reserveDetail. The reply overwrites the book's fields, and
 * init then copies them into the views. onCreate picks the user id, binds the views, sets up the
 * top bar and sends the request, so the views are filled only after a successful reply. A cancel
 * view and its confirmation dialog are wired, but findview hides the cancel view.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.been.YuYueBook;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.utils.NetRequest;
import com.pelmeria.utils.NetRequest.HandlerHttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsYuYueActivity extends Activity implements OnClickListener {
	/**
	 * Starts as the intent's copy; the reply does not set its state, so tv_state_details shows the
	 * value that was passed in.
	 */
	private YuYueBook book;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private TextView about_back_bt;
	private TextView tv_is_nouser,tv_code_details;
	private TextView tv_timing_details;
	private TextView tv_zeren_details;
	private TextView tv_data_stop_details;
	private TextView tv_data_success_details;
	private TextView tv_place_details;
	private TextView tv_cancel_details;
	private TextView tv_state_details;
	/**
	 * A fixed id when Config.isTest is set, otherwise the value from MyTools.getUserId.
	 */
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_yuyue);
		MyApplication.getInstance().addActivity(this);
		book = (YuYueBook) this.getIntent().getSerializableExtra("book");
		if(Config.isTest){
			userId = "2000000002";
		}else{
			userId = MyTools.getUserId(this);
		}
		findview();
		setTopBar();
		// Must follow findview, because the success callback calls init, which writes into the
		// bound views.
		requestServerData(userId,book.getStrCode());
	}
	
	private void init(){
		tv_code_details.setText(book.getStrCode());
		tv_timing_details.setText(book.getName_book());
		tv_zeren_details.setText(book.getName_zeren());
		tv_data_stop_details.setText(book.getTime_stop());
		tv_data_success_details.setText(book.getTime_success());
		tv_place_details.setText(book.getPlace());
		tv_state_details.setText(book.getState());
		// MyTools.getStrLong2 turns the stop date into a value compared with
		// System.currentTimeMillis. A stop date of yesterday hides the tv_is_nouser notice, and
		// one of tomorrow leaves it shown.
		if(MyTools.getStrLong2(book.getTime_stop())<System.currentTimeMillis()){
			tv_is_nouser.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static, so the value is shared by every instance of this class; 0 keeps the layout's height.
	 */
	private static int topBarHeight;
	private SharedPreferences sp; 
	private void setTopBar(){
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// 设置头部
		 topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("预约详情");
		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsYuYueActivity.this.finish();
			}
		});
	}
	
	
	private void findview(){
		tv_is_nouser = (TextView)findViewById(R.id.tv_is_nouser);
		tv_code_details = (TextView)findViewById(R.id.tv_code_details);
		tv_timing_details = (TextView)findViewById(R.id.tv_timing_details);
		tv_zeren_details = (TextView)findViewById(R.id.tv_zeren_details);
		// These views reuse the borrow screen's ids: the return-date row holds the stop date and
		// the borrow-date row holds the success date.
		tv_data_stop_details = (TextView)findViewById(R.id.tv_data_return_details);
		tv_data_success_details = (TextView)findViewById(R.id.tv_data_borrow_details);
		tv_place_details = (TextView)findViewById(R.id.tv_place_details);
		// The renew view's id serves as the cancel button here; it is hidden right after binding,
		// though onClick still routes its id to showBorrowDialog.
		tv_cancel_details = (TextView)findViewById(R.id.tv_borrow_next_details);
		tv_state_details = (TextView)findViewById(R.id.tv_state_details);
		tv_cancel_details.setOnClickListener(this);
		tv_cancel_details.setVisibility(View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_borrow_next_details:
			showBorrowDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * tstm is the book code, sent as TSTM.
	 */
	private void requestServerData(String userId,String tstm){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// Appending "" turns a null code into the text "null" rather than putting a null value in
		// the map.
		map.put("TSTM", tstm+"");
		NetRequest request = new NetRequest(this, true);
		request.post(map, Config.ROOT_URL+"Library/reserveDetail", new HandlerHttpResult() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONObject jObject = result.getJSONObject("data");
					// The shown code is replaced by the reply's TSSSH value, although the request
					// sent TSTM.
					book.setStrCode(jObject.getString("TSSSH"));
					book.setName_book(jObject.getString("TM"));
					book.setName_zeren(jObject.getString("ZRZ"));
					book.setTime_success(jObject.getString("YYDSRQ"));
					book.setTime_stop(jObject.getString("BLJZRQ"));
					book.setPlace(jObject.getString("GCDMC"));
					init();
				} catch (JSONException e) {
					// A missing key leaves the earlier fields changed, but init is skipped, so
					// none of them reach the views.
					e.printStackTrace();
				}
			}
			
			// Failure and error leave the book and the views untouched.
			@Override
			public void onFailed(JSONObject result) {
				
			}
			
			@Override
			public void onError(String result) {
				
			}
		});
		
	}
	  /**
	   * Shows a fixed cancellation-success message and dismisses it on the UI thread 1500 ms
	   * later.
	   */
	  private void showBorrowDialog(){
	    	View view  =getLayoutInflater().inflate(R.layout.dialog_borrow_next, null, false);
	    	final Dialog dialog = new Dialog(this,R.style.Dialog_NoTitle);
	    	dialog.setContentView(view);
			dialog.show();
			TextView tv_xujie_success = (TextView)view.findViewById(R.id.tv_xujie_success);
			tv_xujie_success.setText("成功取消预约");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 1500);
	    	
	    }

}
