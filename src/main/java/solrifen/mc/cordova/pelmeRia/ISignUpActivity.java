/*
 * Sign-up screen that only sets up its top bar: a stored height from the "pelmeRia" preferences,
 * if nonzero, a title, and a back button that closes the screen. Unlike the other screens, it does
 * not register itself with MyApplication.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

public class ISignUpActivity extends Activity {

	private TextView tvTitel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_sign_up);
		
		initView();
		initData();
	}

	private void initData() {
		
	}

	private void initView() {
		SharedPreferences sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// A value of 0, which is also the default when the key is missing, keeps the layout's own
		// top bar height.
		int topBarHeight = sp.getInt("TopBarHeight", 0);

		
		if(topBarHeight != 0){
			RelativeLayout topbar = (RelativeLayout)findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		
		
		tvTitel = (TextView) findViewById(R.id.topbar_title_tv);
		tvTitel.setText("我要报名");
		
		Button btnBack = (Button) findViewById(R.id.topbar_back_bt);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The qualified this is needed: inside the anonymous listener, a bare this refers
				// to the listener, not the activity.
				ISignUpActivity.this.finish();
			}
		});
	}

	//提交
	public void btnSubmit(View view){
		
	}
	
}
