/*
 * Shows one account entry passed in the "book" extra. onCreate binds the four detail views, sets
 * up the top bar with its title and back button, and then copies the entry's code, end time, end
 * item and amount into the views. No network call is made; everything shown comes from the intent.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.been.ListMoneyItem;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyApplication;

public class DetailsItemMoneyActivity extends Activity {
	
	private TextView tv_code_details;
	private TextView tv_time_end_details;
	private TextView tv_item_end_details;
	private TextView tv_money_details;
	private  ListMoneyItem book;
	private RelativeLayout topbar;
	private TextView topbarTitle;
	private TextView about_back_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_item_money);
		MyApplication.getInstance().addActivity(this);
		book = (ListMoneyItem) DetailsItemMoneyActivity.this.getIntent().getSerializableExtra(
				"book");
		// findview must run before init, which writes into the views it looks up.
		findview();
		setTopBar();
		init();
	}
	
	
	private void init(){
		tv_code_details.setText(book.getStrCode());
		tv_time_end_details.setText(book.getTime_end());
		tv_item_end_details.setText(book.getItem_end());
		tv_money_details.setText(book.getMoney());
	}
	
	/**
	 * Static, so the last value read is shared across instances of this class.
	 */
	private static int topBarHeight; 
	private SharedPreferences sp;
	private void setTopBar(){
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// 设置头部
		 topBarHeight = sp.getInt("TopBarHeight", 0);
		// A stored 0 means no saved height, and the layout's own top bar height stays.
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("账目详情");
		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailsItemMoneyActivity.this.finish();
			}
		});
	}
	private void findview(){
		tv_code_details = (TextView)findViewById(R.id.tv_code_details);
		tv_time_end_details = (TextView)findViewById(R.id.tv_time_end_details);
		tv_item_end_details = (TextView)findViewById(R.id.tv_item_end_details);
		tv_money_details = (TextView)findViewById(R.id.tv_money_details);
	}
	

}
