/*
 * Initializes the JPush, X5, Baidu map, GalleryFinal, LitePal and MobSDK libraries when the
 * process starts, loads the saved user into static fields, and gives the rest of the app location,
 * distance and navigation helpers. A one-shot Baidu fix, handled by CityLocationListener, stores
 * currentLocation and writes the city and province into DataTransfer; the distance methods measure
 * from that fix. Navigation runs as a chain: startNavigation shows a loading dialog and prepares a
 * storage folder, engine init success arms naviPending and restarts the fix, and the next usable
 * fix launches route planning, whose callback opens the guide screen. Separately, a LocationClient
 * with a foreground notification sends periodic fixes to a registered MapMarkerCallback;
 * startLocation must run before startForegroundLocation can start it.
 */
package com.cyvetix.cultour.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.jpush.android.api.JPushInterface;

import com.ab.d.f;
import com.ab.f.d_2;
import com.ab.f.i;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.mob.MobSDK;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.baidu.service.LocationService;
import com.cyvetix.cultour.image.GalleryImageLoader;
import com.cyvetix.cultour.adapter2.MapMarkerCallback;
import com.cyvetix.cultour.main.BNDemoGuideActivity;
import com.cyvetix.cultour.main.group_footprint.GroupWebActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ExamService;
import com.cyvetix.cultour.utils.PushTagAlias;
import com.cyvetix.cultour.utils.PushTagAliasManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 应用程序入口
 */
public class MyApplication extends Application {

	// 应用上下文
	public static Context appContext;
	public Application application;

	/**
	 * Set to this object in onCreate and read as the global application instance.
	 */
	public static MyApplication instance;

	/**
	 * onCreate reads userId and userName from preferences and replaces null with an empty string,
	 * so callers can use them without a null check.
	 */
	public static String userId = "";
	public static String userName = "";
	public static String headImageUrl = "";
	public static String userToken = "";

	public static String userAlias = "";

	private String sdcardPath = null;
	
	/**
	 * Held weakly, so keeping the reference does not stop the activity from being garbage
	 * collected.
	 */
	public static WeakReference<Activity> currentActivity;

	/**
	 * 百度定位
	 */
	private LocationService locationHelper;
	/**
	 * Registered by startLocationHelper, and unregistered from whichever LocationService is in
	 * locationHelper when a usable fix arrives.
	 */
	private CityLocationListener cityLocationListener = new CityLocationListener();
	/**
	 * Only initSuccess sets this to false, and every usable fix sets it back to true, so each
	 * successful init launches at most one route.
	 */
	private Boolean naviPending = true;// 为 false 时，定位成功后启动导航
	private LatLng destination;// 导航目的地
	private Activity naviActivity;// 导航页面
	/**
	 * The last usable fix. It stays null until CityLocationListener accepts one, and while it is
	 * null the distance methods return zero.
	 */
	private BDLocation currentLocation;

	public boolean debugFlag = false;

	private com.ab.b.b_2 progressDialog = null;

	public static f abHelper = null;// AB框架sp用

	public boolean initFlag = true;// 初始化全局信息是否成功标识

	public ExamService examService = null;

	/**
	 * 数据传递
	 */
	private DataTransfer dataTransfer = null;

	/**
	 * Passed to BaiduNaviManager.init in initBaiduNavi; handleMessage takes no action for any
	 * message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				default:
					break;
			}
		}
	};

	/**
	 * 程序主线程的 id
	 */
	private static int mainThreadId;

	public static int getMainThreadId() {
		return mainThreadId;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// These assignments must stay ahead of the setup below, which passes appContext to each
		// library and to LocationService.
		instance = this;
		application = this;
		// 保存应用上下文
		appContext = getApplicationContext();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(appContext);

		QbSdk.initX5Environment(appContext, null);

		SDKInitializer.initialize(appContext);

		// 设置使用的坐标类型为 BD09LL
		SDKInitializer.setCoordType(CoordType.BD09LL);

		// Starts the one-shot fix that fills currentLocation and the province and city names in
		// DataTransfer.
		startLocationHelper();// 开启百度定位

		// 初始化图片控件
		initGalleryFinal();

		// On Android N and later, installs a VM policy with no checks enabled, which replaces any
		// earlier policy, so VM policy violations are neither detected nor penalized.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		abHelper = f.a(appContext);

		userId = PreferenceUtils.getString(appContext, "userid");
		if (userId == null) {
			userId = "";
		}

		userName = PreferenceUtils.getString(appContext, "name");
		if (userName == null) {
			userName = "";
		}

		// A stored value containing "XiuXiuUpload" is a relative path and gets the media host as a
		// prefix; any other non-empty value is used as a full URL.
		String headimage = PreferenceUtils.getString(appContext, "headimage");
		if (!TextUtils.isEmpty(headimage)) {
			if (headimage.contains("XiuXiuUpload")) {
				headImageUrl = "http://media.example/" + headimage;
			} else {
				headImageUrl = headimage;
			}
		} else {
			headImageUrl = headimage;
		}

		// Only a null preference is still null at this point, so only null falls back to the
		// default header; an empty stored string stays empty.
		if (headImageUrl == null) {
			headImageUrl = "http://media.example/XiuXiuUpload/header.jpg";
		}

		// Shared with CityLocationListener, which writes the located city and province into it.
		dataTransfer = DataTransfer.getInstance();

		// 初始化 LitePal 数据库操作
		LitePal.initialize(appContext);

		// 初始化 MobSDK(验证码使用)
		MobSDK.init(appContext);

		mainThreadId = android.os.Process.myTid();

		//注册 jpush 别名
		if (CommonUtils.getCurrentProcessName().equals(CommonUtils.getPackageName())) {
			if(userId != null){
				if(!TextUtils.isEmpty(userId)){
					registerJPushAlias(userId);
				}
			}
		}
	}

	/**
	 * 使用 jpush 集成的 别名特效
	 * @param userId 用户id
	 */
	private void registerJPushAlias(String userId) {
		i.a(MyApplication.class, "注册 Jpush 别名 : "+userId);
		// The alias set below drops every hyphen, so an id such as "a1-b2-c3" is registered as
		// "a1b2c3".
		PushTagAlias.TagAliasBean tagAliasBean = new PushTagAlias.TagAliasBean();
		tagAliasBean.action = 2; // 消息类型是生成别名
		tagAliasBean.isAliasAction = true;
		// 别名不能包含 “-”
		tagAliasBean.alias = userId.replaceAll("-", "");
		PushTagAliasManager.getTagAliasInstance().handleAction(tagAliasBean);
	}

	/**
	 * Returns the LocationService created most recently by startLocationHelper or
	 * registerLocationListener, since each call to either replaces it.
	 */
	public LocationService getLocationHelper() {
		return locationHelper;
	}

	/**
	 * 初始化图片控件
	 */
	private void initGalleryFinal() {
		// 设置主题
		ThemeConfig theme = new ThemeConfig.Builder()
				.a(appContext.getResources().getColor(R.color.new_blue_title))
				.b(appContext.getResources().getColor(R.color.new_blue_title))
				.d(appContext.getResources().getColor(R.color.new_blue_title))
				.e(appContext.getResources().getColor(R.color.gray)).build();

		// 配置功能
		FunctionConfig functionConfig = new FunctionConfig.Builder()
				.d(true).a(true).b(true).c(true).e(true).f(true).build();

		// 配置imageloader
		ImageLoader imageloader = new GalleryImageLoader();

		// 配置参数
		CoreConfig coreConfig = new CoreConfig.Builder(appContext,
				imageloader, theme)
				.setFunctionConfig(functionConfig)
				.build();

		// 初始化
		GalleryFinal.init(coreConfig);
	}

	/**
	 * 根据坐标字符串, 转换成距离字符串
	 * 
	 * @param wkt
	 * @return
	 */
	public String formatDistance(String wkt) {
		// The text is parsed as "POINT (lon lat)". For example, "POINT (116.40 39.90)" becomes
		// "116.40 39.90", which gives longitude 116.40 and latitude 39.90. Parsing happens before
		// the location check, so non-numeric text throws NumberFormatException even when there is
		// no fix.
		wkt = wkt.replace("POINT (", "");
		wkt = wkt.replace(")", "");
		String[] location = wkt.split(" ", -1);
		double targetLongitude = Double.parseDouble(location[0]);
		double targetLatitude = Double.parseDouble(location[1]);
		// Returned unchanged while no fix has been accepted.
		String distance = "0km";
		if (currentLocation == null) {
			return distance;
		} else {
			double startLongitude = currentLocation.getLongitude();
			double startLatitude = currentLocation.getLatitude();
			// distanceBetween writes the distance in meters into results[0]; putting the target
			// first and the fix second does not change that value.
			float[] results = new float[1];
			Location.distanceBetween(targetLatitude, targetLongitude, startLatitude, startLongitude,
					results);

			// Under 1000 m the value is truncated to whole meters, so 842.7 gives "842m". From
			// 1000 m it is shown in km to one decimal, so 1534 gives 1.534, which prints as
			// "1.5km".
			if (results[0] < 1000) {
				distance = (int) results[0] + "m";
				return distance;
			} else {
				double distanceKM = results[0] / 1000;
				DecimalFormat df = new DecimalFormat("0.0");
				distance = df.format(distanceKM) + "km";
				return distance;
			}

		}
	}

	/**
	 * 根据坐标, 转换成距离字符串
	 * 
	 * @param wkt
	 * @return
	 */
	public String formatDistance(LatLng wkt) {
		// Follows the same rules as the string overload but reads the target from the LatLng
		// fields; a null LatLng throws NullPointerException before the fix check.
		double targetLongitude = wkt.longitude;
		double targetLatitude = wkt.latitude;
		String distance = "0km";
		if (currentLocation == null) {
			return distance;
		} else {
			double startLongitude = currentLocation.getLongitude();
			double startLatitude = currentLocation.getLatitude();
			float[] results = new float[1];
			Location.distanceBetween(targetLatitude, targetLongitude, startLatitude, startLongitude,
					results);

			if (results[0] < 1000) {
				distance = (int) results[0] + "m";
				return distance;
			} else {
				double distanceKM = results[0] / 1000;
				DecimalFormat df = new DecimalFormat("0.0");
				distance = df.format(distanceKM) + "km";
				return distance;
			}

		}
	}

	/**
	 * 开始定位(百度)
	 */
	private void startLocationHelper() {
		// Each call builds a new LocationService and overwrites locationHelper, so later
		// unregister and stop calls act only on this newest service.
		locationHelper = new LocationService(appContext);
		locationHelper.registerListener(cityLocationListener);
		locationHelper.start();
	}

	/**
	 * 使用指定监听器开始定位(百度)
	 */
	public void registerLocationListener(BDLocationListener listener) {
		// Replaces locationHelper just as startLocationHelper does, so CityLocationListener's
		// later unregister and stop calls also go to this new service.
		locationHelper = new LocationService(appContext);
		locationHelper.registerListener(listener);
		locationHelper.start();
	}

	/**
	 * 注销指定监听器并停止定位(百度)
	 */
	public void unregisterLocationListener(BDLocationListener listener) {
		// Stops the whole current service as well, not just this one listener.
		if (locationHelper != null) {
			locationHelper.unregisterListener(listener);
			locationHelper.stop();
		}
	}

	/**
	 * 定位监听器(百度)
	 */
	private class CityLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix is used only when location, its city and its province are all non-null;
			// otherwise the listener stays registered and waits for the next fix.
			if (location != null) {
				if (location.getCity() != null) {
					if (location.getProvince() != null) {

						i.a(CityLocationListener.class, "百度定位的返回码 : " + location.getLocType());

						currentLocation = location;
						dataTransfer.setLocateCityName(location.getCity());
						i.b(CityLocationListener.class, "百度定位的城市1 : " + location.getCity());
						String provinceName = "";
						// For example, "广东省" keeps two characters and becomes "广东", while "黑龙江省"
						// keeps three and becomes "黑龙江". A province shorter than the kept length
						// throws StringIndexOutOfBoundsException.
						if (location.getProvince().equals("黑龙江省")
								|| location.getProvince().equals("内蒙古自治区")) {
							provinceName = location.getProvince().substring(0, 3);// 如果定位到黑龙江或内蒙古，返回省份信息三个汉字
						} else {
							provinceName = location.getProvince().substring(0, 2);// 如果定位到普通地区，返回省份信息两个汉字
						}
						// Traditional-script names are mapped to simplified ones, so "臺灣" becomes
						// "台湾".
						if (provinceName.equals("臺灣")) {
							provinceName = "台湾";
						}
						if (provinceName.equals("香港")) {
							provinceName = "香港";
						}
						if (provinceName.equals("澳門")) {
							provinceName = "澳门";
						}

						dataTransfer.setLocateProvinceName(provinceName);

						// 默认省份为当前所在省份
						dataTransfer.setLocationProvinceName(provinceName);

						// 定位成功后就取消定位
						locationHelper.unregisterListener(cityLocationListener);
						// Location is stopped before the navigation check, so a pending route uses
						// this same fix and does not wait for another one.
						locationHelper.stop();
						if (!naviPending) {
							i.a(CityLocationListener.class, "导航...");
							// destination and naviActivity were stored by initSuccess before it
							// restarted location.
							launchRoute(location, destination, naviActivity);
						}
						naviPending = true;
					}
				}
			}
		}
	}

	/**
	 * 开始导航(百度)
	 * 
	 * @param target
	 * @param hostActivity
	 */
	public void startNavigation(LatLng target, Activity hostActivity) {
		// This loading dialog is dismissed by RoutePlanCallback, or when navigation cannot start.
		// The callbacks rely on progressDialog having been set here.
		progressDialog = ConfirmDialog.showLoading(hostActivity,
				R.drawable.ic_load,
				appContext.getResources().getString(R.string.load));
		// The engine is initialized only when external storage is mounted; otherwise the dialog
		// closes at once and nothing else happens.
		if (prepareNaviDirectory()) {
			initBaiduNavi(target, hostActivity);
		} else {
			progressDialog.dismiss();
		}
	}

	/**
	 * 创建导航目录(百度)
	 */
	@SuppressLint("NewApi")
	private boolean prepareNaviDirectory() {
		boolean ret_curr = false;
		// Kept in the field because initBaiduNavi reads sdcardPath next, so this method must run
		// before it.
		sdcardPath = getSdcardPath();
		if (sdcardPath != null) {
			// SD卡挂载了，做相应处理
			File f = new File(sdcardPath, "Cultour");
			// Returns true whenever storage is mounted and creating the folder throws no
			// exception; the boolean that mkdir returns is not checked.
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return ret_curr;
				}
			}
			ret_curr = true;
		}
		return ret_curr;
	}

	/**
	 * 初始化引擎(百度)
	 */
	private void initBaiduNavi(final LatLng target, final Activity hostActivity) {
		// The result arrives through the listener below. The loading dialog stays up until
		// initFailed or a later route callback dismisses it.
		BaiduNaviManager.getInstance().init(hostActivity,
				sdcardPath,
				"Cultour",
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String message) {
						i.a(MyApplication.class, "导航 onAuthResult: status = " + status);
						i.a(MyApplication.class, "导航 onAuthResult: msg = " + message);
					}

					@Override
					public void initSuccess() {
						// The steps run in this order: settings, then the three navigation fields,
						// then a new location start. The fields have to be set before the fix that
						// reads them can arrive.
						configNaviSettings();
						naviPending = false;
						destination = target;
						naviActivity = hostActivity;
						i.c("aaaaa", "bbbbbbbb");
						startLocationHelper();// 开启百度定位
					}

					@Override
					public void initStart() {
						i.a(MyApplication.class, "导航 initStart");
					}

					@Override
					public void initFailed() {
						i.a(MyApplication.class, "导航 initFailed");
						progressDialog.dismiss();
					}
				},
				null, handler,null);
	}

	/**
	 * 配置导航(百度)
	 */
	private void configNaviSettings() {
		BNaviSettingManager.setDayNightMode(2); // 日夜模式
		BNaviSettingManager.setShowTotalRoadConditionBar(1); // 全览界面路况条
		BNaviSettingManager.setVoiceMode(1); // 语音播报模式
		BNaviSettingManager.setPowerSaveMode(2); // 省电模式
		BNaviSettingManager.setRealRoadCondition(1); // 实时路况
	}

	/**
	 * 获取SD卡路径(百度)
	 * 
	 * @return
	 */
	private String getSdcardPath() {
		String sdcardPath = null;
		// Any state other than MEDIA_MOUNTED, including a read-only mount, gives null, and
		// navigation setup is then skipped.
		boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}

	/**
	 * 百度导航回调类
	 */
	@SuppressLint("NewApi")
	private class RoutePlanCallback implements BaiduNaviManager.RoutePlanListener {
		/**
		 * The start node and host activity are captured when the route is launched; the start node
		 * is the one passed on to the guide screen.
		 */
		private BNRoutePlanNode routeNode = null;
		private Activity activity = null;

		private RoutePlanCallback(BNRoutePlanNode node, Activity targetActivity) {
			routeNode = node;
			activity = targetActivity;
		}

		@Override
		public void onJumpToNavigator() {
			// The start node goes to BNDemoGuideActivity as a Serializable under the
			// "routePlanNode" key.
			Intent intent = new Intent(activity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", routeNode);
			intent.putExtras(bundle);
			// Any running guidance is ended without a dialog before the guide activity is started.
			BNRouteGuideManager.getInstance().forceQuitNaviWithoutDialog();
			activity.startActivity(intent);
			progressDialog.dismiss();
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(activity, "线路规划失败", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}

	/**
	 * 启动路径规划(百度)
	 */
	private void launchRoute(BDLocation location, LatLng destination, Activity activity) {
		// Nothing is launched unless the engine reports that it is initialized.
		if (BaiduNaviManager.isNaviInited()) {
			// For both nodes the first constructor argument receives the longitude and the second
			// the latitude, so the start and end nodes use the same argument order.
			double dLatitude_start = location.getLongitude();
			double dLongitude_start = location.getLatitude();

			// 起点、终点均使用坐标类型 3
			BNRoutePlanNode sNode = new BNRoutePlanNode(dLatitude_start,
					dLongitude_start,
					"起点",
					null,
					3);

			BNRoutePlanNode eNode = new BNRoutePlanNode(destination.longitude,
					destination.latitude,
					"终点",
					null,
					3);

			// The list order sets the start node first and the end node second.
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance()
					.launchNavigator(activity,
							list,
							1,
							true,
							new RoutePlanCallback(sNode, activity));

		}
	}

	/**
	 * 根据坐标字符串, 计算距离(米)
	 * 
	 * @param wkt
	 * @return
	 */
	public float getDistanceMeters(String wkt) {
		// Parses the text the same way formatDistance does, returns the raw distance in meters,
		// and returns 0 when there is no fix.
		wkt = wkt.replace("POINT (", "");
		wkt = wkt.replace(")", "");
		String[] location = wkt.split(" ", -1);
		double targetLongitude = Double.parseDouble(location[0]);
		double targetLatitude = Double.parseDouble(location[1]);
		float distanceMeters = 0;
		if (currentLocation == null) {
			return distanceMeters;
		} else {
			double startLongitude = currentLocation.getLongitude();
			double startLatitude = currentLocation.getLatitude();

			float[] results = new float[1];
			Location.distanceBetween(targetLatitude, targetLongitude, startLatitude, startLongitude,
					results);
			distanceMeters = results[0];
			return distanceMeters;
		}
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by one caller are seen by all
	 * others.
	 */
	public List<String> getSelectGroupIds() {
		return selectGroupIds;
	}

	/**
	 * Replaces the list reference; a null argument is stored as it is.
	 */
	public void setSelectGroupIds(List<String> selectGroupIds) {
		this.selectGroupIds = selectGroupIds;
	}

	/**
	 * Receives the periodic fixes requested by startLocation and passes them on to
	 * groupRouteLocationListener.
	 */
	private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fixes are used; every other location type is ignored.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				i.c(appContext, location.getRadius() + "      " + location.getAddrStr());
				if (!TextUtils.isEmpty(location.getAddrStr())) {
					LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					// For example, "广东省" + "深圳市" + "南山区" + "科技路" gives "广东省深圳市南山区科技路"; a null part
					// is concatenated as the text "null".
					String locationAddress = location.getProvince() + location.getCity()
							+ location.getDistrict() + location.getStreet();
					String locationCity = location.getCity();
					String formatTime = d_2.a("yyyy-MM-dd HH:mm:ss");
					// A fix is forwarded only after setGroupRouteLocationListener has supplied a
					// callback; otherwise it is dropped.
					if (groupRouteLocationListener != null) {
						groupRouteLocationListener.onLocation(locationLatLng,
								locationAddress,
								locationCity,
								formatTime,
								location.getRadius());
					}
				}
			}

		}
	};

	/**
	 * Created by startLocation on its first call and reused after that.
	 */
	private LocationClient locationClient;
	private MapMarkerCallback groupRouteLocationListener;
	private List<String> selectGroupIds = new ArrayList<>();

	public void setGroupRouteLocationListener(MapMarkerCallback onGroupRouteLocationListener) {
		this.groupRouteLocationListener = onGroupRouteLocationListener;
	}

	/**
	 * 开始定位
	 */
	public void startLocation(int scanSpan) {

		// The notification is built first so that startForegroundLocation has one to pass to the
		// client.
		createNotification();

		// This method only configures the client; startForegroundLocation is what starts it.
		if (locationClient == null) {
			locationClient = new LocationClient(appContext);
		}
		locationClient.registerLocationListener(locationListener);
		// A new option object is built on each call, so scanSpan and the other settings replace
		// any set earlier.
		LocationClientOption option = new LocationClientOption();
		// 设置打开gps辅助
		option.setOpenGps(true);
		// 设置返回坐标的类型。默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
		option.setCoorType("bd09ll");
		// 定位间隔，单位为ms
		option.setScanSpan(scanSpan);
		// 可选，默认false，设置是否需要地址信息，默认不需要；true：需要返回地址；false：不需要返回地址
		option.setIsNeedAddress(true);
		// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationDescribe(true);
		// 客户端对象设置定位参数
		locationClient.setLocOption(option);
	}

	/**
	 * 前台定位使用的通知
	 */
	private Notification notification;

	/**
	 * 创建通知
	 */
	private void createNotification() {
		// Tapping it opens GroupWebActivity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a notification is shown only in a channel.
			((NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("location", "后台定位", NotificationManager.IMPORTANCE_DEFAULT));
			// On Android O and later the notification uses the "location" channel created above,
			// with an immutable PendingIntent, and auto-cancels when tapped.
			Notification.Builder builder = new Notification.Builder(appContext, "location")
					.setContentIntent(PendingIntent.getActivity(appContext, 0, new Intent(appContext, GroupWebActivity.class), PendingIntent.FLAG_IMMUTABLE))
					.setContentTitle("望路行程")
					.setContentText("正在后台定位")
					.setSmallIcon(R.drawable.ic_launcher)
					.setAutoCancel(true);

			notification = builder.build();
		} else {
			// Before Android O no channel is needed; this builder uses no PendingIntent flags and
			// sets the shown time to now.
			Notification.Builder builder = new Notification.Builder(appContext);
			Intent nfIntent = new Intent(appContext, GroupWebActivity.class);

			builder.setContentIntent(PendingIntent.getActivity(appContext, 0, nfIntent, 0)) // 设置PendingIntent
					.setContentTitle("望路行程") // 设置下拉列表中的标题
					.setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
					.setContentText("正在后台定位") // 设置上下文内容
					.setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

			notification = builder.build(); // 获取构建好的Notification
		}
		// Applies to the notification from either branch.
		notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音

	}

	/**
	 * 开启前台定位，利用 notify 保证app存活
	 */
	public void startForegroundLocation() {
		// Does nothing until startLocation has created the client, and does nothing if the client
		// is already started.
		if (locationClient != null) {
			if (!locationClient.isStarted()) {
				locationClient.enableLocInForeground(1, notification);
				locationClient.start();
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Only stops the client; locationListener stays registered, so a later
		// startForegroundLocation delivers fixes to it again.
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}

	/**
	 * 停止定位，并注销定位监听
	 */
	public void releaseLocation() {
		// Unlike stopLocation, this also unregisters the listener. The client object is kept, so
		// the next startLocation reuses it and registers the listener again.
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			if (locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
		}
	}
}
