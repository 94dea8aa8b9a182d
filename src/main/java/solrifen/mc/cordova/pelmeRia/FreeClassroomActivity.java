/*
 * Entry screen for the free-classroom lookup. It sets up the top bar and offers four campus
 * choices, each opening ChoiceTeachingBuildingActivity with the campus name in the "campus" extra.
 * The four iv methods are public and take a View, so they can act as click handlers; nothing in
 * this class calls them.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

public class FreeClassroomActivity extends Activity {

	private TextView tvTitel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_classroom);
		initView();
	}

	private void initView() {
		// 设置顶部
		int topBarHeight = getSharedPreferences("pelmeRia", MODE_PRIVATE).getInt(
				"TopBarHeight", 0);
		// A stored 0 means no saved height, so the layout's own top bar height is kept.
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		tvTitel = (TextView) findViewById(R.id.topbar_title_tv);
		tvTitel.setText("空闲教室");
		Button btnBack = (Button) findViewById(R.id.topbar_back_bt);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void ivGuodinglu(View v) {

		Intent intent = new Intent(this, ChoiceTeachingBuildingActivity.class);
		// The extra holds the campus's display name, the only data the next screen receives from
		// here.
		intent.putExtra("campus", "国定路校区");
		startActivity(intent);

	}

	public void ivWudonglu(View v) {
		Intent intent = new Intent(this, ChoiceTeachingBuildingActivity.class);
		intent.putExtra("campus", "武东路校区");
		startActivity(intent);
	}

	public void ivWuChuanglu(View v) {
		Intent intent = new Intent(this, ChoiceTeachingBuildingActivity.class);
		intent.putExtra("campus", "武川路校区");
		startActivity(intent);
	}

	public void ivZhongShanBeiYlu(View v) {
		Intent intent = new Intent(this, ChoiceTeachingBuildingActivity.class);
		intent.putExtra("campus", "中山北一路校区");
		startActivity(intent);
	}

}
