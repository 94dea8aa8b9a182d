/*
 * Shows a map-search screen titled in code, whose top bar takes the stored TopBarHeight when that
 * preference is nonzero. The shared top bar's date button is relabeled as a confirm button and
 * made visible. Only the back button is given this activity as its listener, and onClick finishes
 * the activity for it.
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
import com.pelmeria.utils.MyApplication;

public class MapSearchActivity extends Activity implements View.OnClickListener {
	private SharedPreferences sp = null;
	private int topBarHeight = 0;
	private TextView topbarTitle;
	private Button back_bt, search_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapsearch);
		MyApplication.getInstance().addActivity(this);
		
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// Zero means no sizes have been stored yet, so the layout's own height is kept.
		if (topBarHeight != 0){
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("地图搜索");
		
		// The top bar's date button is reused and relabeled here; no click listener is attached to
		// it.
		search_bt = (Button)findViewById(R.id.topbar_date_bt);
		search_bt.setText("确定");
		search_bt.setVisibility(View.VISIBLE);
		
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			this.finish();
			break;
		}
	}
}
