/*
 * Shows a sign-up form with three text inputs and an apply control. onCreate loads the layout,
 * registers the activity with MyApplication, binds the views, then sizes and labels the top bar.
 * Tapping the apply control posts a request through NetRequest. Only a success callback has a
 * visible effect: it shows a confirmation dialog that closes itself after 1.5 seconds.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.NetRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class IApply extends Activity implements View.OnClickListener{
	private SharedPreferences sp;
	/**
	 * Static, so every IApply instance shares it; setTopBar overwrites it from preferences on each
	 * creation.
	 */
	private static int TopBarHeight;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private TextView about_back_bt;
	private EditText tv_name_i_apply;
	private EditText tv_id_i_apply;
	private EditText tv_number_i_apply;
	private TextView tv_apply_i_apply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_i_apply);
		MyApplication.getInstance().addActivity(this);
		
		// findview runs first because it binds the form fields and registers the apply listener
		// before the top bar is set up.
		findview();
		setTopBar();
		init();
	}
	private void init() {
	
	}
	private void findview() {
		tv_name_i_apply = (EditText) findViewById(R.id.tv_name_i_apply);
		tv_id_i_apply = (EditText) findViewById(R.id.tv_id_i_apply);
		tv_number_i_apply = (EditText) findViewById(R.id.tv_number_i_apply);
		tv_apply_i_apply  = (TextView) findViewById(R.id.tv_apply_i_apply);
		tv_apply_i_apply.setOnClickListener(this);
	}
	private void setTopBar(){
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// A stored value of 0, which is also the default when the key is missing, leaves the
		// height from the layout file in place.
		TopBarHeight = sp.getInt("TopBarHeight", 0);
		
		if(TopBarHeight != 0){
			topbar = (RelativeLayout)findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = TopBarHeight;
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("我要报名");
		
		
		// The view with this id must really be a Button, or the cast throws ClassCastException,
		// even though the field only needs a TextView.
		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void showApplyDialog(){
		View dilogView = getLayoutInflater().inflate(
				R.layout.dialog_borrow_next, null, false);
		final Dialog dialog = new Dialog(this,
				R.style.Dialog_NoTitle);
		dialog.setContentView(dilogView);
		dialog.show();

		TextView txtSuccessMsg = (TextView) dilogView
				.findViewById(R.id.tv_xujie_success);
		txtSuccessMsg.setText("报名成功");

		// The no-argument Handler binds to the looper of the thread that calls showApplyDialog, so
		// the dismiss runs on that thread 1500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 1500);
	}
	@Override
	public void onClick(View v) {
		// Only the apply view is routed here; the back button has its own anonymous listener.
		switch (v.getId()) {
		case R.id.tv_apply_i_apply:
			requestServerData();
			break;

		default:
			break;
		}
		
	}
	private void requestServerData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("area_code", "");
		params.put("building_code", "");
		params.put("date", "");
		NetRequest netRequest = new NetRequest(this, true);
		netRequest.post(params, "http://203.0.113.10/pelmeria/index.php/FreeClassroom/freeClassroomList",
				new NetRequest.HandlerHttpResult() {
					@Override
					public void onSuccess(JSONObject obj) {


						// The dialog appears only on success; the failed and error callbacks leave
						// the screen unchanged.
						showApplyDialog();
					}

					@Override
					public void onFailed(JSONObject obj) {
						
					}

					@Override
					public void onError(String result) {
						
					}
				});
	}
}
