/*
 * Shows an interactive campus map built on the Baidu map and location SDKs, with marker items for
 * four campuses and their buildings, a name popup, zoom buttons, a campus menu and on-demand GPS
 * positioning. onCreate fills three parallel sequences in the same order: the GeoPoints in
 * setPoints/add2List, the OverlayItems in setOverlayItem/addItem2Overlay, and the fixed
 * buildingName array. A tapped marker index is then used to read both the popup text and its
 * position. Map callbacks and button clicks all go through refreshZoomButton to keep the zoom
 * buttons matched to the map's current level. Location fixes arrive every 5000 ms through
 * BDLocationListenerImpl, once onClick has started the client.
 */
package solrifen.mc.cordova.pelmeRia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmeria.edu.R;
import com.pelmeria.utils.MyApplication;
import com.pelmeria.utils.MyTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so onClick dispatches every button and menu entry by
 * view id.
 */
public class MapActivity extends Activity implements View.OnClickListener {
	
	/** 百度地图的视图控件 **/
	private MapView mMapView = null;
	/** 百度地图的控制器 **/
	private MapController mMapController = null;
	/** Locating flag **/
	private boolean isRequest = false;
	/** Has first located succeeded? **/
	private boolean isFirstLoc = true;
	/** 百度gps定位 **/
	private LocationClient mLocClient;
	/** 百度gps定位 **/
	private LocationData mLocData;
	/** 弹出的view **/
	private View viewCache;
	/** 弹出view的内容 **/
	private TextView popText;
	/** 动态绘制定位点图标图层 **/
	private LocationOverlay myLocationOverlay = null;
	/** 弹出窗口 **/
	private PopupOverlay mPopupOverlay = null;
	/** Marker for buildings **/
	private MyMapOverlay buildingPointsOL;
	/** 定位当前信息 **/
	private BDLocation location;
	/** Local Toast **/
	private Toast mToast;
	/** Topbar上的各个功能View */
	private TextView topbarTitle;
	/**
	 * These views are looked up in initLayoutView, which needs setContentView to have run first;
	 * refreshZoomButton dereferences zoom_bt and narrow_bt.
	 */
	private Button menu_bt, request, zoom_bt, narrow_bt, back_bt, showHideBt;
	private TextView guoding, wuchuan, wudong, zhongshan;
	private LinearLayout menu_layout;
	private RelativeLayout search_et;
	/** 用于确定是否开启或者关闭 **/
	boolean isShow = true;
	/** 百度地图管理器 **/
	private BMapManager mBMapMan;
	/** 最大最小缩放级别 **/
	private int maxLevel, minLever;
	/** 各个校区中心点及各个建筑的坐标 **/
	private GeoPoint point_GD, point_GD_admin, point_GD_edu_tech,
			point_GD_step_room, point_GD_hall, point_GD_no1_build,
			point_GD_no2_build, point_GD_red, point_GD_YuHeng,
			point_GD_graduate, point_GD_edu, point_GD_files, point_GD_SLRes,
			point_GD_no1_res, point_GD_LYRes, point_WC, point_WC_lib,
			point_WC_PG, point_WC_no4_build, point_WC_SY_res, point_WC_ECNM,
			point_WC_hospital, point_WC_ACC, point_WC_FH,
			point_WC_communication, point_WC_pool, point_WD,
			point_WD_act_center, point_WD_HY, point_WD_step, point_WD_calcu,
			point_WD_manager, point_WD_no3_build, point_WD_TX, point_WD_TD,
			point_WD_YX, point_ZS, point_ZS_lib, point_ZS_BS, point_ZS_calture,
			point_ZS_no5_build, point_ZS_business, point_ZS_LY2_res,
			point_ZS_health;
	/** 记录建筑的geopoint，保存序列和名字保存序列一致 **/
	private List<GeoPoint> buildingList;
	/**
	 * There are 44 names, indexed in step with buildingList and with the order of addItem2Overlay:
	 * 0–14 are the first campus and its buildings, 15–25 the second, 26–35 the third and 36–43 the
	 * fourth. "阶梯教室" and "图书馆" each appear twice, which is harmless because lookup is by index
	 * only. Adding a building means inserting it at the same position in all three sequences.
	 */
	private String[] buildingName = { "国定路校区", "新行政大楼", "教育技术中心", "阶梯教室",
			"大礼堂", "第一教学楼", "第二教学楼", "红瓦楼", "育衡楼", "研究生院", "教辅楼", "档案馆", "生乐餐厅",
			"第一食堂", "绿叶餐厅", "武川校区", "图书馆", "风雨操场", "第四教学楼", "盛园餐厅", "经济学院", "医务室",
			"会计学院", "公共经济与管理学院（凤凰楼）", "学术交流中心", "游泳馆", "武东校区", "大学生活动中心",
			"弘毅楼", "阶梯教室", "统计与管理学院", "国际工商管理学院", "第三教学楼", "人文学院（同新楼）",
			"金融学院（同德楼）", "金融学院（毓秀楼）", "中山北一路校区", "图书馆", "博思楼", "国际文化交流学院",
			"第五教学楼", "商学院", "绿叶餐厅2", "财大健身会所" };
	/** 标注点的图标 **/
	private Drawable markDraw, markSchool;
	/** 地图上各个建筑的标注项 **/
	private OverlayItem item_GD, item_GD_admin, item_GD_edu_tech,
			item_GD_step_room, item_GD_hall, item_GD_no1_build,
			item_GD_no2_build, item_GD_red, item_GD_YuHeng, item_GD_graduate,
			item_GD_edu, item_GD_files, item_GD_SLRes, item_GD_no1_res,
			item_GD_LYRes, item_WC, item_WC_lib, item_WC_PG, item_WC_no4_build,
			item_WC_SY_res, item_WC_ECNM, item_WC_hospital, item_WC_ACC,
			item_WC_FH, item_WC_communication, item_WC_pool, item_WD,
			item_WD_act_center, item_WD_HY, item_WD_step, item_WD_calcu,
			item_WD_manager, item_WD_no3_build, item_WD_TX, item_WD_TD,
			item_WD_YX, item_ZS, item_ZS_lib, item_ZS_BS, item_ZS_calture,
			item_ZS_no5_build, item_ZS_business, item_ZS_LY2_res,
			item_ZS_health;
	/** TopBar的高度 **/
	private static int topbarHeight;
	/** SharedPreferences **/
	private SharedPreferences sp;

	/**
	 * The order of steps matters: the map manager comes first, then the layout, then the points.
	 * Both markers must be loaded before setOverlayItem. The overlay is filled only after it has
	 * been attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 初始化地图模块 **/
		mBMapMan = new BMapManager(getApplicationContext());
		// A null listener is passed, so no permission or network callbacks are delivered to this
		// activity from init.
		boolean initialized = mBMapMan.init(null);
		System.out.println("百度地图初始化：" + initialized);
		// Inflated after the manager's init, so the manager already exists when the layout's
		// MapView is created.
		setContentView(R.layout.activity_map);
		MyApplication.getInstance().addActivity(this);
		/** 各个建筑的定位点列表 **/
		buildingList = new ArrayList<GeoPoint>();
		// Runs before any map code because refreshZoomButton at the later step needs zoom_bt and
		// narrow_bt to be bound.
		initLayoutView();
		// Must come before setOverlayItem and before the first setCenter, which both read these
		// point fields.
		setPoints();

		/** 导入校内地标点 **/
		markSchool = getResources().getDrawable(R.drawable.location_school_40);
		/** 导入普通的标注点 **/
		markDraw = getResources().getDrawable(R.drawable.location_40);

		// maxLevel and minLever are read once here and used as fixed bounds by refreshZoomButton
		// for the activity's lifetime.
		mMapView = (MapView) findViewById(R.id.bmapView);
		/** 获取缩放的最大等级 */
		maxLevel = mMapView.getMaxZoomLevel();
		/** 获取缩放的最小等级 */
		minLever = mMapView.getMinZoomLevel();
		/** 获取标注地点 **/
		buildingPointsOL = new MyMapOverlay(markDraw, mMapView);
		/** 获取控制器 **/
		mMapController = mMapView.getController();
		/** 开启MapView的点击事件 **/
		mMapController.enableClick(true);
		/** 设置地图（级别）大小 **/
		mMapController.setZoom(maxLevel);
		// The map opens at the closest zoom, centred on the first campus, and the popup below is
		// shown at the same point.
		mMapController.setCenter(point_GD);
		/** 关闭自带的缩放控件 **/
		mMapView.setBuiltInZoomControls(false);
		// The float zoom level is truncated to an int; for example, 18.6 becomes 18 before it is
		// compared with the bounds.
		refreshZoomButton((int) mMapView.getZoomLevel());
		/** 设置各个标注地点 **/
		setOverlayItem();
		/** 添加到标注地点的图层 **/
		try {
			// The overlay is attached while still empty; its items are added near the end of
			// onCreate by addItem2Overlay.
			mMapView.getOverlays().add(buildingPointsOL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The zoom level can also change through gestures, since the built-in controls are turned
		// off, so the end of a move, load or animation re-evaluates the zoom buttons.
		mMapView.regMapViewListener(mBMapMan, new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				/** 每次移动结束，重新得绘制按钮样式 **/
				int currentLevel = (int) mMapView.getZoomLevel();
				refreshZoomButton(currentLevel);
			}

			@Override
			public void onMapLoadFinish() {
				/** 地图加载完毕后重新绘制按钮样式 **/
				int currentLevel = (int) mMapView.getZoomLevel();
				refreshZoomButton(currentLevel);
			}

			@Override
			public void onMapAnimationFinish() {
				/** 动画结束后重新绘制按钮样式 **/
				int currentLevel = (int) mMapView.getZoomLevel();
				refreshZoomButton(currentLevel);
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}
		});

		// A single popup view and its TextView are reused for every popup; callers set the text
		// and then snapshot it with getBitmapFromView.
		viewCache = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		popText = (TextView) viewCache.findViewById(R.id.location_tips);
		/** 创建一个popupoverlay **/
		mPopupOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				/** 隐藏弹出框 **/
				mPopupOverlay.hidePop();
			}
		});
		/** 显示国定路校区 **/
		popText.setText("国定路校区");
		// The popup is drawn as a bitmap of popText, offset upward by 30 dp converted to pixels so
		// it sits above the marker.
		mPopupOverlay.showPopup(getBitmapFromView(popText), point_GD,
				MyTools.dip2px(this, 30));

		// The client is configured here but not started; positioning begins only when the request
		// button calls mLocClient.start().
		mLocData = new LocationData();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 开启gps
		option.setAddrType("all");// 返回的位置信息
		option.setCoorType("bd09ll");// 设置坐标类型
		// With a 5000 ms span, the listener receives a fix about every five seconds after start,
		// not just once.
		option.setScanSpan(5000);// 设置发起定位请求的时间间隔为5000ms
		option.disableCache(false);// 不禁用缓存定位
		mLocClient.setLocOption(option);
		// LocationData starts empty here and is overwritten field by field in onReceiveLocation,
		// then pushed back with setData.
		myLocationOverlay = new LocationOverlay(mMapView);
		myLocationOverlay.setData(mLocData);
		myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.location_arrows));
		try {
			mMapView.getOverlays().add(myLocationOverlay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		myLocationOverlay.enableCompass();
		// Items go in only after setOverlayItem built them. add2List follows so buildingList has
		// the same order before any tap can read it.
		addItem2Overlay();
		add2List();
		mMapView.refresh();
	}

	/**
	 * 刷新缩放按钮的显示状态
	 * @param currentLevel 当前缩放等级
	 */
	public void refreshZoomButton(int currentLevel) {
		// The max check comes first. At or above maxLevel only zoom_bt is disabled, and at or
		// below minLever only narrow_bt; both are re-enabled with their normal backgrounds only
		// when the level is strictly between the bounds.
		if (currentLevel >= maxLevel) {
			zoom_bt.setBackgroundResource(R.drawable.btn_big_enter);
			zoom_bt.setEnabled(false);
		} else if (currentLevel <= minLever) {
			narrow_bt.setBackgroundResource(R.drawable.btn_small_enter);
			narrow_bt.setEnabled(false);
		} else {
			/** 否则重置背景图片顺便启用该按钮 **/
			zoom_bt.setEnabled(true);
			narrow_bt.setEnabled(true);
			zoom_bt.setBackgroundResource(R.drawable.zoom_click);
			narrow_bt.setBackgroundResource(R.drawable.narrow_click);
		}
	}

	/**
	 * 在弹出框上显示当前的定位信息
	 * @param location 当前定位的信息
	 */
	private void showPopupOverlay(BDLocation location) {
		// Reads getAddrStr, which is filled because the client option asks for address type "all".
		popText.setText("[我的位置]\n" + location.getAddrStr());
		// The SDK's coordinates are in degrees, while GeoPoint takes integer microdegrees:
		// 31.310921 × 1e6 gives 31310921. The offset here is a raw 15, not the dip-converted 30
		// used for building popups.
		mPopupOverlay.showPopup(getBitmapFromView(popText),
				new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)), 15);

	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocation() {
		// The flag is set before the started check, so if the client is not running the request
		// stays pending. The next fix that does arrive is then still treated as a requested one.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()) {
			showToast("正在定位......");
			mLocClient.requestLocation();
		} else
			Log.d("LocSDK3", "locClient is null or not started");
	}

	/**
	 * 继承MyLocationOverlay重写dispatchTap实现点击处理
	 */
	private class LocationOverlay extends MyLocationOverlay {

		/**
		 * Wraps the SDK's own-location overlay so that tapping the location marker shows the
		 * address popup.
		 */
		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Shows the popup for the most recent fix stored in the activity's location field by the
		 * listener, then lets the base class handle the tap as well.
		 */
		@Override
		protected boolean dispatchTap() {
			/** 处理点击事件,弹出当前位置 **/
			showPopupOverlay(location);
			return super.dispatchTap();
		}

		/**
		 * Only delegates to the base class.
		 */
		@Override
		public void setMarker(Drawable marker) {
			super.setMarker(marker);
		}

	}

	/** 定位SDK监听函数 **/
	public class BDLocationListenerImpl implements BDLocationListener {

		/**
		 * Each non-null fix is stored in the activity and copied into mLocData, then the map is
		 * redrawn so the arrow marker moves; a null fix is ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			MapActivity.this.location = location;
			mLocData.latitude = location.getLatitude();
			mLocData.longitude = location.getLongitude();
			mLocData.accuracy = location.getRadius();
			mLocData.direction = location.getDerect();
			myLocationOverlay.setData(mLocData);
			try {
				mMapView.refresh();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Refresh wrong");
			}
			// The popup appears for the very first fix and for any fix after a manual request,
			// while only a manual request also pans the map to the position. After this, routine
			// fixes every 5000 ms only move the marker.
			if (isFirstLoc || isRequest) {
				if (isRequest)
					mMapController.animateTo(new GeoPoint(
							(int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6)));
				showPopupOverlay(location);
				isRequest = false;
			}
			// Cleared after every non-null fix, so from the second fix on only isRequest can bring
			// the popup back.
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * The MapView is told before the activity's own lifecycle call, in both resume and pause.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * The map view is released before the manager it was registered with in regMapViewListener.
	 * The location client is stopped so no further fixes reach the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * Keeps one Toast instance, so repeated messages replace the text and duration of the same
	 * toast instead of creating a new one each time.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Shows a toast only for the two status codes named in its comments; any other code passed to
	 * either callback is ignored.
	 */
	public class MKGeneralListenerImpl implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
			// 授权Key错误
			if (iError == 300) {
				showToast("API KEY错误, 请检查！");
			}
		}

		@Override
		public void onGetNetworkState(int iError) {
			// 网络连接错误
			if (iError == 2) {
				showToast("您的网络出错啦！");
			}
		}
	}

	/**
	 * Holds every building and campus marker. The tap index equals the order in which
	 * addItem2Overlay added the items, which is what ties it to buildingName and buildingList.
	 */
	class MyMapOverlay extends ItemizedOverlay<OverlayItem> {

		public MyMapOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * 点击标注项时弹出对应建筑的名字
		 */
		@Override
		protected boolean onTap(int index) {
			System.out.println("item onTap: " + index);
			// The bound check uses buildingName's length; buildingList has the same 44 entries, so
			// the get below stays in range for any index that passes.
			if (index < buildingName.length) {
				popText.setText(buildingName[index]);
				mPopupOverlay.showPopup(getBitmapFromView(popText),
						buildingList.get(index),
						MyTools.dip2px(MapActivity.this, 30));
			}
			// Returns true for every index, including ones that fail the bound check, so the tap
			// counts as handled either way.
			return true;
		}

		/**
		 * Lets the base class process a plain map tap, then returns false so the tap is not
		 * reported as handled here.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			return false;
		}
	}

	/**
	 * 设置各个区域中心点及建筑的坐标
	 */
	public void setPoints() {
		// 国定路校区
		point_GD = new GeoPoint(31310921, 121510939);
		// GeoPoint values are latitude and longitude in microdegrees, so 31313204 means
		// 31.313204°. Each campus centre is set first, then its buildings in the same order that
		// add2List and addItem2Overlay use.
		point_GD_admin = new GeoPoint(31313204, 121509187);
		point_GD_edu_tech = new GeoPoint(31312637, 121508891);
		point_GD_step_room = new GeoPoint(31311827, 121509286);
		point_GD_hall = new GeoPoint(31310875, 121510728);
		point_GD_no1_build = new GeoPoint(31311812, 121509892);
		point_GD_no2_build = new GeoPoint(31312147, 121509578);
		point_GD_red = new GeoPoint(31311083, 121509753);
		point_GD_YuHeng = new GeoPoint(31311384, 121508877);
		point_GD_graduate = new GeoPoint(31311793, 121508891);
		point_GD_edu = new GeoPoint(31312093, 121507974);
		point_GD_files = new GeoPoint(31310913, 121508864);
		point_GD_SLRes = new GeoPoint(31310871, 121507862);
		point_GD_no1_res = new GeoPoint(31311785, 121508185);
		point_GD_LYRes = new GeoPoint(31311708, 121507319);
		// 武川校区
		point_WC = new GeoPoint(31310821, 121500459);
		point_WC_lib = new GeoPoint(31310138, 121501210);
		point_WC_PG = new GeoPoint(31310751, 121500765);
		point_WC_no4_build = new GeoPoint(31311168, 121500999);
		point_WC_SY_res = new GeoPoint(31311669, 121501875);
		point_WC_ECNM = new GeoPoint(31311843, 121501444);
		point_WC_hospital = new GeoPoint(31311982, 121500276);
		point_WC_ACC = new GeoPoint(31311727, 121499279);
		point_WC_FH = new GeoPoint(31311230, 121498964);
		point_WC_communication = new GeoPoint(31310281, 121498416);
		point_WC_pool = new GeoPoint(31310454, 121497792);
		// 武东校区
		point_WD = new GeoPoint(31310682, 121503313);
		point_WD_act_center = new GeoPoint(31310104, 121505288);
		point_WD_HY = new GeoPoint(31309864, 121505589);
		point_WD_step = new GeoPoint(31308881, 121505535);
		point_WD_calcu = new GeoPoint(31309016, 121505207);
		point_WD_manager = new GeoPoint(31308727, 121504525);
		point_WD_no3_build = new GeoPoint(31308565, 121504960);
		point_WD_TX = new GeoPoint(31308854, 121503070);
		point_WD_TD = new GeoPoint(31309479, 121502764);
		point_WD_YX = new GeoPoint(31309348, 121503344);
		// 中山北一路校区
		point_ZS = new GeoPoint(31284617, 121488060);
		point_ZS_lib = new GeoPoint(31285801, 121487179);
		point_ZS_BS = new GeoPoint(31286109, 121486034);
		point_ZS_calture = new GeoPoint(31286761, 121486088);
		point_ZS_no5_build = new GeoPoint(31286418, 121487274);
		point_ZS_business = new GeoPoint(31287417, 121486510);
		point_ZS_LY2_res = new GeoPoint(31287035, 121487422);
		point_ZS_health = new GeoPoint(31286846, 121487512);
	}

	/**
	 * 设置百度地图的各个标注项
	 */
	public void setOverlayItem() {
		// 设置国定路校区
		item_GD = new OverlayItem(point_GD, "item_GD", "item_GD");
		// The campus centre items use the markSchool icon. Every other item falls back to
		// markDraw, the default marker given to MyMapOverlay's constructor. The popup text comes
		// from buildingName by index, not from these item titles.
		item_GD.setMarker(markSchool);
		item_GD_admin = new OverlayItem(point_GD_admin, "point_GD_admin",
				"point_GD_admin");
		item_GD_edu_tech = new OverlayItem(point_GD_edu_tech,
				"item_GD_edu_tech", "item_GD_edu_tech");
		item_GD_step_room = new OverlayItem(point_GD_step_room,
				"item_GD_step_room", "item_GD_step_room");
		item_GD_hall = new OverlayItem(point_GD_hall, "item_GD_hall",
				"item_GD_hall");
		item_GD_no1_build = new OverlayItem(point_GD_no1_build,
				"item_GD_no1_build", "item_GD_no1_build");
		item_GD_no2_build = new OverlayItem(point_GD_no2_build,
				"item_GD_no2_build", "item_GD_no2_build");
		item_GD_red = new OverlayItem(point_GD_red, "item_GD_red",
				"item_GD_red");
		item_GD_YuHeng = new OverlayItem(point_GD_YuHeng, "item_GD_YuHeng",
				"item_GD_YuHeng");
		item_GD_graduate = new OverlayItem(point_GD_graduate,
				"item_GD_graduate", "item_GD_graduate");
		item_GD_edu = new OverlayItem(point_GD_edu, "item_GD_edu",
				"item_GD_edu");
		item_GD_files = new OverlayItem(point_GD_files, "item_GD_files",
				"item_GD_files");
		item_GD_SLRes = new OverlayItem(point_GD_SLRes, "item_GD_SLRes",
				"item_GD_SLRes");
		item_GD_no1_res = new OverlayItem(point_GD_no1_res, "item_GD_no1_res",
				"item_GD_no1_res");
		item_GD_LYRes = new OverlayItem(point_GD_LYRes, "item_GD_LYRes",
				"item_GD_LYRes");
		// 设置武川校区
		item_WC = new OverlayItem(point_WC, "item_WC", "item_WC");
		item_WC.setMarker(markSchool);
		item_WC_lib = new OverlayItem(point_WC_lib, "item_WC_lib",
				"item_WC_lib");
		item_WC_PG = new OverlayItem(point_WC_PG, "item_WC_PG", "item_WC_PG");
		item_WC_no4_build = new OverlayItem(point_WC_no4_build,
				"item_WC_no4_build", "item_WC_no4_build");
		item_WC_SY_res = new OverlayItem(point_WC_SY_res, "item_WC_SY_res",
				"item_WC_SY_res");
		item_WC_ECNM = new OverlayItem(point_WC_ECNM, "item_WC_ECNM",
				"item_WC_ECNM");
		item_WC_hospital = new OverlayItem(point_WC_hospital,
				"item_WC_hospital", "item_WC_hospital");
		item_WC_ACC = new OverlayItem(point_WC_ACC, "item_WC_ACC",
				"item_WC_ACC");
		item_WC_FH = new OverlayItem(point_WC_FH, "item_WC_FH", "item_WC_FH");
		item_WC_communication = new OverlayItem(point_WC_communication,
				"item_WC_communication", "item_WC_communication");
		item_WC_pool = new OverlayItem(point_WC_pool, "item_WC_pool",
				"item_WC_pool");
		// 设置武东校区
		item_WD = new OverlayItem(point_WD, "item_WD", "item_WD");
		item_WD.setMarker(markSchool);
		item_WD_act_center = new OverlayItem(point_WD_act_center,
				"item_WD_act_center", "item_WD_act_center");
		item_WD_HY = new OverlayItem(point_WD_HY, "item_WD_HY", "item_WD_HY");
		item_WD_step = new OverlayItem(point_WD_step, "item_WD_step",
				"item_WD_step");
		item_WD_calcu = new OverlayItem(point_WD_calcu, "item_WD_calcu",
				"item_WD_calcu");
		item_WD_manager = new OverlayItem(point_WD_manager, "item_WD_manager",
				"item_WD_manager");
		item_WD_no3_build = new OverlayItem(point_WD_no3_build,
				"item_WD_no3_build", "item_WD_no3_build");
		item_WD_TX = new OverlayItem(point_WD_TX, "item_WD_TX", "item_WD_TX");
		item_WD_TD = new OverlayItem(point_WD_TD, "item_WD_TD", "item_WD_TD");
		item_WD_YX = new OverlayItem(point_WD_YX, "item_WD_YX", "item_WD_YX");
		// 设置中山北一路校区
		item_ZS = new OverlayItem(point_ZS, "item_ZS", "item_ZS");
		item_ZS.setMarker(markSchool);
		item_ZS_lib = new OverlayItem(point_ZS_lib, "item_ZS_lib",
				"item_ZS_lib");
		item_ZS_BS = new OverlayItem(point_ZS_BS, "item_ZS", "item_ZS");
		item_ZS_calture = new OverlayItem(point_ZS_calture, "item_ZS_calture",
				"item_ZS_calture");
		item_ZS_no5_build = new OverlayItem(point_ZS_no5_build,
				"item_ZS_no5_build", "item_ZS_no5_build");
		item_ZS_business = new OverlayItem(point_ZS_business,
				"item_ZS_business", "item_ZS_business");
		item_ZS_LY2_res = new OverlayItem(point_ZS_LY2_res, "item_ZS_LY2_res",
				"item_ZS_LY2_res");
		item_ZS_health = new OverlayItem(point_ZS_health, "item_ZS_health",
				"item_ZS_health");

	}

	/**
	 * 添加所有的标注项至buildingPointsOL
	 */
	public void addItem2Overlay() {
		// This runs again on each "show" toggle after removeAll. Because it adds the items in the
		// same order, a tap index keeps meaning the same building each time the markers come back.
		buildingPointsOL.addItem(item_GD);
		buildingPointsOL.addItem(item_GD_admin);
		buildingPointsOL.addItem(item_GD_edu_tech);
		buildingPointsOL.addItem(item_GD_step_room);
		buildingPointsOL.addItem(item_GD_hall);
		buildingPointsOL.addItem(item_GD_no1_build);
		buildingPointsOL.addItem(item_GD_no2_build);
		buildingPointsOL.addItem(item_GD_red);
		buildingPointsOL.addItem(item_GD_YuHeng);
		buildingPointsOL.addItem(item_GD_graduate);
		buildingPointsOL.addItem(item_GD_edu);
		buildingPointsOL.addItem(item_GD_files);
		buildingPointsOL.addItem(item_GD_SLRes);
		buildingPointsOL.addItem(item_GD_no1_res);
		buildingPointsOL.addItem(item_GD_LYRes);
		buildingPointsOL.addItem(item_WC);
		buildingPointsOL.addItem(item_WC_lib);
		buildingPointsOL.addItem(item_WC_PG);
		buildingPointsOL.addItem(item_WC_no4_build);
		buildingPointsOL.addItem(item_WC_SY_res);
		buildingPointsOL.addItem(item_WC_ECNM);
		buildingPointsOL.addItem(item_WC_hospital);
		buildingPointsOL.addItem(item_WC_ACC);
		buildingPointsOL.addItem(item_WC_FH);
		buildingPointsOL.addItem(item_WC_communication);
		buildingPointsOL.addItem(item_WC_pool);
		buildingPointsOL.addItem(item_WD);
		buildingPointsOL.addItem(item_WD_act_center);
		buildingPointsOL.addItem(item_WD_HY);
		buildingPointsOL.addItem(item_WD_step);
		buildingPointsOL.addItem(item_WD_calcu);
		buildingPointsOL.addItem(item_WD_manager);
		buildingPointsOL.addItem(item_WD_no3_build);
		buildingPointsOL.addItem(item_WD_TX);
		buildingPointsOL.addItem(item_WD_TD);
		buildingPointsOL.addItem(item_WD_YX);
		buildingPointsOL.addItem(item_ZS);
		buildingPointsOL.addItem(item_ZS_lib);
		buildingPointsOL.addItem(item_ZS_BS);
		buildingPointsOL.addItem(item_ZS_calture);
		buildingPointsOL.addItem(item_ZS_no5_build);
		buildingPointsOL.addItem(item_ZS_business);
		buildingPointsOL.addItem(item_ZS_LY2_res);
		buildingPointsOL.addItem(item_ZS_health);
	}

	/**
	 * 添加所有的GeoPoint至buildingList
	 */
	public void add2List() {
		// This is called only once, from onCreate, so the list always holds exactly 44 points in
		// name order. Calling it again would append duplicates after index 43.
		buildingList.add(point_GD);
		buildingList.add(point_GD_admin);
		buildingList.add(point_GD_edu_tech);
		buildingList.add(point_GD_step_room);
		buildingList.add(point_GD_hall);
		buildingList.add(point_GD_no1_build);
		buildingList.add(point_GD_no2_build);
		buildingList.add(point_GD_red);
		buildingList.add(point_GD_YuHeng);
		buildingList.add(point_GD_graduate);
		buildingList.add(point_GD_edu);
		buildingList.add(point_GD_files);
		buildingList.add(point_GD_SLRes);
		buildingList.add(point_GD_no1_res);
		buildingList.add(point_GD_LYRes);
		buildingList.add(point_WC);
		buildingList.add(point_WC_lib);
		buildingList.add(point_WC_PG);
		buildingList.add(point_WC_no4_build);
		buildingList.add(point_WC_SY_res);
		buildingList.add(point_WC_ECNM);
		buildingList.add(point_WC_hospital);
		buildingList.add(point_WC_ACC);
		buildingList.add(point_WC_FH);
		buildingList.add(point_WC_communication);
		buildingList.add(point_WC_pool);
		buildingList.add(point_WD);
		buildingList.add(point_WD_act_center);
		buildingList.add(point_WD_HY);
		buildingList.add(point_WD_step);
		buildingList.add(point_WD_calcu);
		buildingList.add(point_WD_manager);
		buildingList.add(point_WD_no3_build);
		buildingList.add(point_WD_TX);
		buildingList.add(point_WD_TD);
		buildingList.add(point_WD_YX);
		buildingList.add(point_ZS);
		buildingList.add(point_ZS_lib);
		buildingList.add(point_ZS_BS);
		buildingList.add(point_ZS_calture);
		buildingList.add(point_ZS_no5_build);
		buildingList.add(point_ZS_business);
		buildingList.add(point_ZS_LY2_res);
		buildingList.add(point_ZS_health);
	}

	/**
	 * 初始化界面控件
	 */
	public void initLayoutView() {
		// The preference is read with a default of 0, so if it was never stored, the menu button
		// below becomes 0 by 0 and the topbar keeps its layout height.
		sp = getSharedPreferences("pelmeRia", Context.MODE_PRIVATE);
		// The value is stored in a static field, so it stays shared across instances and is
		// re-read every time initLayoutView runs.
		topbarHeight = sp.getInt("TopBarHeight", 0);
		menu_layout = (LinearLayout) findViewById(R.id.map_menu_layout);
		guoding = (TextView) findViewById(R.id.guoding_tv);
		wuchuan = (TextView) findViewById(R.id.wuchuan_tv);
		wudong = (TextView) findViewById(R.id.wudong_tv);
		zhongshan = (TextView) findViewById(R.id.zhongshan_tv);
		topbarTitle = (TextView) findViewById(R.id.topbar_title_tv);
		topbarTitle.setText("校园地图");
		showHideBt = (Button) findViewById(R.id.show_hide);
		/** 初始化菜单按钮 **/
		menu_bt = (Button) findViewById(R.id.topbar_date_bt);
		menu_bt.setVisibility(View.VISIBLE);
		menu_bt.setText("");
		ViewGroup.LayoutParams menuParams = menu_bt.getLayoutParams();
		// The menu button is made square at half the topbar height; for example, a stored height
		// of 96 gives a 48 by 48 button.
		menuParams.width = topbarHeight / 2;
		menuParams.height = topbarHeight / 2;
		menu_bt.setLayoutParams(menuParams);
		menu_bt.setBackgroundResource(R.drawable.menu_btn_click);
		/** 初始化定位按钮 **/
		request = (Button) findViewById(R.id.request);
		zoom_bt = (Button) findViewById(R.id.map_zoom_bt);
		narrow_bt = (Button) findViewById(R.id.map_narrow_bt);
		zoom_bt.setOnClickListener(this);
		narrow_bt.setOnClickListener(this);
		/** 初始化搜索栏，默认为隐藏 **/
		search_et = (RelativeLayout) findViewById(R.id.map_search_et);
		search_et.setVisibility(View.GONE);
		/** 返回按钮 **/
		back_bt = (Button) findViewById(R.id.topbar_back_bt);
		/** 设置监听 **/
		guoding.setOnClickListener(this);
		wuchuan.setOnClickListener(this);
		wudong.setOnClickListener(this);
		zhongshan.setOnClickListener(this);
		menu_bt.setOnClickListener(this);
		request.setOnClickListener(this);
		search_et.setOnClickListener(this);
		back_bt.setOnClickListener(this);
		showHideBt.setOnClickListener(this);
		// The topbar is resized only when a non-zero height was stored, which leaves the layout's
		// own height in place otherwise.
		if (MapActivity.topbarHeight != 0) {
			RelativeLayout topbar = (RelativeLayout) findViewById(R.id.topbar);
			ViewGroup.LayoutParams topbarParams = topbar.getLayoutParams();
			topbarParams.height = topbarHeight;
			topbar.setLayoutParams(topbarParams);
		}
	}

	/**
	 * 将View转换为Bitmap
	 * 
	 * @param view
	 *            需要转换的View
	 * @return 转换得到的Bitmap
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Measuring with UNSPECIFIED in both directions lets the view take its natural text size.
		// It is then laid out at the origin, because a view that is not attached to a window has
		// no size to draw from.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Builds the drawing cache from the new layout and returns that cached bitmap, which the
		// popup overlay then draws.
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Each campus entry shows the campus name in the popup, hides the menu, recentres on the
	 * campus point and redraws. The zoom buttons first change the zoom level, then re-check the
	 * button state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_bt:
			finish();
			break;
		case R.id.topbar_date_bt:
			// Toggles the slide-down campus menu; any other action below hides it.
			if (menu_layout.getVisibility() == View.VISIBLE) {
				menu_layout.setVisibility(View.GONE);
			} else {
				menu_layout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.guoding_tv:
			popText.setText("国定路校区");
			mPopupOverlay.showPopup(getBitmapFromView(popText), point_GD,
					MyTools.dip2px(this, 30));
			menu_layout.setVisibility(View.GONE);
			mMapController.setCenter(point_GD);
			mMapView.refresh();
			break;
		case R.id.wuchuan_tv:
			popText.setText("武川校区");
			mPopupOverlay.showPopup(getBitmapFromView(popText), point_WC,
					MyTools.dip2px(this, 30));
			menu_layout.setVisibility(View.GONE);
			mMapController.setCenter(point_WC);
			mMapView.refresh();
			break;
		case R.id.wudong_tv:
			popText.setText("武东校区");
			mPopupOverlay.showPopup(getBitmapFromView(popText), point_WD,
					MyTools.dip2px(this, 30));
			menu_layout.setVisibility(View.GONE);
			mMapController.setCenter(point_WD);
			mMapView.refresh();
			break;
		case R.id.zhongshan_tv:
			popText.setText("中山北一路校区");
			mPopupOverlay.showPopup(getBitmapFromView(popText), point_ZS,
					MyTools.dip2px(this, 30));
			menu_layout.setVisibility(View.GONE);
			mMapController.setCenter(point_ZS);
			mMapView.refresh();
			break;
		// The zoom level is read back right after zoomIn. The map callbacks also call
		// refreshZoomButton once any animation finishes.
		case R.id.map_zoom_bt:
			// 地图等级放大一级
			mMapController.zoomIn();
			// 获取地图当前放大等级
			int curLevel = (int) mMapView.getZoomLevel();
			refreshZoomButton(curLevel);
			break;
		case R.id.map_narrow_bt:
			// 地图等级缩小一级
			mMapController.zoomOut();
			// 获取地图当前缩小等级
			int curMinLevel = (int) mMapView.getZoomLevel();
			refreshZoomButton(curMinLevel);
			break;
		// The search bar is hidden with GONE in initLayoutView, so this case fires only if
		// something else makes it visible.
		case R.id.map_search_et:
			menu_layout.setVisibility(View.GONE);
			// 打开地图搜索页面
			Intent intent = new Intent();
			intent.setClass(MapActivity.this, MapSearchActivity.class);
			startActivity(intent);
			break;
		// The client is started and a fix requested in one step. If the client is not yet reported
		// as started, requestLocation only logs, and isRequest stays set until the next fix.
		case R.id.request:
			menu_layout.setVisibility(View.GONE);
			showToast("正在定位......");
			mLocClient.start();
			requestLocation();
			break;
		// Hiding removes every marker and the popup; showing re-adds the same items through
		// addItem2Overlay. The button background swaps to show the opposite action.
		case R.id.show_hide:
			if (isShow) {
				buildingPointsOL.removeAll();
				/** 隐藏弹出框 **/
				mPopupOverlay.hidePop();
				mMapView.refresh();
				isShow = false;
				showHideBt.setBackgroundResource(R.drawable.show);
			} else {
				addItem2Overlay();
				mMapView.refresh();
				isShow = true;
				showHideBt.setBackgroundResource(R.drawable.hide);
			}
			break;
		default:
			break;
		}
	}

}
