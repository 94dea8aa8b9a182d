/*
 * Shows a four-tab phone directory in which each tab holds an expandable list of groups, and each
 * group holds named phone numbers fetched from a server by POST. getData runs the request on a
 * worker thread and hands the raw reply to handler, which runs on the main thread. handler calls
 * parseJson to fill the shared temporary lists, copies them into that tab's own lists and binds a
 * listAdapter through setListAdapter. The loading flags and the empty-list check in onPageSelected
 * decide when a tab fetches. Tapping a contact row opens an in-layout call dialog, and the row's
 * phone button offers to save the contact through Add2Contacts.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeria.adapter.NewsViewAdapter;
import com.pelmeria.edu.R;
import com.pelmeria.utils.GetPostUtil;
import com.pelmeria.utils.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the in-layout dialog's two buttons and the top bar's back button through
 * onClick.
 */
public class ContactActivity extends Activity implements OnClickListener{

	private String url="http://203.0.113.1/pelmeria/index.php/Servers/detail_addr_list";
	
	private ExpandableListView expand1;
	private ExpandableListView expand2;
	private ExpandableListView expand3;
	private ExpandableListView expand4;
	/**
	 * Group list N and child list N belong to request type N and page position N-1;
	 * childListN.get(i) holds the contacts shown under groupListN.get(i), so both lists must grow
	 * together.
	 */
	private List<String> groupList1;
	private List<String> groupList2;
	private List<String> groupList3;
	private List<String> groupList4;
	/**
	 * Buffer that parseJson fills and the handler copies, both on the main thread.
	 */
	private List<String> groupTempList;
	private List<List<HashMap<String, Object>>> childList1;
	private List<List<HashMap<String,Object>>> childList2;
	private List<List<HashMap<String, Object>>> childList3;
	private List<List<HashMap<String, Object>>> childList4;
	
	/**
	 * Parallel to groupTempList: entry i holds the contact maps for group name i.
	 */
	private List<List<HashMap<String,Object>>> childTempList;
	
	private ProgressBar progressBar;
	private RelativeLayout dialogCall;
	private TextView dialogLeftBt;
	private TextView dialogRightBt;
	private TextView dialog_text;
	private Button back_bt;
	private PagerTabStrip pagerTab;
	private ViewPager viewPager;
	private List<View> listTab;
	private List<String> listTitle;
	private View tabGD;
	private View tabWC;
	private View tabZS;
	private View tabWD;
	private TextView topbarTitle;
	private SharedPreferences sp;
	/**
	 * Read from preferences in onCreate; 0 is the default when nothing is saved and leaves the
	 * layout's own height.
	 */
	private static int topBarHeight;
	private RelativeLayout topbar;
	/**
	 * Indexed by request type 1 to 4, so slot 0 is not used. A slot is set true when getData
	 * starts and set false when its reply reaches handler, whether parsing succeeds or not.
	 */
	private boolean[] loading = new boolean[5];// 正在获取数据的校区
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact);
		MyApplication.getInstance().addActivity(this);
		getIntent();
		
		sp=getSharedPreferences("pelmeRia", Activity.MODE_PRIVATE);
		topBarHeight=sp.getInt("TopBarHeight", 0);
		// The params object is changed in place while still in onCreate, before the first layout
		// pass.
		if(topBarHeight!=0){
			//改变topBar的高度
			topbar=(RelativeLayout)findViewById(R.id.topbar);
			ViewGroup.LayoutParams homeParams = topbar.getLayoutParams(); //取控件topbar当前的布局参数
			homeParams.height = topBarHeight;
		}
		
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		groupList1=new ArrayList<String>();
		groupList2=new ArrayList<String>();
		groupList3=new ArrayList<String>();
		groupList4=new ArrayList<String>();
		groupTempList=new ArrayList<String>();
		childList1=new ArrayList<List<HashMap<String, Object>>>();
		childList2=new ArrayList<List<HashMap<String, Object>>>();
		childList3=new ArrayList<List<HashMap<String, Object>>>();
		childList4=new ArrayList<List<HashMap<String, Object>>>();
		childTempList=new ArrayList<List<HashMap<String, Object>>>();
		
		topbarTitle=(TextView)findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("通讯录");
		
		dialogCall=(RelativeLayout)findViewById(R.id.dialog);
		dialogLeftBt=(TextView)findViewById(R.id.dialog_left_bt);
		dialogRightBt=(TextView)findViewById(R.id.dialog_right_bt);
		dialog_text=(TextView)findViewById(R.id.dialog_text);
		
		dialogLeftBt.setOnClickListener(this);
		dialogRightBt.setOnClickListener(this);
		back_bt=(Button)findViewById(R.id.topbar_back_bt);
		back_bt.setOnClickListener(this);
		
		//tab相关
		viewPager=(ViewPager)findViewById(R.id.contact_viewPager);
		pagerTab=(PagerTabStrip)findViewById(R.id.contact_pager_tab);
		pagerTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		pagerTab.setTextSpacing(20);//文字间距
		pagerTab.setTabIndicatorColor(0xffcb4909);
		pagerTab.setDrawFullUnderline(true);//是否为全tab长度添加边框
		pagerTab.setBackgroundColor(Color.WHITE);
		// Inflated with no parent. The order added to listTab and listTitle below gives page
		// positions 0 to 3, which onPageSelected maps to request types 1 to 4.
		tabGD=LayoutInflater.from(this).inflate(R.layout.tab_contact1, null);
		tabWC=LayoutInflater.from(this).inflate(R.layout.tab_contact2, null);
		tabZS=LayoutInflater.from(this).inflate(R.layout.tab_contact3, null);
		tabWD=LayoutInflater.from(this).inflate(R.layout.tab_contact4, null);
		
		// All four tab layouts use the same id for their list, so each lookup is made on its own
		// tab view rather than on the activity.
		expand1=(ExpandableListView)tabGD.findViewById(R.id.contact_listview);
		expand2=(ExpandableListView)tabWC.findViewById(R.id.contact_listview);
		expand3=(ExpandableListView)tabZS.findViewById(R.id.contact_listview);
		expand4=(ExpandableListView)tabWD.findViewById(R.id.contact_listview);
		
		listTab=new ArrayList<View>();
		listTab.add(tabGD);
		listTab.add(tabWC);
		listTab.add(tabZS);
		listTab.add(tabWD);
		listTitle=new ArrayList<String>();
		listTitle.add("国定路校区");
		listTitle.add("武川路校区");
		listTitle.add("中山北一路校区");
		listTitle.add("武东路校区");
		viewPager.setAdapter(new NewsViewAdapter(listTab, listTitle));
		viewPager.setOnPageChangeListener(new onPageChangeListener());
		
		// Only the first tab loads at start; the other tabs load when first selected.
		getData(1);
	}
	
	//获取数据
	public void getData(final int type){
		// type must be 1 to 4. An index of 5 or more overflows the five-slot loading array, and 0
		// falls through to the default catid. For example, getData(3) sends "catid=30000".
		progressBar.setVisibility(View.VISIBLE);
		loading[type]=true;
		new Thread(){
			@Override
			public void run() {
				super.run();
				String catid="10000";
				if(type==1){
					catid="10000";
				}else if(type==2){
					catid="20000";
				}else if(type==3){
					catid="30000";
				}else if(type==4){
					catid="40000";
				}
				
				String param="catid="+catid;
				System.out.println("RUN:catid:------------"+catid);
				System.out.println("RUN:type:------------"+type);
				// sendPost blocks until the reply arrives, which is why it runs on a separate
				// thread rather than the main one.
				String result = GetPostUtil.sendPost(url, param);
				Message msg=new Message();
				Bundle bundle=new Bundle();
				// 在主线程中解析，各校区的请求不会同时改动临时列表
				bundle.putString("result", result);
				bundle.putInt("type", type);
				System.out.println("Bundle:catid:------------"+catid);
				System.out.println("Bundle:type:------------"+type);
				msg.setData(bundle);
				// handler was created on the main thread when the activity was built, so the
				// message is handled there and the views can be touched.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//解析数据
	public boolean parseJson(String jsonString,int type){
		System.out.println("JSON_TOP:type:------------"+type);
		groupTempList.clear();
		childTempList.clear();
		JSONObject object;
		try {
			object=new JSONObject(jsonString);
			int result=object.getInt("result");
			if(result!=1){
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		JSONArray arr;
		try {
			arr=object.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		for(int i=0;i<arr.length();i++){
			try {
				String schoolName=arr.getJSONObject(i).optString("name_contacts").trim();
				groupTempList.add(schoolName);
				System.out.println("JSON_MIDDLE:type:------------"+type);
				JSONArray arrTel=arr.getJSONObject(i).getJSONArray("tel_list");
				List<HashMap<String, Object>> itemTempData=new ArrayList<HashMap<String,Object>>();
				for(int m=0;m<arrTel.length();m++){
					HashMap<String, Object> map=new HashMap<String, Object>();
					String contactName=arrTel.getJSONObject(m).optString("name_contacts").trim();
					String contactTel=arrTel.getJSONObject(m).optString("phone_number").trim();
					map.put("contactName", contactName);
					map.put("contactTel", contactTel);
					itemTempData.add(map);
				}
				System.out.println("JSON_END:type:------------"+type);
				childTempList.add(itemTempData);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	//各种Handler
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden on any reply, even if another tab's request is still running.
			progressBar.setVisibility(View.GONE);
			Bundle bundle=msg.getData();
			loading[bundle.getInt("type")]=false;
			boolean isSuccess=parseJson(bundle.getString("result"), bundle.getInt("type"));
			if(isSuccess){
				int type=bundle.getInt("type");
				System.out.println("handler中的type："+type);
				if(type==1){
					// addAll copies the entries because the temporary lists are cleared and
					// refilled by the next parse. Appending gives no duplicates here, since a tab
					// fetches only while its group list is empty.
					groupList1.addAll(groupTempList);
					childList1.addAll(childTempList);
					setListAdapter(expand1, groupList1, childList1);
				}else if(type==2){
					groupList2.addAll(groupTempList);
					childList2.addAll(childTempList);
					setListAdapter(expand2, groupList2, childList2);
				}else if(type==3){
					groupList3.addAll(groupTempList);
					childList3.addAll(childTempList);
					setListAdapter(expand3, groupList3, childList3);
				}else if(type==4){
					groupList4.addAll(groupTempList);
					childList4.addAll(childTempList);
					setListAdapter(expand4, groupList4, childList4);
				}
			}else{
				// On failure the tab's lists stay empty, so selecting the tab again retries.
				Toast.makeText(ContactActivity.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dialog_left_bt:
			dialogCall.setVisibility(View.GONE);
			break;
		// dialog_text holds the number that showCallDialog put there. ACTION_CALL dials at once,
		// without a dialer confirmation step, and requires the CALL_PHONE permission.
		case R.id.dialog_right_bt:
			dialogCall.setVisibility(View.GONE);
			String phone_number = dialog_text.getText().toString();
	        Intent intent = new Intent();        
	        intent.setAction("android.intent.action.CALL");
	        intent.setData(Uri.parse("tel:" + phone_number));
	        startActivity(intent);
			break;
		case R.id.topbar_back_bt:
			finish();
			break;
		}
	}
	
	//弹出拨号窗
	public void showCallDialog(String number){
		// The dialog is a view in the activity's own layout rather than a separate window; onClick
		// hides it again.
		dialogCall.setVisibility(View.VISIBLE);
		dialog_text.setText(number);
	}
	
	//PageChangeListener
	class onPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * A tab fetches only while its group list is empty and no fetch of it is running. After a
		 * success the list is filled and the tab does not fetch again. After a failure it stays
		 * empty, so selecting the tab again retries.
		 */
		@Override
		public void onPageSelected(int position) {
			switch(position){
			case 0:
				if(groupList1.size()<=0 && !loading[1]){
					getData(1);
				}
				break;
			case 1:
				if(groupList2.size()<=0 && !loading[2]){
					getData(2);
				}
				break;
			case 2:
				if(groupList3.size()<=0 && !loading[3]){
					getData(3);
				}
				break;
			case 3:
				if(groupList4.size()<=0 && !loading[4]){
					getData(4);
				}
				break;
			}
		}	
	}
	
	//适配器
	public void setListAdapter(ExpandableListView contactListView,List<String> groupList,List<List<HashMap<String, Object>>> itemList ){
		// Builds a new adapter over the tab's live lists, without copying them. The default
		// indicator is removed because getGroupView draws its own arrow image, and the first group
		// starts expanded.
		contactListView.setAdapter(new listAdapter(contactListView,groupList, itemList));
		contactListView.setGroupIndicator(null);
		contactListView.expandGroup(0);
	}
	
	/**
	 * Reads the list objects it was given directly, so later changes to them show in the list.
	 * getChildrenCount indexes the child list by group position, so the two lists must be the same
	 * length.
	 */
	class listAdapter extends BaseExpandableListAdapter{
		
		private List<String> groupList;
		private List<List<HashMap<String, Object>>> itemListData;
		private ExpandableListView contactListView;

		public listAdapter(ExpandableListView contactListView,List<String> groupList, List<List<HashMap<String, Object>>> itemList) {
			this.groupList = groupList;
			this.itemListData = itemList;
			this.contactListView=contactListView;
		}
		
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return itemListData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public HashMap<String, Object> getChild(int groupPosition, int childPosition) {
			HashMap<String, Object> map=new HashMap<String, Object>();
			try{
				// Any lookup failure, such as an out-of-range position, falls back to a map with
				// empty name and number, so getChildView still gets strings to show.
				map=itemListData.get(groupPosition).get(childPosition);
			}catch(Exception ex){
				ex.printStackTrace();
				map.put("contactName", "");
				map.put("contactTel", "");
			}
			return map;
		}


		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, and hasStableIds reports true.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view=LayoutInflater.from(ContactActivity.this).inflate(R.layout.contact_item_tag, null);
			TextView title=(TextView)view.findViewById(R.id.contact_item_name);
			title.setText((String)getGroup(groupPosition));
			ImageView expandBt=(ImageView)view.findViewById(R.id.contact_expand_bt);
			// The whole group row toggles its group: it collapses the group when expanded and
			// expands it otherwise, and the arrow image shows the current state.
			if(isExpanded){
				expandBt.setImageResource(R.drawable.group_up);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						contactListView.collapseGroup(groupPosition);
					}
				});
			}else{
				expandBt.setImageResource(R.drawable.group_down);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						contactListView.expandGroup(groupPosition);
					}
				});
			}
			return view;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(ContactActivity.this).inflate(R.layout.contact_item, null);
			//set contact name in item
			TextView title=(TextView)view.findViewById(R.id.contact_item_name);
			title.setText((String)getChild(groupPosition, childPosition).get("contactName"));
			//set contact tel in item
			TextView tel=(TextView)view.findViewById(R.id.contact_item_tel);
			// number and name are captured as final so the click listeners below can use them
			// after this method returns.
			final String number=(String)getChild(groupPosition, childPosition).get("contactTel");
			final String name=(String)getChild(groupPosition, childPosition).get("contactName");
			tel.setText(number);
			
			ImageButton phone=(ImageButton)view.findViewById(R.id.contact_item_call);
			// The phone button offers to save the contact, while a tap on the rest of the row (set
			// below) opens the call dialog.
			phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(ContactActivity.this);
					builder.setTitle("是否保存？");	
					builder.setMessage(number);
					builder.setPositiveButton("保存",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog's positive button saves the contact and reports the
							// outcome in a toast.
							boolean result=Add2Contacts(name, number);
							if(result){
								Toast.makeText(ContactActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ContactActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
							}
						}
						
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
	
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCallDialog(number);
				}
			});
			return view;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}	
	}
	
	public boolean Add2Contacts(String name,String number){    
        // Inserts an empty raw contact first, to get a new row id that both data rows below link
        // to.
        Uri uri = Uri . parse ( "content://com.android.contacts/raw_contacts" );    
    
        ContentResolver resolver = getContentResolver();   
    
        ContentValues values = new ContentValues();    
    
        long contact_id = ContentUris.parseId(resolver .insert(uri, values));   
    
         //添加姓名和电话号码 
        uri = Uri.parse("content://com.android.contacts/data"); 
    
        // The same ContentValues is reused. It was empty for the raw-contact insert and now
        // receives the name row fields; it is cleared before the phone row so the name fields do
        // not carry over.
        values.put("raw_contact_id", contact_id);    
    
        values.put("mimetype", "vnd.android.cursor.item/name");    
    
        values.put("data2", name);  
    
        values.put("data1", name);  
    
        resolver.insert(uri, values); 
        
        values.clear(); 
    
        values.put("raw_contact_id", contact_id); 
    
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");    
        
        // In the phone row, data1 holds the number and data2 holds the phone type code.
        values.put("data2", "2" );                
    
        values.put("data1", number); 
    
        resolver.insert(uri, values); 
         return true;
    }
	
	
	@Override
	protected void onDestroy() {
		// Only defers to the superclass; the activity keeps no other resources to release here.
		super.onDestroy();
	}
	
}
