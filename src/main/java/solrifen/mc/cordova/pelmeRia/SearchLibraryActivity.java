/*
 * Shows paged results of a library keyword search and opens a book's detail screen when a row is
 * tapped. The first keyword and type come from the launching Intent. Each page request posts
 * typeid, page and keywords to Library/bookSearch and appends the returned id and title rows to
 * one shared list behind the ListView. An idle scroll to the bottom loads the next page until a
 * short page marks the end, and a keyboard search resets the page and the list. A row tap posts
 * its id to Library/booksDetail and starts DetailsBorrowActivity with the parsed book.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.ReadNowAdapter;
import com.pelmeria.been.BorrowBook;
import com.pelmeria.edu.R;
import com.pelmeria.utils.Config;
import com.pelmeria.utils.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图书查询
 *
 */
public class SearchLibraryActivity extends Activity {
	ListView lvSearch;
	EditText etSearch;
	Button btnCancel;
	
	/**
	 * Backs the adapter and is appended to by every page response, so rows build up across pages
	 * until a new search clears it.
	 */
	private List<BorrowBook> list;
	private ReadNowAdapter adapter;
	/**
	 * A scratch field that each parsed search row and each detail response overwrite.
	 */
	private BorrowBook book;
	
	private String searchStr; // 查询关键字
	private int typeId; // 查询类型
	/**
	 * The page most recently requested; a failed request moves it back one.
	 */
	private int page = 1; // 页码
	/**
	 * Set to 1 by a short page; the next bottom scroll shows the toast once and moves it to 2, so
	 * later scrolls do nothing.
	 */
	private int flag = 0; // 0还有更多，1没有更多，2不用管了
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initData uses etSearch and lvSearch, so the views must be looked up first.
		initView();
		initData();
	}

	private void initData() {
		searchStr = getIntent().getStringExtra("searchStr");
		typeId = getIntent().getIntExtra("typeId", 0);
		
		list = new ArrayList<BorrowBook>();
		
		requestServerData(searchStr, typeId, page);
		
		etSearch.setText(searchStr);
		// Places the cursor after the prefilled keyword.
		etSearch.setSelection(searchStr.length());
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts only to the keyboard's search action; returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//搜索
					searchStr = etSearch.getText().toString();
					if (searchStr != null && searchStr.length() > 0) {
						// Clearing the list and binding a fresh adapter over it hides the old
						// results at once, and the page-1 response then rebuilds the adapter; the
						// flag is reset so paging works again.
						page = 1;
						list.clear();
						setAdapter();
						requestServerData(searchStr, typeId, page);
						flag = 0;
					} else {
						Toast.makeText(SearchLibraryActivity.this, "请输入关键字", Toast.LENGTH_LONG).show();
					}
				}
				
				return false;
			}
		});
		lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 滑动到了底部
					if (flag == 0) {
						page++;
						requestServerData(searchStr, typeId, page);
					} else if (flag == 1) {
						flag = 2;
						Toast.makeText(SearchLibraryActivity.this, "没有更多", Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入图书详情
				requestBookDetail(list.get(position).getStrCode());
			}
		});
	}
	
	private void initView() {
		lvSearch = (ListView) findViewById(R.id.lv_search);
		etSearch = (EditText) findViewById(R.id.ed_search_2);
		btnCancel = (Button) findViewById(R.id.btn_search_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//设置适配器
	private void setAdapter() {
		// Wraps the shared list itself, so later appends appear after notifyDataSetChanged.
		adapter = new ReadNowAdapter(list, this);
		lvSearch.setAdapter(adapter);
	}
	
	//网络请求
	private void requestServerData(String keywords, int typeid, final int pageNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeid + "");
		params.put("page", pageNum + "");
		params.put("keywords", keywords);
		NetRequest request = new NetRequest(this, true);
		request.post(params, Config.ROOT_URL + "Library/bookSearch", new NetRequest.HandlerHttpResult() {
			
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray jArray;
				try {
					jArray = result.getJSONArray("data");
					// For example, 7 rows mark the last page; exactly 10 rows leave the flag at 0,
					// so one more request follows, and if it returns 0 rows the flag is set then.
					if (jArray.length() < 10) {
						//数据小于10条为最后一页，标记为1
						flag = 1;
					}
					for (int i = 0; i < jArray.length(); i++) {
						book = new BorrowBook();
						JSONObject obj = jArray.getJSONObject(i);
						book.setStrCode(obj.getString("id")); // id
						book.setName_book(obj.getString("title")); // 书名
						list.add(book);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only page 1 (or the first page to arrive after a failed page 1) creates the
				// adapter, and later pages just refresh it, also with the rows read before a bad one.
				if (pageNum == 1 || adapter == null) {
					setAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			
			// 失败时页码退回，下次滑到底部再取这一页
			@Override
			public void onFailed(JSONObject result) {
				// pageNum is the page of this request, so a failed page 3 sets page back to 2
				// whatever the field held meanwhile.
				page = pageNum - 1;
			}
			
			@Override
			public void onError(String result) {
				page = pageNum - 1;
			}
		});
	}
	
	//请求图书详细
	private void requestBookDetail(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		NetRequest request = new NetRequest(this, true);
		request.post(params, Config.ROOT_URL + "Library/booksDetail", new NetRequest.HandlerHttpResult() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// 参数 id  结果 data
				JSONObject jObject;
				try {
					jObject = result.getJSONObject("data");
					book = new BorrowBook();
					// The detail fields reuse BorrowBook's setters, and the object travels to
					// DetailsBorrowActivity as the "book" extra.
					book.setStrCode(jObject.getString("call_number")); // 索书号
					book.setName_book(jObject.getString("title")); // 书籍名称
					book.setName_zeren(jObject.getString("author")); // 作者
					book.setPlace(jObject.getString("press")); // 出版社
					book.setTime_borrow(jObject.getString("document_tpye")); // 文献类型
					Intent it = new Intent(SearchLibraryActivity.this, DetailsBorrowActivity.class);
					it.putExtra("book", book);
					startActivity(it);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed detail request is ignored and no screen opens.
			@Override
			public void onFailed(JSONObject result) {
				
			}
			
			@Override
			public void onError(String result) {
				
			}
		});
	}
}
