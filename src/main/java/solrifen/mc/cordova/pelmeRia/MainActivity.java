/*
 * Hosts the app's three-tab main screen, where a bottom bar of home, message and settings buttons
 * swaps one of three fragments into a single container. On its first creation in a process it
 * measures the display and commits screen-proportional sizes to the "pelmeRia" preferences, which
 * this and other screens read back to size their bars and lists. It starts MsgService when a
 * stored user, password and login flag are present, and opens on the message tab when launched
 * with the extra "from" set to "msg". Back presses go through a two-press confirmation that calls
 * the application's exit on a second press within two seconds.
 */
package solrifen.mc.cordova.pelmeRia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.fragment.FragmentMain;
import com.pelmeria.fragment.FragmentMsg;
import com.pelmeria.fragment.FragmentSetting;
import com.pelmeria.service.MsgService;
import com.pelmeria.utils.MyApplication;

public class MainActivity extends FragmentActivity implements
		android.view.View.OnClickListener {
	// MENU
	private RelativeLayout bt_home, bt_msg, bt_setting;
	private ImageView home_image, msg_image, setting_image;
	private TextView home_text, msg_text, setting_text;

	/**
	 * Created once in onCreate and reused by every tab switch, so displayFragment never builds new
	 * fragments.
	 */
	private Fragment mainFragment, msgFragment, setFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;

	/**
	 * These are static, so they outlive each activity instance within one process. A zero in
	 * either one triggers initSetting, so the display is measured once per process rather than on
	 * every onCreate.
	 */
	private static int screenHeight = 0;
	private static int screenWidth = 0;
	/**
	 * Tab index shared with displayFragment: 1 is home, 2 is message and 3 is settings.
	 */
	private static int currentFragment = 1;
	/**
	 * True during the two-second window after a first back press; exit() sets it and mHandler
	 * clears it.
	 */
	private static boolean isExit = false;

	// USER LOGIN
	private boolean isLogin = false;
	private SharedPreferences sp = null;
	private Editor spEditor = null;
	private Intent startIntent;
	private String from = "";
	/**
	 * Pixel heights read from the preferences that initSetting wrote; bottomMenuHeight sizes all
	 * three tab buttons.
	 */
	private int topBarHeight, bottomMenuHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);
		// When the extra is absent, from is null. from.equals then throws below, the catch leaves
		// isFromMsg false, and the home tab is shown.
		from = this.getIntent().getStringExtra("from");
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		spEditor = sp.edit();
		// spEditor must exist before this call, and initSetting must commit before the reads
		// below, which depend on the keys it writes.
		if (screenHeight == 0 || screenWidth == 0) {
			initSetting();
		}
		startIntent = new Intent(this, MsgService.class);
		String user_name = sp.getString("user", "");
		String user_psw = sp.getString("psw", "");
		// The message service is started only when a stored user and password are present and
		// the user is logged in (logout keeps both and removes isLogin).
		if (user_name == "" || user_psw == "" || !sp.getBoolean("isLogin", false)) {
			isLogin = false;
		} else {
			this.startService(startIntent);// 开启服务
			isLogin = true;
		}

		topBarHeight = sp.getInt("TopBarHeight", 0);
		bottomMenuHeight = sp.getInt("MainMenuHeight", 0);
		screenHeight = sp.getInt("Height", 0);
		screenWidth = sp.getInt("Width", 0);

		bt_home = (RelativeLayout) findViewById(R.id.main_bt_home);
		bt_msg = (RelativeLayout) findViewById(R.id.main_bt_msg);
		bt_setting = (RelativeLayout) findViewById(R.id.main_bt_setting);

		home_image = (ImageView) findViewById(R.id.main_iv_home);
		msg_image = (ImageView) findViewById(R.id.main_iv_msg);
		setting_image = (ImageView) findViewById(R.id.main_iv_setting);

		home_text = (TextView) findViewById(R.id.main_tv_home);
		msg_text = (TextView) findViewById(R.id.main_tv_msg);
		setting_text = (TextView) findViewById(R.id.main_tv_setting);

		// One LayoutParams object is handed to all three buttons, so they share one height. On a
		// 1920-pixel-tall screen that height is (int)(1920 * 0.1) = 192.
		ViewGroup.LayoutParams homeParams = bt_home.getLayoutParams();
		homeParams.height = bottomMenuHeight;
		bt_home.setLayoutParams(homeParams);
		bt_msg.setLayoutParams(homeParams);
		bt_setting.setLayoutParams(homeParams);

		bt_home.setOnClickListener(this);
		bt_msg.setOnClickListener(this);
		bt_setting.setOnClickListener(this);

		fm = getSupportFragmentManager();

		boolean isFromMsg = false;
		try {
			if (from.equals("msg"))
				isFromMsg = true;
			else
				isFromMsg = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		mainFragment = new FragmentMain();
		msgFragment = new FragmentMsg();
		setFragment = new FragmentSetting();

		// The message branch sets the tab icons and colors itself because displayFragment is not
		// called here. The home branch leaves them as the layout defines them.
		if (isFromMsg) {
			home_image.setImageResource(R.drawable.main_icon01);
			msg_image.setImageResource(R.drawable.main_icon02_active);
			setting_image.setImageResource(R.drawable.main_icon04);

			home_text.setTextColor(Color.LTGRAY);
			msg_text.setTextColor(Color.BLACK);
			setting_text.setTextColor(Color.LTGRAY);

			currentFragment = 2;
			// The fragments were just constructed, so isAdded is false and this transaction
			// commits on every onCreate.
			if (!msgFragment.isAdded()) {
				ft = fm.beginTransaction();
				ft.replace(R.id.activity_main_fragment, msgFragment);
				ft.commit();
			}
		} else {
			currentFragment = 1;
			if (!mainFragment.isAdded()) {
				ft = fm.beginTransaction();
				ft.replace(R.id.activity_main_fragment, mainFragment);
				ft.commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button stores its tab index in currentFragment before displaying it. Clicks from
		// other view ids change nothing.
		switch (v.getId()) {
		case R.id.main_bt_home:
			currentFragment = 1;
			displayFragment(currentFragment);
			break;
		case R.id.main_bt_msg:
			currentFragment = 2;
			displayFragment(currentFragment);
			break;
		case R.id.main_bt_setting:
			currentFragment = 3;
			displayFragment(currentFragment);
			break;
		}
	}

	/**
	 * Builds one transaction per call. It highlights the chosen tab (active icon and black text,
	 * with the others in light gray) and replaces the container with the matching fragment. A
	 * position other than 1 to 3 commits an empty transaction and leaves the icons as they were.
	 */
	public void displayFragment(int position) {
		ft = fm.beginTransaction();
		switch (position) {
		case 1:
			home_image.setImageResource(R.drawable.main_icon01_active);
			msg_image.setImageResource(R.drawable.main_icon02);
			setting_image.setImageResource(R.drawable.main_icon04);

			home_text.setTextColor(Color.BLACK);
			msg_text.setTextColor(Color.LTGRAY);
			setting_text.setTextColor(Color.LTGRAY);

			ft.replace(R.id.activity_main_fragment, mainFragment);
			break;
		case 2:
			home_image.setImageResource(R.drawable.main_icon01);
			msg_image.setImageResource(R.drawable.main_icon02_active);
			setting_image.setImageResource(R.drawable.main_icon04);

			home_text.setTextColor(Color.LTGRAY);
			msg_text.setTextColor(Color.BLACK);
			setting_text.setTextColor(Color.LTGRAY);
			ft.replace(R.id.activity_main_fragment, msgFragment);
			break;
		case 3:
			home_image.setImageResource(R.drawable.main_icon01);
			msg_image.setImageResource(R.drawable.main_icon02);
			setting_image.setImageResource(R.drawable.main_icon04_active);

			home_text.setTextColor(Color.LTGRAY);
			msg_text.setTextColor(Color.LTGRAY);
			setting_text.setTextColor(Color.BLACK);

			ft.replace(R.id.activity_main_fragment, setFragment);
			break;
		}
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown; exit() decides what happens and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * A first press sets isExit, shows the press2quit toast and queues a message that clears the
	 * flag after 2000 ms. A second press inside that window calls the application's exit.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					"" + this.getResources().getText(R.string.press2quit),
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			MyApplication.getInstance().exit();
		}
	}

	/**
	 * Receives the delayed message from exit(), and any message it gets ends the exit window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Measures the default display and stores each size as a fraction of it, with the int cast
	 * truncating. On a 1080 x 1920 screen, TopBarHeight is (int)(1920 * 0.085) = 163,
	 * MainListHeight is 288, MenuLayoutWidth is 432 and NewsPicHeight is 1080 * 2 / 3 = 720.
	 */
	private void initSetting() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		spEditor.putInt("Height", screenHeight);
		spEditor.putInt("Width", screenWidth);
		spEditor.putInt("MainMenuHeight", (int) (screenHeight * 0.1));
		spEditor.putInt("MainListHeight", (int) (screenHeight * 0.15));
		spEditor.putInt("TopBarHeight", (int) (screenHeight * 0.085));
		spEditor.putInt("SettingListHeight", (int) (screenHeight * 0.08));
		spEditor.putInt("JobListHeight", (int) (screenHeight * 0.08));
		spEditor.putInt("LogoutMarginTop", (int) (screenHeight * 0.1));
		spEditor.putInt("MenuLayoutWidth", (int) (screenWidth * 0.4));
		spEditor.putInt("MenuLayoutItemHeight", (int) (screenHeight * 0.06));
		spEditor.putInt("UserLayoutHeight", (int) (screenHeight * 0.25));
		spEditor.putInt("NewsPicHeight", screenWidth * 2 / 3);
		spEditor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
