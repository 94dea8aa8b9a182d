/*
 * Presents a grid of service entries and routes each tap to another screen. onCreate registers the
 * activity with MyApplication, applies a stored top bar height and title, and makes this activity
 * the click listener for the ten service tiles and the back button. onClick switches on the view
 * id to choose the target class and its extras. Tiles that share RestActivity differ only in the
 * "typeid" extra, and so do those that share LibraryActivity. The contact, rest and stadium
 * entries also pass a "schoolId" extra.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;
import com.pelmeria.utils.MyApplication;

public class ServiceActivity extends Activity implements View.OnClickListener{

	private Button back_bt;
	private TextView topbarTitle;
	private RelativeLayout topbar;
	/**
	 * Static, so every instance shares it, and each onCreate reads it again from the preferences.
	 */
	private static int topBarHeight;
	private LinearLayout contactBt;
	private LinearLayout batheBt;
	private LinearLayout resBt;
	private LinearLayout staBt;
	private LinearLayout barBt;
	private LinearLayout waterBt;
	private LinearLayout libBt;
	private LinearLayout supportBt;
	private LinearLayout netBt;
	private LinearLayout cardBt;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		
		MyApplication.getInstance().addActivity(this);
		
		// The stadium screens read the same preferences file and key.
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		
		// 0 is the default when the key is absent, and in that case the layout's own height is
		// kept.
		if(topBarHeight!=0){
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			// The params object is changed in place during onCreate, before the first layout pass,
			// so the new height takes effect without calling setLayoutParams.
			homeParams.height = topBarHeight;
		}
				
		topbarTitle = (TextView)findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("服务指南");
		
		contactBt=(LinearLayout) findViewById(R.id.service_contact);
		batheBt = (LinearLayout) findViewById(R.id.service_bathe);
		resBt = (LinearLayout) findViewById(R.id.service_res);
		staBt = (LinearLayout) findViewById(R.id.service_sta);
		barBt = (LinearLayout) findViewById(R.id.service_bar);
		waterBt = (LinearLayout) findViewById(R.id.service_water);
		libBt = (LinearLayout) findViewById(R.id.service_lib);
		supportBt = (LinearLayout) findViewById(R.id.service_support);
		netBt = (LinearLayout) findViewById(R.id.service_net);
		cardBt = (LinearLayout) findViewById(R.id.service_card);
		
		contactBt.setOnClickListener(this);
		batheBt.setOnClickListener(this);
		resBt.setOnClickListener(this);
		staBt.setOnClickListener(this);
		barBt.setOnClickListener(this);
		waterBt.setOnClickListener(this);
		libBt.setOnClickListener(this);
		supportBt.setOnClickListener(this);
		netBt.setOnClickListener(this);
		cardBt.setOnClickListener(this);
		
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for each click; the back case leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.service_contact:
			intent.setClass(ServiceActivity.this, ContactActivity.class);
			// Extras are put as strings, so the receiver has to read them with getStringExtra.
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			break;
		case R.id.service_bathe:
			// Four tiles open RestActivity, and only the "typeid" value tells them apart.
			intent.setClass(ServiceActivity.this, RestActivity.class);
			intent.putExtra("typeid", "2");
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			
			break;
		case R.id.service_res:
			intent.setClass(ServiceActivity.this, RestActivity.class);
			intent.putExtra("typeid", "1");
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			
			break;
		case R.id.service_sta:
			intent.setClass(ServiceActivity.this, StadiumActivity.class);
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			
			break;
		case R.id.service_bar:
			intent.setClass(ServiceActivity.this, RestActivity.class);
			intent.putExtra("typeid", "4");
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			
			break;
		case R.id.service_water:
			intent.setClass(ServiceActivity.this, RestActivity.class);
			intent.putExtra("typeid", "3");
			intent.putExtra("schoolId", "10000");
			startActivity(intent);
			
			break;
		case R.id.service_lib:
			// The library-side tiles send a "typeid" but no "schoolId".
			intent.setClass(ServiceActivity.this, LibraryActivity.class);
			intent.putExtra("typeid", "0");
			startActivity(intent);
			
			break;
		case R.id.service_support:
			intent.setClass(ServiceActivity.this, LibraryActivity.class);
			intent.putExtra("typeid", "6");
			startActivity(intent);
			
			break;
		case R.id.service_net:
			intent.setClass(ServiceActivity.this, LibraryActivity.class);
			intent.putExtra("typeid", "7");
			startActivity(intent);
			
			break;
		case R.id.service_card:
			intent.setClass(ServiceActivity.this, LibraryActivity.class);
			intent.putExtra("typeid", "8");
			startActivity(intent);
			
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
