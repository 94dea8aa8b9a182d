/*
 * Builds the settings screen. It sizes rows from saved preferences, shows logout only when logged
 * in, and wires clicks for clearing cache, about, feedback, update check and logout. Cache
 * clearing and the update check each run on a worker thread that reports back through its own
 * Handler, which dismisses the shared progressDialog and then shows a toast or the download
 * dialog. The update check stores the download address in downloadURL through getUpdateJson, and
 * showDownloadDialog later hands it to DownloadService. Logout clears login state, stops
 * MsgService and opens MainActivity.
 */
package com.pelmeria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmeria.edu.R;
import com.pelmeria.service.DownloadService;
import com.pelmeria.service.MsgService;
import com.pelmeria.utils.GetPostUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import solrifen.mc.cordova.pelmeRia.AboutActivity;
import solrifen.mc.cordova.pelmeRia.FeedbackActivity;
import solrifen.mc.cordova.pelmeRia.MainActivity;

@SuppressLint("NewApi") public class FragmentSetting extends Fragment {
	
	private Button settingLogout;
	private LinearLayout settingCache;
	private LinearLayout settingAbout;
	private LinearLayout settingUpdate;
	private LinearLayout settingFeedback;
	private SharedPreferences sp = null;
	private SharedPreferences spAC = null;
	
	private int topBarHeight = 0;
	private int logoutTop = 0;
	private int listHeight = 0;
	private int bottomMenuHeight = 0;
	private boolean isLogin = false;
	
	/**
	 * Filled by getUpdateJson only when a new version is reported; read when the user confirms the
	 * download dialog.
	 */
	private String downloadURL = "";
	
	private static String updateURL = "http://203.0.113.10/pelmeria/index.php/AppVersion/checkAppVersion";
	/**
	 * Shared by the cache and update tasks; each click replaces it, and the matching handler
	 * dismisses whichever dialog is current.
	 */
	ProgressDialog progressDialog;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		sp = getActivity().getSharedPreferences("pelmeRia", Context.MODE_PRIVATE); 
		spAC = getActivity().getSharedPreferences("WifiInfo", Context.MODE_PRIVATE);
		
		topBarHeight = sp.getInt("TopBarHeight", 0);
		logoutTop = sp.getInt("LogoutMarginTop", 0);
		isLogin = sp.getBoolean("isLogin", false);
		// Adds 20 to the saved menu height to form the logout button's bottom margin, e.g. 120
		// saved gives 140.
		bottomMenuHeight = sp.getInt("MainMenuHeight", 0) + 20;
		listHeight = sp.getInt("SettingListHeight", 0);
		String user_name = sp.getString("user", "");
		String user_psw = sp.getString("psw", "");
		
		View viewRoot = inflater.inflate(R.layout.fragment_setting, container, false);
		settingLogout = (Button) viewRoot.findViewById(R.id.setting_logout);
		
		// Logout is only made visible when name, password and flag are all present; otherwise the
		// layout's own visibility stays.
		if(!"".equals(user_name) && !"".equals(user_psw) && isLogin){
			settingLogout.setVisibility(View.VISIBLE);
		}
		
		settingCache = (LinearLayout) viewRoot.findViewById(R.id.setting_cache);
		settingAbout = (LinearLayout) viewRoot.findViewById(R.id.setting_about);
		settingUpdate = (LinearLayout) viewRoot.findViewById(R.id.setting_update);
		settingFeedback = (LinearLayout) viewRoot.findViewById(R.id.setting_feedback);
		
		// Row heights and logout margins are applied only when a top bar height was saved;
		// otherwise the layout's sizes stay.
		if(topBarHeight != 0){//顶栏高度
			RelativeLayout topbar = (RelativeLayout) viewRoot.findViewById(R.id.setting_topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);
			
			//logout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
			// Margins are raw pixels: 20 on each side, saved top offset, computed bottom margin.
			lp.setMargins(20, logoutTop, 20, bottomMenuHeight);
			settingLogout.setLayoutParams(lp);
			
			// One LayoutParams object is set on all four rows, so they share a single height;
			// changing it for one changes all.
			ViewGroup.LayoutParams linearParams = settingCache.getLayoutParams();
			linearParams.height = listHeight;
			settingCache.setLayoutParams(linearParams);
			settingAbout.setLayoutParams(linearParams);
			settingUpdate.setLayoutParams(linearParams);
			settingFeedback.setLayoutParams(linearParams);
			
		}
			
		((LinearLayout)viewRoot.findViewById(R.id.setting_cache)).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { 
				//清除缓存
				progressDialog = ProgressDialog.show(getActivity(), "提示", "正在清除缓存……");
				new Thread(){
					public void run() {
						// The external path points at this app's own folder under Android/data on
						// shared storage.
						String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
						String sdCardCacheDir = sdCardDir + "Android" + File.separator + "data" + File.separator 
								+ getActivity().getPackageName() + File.separator;
						String internalCacheDir = getActivity().getApplicationInfo().dataDir + File.separator;
						
						// internalCacheDir already ends in a separator, and java.io.File collapses
						// the doubled one. The databases folder is deleted too, so local database
						// files go with the cache.
						deleSDFolder(new File(internalCacheDir + File.separator + "app_webview"));
						deleSDFolder(new File(internalCacheDir + File.separator + "cache"));
						deleSDFolder(new File(internalCacheDir + File.separator + "databases"));
						deleSDFolder(new File(internalCacheDir + File.separator + "files"));
						
						deleSDFolder(new File(sdCardCacheDir));
						
						Message msg = new Message();
						Bundle data = new Bundle();
						// The result is always 1, so the success toast appears no matter what
						// could be deleted.
						data.putInt("result", 1);
						msg.setData(data);
						handler.sendMessage(msg);
					};
				}.start();
			}
 
		});
		
		settingAbout.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { 
				Intent i = new Intent();
				i.setClass(getActivity(), AboutActivity.class);
				startActivity(i);
			}
 
		});
		
		((LinearLayout)viewRoot.findViewById(R.id.setting_feedback)).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { 
				Intent i = new Intent();
				i.setClass(getActivity(), FeedbackActivity.class);
				startActivity(i);
			}
 
		});
		
		settingUpdate.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				
				progressDialog = ProgressDialog.show(getActivity(), "提示", "正在检查更新……");
				
				new Thread(){
					public void run() {
						// Sends the manifest versionCode, or 0 if the package lookup failed.
						int v_code = getVersionCode(getActivity());
						String params = "type=1&version_code=" + v_code;
						System.out.println("当前版本号：" + v_code);
						String result = GetPostUtil.sendPost(updateURL, params);
						System.out.println("检查结果：" + result);
						
						int isUpdate = getUpdateJson(result);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						System.out.println("是否有新版：" + isUpdate);
						bundle.putInt("isUpdate", isUpdate);
						msg.setData(bundle);
						
						update_h.sendMessage(msg);
					};
				}.start();
				
			}
		});
		
		settingLogout.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { 
				//退出登录
				new AlertDialog.Builder(getActivity())
				.setMessage("退出后不会删除任何历史数据，下次登录依然可以使用本账号")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// Only isLogin is removed; "user" and "psw" stay saved, while the WifiInfo
						// preferences are cleared entirely.
						SharedPreferences.Editor editor = sp.edit(); 
						editor.remove("isLogin");
						
						editor.commit(); 
						
						SharedPreferences.Editor editorAC = spAC.edit(); 
						editorAC.clear();
						editorAC.commit();
						
						Intent msgIntent = new Intent(getActivity(), MsgService.class);
						getActivity().stopService(msgIntent);
		            	
		            	Toast.makeText(getActivity(), "账号已退出", Toast.LENGTH_LONG).show();
		            	
		            	Intent intent = new Intent();
		    			intent.setClass(getActivity(), MainActivity.class);
		    			startActivity(intent);
		            	
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show();
			}
		});
		
		return viewRoot;
	}
	
	Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
			int val = msg.getData().getInt("result");
			// The dialog is dismissed before the toast, whatever the result.
			progressDialog.dismiss();
			if(val == 1){
				Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	Handler update_h = new Handler(){
		@Override public void handleMessage(Message msg) {
			int hasNew = msg.getData().getInt("isUpdate");
			progressDialog.dismiss();
			// 1 means a new version, 2 means already current, and 0 means the reply could not be
			// parsed or the request failed.
			if(hasNew == 1){
				showDownloadDialog();
			}else if(hasNew == 2){
				Toast.makeText(getActivity(), "已是最新版", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * getString also turns a numeric result into text, so both 1 and "1" match. Example:
	 * {"result":"1","data":"x"} returns 1 and stores "x"; {"result":"0"} returns 2; non-JSON or
	 * missing keys return 0. A "1" reply without "data" also returns 0, leaving downloadURL
	 * unchanged.
	 */
	public int getUpdateJson(String result){
		int i = 0;
		try {
			JSONObject object = new JSONObject(result);
			if(object.getString("result").equals("1")){
				downloadURL = object.getString("data");
				i = 1;
			}else{
				i = 2;
			}
		} catch (JSONException e) {
			i = 0;
			e.printStackTrace();
		}
		return i;
	}
	
	public void showDownloadDialog(){
		new AlertDialog.Builder(getActivity()).setTitle("有新的版本")
		.setMessage("是否现在更新？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads downloadURL at click time, so it uses the address from the most recent
				// successful check.
				downloadUpdate(downloadURL);
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * 下载更新
	 */
	public void downloadUpdate(String url) {
		// DownloadService receives the address under the "url" extra.
		Intent intent = new Intent(getActivity(), DownloadService.class);
		
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}
	
	public static int getVersionCode(Context context) { 
		int versionCode = 0; 
		try { 
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode 
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		} 
		// Stays 0 when the package name cannot be found.
		return versionCode; 
	}
	
	/**
	 * Deletes depth first: plain files are removed, subfolders recurse, and the folder itself is
	 * deleted last once empty. A path that does not exist is ignored, and failed deletions are not
	 * reported. Expects a directory.
	 */
	public static void deleSDFolder(File file) {
		if (file.exists()) {
			if (file.listFiles().length > 0) {
				for (File temp : file.listFiles()) {
					if (temp.isDirectory()) {
						deleSDFolder(temp);
					} else {
						temp.delete();
					}
				}
			}
			file.delete();
		}
	}
}
