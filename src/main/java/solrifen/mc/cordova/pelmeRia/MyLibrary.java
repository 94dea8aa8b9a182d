/*
 * Library home screen in which four search-type tabs choose the kind of search, and a text field
 * starts SearchLibraryActivity with the typed text and the chosen type id. Four tiles open the
 * reading, borrowing, reservation and fee-list screens when a user id is present. findview wires
 * the tabs, tiles and popup list of extra types, then init wires the top bar and search field.
 * Picking a popup entry sets typeId to 4, 5 or 6 and relabels the fourth tab. The selected tab's
 * label is kept in strSearch, and the popup selection is kept in flag, which the popup adapter
 * receives each time it opens.
 */
package solrifen.mc.cordova.pelmeRia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.PopAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;
import com.pelmeria.utils.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的图书馆
 * 
 */
public class MyLibrary extends Activity implements View.OnClickListener {

	private TextView tv_anyword_my_library;// 任意词

	private TextView tv_name_my_library;// 书名

	/**
	 * Third search tab; selecting it sets typeId to 3.
	 */
	private TextView tv_man_my_library;

	private TextView tv_more_my_library;// 更多分类
	private RelativeLayout rl_read_my_library;// 在读书本
	private RelativeLayout rl_borrow_my_library;// 当前借阅
	private RelativeLayout rl_yuyue_my_library;// 快捷预约
	private RelativeLayout rl_list_my_library;// 交费单列表
	/**
	 * Static, so it is shared by every instance in the process; holds the trimmed label of the
	 * last selected tab.
	 */
	private static String strSearch;
	private EditText search_et;
	private LinearLayout searchPrompt;

	/**
	 * Labels of the extra search types; an entry's index plus 4 becomes typeId.
	 */
	private List<String> listPop;

	private PopupWindow popupwindow;

	private View customView;

	private PopAdapter adapter;
	private ListView listview_pop;

	/**
	 * Tabs in the order that changeBackGround's index uses: 0 any word, 1 title, 2 the third tab,
	 * 3 more.
	 */
	private TextView[] tvs;

	/**
	 * Static index of the last picked popup entry, -1 until one is picked; handed to PopAdapter
	 * each time the popup opens.
	 */
	private static int flag = -1;
	private int page = 2;
	/**
	 * Search type sent with a search: 1 to 3 come from the first three tabs and 4 to 6 from the
	 * popup. It starts at 1 to match the any-word label that findview stores first.
	 */
	private int typeId = 1;
	String userId = "";
	private TextView topbarTitle, about_back_bt;
	private RelativeLayout topbar;
	private SharedPreferences sp;
	private static int topBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_library);
		MyApplication.getInstance().addActivity(this);
		sp = this.getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		topBarHeight = sp.getInt("TopBarHeight", 0);
		// A zero height leaves the top bar at its layout size.
		if (topBarHeight != 0) {
			topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams();
			homeParams.height = topBarHeight;
		}

		findview();
		init();
	}

	/**
	 * 初始化view
	 */
	@SuppressLint("InflateParams")
	private void findview() {

		tv_anyword_my_library = (TextView) findViewById(R.id.tv_anyword_my_library);
		tv_name_my_library = (TextView) findViewById(R.id.tv_name_my_library);
		tv_man_my_library = (TextView) findViewById(R.id.tv_man_my_library);
		tv_more_my_library = (TextView) findViewById(R.id.tv_more_my_library);
		rl_read_my_library = (RelativeLayout) findViewById(R.id.rl_read_my_library);
		rl_borrow_my_library = (RelativeLayout) findViewById(R.id.rl_borrow_my_library);
		rl_yuyue_my_library = (RelativeLayout) findViewById(R.id.rl_yuyue_my_library);
		rl_list_my_library = (RelativeLayout) findViewById(R.id.rl_list_my_library);
		// strSearch starts out as the any-word tab's label.
		setStrSearch(tv_anyword_my_library);// 当前是任意搜索

		tvs = new TextView[] { tv_anyword_my_library, tv_name_my_library,
				tv_man_my_library, tv_more_my_library };

		// Inflated once with no parent; the popup window created later wraps this same view.
		customView = getLayoutInflater().inflate(R.layout.popview_my_library,
				null, false);

		tv_anyword_my_library.setOnClickListener(this);
		tv_name_my_library.setOnClickListener(this);
		tv_man_my_library.setOnClickListener(this);
		tv_more_my_library.setOnClickListener(this);

		rl_read_my_library.setOnClickListener(this);
		rl_borrow_my_library.setOnClickListener(this);
		rl_yuyue_my_library.setOnClickListener(this);
		rl_list_my_library.setOnClickListener(this);

		listPop = new ArrayList<String>();// popwindow内容

		listPop.add("主题词");
		listPop.add("ISBN");
		listPop.add("索引号");

		listview_pop = (ListView) customView.findViewById(R.id.listView_select);

		listview_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0, 1 or 2 maps to typeId 4, 5 or 6, so picking ISBN at index 1 sends
				// typeId 5.
				typeId = position + 4;
				flag = position;
				changeMoreTvText(position);
				dismissPop();
				// Runs after changeMoreTvText, so strSearch gets the picked entry's text rather
				// than the tab's previous label.
				setStrSearch(tv_more_my_library);

			}
		});
	}

	private void init() {
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("我的图书馆");
		about_back_bt = (Button) findViewById(R.id.topbar_back_bt);
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		searchPrompt = (LinearLayout) findViewById(R.id.search_prompt);
		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setOnClickListener(this);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the prompt overlay only while the field holds nothing but whitespace.
				if (search_et.getText().toString().trim().equals("")) {
					searchPrompt.setVisibility(View.VISIBLE);
				} else {
					searchPrompt.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		search_et.requestFocus();
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. The length check is untrimmed, so
				// whitespace-only text still starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (search_et.getText().toString() != null
							&& search_et.getText().toString().length() > 0) {
						Intent it = new Intent(MyLibrary.this,
								SearchLibraryActivity.class);
						it.putExtra("searchStr", search_et.getText().toString());
						it.putExtra("typeId", typeId);
						startActivity(it);
					} else
						Toast.makeText(MyLibrary.this, "请输入关键词", Toast.LENGTH_SHORT).show();
				}

				// Returning false lets the keyboard's default handling of the action go on.
				return false;
			}
		});
	}

	/**
	 * Posts the keywords, type and page as strings to the bookSearch path under Config.ROOT_URL.
	 * The keywords are sent twice, as keyid and keywords1, and the page parameter shadows the page
	 * field.
	 */
	private void requestServerData(String keywords, int typeid, int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyid", keywords);
		map.put("typeid", typeid + "");
		map.put("page", page + "");
		map.put("keywords1", keywords);

		NetRequest mNetRequest = new NetRequest(this, true);
		mNetRequest.post(map, Config.ROOT_URL + "Library/bookSearch",
				new NetRequest.HandlerHttpResult() {

					@Override
					public void onSuccess(JSONObject result) {
					}

					@Override
					public void onFailed(JSONObject result) {
					}

					@Override
					public void onError(String result) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Read again on every click, so a login made elsewhere is seen by the tile checks below. A
		// null or empty id shows the login toast instead of opening a screen.
		userId = MyTools.getUserId(this);
		switch (v.getId()) {
		case R.id.tv_anyword_my_library:// 任意词
			changeBackGround(0);
			typeId = 1;
			setStrSearch((TextView) v);

			break;

		case R.id.tv_name_my_library:// 书名
			changeBackGround(1);
			typeId = 2;
			setStrSearch((TextView) v);

			break;

		case R.id.tv_man_my_library:
			changeBackGround(2);
			setStrSearch((TextView) v);
			typeId = 3;
			break;

		// This tab leaves typeId unchanged. It only changes once a popup item is picked.
		case R.id.tv_more_my_library:// 更多分类
			changeBackGround(3);
			// Opens the popup 180 pixels to the left of the tab's lower-left corner.
			newPop(v, -180, 0);
			setStrSearch((TextView) v);
			break;

		case R.id.rl_read_my_library:// 在读书本
			if (userId != null && userId.length() > 0) {
				Intent intent = new Intent(this, ReadNowActivity.class);
				intent.putExtra("flag", "1");
				startActivity(intent);
			} else
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			break;

		case R.id.rl_borrow_my_library:// 当前借阅
			if (userId != null && userId.length() > 0) {
				Intent intent = new Intent(this, ReadNowActivity.class);
				intent.putExtra("flag", "2");
				startActivity(intent);
			} else
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();

			break;

		case R.id.rl_yuyue_my_library:// 快捷预约

			if (userId != null && userId.length() > 0) {
				Intent intent = new Intent(this, YueYueActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			break;

		case R.id.rl_list_my_library:// 交费单列表
			if (userId != null && userId.length() > 0) {
				Intent intent = new Intent(this, ListMoneyActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();

			break;
		}
	}

	/**
	 * Highlights only the tab at index i and clears the others' backgrounds; an index outside 0 to
	 * 3 clears all four.
	 */
	private void changeBackGround(int i) {
		for (int j = 0; j < tvs.length; j++) {
			if (j == i) {
				tvs[j].setBackgroundResource(R.drawable.btn_renyici_enter);
			} else {
				tvs[j].setBackgroundResource(0);
			}

		}
	}

	/**
	 * A new adapter is built on every open so that it receives the current flag.
	 */
	private void setAdapterPop() {
		adapter = new PopAdapter(getApplicationContext(), listPop, flag);
		listview_pop.setAdapter(adapter);
	}

	private void changeMoreTvText(int i) {
		tv_more_my_library.setText(listPop.get(i));
	}

	/**
	 * 更多分类的popwindow
	 */
	private void newPop(View v, int x, int y) {

		// Created once and reused afterwards; it is focusable, so it takes touches and keys while
		// shown.
		if (popupwindow == null) {
			popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		RelativeLayout rel_listView_select = (RelativeLayout) customView
				.findViewById(R.id.rel_listView_select);
		rel_listView_select.getBackground().setAlpha(200);
		popupwindow.setOutsideTouchable(true);
		// A background set together with outside touchable lets a touch outside the popup dismiss
		// it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());

		popupwindow.showAsDropDown(v, x, y);
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		Log.i("", "1=----" + location[0]);
		Log.i("", "2=----" + location[1]);
		setAdapterPop();
	}

	/**
	 * Does nothing when the popup was never created or is already hidden.
	 */
	private void dismissPop() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		}
	}

	private void setStrSearch(TextView v) {
		strSearch = v.getText().toString().trim();
	}

}
