/*
 * Shows the about screen. It registers itself in the application's activity list, sets the top bar
 * height from a saved value, fills in the title and the app version, and closes when the back
 * button is tapped.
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
import com.pelmeria.utils.MyTools;

/**
 * @Description: 关于界面
 */
public class AboutActivity extends Activity
{
	private SharedPreferences sp = null;
	private int topBarHeight = 0;
	
	private TextView versionTv;
	private Button about_back_bt;
	private TextView topbarTitle;//顶栏标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		MyApplication.getInstance().addActivity(this);//添加进ActivityList中
		
		// TopBarHeight is read from the shared "pelmeRia" preferences. The default of 0 means no
		// height was saved, and then the top bar keeps the height its layout gives it.
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);//读取配置文件
		topBarHeight = sp.getInt("TopBarHeight", 0);
		if (topBarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
		}
		
		topbarTitle = (TextView)findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("关于");
		
		versionTv = (TextView)findViewById(R.id.about_app_version);
		// Concatenating with "" turns the version into a String, so setText is called with text.
		versionTv.setText(MyTools.getVersion(this)+"");
		
		about_back_bt = (Button)findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
