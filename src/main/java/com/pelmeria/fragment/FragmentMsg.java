/*
 * Shows a paged list of the logged-in user's messages. onCreateView reads saved sizes and login
 * state, and when logged in starts getMsgData, which posts on a worker thread and parses the reply
 * into tmpListData with parseJson. It then sends the outcome to handler. handler merges
 * tmpListData into listData as a refresh or an append, decides whether more pages may load, and
 * calls readMsg to report unread rows. If the request or parsing fails, handler falls back to the
 * first page cached by dbTools under category "10". tmpListData is shared by the worker, handler
 * and readMsg, so each fetch clears it before its thread starts.
 */
package com.pelmeria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmeria.adapter.MsgListAdapter;
import com.pelmeria.db.DBTools;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyTools;
import com.pelmeria.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class FragmentMsg extends Fragment implements XListView.IXListViewListener{
	
	private static String URL = "http://203.0.113.10/pelmeria/index.php/Message/index";
	private static String readURL = "http://203.0.113.10/pelmeria/index.php/Message/is_msg_read";
	/**
	 * Static, reassigned from the "user" preference on every onCreateView and sent as user_id in
	 * both requests.
	 */
	private static String userId = "";
	
	private SharedPreferences sp = null;
	private int topBarHeight = 0;
	private int bottomMenuHeight = 0;
	private int dp_20 = 0;
	
	@SuppressWarnings("unused")
	private NotificationManager nm = null;     
	@SuppressWarnings("unused")
	private PendingIntent contentIntent = null;   
	
	private final int NOTIFICATION_BASE_NUMBER = 110;
	@SuppressWarnings("unused")
	private Notification.Builder builder = null;
	@SuppressWarnings("unused")
	private Notification n = null;
	
	private XListView msg_list;
	private TextView msgNullTv;
	private List<HashMap<String, Object>> listData;
	private List<HashMap<String, Object>> tmpListData;
	private ProgressBar progressBar;
	/**
	 * Offset sent with a "more" request: set to 10 after a refresh and to the list size after each
	 * append.
	 */
	private int start = 0;
	private DBTools dbTools = null;
	private MsgListAdapter adapter;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// Missing preference keys give 0 or empty, which leaves the top bar at its layout height
		// and the list without bottom padding.
		sp = getActivity().getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);                       
		topBarHeight = sp.getInt("TopBarHeight", 0);
		dp_20 = MyTools.dip2px(getActivity(), 20);
		bottomMenuHeight = sp.getInt("MainMenuHeight", 0);
		userId = sp.getString("user", "");
		String user_name = sp.getString("user", "");
		String user_psw = sp.getString("psw", "");
		boolean isLogin = sp.getBoolean("isLogin", false);
		
		dbTools = new DBTools(getActivity());
		
		View rootView = inflater.inflate(R.layout.fragment_msg, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		tmpListData = new ArrayList<HashMap<String, Object>>();
		listData = new ArrayList<HashMap<String, Object>>();
		
		
		if(topBarHeight != 0){//顶栏高度
			RelativeLayout topbar = (RelativeLayout) rootView.findViewById(R.id.msg_topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topBarHeight;
			topbar.setLayoutParams(topbarParams);                   
		}
		
		msg_list = (XListView) rootView.findViewById(R.id.msg_list);
		// Bottom padding keeps the last rows clear of the bottom menu drawn over the list.
		msg_list.setPadding(0, 0, 0, bottomMenuHeight);
		msgNullTv = (TextView) rootView.findViewById(R.id.msg_null);
		
		// Without saved name, password and login flag, no request is sent and no pull listener is
		// attached, so the list stays inert and shows "未登录".
		if("".equals(user_name) || "".equals(user_psw) || !isLogin){
			progressBar.setVisibility(View.GONE);
			msgNullTv.setVisibility(View.VISIBLE);
			msgNullTv.setText("未登录");
		}else{
			//请求获取消息列表，请求参数：user_id start
			//返回参数 data{ms_id ms_type content created status}
			
			msg_list.setPullLoadEnable(true);
			msg_list.setPullRefreshEnable(true);
			msg_list.setXListViewListener(this);
			
			progressBar.setVisibility(View.VISIBLE);
			getMsgData("refresh");
		}
		
		return rootView;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("FragmentMsg onAttach");
	}
	
	public void getMsgData(final String type){
		// Cleared on the caller's thread before the worker starts, so parseJson appends only this
		// fetch's rows.
		tmpListData.clear();
		new Thread(){
			public void run() {
				
				// A refresh always asks from offset 0; "more" sends start, e.g. 10 after one
				// refresh.
				String params = "user_id=" + userId + "&start=0";
				if(type.equals("more")){
					params = "user_id=" + userId + "&start=" + start;
				}
				
				String result = GetPostUtil.sendPost(URL, params);
				
				boolean isSuccess = parseJson(result);
				
				// Only refresh replies are cached, so the offline fallback always holds the first
				// page.
				if(isSuccess && type.equals("refresh")){
					dbTools.insertJSONIntoTable("10", result);
				}
				
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", isSuccess);
				bundle.putString("type", type);
				msg.setData(bundle);
				
				// View changes must not run on this worker, so the result goes through handler and
				// the worker never touches views itself.
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg) { 
			
			// The progress bar is hidden whatever the outcome.
			progressBar.setVisibility(View.GONE);
			
            super.handleMessage(msg);    
            Bundle data = msg.getData();
            boolean result = data.getBoolean("result");
            String type = data.getString("type");
            
            if(result){
            	if(type.equals("refresh")){
            		listData.clear();
            	}
            	listData.addAll(tmpListData);
            	
            	// Load-more is disabled whenever fewer than 10 rows arrived, including 0. A page
            	// of exactly 10 keeps it enabled, so one further pull may return zero rows and
            	// only then disable it.
            	if((tmpListData.size() % 10 !=0 && tmpListData.size() > 0) ||
            			tmpListData.size() < 10){
            		msg_list.setPullLoadEnable(false);
            	}else{
            		msg_list.setPullLoadEnable(true);
            	}
            	
            	// A refresh builds a new adapter over listData; an append only notifies the
            	// adapter made by an earlier refresh.
            	if(type.equals("refresh")){
            		adapter = new MsgListAdapter(getActivity(), listData);
            		msg_list.setAdapter(adapter);
            		start = 10;
            	}else{
            		adapter.notifyDataSetChanged();
            		start = listData.size();
            	}
            	
            	// tmpListData still holds just the page fetched now, so only those rows are
            	// checked for unread status.
            	readMsg();
            	
            }else{
            	// On failure the cached first page replaces the whole list and load-more is turned
            	// off.
            	String json = dbTools.selectJSONString("t_json", "category", "10");
            	boolean isOK = parseJson(json);
            	
            	if(isOK){
            		listData.clear();
                	listData.addAll(tmpListData);
                	adapter = new MsgListAdapter(getActivity(), listData);
                	msg_list.setAdapter(adapter);
                	msg_list.setPullLoadEnable(false);
            	}else{
            		// If the cache cannot be parsed either, only the empty notice is shown and
            		// listData is left as it was.
            		msgNullTv.setVisibility(View.VISIBLE);
            	}
            	
            	
            }
            // Ends the pull header and footer animations on every path.
            onLoad();
        };
	};
	
	public void readMsg(){
		//将未读消息标记为已读，参数：user_id ms_id
		new Thread(){
			public void run() {
				super.run();
				
				// Each row with status "0" gets its own POST. Replies are ignored, and an
				// exception on one row is caught so the remaining rows are still sent.
				for(int i=0;i<tmpListData.size();i++){
					try{
						String status = (String) tmpListData.get(i).get("status");
						String id = (String) tmpListData.get(i).get("id");
						if(status.equals("0")){
							String params = "user_id=" + userId + "&ms_id=" + id;
							GetPostUtil.sendPost(readURL, params);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	/**
	 * Returns true only when "result" equals 1 and every row parses. Rows are appended to
	 * tmpListData, so the caller must clear it first. A non-1 result returns false without
	 * touching the list.
	 */
	public boolean parseJson(String jsonString) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.getInt("result") == 1) {
				JSONArray jsonArr = jsonObject.getJSONArray("data");
				for(int i=0;i<jsonArr.length();i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					
					String msgid = jsonArr.getJSONObject(i).optString("ms_id");
					String category = "";
					String category_type = jsonArr.getJSONObject(i).optString("ms_type");
					// ms_type "1" becomes a push message; any other value, including a missing
					// one, becomes a system message.
					if(category_type.equals("1")){
						category = "推送消息";
					}else{
						category = "系统消息";
					}
					String content = jsonArr.getJSONObject(i).optString("content");
					String time = jsonArr.getJSONObject(i).optString("created");
					String status = jsonArr.getJSONObject(i).optString("status");
					
					if(category.equals("null")){
						category = "";
					}
					// optString yields the text "null" for a JSON null, so it is blanked here
					// rather than displayed or formatted.
					if(content.equals("null")){
						content = "";
					}
					if(time.equals("null")){
						time = "";
					}
					
					time = MyTools.getStrTime(time);
					
					// readMsg later reads the "id" and "status" keys set here.
					map.put("id", msgid);
					map.put("category", category);
					map.put("content", content);
					map.put("time", time);
					map.put("status", status);
					
					tmpListData.add(map);
				}
				
				isSuccess = true;
			} 
		} catch (JSONException e) {
			isSuccess = false;
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	public void onRefresh() {
		getMsgData("refresh");
	}

	@Override
	public void onLoadMore() {
		getMsgData("more");
	}
	
	public void onLoad() {
		msg_list.stopRefresh();
		msg_list.stopLoadMore();
		// Marks the last refresh time as "刚刚".
		msg_list.setRefreshTime("刚刚");
	}
	
}
