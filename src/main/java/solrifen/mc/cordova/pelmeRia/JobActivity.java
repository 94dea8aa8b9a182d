/*
 * Job-information menu with four rows, each opening a different screen, plus a back button.
 * onCreate reads two heights from the "pelmeRia" preferences; a nonzero value overrides the top
 * bar height or the height of all four rows. The activity itself is the single click listener for
 * all five views, and onClick dispatches by view id.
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
import com.pelmeria.utils.MyApplication;

public class JobActivity extends Activity implements View.OnClickListener{
	private SharedPreferences sp;
	private RelativeLayout job_school_layout;
	private RelativeLayout job_announce_layout;
	private RelativeLayout job_schedule_layout;
	private RelativeLayout job_coach_layout;
	/**
	 * Static, so the value is shared across instances and read again from preferences on every
	 * onCreate.
	 */
	private static int topBarHeight;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	/**
	 * Also static and read again on each creation; 0 means the rows keep the heights set in the
	 * layout.
	 */
	private static int listHeight;
	private Button back_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job);
		
		MyApplication.getInstance().addActivity(this);
		
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		listHeight = sp.getInt("JobListHeight", 0);
		
		job_school_layout = (RelativeLayout) findViewById(R.id.job_school_layout);
		job_announce_layout = (RelativeLayout) findViewById(R.id.job_announce_layout);
		job_schedule_layout = (RelativeLayout) findViewById(R.id.job_schedule_layout);
		job_coach_layout = (RelativeLayout) findViewById(R.id.job_coach_layout);
		
		if(topBarHeight != 0){
			topbar = (RelativeLayout)findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
			// setLayoutParams is called again so the view lays itself out with the new height.
			topbar.setLayoutParams(homeParams);
		}
		if(listHeight != 0){
			// One LayoutParams object, taken from the school row, is handed to all four rows.
			// setLayoutParams keeps the object it is given, so the rows then share it, and
			// changing its fields later affects all four.
			ViewGroup.LayoutParams listParams = job_school_layout.getLayoutParams();
			listParams.height = listHeight;
			job_school_layout.setLayoutParams(listParams);
			job_announce_layout.setLayoutParams(listParams);
			job_schedule_layout.setLayoutParams(listParams);
			job_coach_layout.setLayoutParams(listParams);
		}
		
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("就业信息");
		
		job_school_layout.setOnClickListener(this);
		job_announce_layout.setOnClickListener(this);
		job_schedule_layout.setOnClickListener(this);
		job_coach_layout.setOnClickListener(this);
		
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		// A fresh Intent is built on every click, including back, but it is started only in the
		// four row cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.job_school_layout:
			intent.setClass(this, JobSchoolActivity.class);
			startActivity(intent);
			break;
		case R.id.job_announce_layout:
			intent.setClass(this, AnnounceActivity.class);
			// The announcement screen receives typeid "2" as a String extra; the other targets get
			// no extras.
			intent.putExtra("typeid", "2");
			startActivity(intent);
			break;
		case R.id.job_schedule_layout:
			intent.setClass(this, ScheduleActivity.class);
			startActivity(intent);
			break;
		case R.id.job_coach_layout:
			intent.setClass(this, CoachActivity.class);
			startActivity(intent);
			break;
		case R.id.topbar_back_bt:
			finish();
			break;
		default:
			break;
		}

	}

}
