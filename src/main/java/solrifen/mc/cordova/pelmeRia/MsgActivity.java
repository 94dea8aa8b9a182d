/*
 * Displays a single announcement, taking its title and content from the launching intent's "title"
 * and "content" extras and putting them into two text views. The top bar takes the stored
 * TopBarHeight when it is nonzero, and its back button finishes the activity.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.edu.R;

public class MsgActivity extends Activity {
	private SharedPreferences sp = null;
	private TextView titleTV, contentTV, topbarTitle;
	private String title = "", content = "";
	private Button back_t;

	private int topBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);

		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// A zero height, as when no sizes were stored, keeps the layout's own height.
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}

		Intent intent = getIntent();
		// These extras overwrite the empty-string defaults; an absent extra yields null.
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		titleTV = (TextView) findViewById(R.id.msg_title);
		contentTV = (TextView) findViewById(R.id.msg_content);
		titleTV.setText(title);
		contentTV.setText(content);

		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("公告详情");
		back_t = (Button) findViewById(R.id.topbar_back_bt);
		back_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgActivity.this.finish();
			}
		});
	}
}
