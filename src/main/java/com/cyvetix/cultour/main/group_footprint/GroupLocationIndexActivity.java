/*
 * Drives a map screen for group location features: it shows the user's live position, records a
 * trip as uploaded points drawn as a dotted line with a running distance, periodically shares the
 * position with a group, plots the chosen group's members and walks the user through pending
 * invitations. Two location sources write the shared currentPoint: locationListener while no trip
 * runs, and the application-level locationCallback, which keeps updating it after startRoute stops
 * locationClient. trackRunnable and refreshRunnable read currentPoint on their own timers and send
 * it to the server, and accepted trip points go into trackPoints before drawHandler redraws them.
 * Group choice, group editing and sharing come back through onActivityResult, and each onResume
 * reloads invitations.
 */
package com.cyvetix.cultour.main.group_footprint;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.ab.f.d_2;
import com.ab.f.i;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.GroupSetupAdapter;
import com.cyvetix.cultour.adapter2.MapMarkerCallback;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupInvitationMessage;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;
import com.cyvetix.cultour.model.group_footprint.GroupPointInfo;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.NoscrollGridView;
import com.zaaach.toprightmenu.c_2;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//群迹谱首页
public class GroupLocationIndexActivity extends BaseSubActivity implements View.OnClickListener {
    /**
     * Views bound in initViews. groupDescLayout, shareLocationLayout and refreshMemberView are
     * made visible once a group is picked in onActivityResult, and quitGroup hides the description
     * layout and refresh button again.
     */
    private LinearLayout groupDescLayout, nearMemberLayout, footprintLayout,
            myGroupLayout, createGroupLayout, shareLocationLayout, setupTimeLayout;
    private ImageView currentLocationView, refreshMemberView, functionView, mapEnlargeView, mapNarrowView;
    private TextView groupNameView, planView, routeDistanceText;
    private ImageButton backButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    //我的群组
    private GroupList.GroupListBean currentGroup;
    /**
     * Id of the selected group, or the empty string until a group is picked and after a successful
     * quit; it is sent as-is in the nearby-members query, so an empty value goes out when no group
     * is selected.
     */
    private String groupId;
    /**
     * The three request codes are matched in onActivityResult against the code given to
     * startActivityForResult, so they must stay distinct from each other.
     */
    private final int groupListRequest = 12;
    private final int shareRequest = 13;
    private final int editGroupRequest = 14;
    /**
     * One shared dialog reference is reused for the setup dialog, the back confirmation and the
     * invitation prompt; each new dialog overwrites it, and loadInvitations dismisses whichever
     * one it holds if it is showing.
     */
    private AlertDialog dialog, intervalDialog;
    private c_2 topRightMenu;
    //邀请记录
    private List<GroupInvitationMessage.MyInvitationListBean> invitations;
    //定位
    private LocationClient locationClient;
    //实时定位
    private Marker myMarker;
    /**
     * Only the first accepted fix recenters the map at zoom 19; later fixes move the marker
     * without changing the camera, so the user can pan freely.
     */
    private boolean firstLocate = true;
    //行程轨迹
    private List<Marker> trackMarkers;
    /**
     * The polyline currently on the map; drawTrack and the trip-stop branch of onClick remove it
     * before anything replaces or clears the track.
     */
    private Polyline routeLine;
    //采集间隔时间(默认30s)
    private int reportInterval, nearbyRange, selectedInterval, selectedSetupInterval, selectedRange = 3;
    //是否在开启和停止行程，默认停止
    private boolean sharing = false, routing = false, routeFinished = true,
            isStartPoint = true;
    private String[] intervalLabels = new String[]{"30秒", "1分钟", "3分钟", "5分钟", "10分钟", "30分钟"};
    /**
     * Index positions in these lists must match the if/else chains in showSetupDialog: index 0 is
     * 30 000 ms and index 5 is 1 800 000 ms, and index 3 of the range list is 5000 m.
     * selectedSetupInterval and selectedRange are indexes into these lists and tell the grid
     * adapters which cell to highlight.
     */
    List<String> intervalOptions = Arrays.asList("30秒", "1分钟", "3分钟", "5分钟", "10分钟", "30分钟"),
            rangeOptions = Arrays.asList("1公里", "2公里", "3公里", "5公里", "10公里", "20公里");
    //路线Id
    private String routeId;
    //当前位置和行程点
    private GroupPointInfo currentPoint;
    /**
     * Holds only points the server accepted with a "1" reply during the current trip, in upload
     * order; the trip-stop branch of onClick clears it, and drawTrack and the 10 m check both read
     * its last element.
     */
    private List<GroupPointInfo> trackPoints;
    //记录次数
    private int reportCount = 0;
    /**
     * Running trip length in metres, grown by one segment per drawTrack call and reset to 0 when
     * the trip stops; uploadLocation also reads it to report the distance including the pending
     * point.
     */
    private float totalDistance = 0;
    //定时采集当前行程位置
    private Handler trackHandler = new Handler();
    /**
     * Periodic trip sampler, first posted by startRoute and re-posted every reportInterval ms
     * until removed. It skips the upload when there is no fix, no active trip or no route id, or
     * when the new fix lies under 10 m from the last accepted point. For example, 6 m from the
     * last point means nothing is sent, and 12 m means an upload.
     */
    private Runnable trackRunnable = new Runnable() {
        @Override
        public void run() {
            // A new GroupPointInfo is built from currentPoint before any check, so the object
            // handed to uploadLocation is a separate instance from the field that the location
            // callbacks keep replacing.
            GroupPointInfo clone = new GroupPointInfo(currentPoint);
            // Re-posting happens before the guard, so the timer keeps ticking through skipped
            // rounds; it stops only through removeCallbacks in onClick, onDestroy or the interval
            // reset.
            trackHandler.postDelayed(this, reportInterval);
            // The 10 m comparison uses the last accepted point, not the last attempted one, so
            // after a failed upload the next tick is measured against the same earlier point and
            // retries naturally.
            if (currentPoint != null && routing && !TextUtils.isEmpty(routeId)) {
                //小于10米就不采集位置信息
                if (trackPoints.size() > 0 && CommonUtils.distanceMeters(trackPoints.get(trackPoints.size() - 1).getLatLng(), clone.getLatLng()) < 10) {
                    //同一个位置
                } else {
                    uploadLocation("", routeId, clone);
                }
            }
        }
    };
    //群内每次采集位置
    private Handler refreshHandler = new Handler();
    /**
     * Location sharing timer with a fixed 60 000 ms period, independent of reportInterval. It
     * posts itself again whether or not it shared, and only onActivityResult and onDestroy remove
     * it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPoint != null && sharing) {
                shareLocation(currentPoint);
            }
            // 1 * 60 * 1000 = 60 000 ms between share attempts.
            refreshHandler.postDelayed(this, 1 * 60 * 1000);
        }
    };
    //选择采集间隔
    private DialogInterface.OnClickListener intervalClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // Maps a list choice to milliseconds, e.g. which 2 gives 3 * 60 * 1000 = 180 000 ms; a
            // value outside 0 to 5 leaves reportInterval unchanged while selectedInterval still
            // records it.
            intervalDialog.dismiss();
            if (which == 0) {
                reportInterval = 30 * 1000;
            } else if (which == 1) {
                reportInterval = 1 * 60 * 1000;
            } else if (which == 2) {
                reportInterval = 3 * 60 * 1000;
            } else if (which == 3) {
                reportInterval = 5 * 60 * 1000;
            } else if (which == 4) {
                reportInterval = 10 * 60 * 1000;
            } else if (which == 5) {
                reportInterval = 30 * 60 * 1000;
            }
            selectedInterval = which;
            //重置轨迹定时任务
            if (routing) {
                // Removing before posting keeps a single copy of trackRunnable queued; since the
                // runnable re-posts itself, two queued copies would each reschedule and double the
                // sampling rate. The 100 ms restart applies a new interval at once instead of
                // after the old delay, for example when changing from 30 minutes to 30 seconds
                // mid-trip.
                trackHandler.removeCallbacks(trackRunnable);
                trackHandler.postDelayed(trackRunnable, 100);
            }
        }
    };
    //群内成员(地图上标记)
    private List<GroupMemberList.GroupMemberListBean> members;
    private List<Marker> memberMarkers;
    /**
     * 定位成功后,将位置信息传递过来
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network fix types are used; any other location type leaves the marker
            // and currentPoint as they were.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                // The previous own marker is removed first so that at most one live-position
                // marker exists at a time.
                if (myMarker != null) {
                    myMarker.remove();
                }
                // Coordinates are used as delivered, in the bd09ll system set in initData, both
                // for the marker and for later uploads.
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_marker);
                OverlayOptions oo = new MarkerOptions().position(latLng).icon(bitmap);
                GroupPointInfo info = new GroupPointInfo();
                info.setUserName(MyApplication.userName);
                info.setUserImage(MyApplication.headImageUrl);
                info.setAddress(bdLocation.getAddrStr());
                info.setCity(bdLocation.getCity());
                String time = d_2.a("yyyy-MM-dd HH:mm:ss");
                info.setTime(time);
                info.setLatLng(latLng);
                info.setRange(bdLocation.getRadius());
                // Fixes from this listener replace currentPoint without the 100 m accuracy filter
                // that locationCallback applies; whichever source reports last wins.
                currentPoint = info;
                i.c("群迹谱", "实时：" + bdLocation.getAddress() + "    " + latLng);
                myMarker = (Marker) baiduMap.addOverlay(oo);
                if (firstLocate) {
                    firstLocate = false;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 19.0f);
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
            }
        }
    };
    /**
     * 从服务获取到位置变化后，返回的信息
     */
    private MapMarkerCallback locationCallback = new MapMarkerCallback() {
        // Receives positions from the application-level location service registered in initData.
        // While a trip runs, startRoute has stopped locationClient, so within this class only this
        // callback refreshes currentPoint for trackRunnable.
        @Override
        public void onLocation(LatLng latLng, String address, String city, String time, float range) {
            GroupPointInfo info = new GroupPointInfo();
            info.setUserName(MyApplication.userName);
            info.setUserImage(MyApplication.headImageUrl);
            info.setAddress(address);
            info.setCity(city);
            info.setTime(time);
            info.setLatLng(latLng);
            info.setRange(range);
            //如果范围太大，则过滤
            if (info.getRange() > 100) {
            } else {
                // Only fixes with an accuracy radius of at most 100 replace currentPoint; a fix
                // with radius 150 is dropped and the previous point remains the one that gets
                // uploaded or shared.
                currentPoint = info;
            }
        }
    };
    //点击地图上的marker
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            // Only member markers from drawMemberMarkers carry an extra-info bundle, so taps on
            // the own-position marker and track markers fall through without opening a window.
            if (marker.getExtraInfo() != null) {
                // The "Marker" key must match the key drawMemberMarkers stores the member bean
                // under.
                final GroupMemberList.GroupMemberListBean bean = (GroupMemberList.GroupMemberListBean) marker.getExtraInfo().get("Marker");
                View view = View.inflate(GroupLocationIndexActivity.this, R.layout.marker_group_member, null);
                ImageView image = (ImageView) view.findViewById(R.id.user_image);
                TextView name = (TextView) view.findViewById(R.id.user_name);
                TextView address = (TextView) view.findViewById(R.id.user_address);
                TextView navi = (TextView) view.findViewById(R.id.navi_btn);
                TextView call = (TextView) view.findViewById(R.id.call_btn);
                TextView time = (TextView) view.findViewById(R.id.locate_time);
                ImageView hideBtn = (ImageView) view.findViewById(R.id.hide_btn);
                // Builds the info window from the member bean: name, address, time and avatar,
                // plus navigate, dial and close buttons.
                address.setText(bean.getADDRESS());
                name.setText(bean.getNICKNAME());
                navi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation targets the member's stored geography text parsed by
                        // CommonUtils.parsePoint, not the marker position, though both come from
                        // the same field.
                        MyApplication.instance.startNavigation(CommonUtils.parsePoint(bean.getGEOGRAPHYTEXT()), GroupLocationIndexActivity.this);
                    }
                });
                // The dial button is hidden when the member has no mobile number; its listener is
                // still attached but cannot be tapped while the view is gone.
                if (TextUtils.isEmpty(bean.getMOBILE())) {
                    call.setVisibility(View.GONE);
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + bean.getMOBILE());
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                time.setText(bean.getCURRENTTIME());
                // Avatar values that do not contain "http" are treated as paths on a fixed host
                // and prefixed with it; a value starting with "https" also contains "http" and is
                // used unchanged.
                if (bean.getLITPIC().contains("http")) {
                    ImageLoader.getInstance().loadWithPlaceholder(bean.getLITPIC(), R.drawable.image_loading, image);
                } else {
                    ImageLoader.getInstance().loadWithPlaceholder("http://site.example/" + bean.getLITPIC(), R.drawable.image_loading, image);
                }
                // The window is anchored at the marker's position with a vertical offset of -48.
                InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -48);
                baiduMap.showInfoWindow(infoWindow);
                // The close button hides the map's current info window.
                hideBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baiduMap.hideInfoWindow();
                    }
                });
            }
            // Returning false leaves the tap to the map's default marker-click handling after the
            // window is shown.
            return false;
        }
    };
    //当前用户的轨迹
    private Handler drawHandler = new Handler() {
        // Redraws go through a Handler created with the activity, so drawTrack runs on the thread
        // that created the activity and not inside the network callback's own frame.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            drawTrack();
        }
    };
    /**
     * Rebuilds the trip overlay from trackPoints: removes old markers and the line, then draws a
     * dotted line and one marker per point, or a lone marker when there is one point. It adds only
     * the last segment to totalDistance, so it must run exactly once per appended point. With A,
     * B, C where AB is 40 m and BC is 30 m, the total reads 40 after B and 70 after C.
     */
    private void drawTrack() {
        for (int i = 0; i < trackMarkers.size(); i++) {
            trackMarkers.get(i).remove();
        }
        // Clearing the list after removing each overlay keeps trackMarkers in step with what is on
        // the map.
        trackMarkers.clear();
        if (routeLine != null) {
            routeLine.remove();
        }
        // drawPoints and drawLatlngs are copies taken in the same loop, so index i in both refers
        // to the same trip point.
        List<GroupPointInfo> drawPoints = new ArrayList<>();
        List<LatLng> drawLatlngs = new ArrayList<>();
        if (trackPoints.size() > 0) {
            for (int i = 0; i < trackPoints.size(); i++) {
                drawPoints.add(trackPoints.get(i));
                drawLatlngs.add(trackPoints.get(i).getLatLng());
            }
        }
        //绘制轨迹线
        if (drawPoints.size() > 1) {
            // Adds the distance between the last two accepted points; the earlier segments are
            // already included from previous calls.
            totalDistance += CommonUtils.distanceMeters(trackPoints.get(trackPoints.size() - 1).getLatLng(), trackPoints.get(trackPoints.size() - 2).getLatLng());
            routeDistanceText.setVisibility(View.VISIBLE);
            String distanceText;
            // Below 1000 m the distance shows in metres with two decimals, e.g. 850.5 shows as
            // "850.50m"; from 1000 m up it switches to kilometres, so 1234 shows as "1.23km".
            if (totalDistance < 1000) {
                distanceText = String.format("当前里程数为：%.2fm", totalDistance);
            } else {
                distanceText = String.format("当前里程数为：%.2fkm", totalDistance / 1000);
            }
            routeDistanceText.setText(distanceText);
            List<BitmapDescriptor> textureList = new ArrayList<>();
            BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("ic_group_line.png");
            textureList.add(mRedTexture);
            //与上面textureList对应的顺序
            List<Integer> textureIndexs = new ArrayList<>();
            for (int i = 0; i < drawLatlngs.size(); i++) {
                textureIndexs.add(0);
            }
            //绘制一条虚线
            OverlayOptions ooPolyline = new PolylineOptions()
                    .customTexture(mRedTexture)
                    .dottedLine(true)
                    .width(13)
                    .color(ContextCompat.getColor(this, R.color.new_blue_title))
                    .points(drawLatlngs);
            // The new line is kept in routeLine so the next redraw or the trip-stop branch can
            // remove it.
            Polyline polygon = (Polyline) baiduMap.addOverlay(ooPolyline);
            routeLine = polygon;
            //绘制marker
            for (int i = 0; i < drawPoints.size(); i++) {
                // Each accepted point gets its own marker, recorded in trackMarkers for removal on
                // the next redraw.
                LatLng latLng = drawPoints.get(i).getLatLng();
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_result_location);
                OverlayOptions oo = new MarkerOptions().position(latLng).icon(bitmap);
                Marker pointMarker = (Marker) baiduMap.addOverlay(oo);
                trackMarkers.add(pointMarker);
            }
        } else if (drawPoints.size() == 1) {
            //只绘制marker
            LatLng latLng = drawLatlngs.get(0);
            // With one point no line or distance is shown yet; routeDistanceText stays hidden
            // until the second accepted point.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_result_location);
            OverlayOptions oo = new MarkerOptions().position(latLng).icon(bitmap);
            Marker pointMarker = (Marker) baiduMap.addOverlay(oo);
            trackMarkers.add(pointMarker);
        }
    }

    //获取成员的handler
    private Handler memberHandler = new Handler() {
        // Member markers are drawn through this handler after loadGroupMembers fills members, so
        // drawMemberMarkers runs on the thread that created the activity.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            drawMemberMarkers();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_location_index;
    }

    @Override
    protected void initViews() {
        // Binds the views and routes every registered click to onClick; each view given this
        // listener has a matching case in the onClick switch.
        mapView = (MapView) findView(R.id.map_view);
        baiduMap = mapView.getMap();
        groupDescLayout = (LinearLayout) findView(R.id.rl_group_des);
        groupNameView = (TextView) findView(R.id.group_name);
        nearMemberLayout = (LinearLayout) findView(R.id.near_group_member);
        footprintLayout = (LinearLayout) findView(R.id.my_footprint);
        planView = (TextView) findView(R.id.group_plan);
        myGroupLayout = (LinearLayout) findView(R.id.my_group);
        createGroupLayout = (LinearLayout) findView(R.id.create_group);
        shareLocationLayout = (LinearLayout) findView(R.id.group_share_location);
        currentLocationView = (ImageView) findView(R.id.current_location);
        refreshMemberView = (ImageView) findView(R.id.refresh_member_location);
        backButton = (ImageButton) findView(R.id.group_back);
        setupTimeLayout = (LinearLayout) findView(R.id.group_setup_time);
        functionView = (ImageView) findView(R.id.group_function);
        routeDistanceText = (TextView) findView(R.id.group_route_distance);
        mapEnlargeView = (ImageView) findView(R.id.map_enlarge);
        mapNarrowView = (ImageView) findView(R.id.map_narrow);
        mapEnlargeView.setOnClickListener(this);
        mapNarrowView.setOnClickListener(this);
        nearMemberLayout.setOnClickListener(this);
        createGroupLayout.setOnClickListener(this);
        footprintLayout.setOnClickListener(this);
        myGroupLayout.setOnClickListener(this);
        setupTimeLayout.setOnClickListener(this);
        planView.setOnClickListener(this);
        shareLocationLayout.setOnClickListener(this);
        currentLocationView.setOnClickListener(this);
        refreshMemberView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        functionView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts with no group, which the nearby-members query then carries as an empty group id.
        groupId = "";
        // The defaults match the dialog's initial highlights. selectedSetupInterval is 0, the "30秒"
        // entry, matching 30 000 ms. selectedRange is 3, the "5公里" entry, matching 5000 m.
        reportInterval = 30 * 1000;
        // nearbyRange is in metres and feeds maxDistance in the nearby-members query.
        nearbyRange = 5000;
        // Built-in zoom controls are hidden; the map_enlarge and map_narrow buttons replace them.
        mapView.showZoomControls(false);//隐藏缩放控件
        // locationClient drives the live marker through locationListener: GPS enabled, bd09ll
        // coordinates, a request every 1000 ms, with address and location description, so each fix
        // carries the address and city that uploads need.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        locationClient.setLocOption(option);
        // All lists are created here and never reassigned, so later code can clear and refill them
        // without null checks.
        trackPoints = new ArrayList<>();
        members = new ArrayList<>();
        invitations = new ArrayList<>();
        trackMarkers = new ArrayList<>();
        memberMarkers = new ArrayList<>();
        // The application-level location service also starts at 1000 ms and reports to
        // locationCallback, running alongside locationClient.
        MyApplication.instance.startLocation(1000);
        MyApplication.instance.setGroupRouteLocationListener(locationCallback);
        // locationClient starts only once the map has loaded, so the first fix can place a marker
        // and recenter the map; the member-marker click listener is attached at the same point.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                locationClient.start();
                //添加marker监听
                baiduMap.setOnMarkerClickListener(markerClickListener);
            }
        });
    }

    /**
     * Asks the server to create a route; a non-null body is taken as the new route id and switches
     * the screen into trip mode. trackRunnable and the back confirmation only act when that id is
     * non-empty.
     */
    private void startRoute() {
        ApiClient.getInstance().getAjaxApi().getGroupMemberInfo("CreateRoute", MyApplication.userId).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(GroupLocationIndexActivity.this, "网络访问出错");
                } else {
                    // The live marker is removed because locationClient is stopped below, and
                    // during a trip the map shows track markers instead.
                    if (myMarker != null) {
                        myMarker.remove();
                    }
                    routeId = response.body();
                    routing = true;
                    planView.setText("结束\n行程");
                    // Stopping locationClient here, and the routing check in onResume, keep the
                    // live marker frozen during the trip; positions then come only through
                    // locationCallback.
                    locationClient.stop();
                    isStartPoint = true;
                    MyApplication.instance.startForegroundLocation();
                    // The first sample runs after 100 ms; no removeCallbacks is needed because
                    // this path is reached only while not routing, and stopping a trip removes the
                    // runnable.
                    trackHandler.postDelayed(trackRunnable, 100);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                CommonUtils.showToastText(GroupLocationIndexActivity.this, "网络访问出错");
                // On failure the button label returns to the start text and live tracking resumes,
                // so the user can try again.
                routing = false;
                planView.setText("开启\n行程");
                locationClient.start();
            }
        });
    }

    //提交每次采集的行程位置
    private void uploadLocation(String groupId, final String routeId, final GroupPointInfo info) {
        // Uploads one trip point. The first upload of a route is tagged "start" and later ones
        // "middle". The distance sent includes the segment to this point, e.g. totalDistance 70
        // plus 25 m to the new point sends "95.0", and the first point sends "0.0". The groupId
        // parameter is sent as given; trackRunnable passes the empty string.
        Map<String, String> params = new HashMap<>();
        params.put("action", "AddMemberLocation");
        params.put("memberId", MyApplication.userId);
        params.put("routeId", routeId);
        params.put("groupId", groupId);
        params.put("cityName", info.getCity());
        // Geometry is written longitude first, e.g. latitude 39.9 and longitude 116.4 become
        // "POINT (116.4 39.9)".
        params.put("geo", "POINT (" + info.getLatLng().longitude + " " + info.getLatLng().latitude + ")");
        params.put("address", info.getAddress());
        params.put("errorRange", info.getRange() + "");
        params.put("currentTime", info.getTime());
        params.put("deviceType", "android");
        // isStartPoint stays true until an upload succeeds, so a failed first point is retried as
        // "start" on the next tick.
        if (isStartPoint) {
            params.put("locationType", "start");
        } else {
            params.put("locationType", "middle");
        }
        float upDistance = 0;
        // With no accepted points yet there is no segment to add, and upDistance stays 0.
        if (trackPoints.size() > 0) {
            upDistance = totalDistance + CommonUtils.distanceMeters(trackPoints.get(trackPoints.size() - 1).getLatLng(), info.getLatLng());
        }
        params.put("distance", upDistance + "");
        ApiClient.getInstance().getAjaxApi().getGroupRoutes(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // A reply is applied only if it is "1" and the trip is still running with a route
                // id; replies that arrive after the user stopped the trip are dropped and not
                // drawn.
                if ("1".equals(response.body()) && routing && !TextUtils.isEmpty(routeId)) {
                    isStartPoint = false;
                    // Recenters on the accepted point while keeping the user's current zoom level.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(info.getLatLng(), baiduMap.getMapStatus().zoom);
                    baiduMap.setMapStatus(mapStatusUpdate);
                    //添加
                    trackPoints.add(info);
                    //计算行程
                    drawHandler.sendMessage(new android.os.Message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    //群内位置分享
    private void shareLocation(GroupPointInfo info) {
        // Sends the current position to the share endpoint with the same fields as a trip upload,
        // minus route, type and distance; the reply and any failure are ignored, and the next
        // refreshRunnable tick simply sends again.
        Map<String, String> params = new HashMap<>();
        params.put("action", "ShareLocation");
        params.put("memberId", MyApplication.userId);
        params.put("cityName", info.getCity());
        params.put("geo", "POINT (" + info.getLatLng().longitude + " " + info.getLatLng().latitude + ")");
        params.put("address", info.getAddress());
        params.put("errorRange", info.getRange() + "");
        params.put("currentTime", info.getTime());
        params.put("deviceType", "android");
        ApiClient.getInstance().getAjaxApi().getGroupShareInfo(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending invitations are reloaded on every resume. locationClient restarts only outside a
        // trip, because during a trip the live marker is replaced by the track.
        loadInvitations();
        if (locationClient != null && !locationClient.isStarted() && !routing) {
            locationClient.start();
        }
    }

    @Override
    protected void onPause() {
        // Only locationClient pauses here; trackHandler and refreshHandler keep their runnables
        // queued, so trip sampling and sharing continue while the screen is in the background.
        super.onPause();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down both location sources and both timers. All of this sits inside the
        // locationClient check, which initData satisfies by always creating the client.
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient.unRegisterLocationListener(locationListener);
            MyApplication.instance.stopLocation();
            MyApplication.instance.releaseLocation();
            //停止采集
            trackHandler.removeCallbacks(trackRunnable);
            // Removing both runnables stops them from re-posting themselves after the activity is
            // gone.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        // Resets the application-wide list of selected group ids to an empty list when the screen
        // closes.
        MyApplication.instance.setSelectGroupIds(new ArrayList<String>());
        // mapView.onDestroy runs before super.onDestroy so the map releases its resources while
        // the activity is still intact.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked group arrives as the "group" parcelable; currentGroup must be set before
        // loadGroupMembers runs, because it reads the group id from it.
        if (requestCode == groupListRequest && resultCode == RESULT_OK) {
            //选中群组
            currentGroup = data.getParcelableExtra("group");
            loadGroupMembers();
            groupId = currentGroup.getGROUP_ID();
            groupNameView.setText(currentGroup.getGROUP_NAME());
            refreshMemberView.setVisibility(View.VISIBLE);
            groupDescLayout.setVisibility(View.VISIBLE);
            shareLocationLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == editGroupRequest && resultCode == RESULT_OK) {
            String groupName = data.getStringExtra("group_name");
            String groupImage = data.getStringExtra("group_image");
            // Edits update the local currentGroup copy and the title; the group is not reloaded
            // from the server.
            currentGroup.setGROUP_NAME(groupName);
            currentGroup.setGROUP_PIC(groupImage);
            groupNameView.setText(currentGroup.getGROUP_NAME());
        } else if (requestCode == shareRequest) {
            // RESULT_OK starts sharing: the foreground location service starts and refreshRunnable
            // is restarted with a 100 ms delay, removed first so only one copy is queued. Any
            // other result, including backing out of the picker, ends sharing.
            if (resultCode == RESULT_OK) {
                MyApplication.instance.startForegroundLocation();
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, 100);
                sharing = true;
            } else {
                // The application location service is kept running when a trip is active, since
                // trackRunnable still needs positions from locationCallback.
                refreshHandler.removeCallbacks(refreshRunnable);
                if (!routing) {
                    MyApplication.instance.stopLocation();
                }
                sharing = false;
                // The server is told that sharing ended whenever the picker returns without
                // RESULT_OK, even if sharing was never started.
                notifyRouteStop();
            }
        }
    }

    //加载群成员
    private void loadGroupMembers() {
        // The refresh button stays disabled until the request finishes either way, so repeated
        // taps cannot start overlapping loads.
        refreshMemberView.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetGroupMemberList");
        params.put("Group_ID", currentGroup.getGROUP_ID());
        ApiClient.getInstance().getAjaxApi().getGroupMembers(params).enqueue(new retrofit2.Callback<GroupMemberList>() {
            @Override
            public void onResponse(retrofit2.Call<GroupMemberList> call, Response<GroupMemberList> response) {
                refreshMemberView.setEnabled(true);
                if (response.body() != null) {
                    // A null body leaves the previous members and markers untouched; a non-null
                    // body replaces the list completely.
                    members.clear();
                    //去掉当前用户
                    members.addAll(response.body().getGroupMemberList());
                    // Only the first entry matching the current user is removed, so the user is
                    // not drawn as their own member marker.
                    for (int i = 0; i < members.size(); i++) {
                        if (MyApplication.userId.equals(members.get(i).getUSERID())) {
                            members.remove(i);
                            break;
                        }
                    }
                    // Drawing goes through memberHandler after the list is updated.
                    memberHandler.sendMessage(new android.os.Message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GroupMemberList> call, Throwable t) {
                refreshMemberView.setEnabled(true);
            }
        });
    }

    //绘制群内成员marker
    private void drawMemberMarkers() {
        // Old member markers are removed and the list cleared before redrawing, so repeated
        // refreshes do not stack markers.
        for (int i = 0; i < memberMarkers.size(); i++) {
            memberMarkers.get(i).remove();
        }
        memberMarkers.clear();
        // Members with empty geography text get no marker. zoomToMembers runs right after the
        // loop, before avatars finish loading, because markers appear one by one as each image
        // arrives.
        if (members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                if (!TextUtils.isEmpty(members.get(i).getGEOGRAPHYTEXT())) {
                    final ImageView headerIVTemp;
                    final GroupMemberList.GroupMemberListBean bean = members.get(i);
                    final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_map_member, null);
                    headerIVTemp = (ImageView) view.findViewById(R.id.member_img);
                    String imageUrl = bean.getLITPIC();
                    // Same host-prefix rule as the info window: a value without "http" is treated
                    // as a path on a fixed host.
                    if (!imageUrl.contains("http")) {
                        imageUrl = "http://site.example/" + imageUrl;
                    }
                    // The position is parsed before the asynchronous load so the callback uses the
                    // coordinates captured for this member.
                    final LatLng latLng = CommonUtils.parsePoint(bean.getGEOGRAPHYTEXT());
                    //添加
                    ImageLoader.getInstance().displayWithListener(imageUrl, headerIVTemp, new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // The marker is created only when the avatar loads; a failed load
                            // leaves that member without a marker.
                            headerIVTemp.setImageBitmap(resource);
                            // The inflated layout with the avatar in it is rendered into a bitmap
                            // and used as the marker icon.
                            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(viewToBitmap(view));
                            OverlayOptions oo = new MarkerOptions().position(latLng).icon(markerIcon);
                            Marker marker = (Marker) baiduMap.addOverlay(oo);
                            Bundle bundle = new Bundle();
                            // The member bean travels with the marker so markerClickListener can
                            // build the info window from it.
                            bundle.putSerializable("Marker", bean);
                            marker.setExtraInfo(bundle);
                            memberMarkers.add(marker);
                            return false;
                        }
                    });

                }
            }
            //缩放到合适的区域显示
            zoomToMembers();
        }
    }

    //缩放到合适的区域显示
    private void zoomToMembers() {
        // Builds bounds around the parsed point of each entry in members and animates the map to
        // fit them; drawMemberMarkers calls it only when the list is non-empty.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (members == null || members.size() == 0) {

        } else {
            for (GroupMemberList.GroupMemberListBean bean : members) {
                LatLng latLng = CommonUtils.parsePoint(bean.getGEOGRAPHYTEXT());
                builder.include(latLng);
            }
        }
        MapStatusUpdate state = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        //地图移至合适区域
        baiduMap.animateMapStatus(state);
    }

    //view转bitmap
    private android.graphics.Bitmap viewToBitmap(final View addViewContent) {
        // The view was inflated without a parent and is never attached, so it must be measured and
        // laid out here before it can be drawn.
        addViewContent.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural content size, and layout then places it
        // at the origin at that size.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        android.graphics.Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // The drawing-cache bitmap is passed through Bitmap.createBitmap and the result is used
        // for the marker icon.
        return Bitmap.createBitmap(cacheBitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_enlarge:
                // Zoom in and out step the map by one level with animation, standing in for the
                // hidden built-in controls.
                MapStatusUpdate zoomInUpdate = MapStatusUpdateFactory.zoomIn();
                baiduMap.animateMapStatus(zoomInUpdate);
                break;
            case R.id.map_narrow:
                MapStatusUpdate zoomOutUpdate = MapStatusUpdateFactory.zoomOut();
                baiduMap.animateMapStatus(zoomOutUpdate);
                break;
            case R.id.near_group_member:
                // The nearby-members page needs a city and coordinates, so the tap does nothing
                // before the first accepted fix.
                if (currentPoint == null) {
                    break;
                }
                // x carries longitude and y latitude, and maxDistance is nearbyRange in metres,
                // e.g. the "2公里" option sends 2000.
                String nearPeopleUrl = "http://m.site.example/GroupMap/v2/NearPeopleList" +
                        "?memberId=" + MyApplication.userId + "&cityname=" + currentPoint.getCity() +
                        "&x=" + currentPoint.getLatLng().longitude + "&y=" + currentPoint.getLatLng().latitude +
                        "&groupId=" + groupId + "&judgeType=distance&maxDistance=" + nearbyRange + "&isNavigation=true";
                Intent intent = new Intent(this, GroupNewWebActivity.class);
                intent.putExtra("url", nearPeopleUrl);
                startActivity(intent);
                break;
            case R.id.my_footprint:
                // Opens the user's route list, first page with 10 items per page.
                String routeListUrl = "http://m.site.example/GroupMap/v2/routeList" +
                        "?memberId=" + MyApplication.userId + "&pageIndex=" + 1 + "&pageSize=10&isNavigation=true";
                Intent intent1 = new Intent(this, GroupNewWebActivity.class);
                intent1.putExtra("url", routeListUrl);
                startActivity(intent1);
                break;
            case R.id.group_plan:
                // Toggles the trip. Starting waits for startRoute's server reply before routing
                // becomes true; stopping resets everything locally and sends nothing to the
                // server.
                if (!routing) {
                    //每次开始都重新上传
                    startRoute();
                } else {
                    // Setting routing false first makes any upload reply still in flight be
                    // dropped by the check in uploadLocation.
                    routing = false;
                    routeFinished = true;
                    backButton.setEnabled(true);
                    nearMemberLayout.setEnabled(true);
                    footprintLayout.setEnabled(true);
                    createGroupLayout.setEnabled(true);
                    planView.setText("开启\n行程");
                    // Distance, points, markers and the line are all cleared, so the next trip
                    // starts from zero with a "start" point.
                    totalDistance = 0;
                    routeDistanceText.setVisibility(View.GONE);
                    locationClient.start();
                    //清空行程点集
                    trackPoints.clear();
                    for (int i = 0; i < trackMarkers.size(); i++) {
                        trackMarkers.get(i).remove();
                    }
                    trackMarkers.clear();
                    if (routeLine != null) {
                        routeLine.remove();
                    }
                    isStartPoint = true;
                    //停止采集
                    trackHandler.removeCallbacks(trackRunnable);
                    //如果分享的话，一直采集，否则就停止采集
                    if (!sharing) {
                        // The application location service is kept running while sharing, because
                        // refreshRunnable still needs fresh positions.
                        MyApplication.instance.stopLocation();
                    }
                    locationClient.start();
                }
                break;
            case R.id.my_group:
                // The chosen group comes back through onActivityResult under groupListRequest.
                Intent intent3 = new Intent(this, GroupListActivity.class);
                startActivityForResult(intent3, groupListRequest);
                break;
            case R.id.create_group:
                Intent intent2 = new Intent(this, GroupCreateActivity.class);
                // The flag set to true opens the group screen in create mode; showTopRightMenu
                // opens the same screen with false to edit.
                intent2.putExtra("for_create", true);
                startActivity(intent2);
                break;
            case R.id.current_location:
                // Recenters on the last accepted position at zoom 19; before the first fix the tap
                // does nothing.
                if (currentPoint != null) {
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(currentPoint.getLatLng(), 19.0f);
                    baiduMap.setMapStatus(mapStatusUpdate);
                }
                break;
            case R.id.group_share_location:
                // The share picker's result decides whether sharing starts or stops in
                // onActivityResult.
                Intent intent4 = new Intent(this, GroupSelectActivity.class);
                startActivityForResult(intent4, shareRequest);
                break;
            case R.id.refresh_member_location:
                loadGroupMembers();
                break;
            case R.id.group_back:
                //若中途中断，提示是否要中断
                if (routing && !TextUtils.isEmpty(routeId)) {
                    // Leaving mid-trip needs confirmation; confirming calls finish, and onDestroy
                    // then stops sampling. Without an active trip the screen closes at once.
                    dialog = DialogUtils.createDialogBuilderWithStyle(this, R.style.MyDialogStyle)
                            .setTitle("提示").setMessage("是否中断此行程？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish ends the screen, and onDestroy then removes the trip
                                    // and share timers.
                                    finish();
                                }
                            }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GroupLocationIndexActivity.this.dialog.dismiss();
                                }
                            }).create();
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.group_function:
                showTopRightMenu();
                break;
            case R.id.group_setup_time:
                showSetupDialog();
                break;
        }
    }

    private void showSetupDialog() {
        // Two grids in one dialog: the first sets the sampling interval and the second the
        // nearby-members range. Each adapter gets its options list and the index to highlight.
        View attentionView = LayoutInflater.from(this).inflate(R.layout.group_setup_dialog, null);
        NoscrollGridView firstGridView = (NoscrollGridView) attentionView.findViewById(R.id.first_gv);
        // The highlight comes from selectedSetupInterval; intervalClickListener writes
        // selectedInterval instead, so choices made there do not move this grid's highlight.
        GroupSetupAdapter firstAdapter = new GroupSetupAdapter(this, intervalOptions, selectedSetupInterval);
        firstGridView.setAdapter(firstAdapter);
        firstGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This uses the same index-to-milliseconds mapping as intervalClickListener.
                // selectedSetupInterval drives which cell the adapter highlights the next time the
                // dialog opens.
                dialog.dismiss();
                if (position == 0) {
                    reportInterval = 30 * 1000;
                } else if (position == 1) {
                    reportInterval = 1 * 60 * 1000;
                } else if (position == 2) {
                    reportInterval = 3 * 60 * 1000;
                } else if (position == 3) {
                    reportInterval = 5 * 60 * 1000;
                } else if (position == 4) {
                    reportInterval = 10 * 60 * 1000;
                } else if (position == 5) {
                    reportInterval = 30 * 60 * 1000;
                }
                selectedSetupInterval = position;
                //重置轨迹定时任务
                if (routing) {
                    //停止采集
                    trackHandler.removeCallbacks(trackRunnable);
                    trackHandler.postDelayed(trackRunnable, 100);
                }
            }
        });
        NoscrollGridView secondGridView = (NoscrollGridView) attentionView.findViewById(R.id.second_gv);
        GroupSetupAdapter secondAdapter = new GroupSetupAdapter(this, rangeOptions, selectedRange);
        secondGridView.setAdapter(secondAdapter);
        secondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                dialog.dismiss();
                // Position 3 gives 5000 m, matching the initData default; the else branch covers
                // position 5, 20 000 m.
                selectedRange = position;
                if (position == 0) {
                    nearbyRange = 1000;
                } else if (position == 1) {
                    nearbyRange = 2000;
                } else if (position == 2) {
                    nearbyRange = 3000;
                } else if (position == 3) {
                    nearbyRange = 5000;
                } else if (position == 4) {
                    nearbyRange = 10000;
                } else {
                    nearbyRange = 20000;
                }
            }
        });
        // The setup dialog is stored in the shared field that both grid listeners dismiss, so a
        // tap in either grid closes it.
        dialog = DialogUtils.createDialogBuilderWithStyle(this, R.style.MyDialogStyle)
                .setView(attentionView).create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the on-screen back button; the default back handling is never
        // called, and finish is used directly in both paths.
        if (routing && !TextUtils.isEmpty(routeId)) {
            dialog = DialogUtils.createDialogBuilderWithStyle(this, R.style.MyDialogStyle)
                    .setTitle("提示").setMessage("是否中断此行程？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GroupLocationIndexActivity.this.dialog.dismiss();
                        }
                    }).create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        } else {
            finish();
        }
    }

    private void notifyRouteStop() {
        // Tells the server that the user stopped sharing; the reply and failures are ignored. It
        // is called only when the share picker returns without RESULT_OK.
        ApiClient.getInstance().getAjaxApi().closeGroupShare(MyApplication.userId).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {

            }
        });
    }

    private void showTopRightMenu() {
        // Builds the group menu. The creator gets five items and other members three, and the
        // position handling in the callback must follow the same order. Every branch reads
        // currentGroup, so a group must be selected before this runs.
        topRightMenu = new c_2(this);
        List<com.zaaach.toprightmenu.a_2> menuItems = new ArrayList<>();
        // Creator items in order: members, edit, invite, remove members, leave. Member items:
        // members, invite, leave.
        if (currentGroup.getCREATEUSERID().equals(MyApplication.userId)) {
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_member, "群组成员"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_modify, "修改群资料"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_invitation, "邀请好友"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_remove, "移除群成员"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_exit, "退出群组"));
            topRightMenu.a(930).b(510);
        } else {
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_member, "群组成员"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_invitation, "邀请好友"));
            menuItems.add(new com.zaaach.toprightmenu.a_2(R.drawable.ic_group_exit, "退出群组"));
            topRightMenu.a(580).b(450);
        }
        topRightMenu
                .a(true)
                .b(true)
                .c(true)
                .c(R.style.TRM_ANIM_STYLE)
                .a(menuItems)
                .a(new c_2.a_2() {
                    @Override
                    public void a(int position) {
                        //是群主
                        if (currentGroup.getCREATEUSERID().equals(MyApplication.userId)) {
                            // The members screen needs the user's position and city, so position 0
                            // does nothing before the first accepted fix.
                            if (position == 0) {
                                //查看群成员
                                if (currentPoint != null && currentPoint.getLatLng() != null) {
                                    Intent intent = new Intent(GroupLocationIndexActivity.this, GroupMemberActivity.class);
                                    intent.putExtra("group_list_bean", currentGroup);
                                    intent.putExtra("member_point", currentPoint.getLatLng());
                                    intent.putExtra("city", currentPoint.getCity());
                                    startActivity(intent);
                                }
                            } else if (position == 1) {
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupCreateActivity.class);
                                intent.putExtra("for_create", false);
                                intent.putExtra("group_id", currentGroup.getGROUP_ID());
                                intent.putExtra("group_name", currentGroup.getGROUP_NAME());
                                intent.putExtra("group_image", currentGroup.getGROUP_PIC());
                                startActivityForResult(intent, editGroupRequest);
                            } else if (position == 2) {
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupInvitationActivity.class);
                                intent.putExtra("group_id", currentGroup.getGROUP_ID());
                                startActivity(intent);
                            } else if (position == 3) {
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupMemberRemoveActivity.class);
                                intent.putExtra("group", currentGroup);
                                startActivity(intent);
                            } else if (position == 4) {
                                // Creators cannot leave; position 4 only shows a message.
                                CommonUtils.showToastText(GroupLocationIndexActivity.this, "你是群主，暂不能退群！");
                            } else {
                                //跳到群资料
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupWebActivity.class);
                                intent.putExtra("group_id", currentGroup.getGROUP_ID());
                                startActivity(intent);
                            }
                        } else {
                            // Positions here follow the three-item member list, so position 2 is
                            // leave.
                            if (position == 0) {
                                //查看群成员
                                if (currentPoint != null && currentPoint.getLatLng() != null) {
                                    Intent intent = new Intent(GroupLocationIndexActivity.this, GroupMemberActivity.class);
                                    intent.putExtra("group_list_bean", currentGroup);
                                    intent.putExtra("member_point", currentPoint.getLatLng());
                                    intent.putExtra("city", currentPoint.getCity());
                                    startActivity(intent);
                                }
                            } else if (position == 1) {
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupInvitationActivity.class);
                                intent.putExtra("group_id", currentGroup.getGROUP_ID());
                                startActivity(intent);
                            } else if (position == 2) {
                                // Leaving goes through quitGroup, which clears the group UI only
                                // when the server replies "1".
                                quitGroup(currentGroup.getGROUP_ID());
                            } else {
                                Intent intent = new Intent(GroupLocationIndexActivity.this, GroupWebActivity.class);
                                intent.putExtra("group_id", currentGroup.getGROUP_ID());
                                startActivity(intent);
                            }
                        }
                    }
                });
        // The menu is anchored to the function button; the creator and member variants use
        // different values.
        if (currentGroup.getCREATEUSERID().equals(MyApplication.userId)) {
            topRightMenu.a(functionView, -396, 16);
        } else {
            topRightMenu.a(functionView, -346, 16);
        }
    }

    //退出群
    private void quitGroup(String groupId) {
        // Asks the server to remove the user from the group. On a "1" reply the local group state
        // is cleared: description hidden, member markers removed, groupId emptied and currentGroup
        // set to null. A null body or any other reply only shows a message.
        Map<String, String> params = new HashMap<>();
        params.put("action", "OutGroup");
        params.put("Group_ID", groupId);
        params.put("UserId", MyApplication.userId);
        ApiClient.getInstance().getAjaxApi().getGroupInfo(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(GroupLocationIndexActivity.this, "网络访问出错...");
                } else if (response.body().equals("1")) {
                    // After success currentGroup is null, so the group menu cannot be used again
                    // until another group is picked.
                    CommonUtils.showToastText(GroupLocationIndexActivity.this, "退出成功");
                    //清除当前的群信息
                    groupDescLayout.setVisibility(View.GONE);
                    for (int i = 0; i < memberMarkers.size(); i++) {
                        memberMarkers.get(i).remove();
                    }
                    memberMarkers.clear();
                    GroupLocationIndexActivity.this.groupId = "";
                    refreshMemberView.setVisibility(View.GONE);
                    currentGroup = null;
                } else {
                    CommonUtils.showToastText(GroupLocationIndexActivity.this, "退出失败");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                CommonUtils.showToastText(GroupLocationIndexActivity.this, "退出失败");
            }
        });
    }

    //加载邀请信息
    private void loadInvitations() {
        // Any dialog held in the shared field is closed first, so a dialog from before the pause
        // is not left open under a new invitation prompt.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "GetMyInvitation");
        params.put("UserId", MyApplication.userId);
        ApiClient.getInstance().getAjaxApi().getGroupInvitations(params).enqueue(new retrofit2.Callback<GroupInvitationMessage>() {
            @Override
            public void onResponse(retrofit2.Call<GroupInvitationMessage> call, Response<GroupInvitationMessage> response) {
                if (response.body() != null) {
                    List<GroupInvitationMessage.MyInvitationListBean> myInvitationListBeanList = response.body().getMyInvitationList();
                    // The queue is replaced only when the server returns at least one invitation;
                    // an empty list leaves it and the screen unchanged.
                    if (myInvitationListBeanList.size() > 0) {
                        invitations.clear();
                        invitations.addAll(myInvitationListBeanList);
                        showInvitationDialog();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<GroupInvitationMessage> call, Throwable t) {

            }
        });
    }

    private void showInvitationDialog() {
        // Shows the head of the invitation queue. Answering either way sends the reply, removes
        // the head and shows the next one, until the queue is empty.
        final GroupInvitationMessage.MyInvitationListBean myInvitationListBean = invitations.get(0);
        View attentionView = LayoutInflater.from(this).inflate(R.layout.group_invitation_message, null);
        TextView textView = (TextView) attentionView.findViewById(R.id.invitation_message);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The text is inviter name, the fixed 8-character "邀请你加入群组【", group name, then "】".
        spannableStringBuilder.append(myInvitationListBean.getINVITENAME());
        spannableStringBuilder.append("邀请你加入群组【");
        spannableStringBuilder.append(myInvitationListBean.getGROUP_NAME());
        spannableStringBuilder.append("】");
        ForegroundColorSpan inviteNameSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.new_blue_title));
        ForegroundColorSpan groupNameSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.new_blue_title));
        spannableStringBuilder.setSpan(inviteNameSpan, 0, myInvitationListBean.getINVITENAME().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The group-name span starts after the inviter name plus the 8 fixed characters; with a
        // 2-character inviter name it starts at index 10 and runs for the length of the group
        // name.
        spannableStringBuilder.setSpan(groupNameSpan, myInvitationListBean.getINVITENAME().length() + 8, myInvitationListBean.getINVITENAME().length() + 8 + myInvitationListBean.getGROUP_NAME().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        dialog = DialogUtils.createDialogBuilderWithStyle(this, R.style.MyDialogStyle)
                .setTitle("邀请通知：").setView(attentionView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply is sent without waiting for its result, and the next
                        // invitation opens immediately.
                        agreeInvitation(myInvitationListBean.getID());
                        invitations.remove(0);
                        if (invitations.size() > 0) {
                            showInvitationDialog();
                        }
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rejectInvitation(myInvitationListBean.getID());
                invitations.remove(0);
                if (invitations.size() > 0) {
                    showInvitationDialog();
                }
            }
        }).create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    //同意加入群
    public void agreeInvitation(String id) {
        // Accepts an invitation by id; a null body or a failure shows a network error message, and
        // success does nothing further on this screen.
        Map<String, String> params = new HashMap<>();
        params.put("action", "AgreeGroup");
        params.put("Id", id);
        ApiClient.getInstance().getAjaxApi().getGroupMessages(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(GroupLocationIndexActivity.this, "网络访问出错...");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                CommonUtils.showToastText(GroupLocationIndexActivity.this, "网络访问出错...");
            }
        });
    }

    //拒绝加入群
    public void rejectInvitation(String id) {
        // Declines an invitation by id; the reply and any failure are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("action", "DisagreeGroup");
        params.put("Id", id);
        ApiClient.getInstance().getAjaxApi().getGroupNotices(params).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
            }
        });
    }
}
