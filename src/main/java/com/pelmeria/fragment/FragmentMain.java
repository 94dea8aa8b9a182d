/*
 * Builds the home screen: a header with a time-of-day greeting and the user's label, and a grid of
 * feature entries. Login state and layout sizes come from the pelmeRia SharedPreferences. addMenu
 * appends each entry's display map and its Intent to two parallel lists, so one grid position
 * indexes both. onItemClick then starts the Intent at the tapped position.
 */
package com.pelmeria.fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelmeria.edu.R;

import solrifen.mc.cordova.pelmeRia.AnnounceActivity;
import solrifen.mc.cordova.pelmeRia.FreeClassroomActivity;
import solrifen.mc.cordova.pelmeRia.JobActivity;
import solrifen.mc.cordova.pelmeRia.LoginActivity;
import solrifen.mc.cordova.pelmeRia.MapActivity;
import solrifen.mc.cordova.pelmeRia.MyLibrary;
import solrifen.mc.cordova.pelmeRia.NewsActivity;
import solrifen.mc.cordova.pelmeRia.ServiceActivity;

/**
 * 首页：顶部问候语与用户信息，下方为各功能入口
 */
public class FragmentMain extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Loaded at the start of onCreateView, before isLogin, getUserName or the click listener read
	 * it.
	 */
	private SharedPreferences sp;
	/**
	 * Parallel to menuIntents: entry i of each list describes the same grid cell.
	 */
	private List<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
	private List<Intent> menuIntents = new ArrayList<Intent>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);

		View userLayout = rootView.findViewById(R.id.main_user_layout);
		// A stored height of 0, or no stored value, leaves the height from the XML in place.
		int userHeight = sp.getInt("UserLayoutHeight", 0);
		if (userHeight != 0) {
			ViewGroup.LayoutParams params = userLayout.getLayoutParams();
			params.height = userHeight;
			userLayout.setLayoutParams(params);
		}
		((TextView) rootView.findViewById(R.id.main_time_tv)).setText(getGreeting());
		((TextView) rootView.findViewById(R.id.main_name_tv)).setText(getUserName());
		// 未登录时点击头部去登录
		userLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked on each tap, so once the user is logged in, tapping the header
				// does nothing. The login screen is told the tap came from "top".
				if (!isLogin()) {
					startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("source", "top"));
				}
			}
		});

		// These lists are fields that outlive the view, so clearing them keeps a second
		// onCreateView call from appending every entry again and doubling the grid.
		menuList.clear();
		menuIntents.clear();
		// 各功能入口
		addMenu(R.drawable.btn_main_xinwen_click, getString(R.string.news), new Intent(getActivity(), NewsActivity.class));
		// The announce screen receives typeid as the String "1", not as an int.
		addMenu(R.drawable.btn_main_tonggao_click, getString(R.string.announce), new Intent(getActivity(), AnnounceActivity.class).putExtra("typeid", "1"));
		// The wifi entry opens LoginActivity without the source extra that the header tap passes.
		addMenu(R.drawable.btn_main_wuxiankuandai_click, getString(R.string.wifi), new Intent(getActivity(), LoginActivity.class));
		addMenu(R.drawable.btn_main_fuwuzhinan_click, getString(R.string.service), new Intent(getActivity(), ServiceActivity.class));
		addMenu(R.drawable.btn_main_xiaoyuanditu_click, getString(R.string.map), new Intent(getActivity(), MapActivity.class));
		addMenu(R.drawable.btn_main_zhaopingxinxi_click, getString(R.string.jobs), new Intent(getActivity(), JobActivity.class));
		addMenu(R.drawable.btn_main_wodetushuguan_click, getString(R.string.title_my_library), new Intent(getActivity(), MyLibrary.class));
		addMenu(R.drawable.btn_main_kongxuanjiaoshi_click, "空闲教室", new Intent(getActivity(), FreeClassroomActivity.class));

		GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
		// The bottom padding is the stored MainMenuHeight, or 0 when it is unset.
		gridView.setPadding(0, 0, 0, sp.getInt("MainMenuHeight", 0));
		// SimpleAdapter binds the Integer under icon to iv_menu as an image resource and the name
		// to tv_menu as text.
		gridView.setAdapter(new SimpleAdapter(getActivity(), menuList, R.layout.item_mian,
				new String[] { "icon", "name" }, new int[] { R.id.iv_menu, R.id.tv_menu }));
		gridView.setOnItemClickListener(this);
		return rootView;
	}

	private void addMenu(int icon, String name, Intent intent) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("icon", icon);
		map.put("name", name);
		menuList.add(map);
		menuIntents.add(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes menuIntents directly because the grid has no header cells.
		startActivity(menuIntents.get(position));
	}

	private boolean isLogin() {
		// Both conditions must hold. A stored isLogin flag with an empty user counts as logged
		// out.
		return sp.getBoolean("isLogin", false) && !"".equals(sp.getString("user", ""));
	}

	// 按时段显示问候语
	private String getGreeting() {
		// This is the 24-hour clock in the device's time zone. For example, hour 13 gives
		// good_afternoon1, while hour 3 or hour 20 falls through to good_evening.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 5 && hour < 9) {
			return getString(R.string.good_morning1);
		} else if (hour >= 9 && hour < 12) {
			return getString(R.string.good_morning2);
		} else if (hour >= 12 && hour < 14) {
			return getString(R.string.good_afternoon1);
		} else if (hour >= 14 && hour < 18) {
			return getString(R.string.good_afternoon2);
		}
		return getString(R.string.good_evening);
	}

	// 已登录时显示身份与学号/工号，否则显示游客
	private String getUserName() {
		if (!isLogin()) {
			return getString(R.string.visitor);
		}
		// A user_type of "1" gives the teacher label; any other value, including none, gives the
		// student label. The label is then joined to the user id with a full-width colon.
		String type = "1".equals(sp.getString("user_type", "")) ? getString(R.string.teacher)
				: getString(R.string.student);
		return type + "：" + sp.getString("user", "");
	}
}
