/*
 * Shows the device's Wi-Fi MAC address on a screen with a back button and a copy button. onCreate
 * reads the stored top-bar height from the "pelmeRia" preferences and fills the MAC label once
 * from getLocalMac. It also wires both buttons to onClick, which either closes the screen or
 * copies the label's text to the clipboard with a helper chosen by API level.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.utils.Copy2after;
import com.pelmeria.utils.Copy2before;
import com.pelmeria.utils.MyApplication;

public class WifiAccountActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sp = null;

	private SharedPreferences spAC = null;

	private Button back_bt;
	private ProgressBar progressBar;

	private TextView topbarTitle;

	private TextView macTV;

	private Button copy_bt;



	private int topBarHeight = 0;

	private String id = "";
	private String[] MACs = new String[1];


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_mac);
		MyApplication.getInstance().addActivity(this);
		sp = getSharedPreferences("pelmeRia", MODE_PRIVATE);
		spAC = getSharedPreferences("WifiInfo", MODE_PRIVATE);
		// A stored height of 0, which is also the default when the key is absent, leaves the
		// layout's own top-bar height untouched.
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams lp = topbar.getLayoutParams();
			lp.height = topBarHeight;
			topbar.setLayoutParams(lp);
		}

		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("本机MAC地址");
		macTV = (TextView) findViewById(R.id.mac_add);
		macTV.setText(getLocalMac()+"");
		copy_bt = (Button) findViewById(R.id.copy_bt);
		copy_bt.setOnClickListener(this);


		id = getIntent().getStringExtra("id");

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);

	}

	public String getLocalMac() {

		WifiManager wifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfor = wifiMng.getConnectionInfo();
		// Concatenating with an empty string turns a null address into the text "null" instead of
		// returning null.
		return wifiInfor.getMacAddress() + "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.copy_bt: {

			// Copies what the label shows, which is the text getLocalMac produced when the screen
			// was created.
			String str = macTV.getText().toString();

			// Above API level 11 the copy helper reports whether it worked and a toast tells the
			// user; on level 11 and below the older helper runs with no feedback.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				Copy2after copy = new Copy2after(this, str);
				copy.copy2Board();
				if (copy.isCopy()) {
					Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Copy2before copy = new Copy2before(this, str);
				copy.copy2Board();
			}

		}
			break;

		default:
			break;
		}
	}

}
