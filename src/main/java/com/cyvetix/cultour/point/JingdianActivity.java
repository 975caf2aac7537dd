/*
 * Shows one scenic spot and lets the user add it to one of their travel plans, write a diary, post
 * a review, or open the spot's website or 360-degree scene. parseComments turns the spot-detail
 * JSON into a ScenicSpot and also stores the spot, parent-spot and city fields that later steps
 * reuse; showScenicSpot then fills the views. Adding to a plan runs bindViews, then the route
 * dialog, routeClickListener, onCommentsLoaded and onDetailLoaded. That last step rebuilds the
 * chosen plan day by day, inserts the current spot into the last day, stores the result in the
 * DataTransfer singleton and opens AddTravelPlanActivity in edit mode. The plan flow reads spotId,
 * spotName and the parent fields, so it depends on parseComments having run first.
 */
package com.cyvetix.cultour.point;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.StrategyAdapter;
import com.cyvetix.cultour.adapter2.Marker2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.POIDetailActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.PlanFlight;
import com.cyvetix.cultour.model.PlanMiddleTrain;
import com.cyvetix.cultour.model.PlanTrain;
import com.cyvetix.cultour.model.RouteList;
import com.cyvetix.cultour.model.RouteTraffic;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ScreenUtils;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Spot detail screen built on POIDetailActivity: the base class supplies shared views and fields
 * (titleView, nameView, ratingBar, poiId, poiDetail, loadingDialog, strategies) that this class
 * fills, and it also handles clicks, so this class both overrides hooks and handles its own button
 * ids.
 */
public class JingdianActivity extends POIDetailActivity implements View.OnClickListener {
    /**
     * Filled by bindViews from the server's travel list; a dialog position indexes this list
     * directly, because routeNames is built from it in the same order.
     */
    private  List<RouteList.TravelListBean> travelRoutes;//用户的行程列表
    private LinearLayout writeDiaryLayout;
    private TextView timeView, priceView, websiteView, contentView, ibeaconView, sceneView, moreTravelView, commentView;
    private LinearLayout reviewLayout2;
    /**
     * Starts as an empty string, not null, so the isEmpty checks in onClick work even before
     * parseComments has set the value.
     */
    private String spotUrl = "";
    /**
     * Either a full URL (contains "http") or a folder name; onClick builds the scene page address
     * from it.
     */
    private String scene360Id = "";
    private String spotName = "";
    /**
     * Set by parseComments from the detail JSON; onDetailLoaded adds it as a child under the
     * parent spot on the last day of the chosen plan.
     */
    private String spotId;//当前景点的ID
    /**
     * The parent spot's ID; onDetailLoaded looks for it among the last day's spots to decide
     * whether to create a new parent entry or append to an existing one.
     */
    private String parentSpotId;//父景点的ID
    private String parentSpotName;//父景点的名称
    private String parentContent;//父景点的内容
    private String cityId;
    private String cityName;//景点所在城市的名称
    private String parentImageUrl;
    private LatLng parentLocation;
    /**
     * Compared with "1" in onClick to choose which index.html path under the scene folder to open.
     */
    private String isSameScene360 = "";//文件名称是否相同
    private ListView routeListView;
    /**
     * Dialog labels, one per travelRoutes entry and in the same order; each label is the alias
     * when one exists, otherwise the name.
     */
    private String[] routeNames;//要选择的行程列表
    /**
     * -1 means no route chosen yet: the single-choice dialog then opens with nothing checked, and
     * onDetailLoaded uses an empty routeId.
     */
    private int selectedRouteIndex = -1;
    /**
     * Set at the end of parseComments even when parsing failed (null) or stopped partway (partly
     * filled object); the diary, review and more-diaries actions read it.
     */
    private ScenicSpot currentSpot;
    /**
     * Process-wide holder that passes the parsed plan maps and traffic to AddTravelPlanActivity
     * and the chosen spot to the diary screens.
     */
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    //选择要加入的专属行程Dialog的item的监听器
    private DialogInterface.OnClickListener routeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, final int which) {
            // Saved so that onDetailLoaded can read the route ID and the next dialog opens with
            // this route checked.
            selectedRouteIndex = which;
            dialog.dismiss();
            // Loads the chosen route by its server ID; which is always a valid index because the
            // dialog items come from travelRoutes.
            onCommentsLoaded(travelRoutes.get(which).getID());
        }
    };

    @Override
    public Object parseDetailResult(PoiDetailResult result) {
        return toScenicSpot(result);
    }

    /**
     * Receives the object made by parseDetail, so it is a ScenicSpot or null; null leaves the
     * views unchanged inside showScenicSpot.
     */
    @Override
    public void showDetail(Object detail) {
        showScenicSpot((ScenicSpot) detail);
    }

    /**
     * Requests the day-by-day detail of route id with action TravelDayDetailNew1 and hands the
     * response body as text to onDetailLoaded, which also dismisses the loading dialog.
     */
    private void onCommentsLoaded(final String id) {
        // Kept in the inherited field so that the asynchronous callbacks below, and
        // onDetailLoaded, can dismiss the same dialog.
        loadingDialog = showLoading();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "TravelDayDetailNew1");
        paramsMap.put("routeId", id);
        // A user without an ID is sent as an empty uid instead of leaving the key out of the
        // request.
        if (MyApplication.userId.isEmpty()) {
            paramsMap.put("uid", "");
        } else {
            paramsMap.put("uid", MyApplication.userId);
        }
        ApiClient.getInstance().getAjaxApi().getTravelJson(paramsMap).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response with no parsed body, such as an error status, ends the flow here with
                // a network-error toast and does not open the plan editor.
                if (response.body() == null) {
                    // Dismisses only while the dialog fragment is resumed, so a dialog that has
                    // already left that state is not dismissed again.
                    if (loadingDialog.isResumed()) {
                        loadingDialog.dismiss();
                    }
                    CommonUtils.showToastText(JingdianActivity.this, "网络访问出错...");
                } else {
                    // Gson's toString produces JSON text that onDetailLoaded parses again with
                    // org.json.
                    String jsonData = response.body().toString();
                    onDetailLoaded(jsonData);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // A network failure only closes the loading dialog; no message is shown and
                // nothing else changes.
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Parses the route detail: Travel[0] is the header and each TravelDayDetail element is one
     * day, processed with a 0-based day index i. It builds per-day maps of cities, spots, hotels
     * and notes and stores them in DataTransfer. After any exception the catch below falls
     * through, so AddTravelPlanActivity still opens, with whatever values were set before the
     * failure.
     */
    private void onDetailLoaded(String jsonStr) {
        // Collects every city of every day, duplicates included; at the end it is reduced by name
        // before it is stored.
        List<Destination> desCityLists = new ArrayList<>();
        List<Destination> destinations;
        // Day index to that day's cities; LinkedHashMap keeps day order for all these maps because
        // days are inserted in ascending i.
        Map<Integer, List<Destination>> everyDayScheduleInfoMap = new LinkedHashMap<>();
        // Day index to Hotel, with entries only for days whose HOTELNAME is non-empty.
        Map<Integer, Hotel> hotelMap = new LinkedHashMap<>();
        // Day index to the sorted list of spots, the hotel entry and the notes entry shown for
        // that day.
        Map<Integer, List<Destination>> rightDataMap = new LinkedHashMap<>();
        // Day index to the spot entries only, without the hotel or note entries.
        Map<Integer, List<Destination>> everyScenicSpotMap = new LinkedHashMap<>();
        List<Destination> everyScenicSpotList;
        Destination destHotel;
        Destination desNote;
        String routeName = "";
        // Uses the route chosen in the dialog; with no selection the editor receives an empty
        // routeId.
        String routeId = selectedRouteIndex >= 0 ? travelRoutes.get(selectedRouteIndex).getID() : "";
        String startId = "";
        String cultureKeyWord = "";
        String aliasName = "";
        String startPlace = "";
        // Incremented once per day entry, so after a full parse it equals the number of
        // TravelDayDetail elements, e.g. 3 days gives "3".
        int playDay = 0;
        try {
            JSONObject jb = new JSONObject(jsonStr);
            JSONArray jr = jb.getJSONArray("Travel");
            // Only the first Travel element is read; an empty array throws and skips the whole
            // parse.
            JSONObject fromTravel = jr.getJSONObject(0);
            cultureKeyWord = fromTravel.getString("CULTURE_KEYWORD");
            // The first STARTID entry gives the trip's starting place; startId is later matched
            // against traffic DESTIID to find the return journey.
            JSONArray startID = fromTravel.getJSONArray("STARTID");
            JSONObject fromTra = startID.getJSONObject(0);
            startId = fromTra.getString("ID");
            startPlace = fromTra.getString("KINDNAME");
            JSONArray users = fromTravel.getJSONArray("USERID");
            // The value is discarded, but the call throws when USERID is empty, which sends
            // control to the outer catch with the header fields read so far.
            users.getJSONObject(0);
            String isOffice = fromTravel.getString("ISOFFICE");
            // ISOFFICE values "1" and "0" take the title from NAME; any other value takes it from
            // NEWNAME.
            if (isOffice.equals("1") || isOffice.equals("0")) {
                routeName = fromTravel.getString("NAME");
            } else {
                routeName = fromTravel.getString("NEWNAME");
            }
            aliasName = fromTravel.getString("ALIASNAME");
            // One element per day of the trip; its length sets playDay and marks which day is
            // last.
            JSONArray tds = jb.getJSONArray("TravelDayDetail");
            for (int i = 0; i < tds.length(); i++) {//循环数据
                playDay++;
                destinations = new ArrayList<>();
                everyScenicSpotList = new ArrayList<>();//每一天的景点数据列表
                // Reset on every day so that a previous day's hotel or note is never added to this
                // day.
                destHotel = null;
                desNote = null;
                JSONObject everyDay = tds.getJSONObject(i);
                //解析行程中所有的交通工具信息
                List<RouteTraffic> traffics = new ArrayList<>();
                // Each TRAFFIC entry holds a main leg and an optional middle leg (the M_ fields);
                // all of them are parsed first, then matched to spots below.
                JSONArray trafficsArr = everyDay.getJSONArray("TRAFFIC");
                for (int ii = 0; ii < trafficsArr.length(); ii++) {
                    JSONObject trafficObj = trafficsArr.getJSONObject(ii);
                    RouteTraffic trafficVo = new RouteTraffic();
                    // TYPE must be numeric, or parseInt throws to the outer catch; 0 is later
                    // treated as a train and any other value as a flight.
                    trafficVo.setType(Integer.parseInt(trafficObj.getString("TYPE")));//交通工具的类型
                    trafficVo.setNo(trafficObj.getString("TRAINNUMBER"));//车次或班次
                    trafficVo.setStartStation(trafficObj.getString("STARTSTATION"));//起点站
                    trafficVo.setStartCode(trafficObj.getString("STARTCODE"));
                    trafficVo.setStartTime(trafficObj.getString("STARTTIME"));
                    trafficVo.setEndStation(trafficObj.getString("ENDSTATION"));//终点站
                    trafficVo.setEndCode(trafficObj.getString("ENDCODE"));
                    trafficVo.setEndTime(trafficObj.getString("ENDTIME"));
                    // Links this transport to a spot ID (outbound) or to startId (return).
                    trafficVo.setDestiid(trafficObj.getString("DESTIID"));//景点的ID
                    //解析中途车次班次信息
                    trafficVo.setMNo(trafficObj.getString("M_TRAINNUMBER"));//车次或班次
                    trafficVo.setMStartStation(trafficObj.getString("M_STARTSTATION"));//起点站
                    trafficVo.setMStartCode(trafficObj.getString("M_STARTCODE"));
                    trafficVo.setMStartTime(trafficObj.getString("M_STARTTIME"));
                    trafficVo.setMEndStation(trafficObj.getString("M_ENDSTATION"));//终点站
                    trafficVo.setMEndCode(trafficObj.getString("M_ENDCODE"));
                    trafficVo.setMEndTime(trafficObj.getString("M_ENDTIME"));
                    traffics.add(trafficVo);
                }
                // The result is unused, but a missing NAME key throws and ends the parse at this
                // day.
                everyDay.getString("NAME");
                String dayRouteNotes = everyDay.getString("NOTES");
                String hotelOrderId = "";
                String hotelNameSelected = everyDay.getString("HOTELNAME");
                // The order ID is kept only when non-empty; otherwise the Hotel gets "".
                if (!TextUtils.isEmpty(everyDay.getString("HOTEL_ORDERID"))) {
                    hotelOrderId = everyDay.getString("HOTEL_ORDERID");
                }
                String hotelDesId = everyDay.getString("HOTEL_DESTID");
                // A day gets a hotel entry only when HOTELNAME is non-empty; HOTELID must then
                // have at least one element or the outer catch ends the parse.
                if (!hotelNameSelected.isEmpty()) {
                    destHotel = new Destination();
                    destHotel.setHotelNameSelected(hotelNameSelected);
                    destHotel.setHotelDesId(hotelDesId);
                    // Count -1 makes the hotel sort before every spot, because spot counts start
                    // at 0.
                    destHotel.setCount(-1);
                    JSONArray hotI = everyDay.getJSONArray("HOTELID");
                    JSONObject hjson = hotI.getJSONObject(0);
                    String hotelId = hjson.getString("ID");
                    // isBaiduHotel is true only for ISBAIDU "1", while hotelSourceState keeps the
                    // number itself; e.g. "2" gives false and 2, and a non-numeric value throws in
                    // Integer.valueOf.
                    Boolean isBaiduHotel = false;
                    String strisBaidu = everyDay.getString("ISBAIDU");
                    if (strisBaidu.equals("1")) {
                        isBaiduHotel = true;
                    }
                    int hotelSourceState = Integer.valueOf(everyDay.getString("ISBAIDU"));
                    //封装酒店数据
                    Hotel hotelInfo = new Hotel();
                    hotelInfo.setName(hotelNameSelected);
                    hotelInfo.setHotelDestId(hotelDesId);
                    hotelInfo.setIsBaidu(isBaiduHotel);
                    hotelInfo.setOrderId(hotelOrderId);
                    hotelInfo.setHotelSourceState(hotelSourceState);
                    destHotel.setHotelSourceState(hotelSourceState);
                    hotelInfo.setId(hotelId);
                    hotelMap.put(i, hotelInfo);
                    // The same map object is set again after each hotel, so DataTransfer ends up
                    // holding every hotel day that was parsed, even if a later step throws.
                    dataTransfer.setHotelMap(hotelMap);
                }
                if (!dayRouteNotes.isEmpty()) {
                    desNote = new Destination();
                    desNote.setNotes(dayRouteNotes);
                    // Count 9999 makes the notes sort after the spots, e.g. counts -1, 0, 1, 9999
                    // give hotel, spot 0, spot 1, notes.
                    desNote.setCount(9999);
                }
                List<String> cityNameList = new ArrayList<>();
                // A missing CITYID or a bad entry ends only this city loop; cities added before
                // the error stay, and the day continues.
                try {//获取用户选择的城市列表数据
                    JSONArray rcs = everyDay.getJSONArray("CITYID");
                    String kindName1;
                    String cityId;
                    // One list per day; putting it again on each pass only re-stores the same
                    // list, and a day with no cities gets no map entry.
                    List<Destination> destinationList = new ArrayList<>();
                    for (int j = 0; j < rcs.length(); j++) {
                        JSONObject rc = rcs.getJSONObject(j);
                        kindName1 = rc.getString("KINDNAME"); //获取选择的城市列表的名字
                        cityId = rc.getString("ID");//获取城市id号
                        cityNameList.add(kindName1);
                        Destination des = new Destination();//添加城市到城市list中
                        des.setId(cityId);
                        des.setName(kindName1);
                        des.setArrange(false);
                        //添加城市到当前每日安排的城市ScheduleInfo的map中
                        Destination des2 = new Destination();
                        des2.setId(cityId);
                        des2.setName(kindName1);
                        des2.setArrange(false);
                        destinationList.add(des2);
                        desCityLists.add(des);
                        everyDayScheduleInfoMap.put(i, destinationList);
                    }
                } catch (Exception e) {

                }
                Destination des;
                String kindName2;
                //赋值到Destination的list中去
                try {//获取用户选择的行程的已提交的数据
                    // Each DESTID entry is one spot of the day; its position j becomes its count,
                    // which keeps the server order after sorting.
                    JSONArray rcs = everyDay.getJSONArray("DESTID");
                    for (int j = 0; j < rcs.length(); j++) {
                        des = new Destination();
                        JSONObject rc = rcs.getJSONObject(j);
                        String cityKindName = rc.getString("CITYNAME");//城市名
                        des.setPlanCityName(cityKindName);
                        kindName2 = rc.getString("KINDNAME");//获取景点名称
                        des.setScenicSpotName(kindName2);
                        String s = rc.getString("LONLAT");
                        des.setLa(CommonUtils.parsePoint(s));
                        // Restaurant details are read only when the RESDETAIL value is non-empty
                        // as text; a non-object value makes getJSONObject throw to this try's
                        // catch.
                        if(!TextUtils.isEmpty(rc.getString("RESDETAIL"))) {
                            JSONObject jsonObject = rc.getJSONObject("RESDETAIL");
                            if(jsonObject != null)
                            {
                                des.setRestaurantId(jsonObject.getString("ID"));//餐厅ID
                                des.setRestaurantName(jsonObject.getString("FOODNAME"));
                                Boolean isBaidu = false;
                                String strIsBaidu = jsonObject.getString("ISBAIDU");
                                if (strIsBaidu.equals("1")) {
                                    isBaidu = true;
                                }
                                des.setRestaurantIsBaidu(isBaidu);
                            }
                        }

                        // Child spots keep only ID and name; this list is what the last-day logic
                        // searches for the current spot.
                        JSONArray childDest = rc.getJSONArray("CHILDDEST");//子景点信息
                        List<Destination> destinationList = new ArrayList<>();
                        for (int k = 0; k < childDest.length(); k++) {//获取子景点的ID和名字
                            JSONObject cd = childDest.getJSONObject(k);
                            Destination des2 = new Destination();
                            des2.setScenicSpotId(cd.getString("ID"));
                            des2.setScenicSpotName(cd.getString("KINDNAME"));
                            destinationList.add(des2);
                        }
                        des.setScenicSpotId(rc.getString("ID"));//景点id
                        des.setCount(j);
                        des.setSpotList(destinationList);
                        //判断交通工具是否属于这个景点的交通工具
                        for (int k = 0; k < traffics.size(); k++) {
                            RouteTraffic traffic = traffics.get(k);
                            if (traffic.getDestiid().equals(des.getScenicSpotId())) {//当景点的ID和交通工具的destiid相同的时候，表示这个交通工具是这个景点的交通工具
                                Marker2 mStartPlanTraffic;
                                // Type 0 is a train: an empty middle number gives a single
                                // PlanTrain, otherwise a PlanMiddleTrain with two legs.
                                if (traffic.getType() == 0) {//火车信息
                                    if (TextUtils.isEmpty(traffic.getMNo())) {//没有中途站
                                        PlanTrain train = new PlanTrain();
                                        PlanTrain.FromStationBean fromStationBean = new PlanTrain.FromStationBean();
                                        fromStationBean.setName(traffic.getStartStation());
                                        fromStationBean.setCode(traffic.getStartCode());
                                        train.setFromStation(fromStationBean);
                                        PlanTrain.ToStationBean toStationBean = new PlanTrain.ToStationBean();
                                        toStationBean.setName(traffic.getEndStation());
                                        toStationBean.setCode(traffic.getEndCode());
                                        train.setToStation(toStationBean);
                                        // Start and end times are split at spaces, the first part
                                        // going to the date and the second to the time, e.g. "A B"
                                        // gives "A" and "B"; a value without a space throws and
                                        // ends this day's spot loop.
                                        train.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                        train.setArriveTime(traffic.getEndTime().split(" ")[1]);//到站时间
                                        train.setStartDate(traffic.getStartTime().split(" ")[0]);
                                        train.setStartTime(traffic.getStartTime().split(" ")[1]);//开车时间
                                        train.setTrainNo(traffic.getNo());
                                        mStartPlanTraffic = train;
                                    } else {//有中途站
                                        // Leg order in the list is the main leg first, then the
                                        // middle leg built from the M_ fields.
                                        PlanMiddleTrain train = new PlanMiddleTrain();
                                        PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean = new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean.setName(traffic.getStartStation());
                                        fromStationBean.setCode(traffic.getStartCode());
                                        train1.setFromStation(fromStationBean);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean = new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean.setName(traffic.getEndStation());
                                        toStationBean.setCode(traffic.getEndCode());
                                        train1.setToStation(toStationBean);
                                        train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                        train1.setArriveTime(traffic.getEndTime().split(" ")[1]);//到站时间
                                        train1.setStartDate(traffic.getStartTime().split(" ")[0]);
                                        train1.setStartTime(traffic.getStartTime().split(" ")[1]);//开车时间
                                        train1.setTrainNo(traffic.getNo());
                                        //中途站
                                        PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 = new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean1.setName(traffic.getMStartStation());
                                        fromStationBean1.setCode(traffic.getMStartCode());
                                        train2.setFromStation(fromStationBean1);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 = new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean1.setName(traffic.getMEndStation());
                                        toStationBean1.setCode(traffic.getMEndCode());
                                        train2.setToStation(toStationBean1);
                                        train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
                                        train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);//到站时间
                                        train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
                                        train2.setStartTime(traffic.getMStartTime().split(" ")[1]);//开车时间
                                        train2.setTrainNo(traffic.getMNo());
                                        List<PlanMiddleTrain.TrainListBean> trainListBeans = new ArrayList<>();
                                        trainListBeans.add(train1);
                                        trainListBeans.add(train2);
                                        train.setTrainList(trainListBeans);
                                        mStartPlanTraffic = train;
                                    }
                                    // DataTransfer holds one outbound traffic, so a later match on
                                    // any day overwrites an earlier one.
                                    dataTransfer.setStartPlanTraffic(mStartPlanTraffic);
                                    des.setShowStartTraffic(true);
                                    des.setStartTraffic(traffic);
                                } else {
                                    // Any non-zero type is a flight; flight times are passed
                                    // whole, without the date/time split.
                                    PlanFlight flight = new PlanFlight();
                                    flight.setFlightDepAirport(traffic.getStartStation());
                                    flight.setFlightArrAirport(traffic.getEndStation());
                                    flight.setFlightArrtimePlanDate(traffic.getEndTime());
                                    flight.setFlightDeptimePlanDate(traffic.getStartTime());
                                    flight.setFlightNo(traffic.getNo());
                                    flight.setFlightArrcode(traffic.getEndCode());
                                    flight.setFlightDepcode(traffic.getStartCode());
                                    dataTransfer.setStartPlanTraffic(flight);
                                    des.setShowStartTraffic(true);
                                    des.setStartTraffic(traffic);
                                }
                            } else {
                                // Reached only when the traffic does not belong to this spot; a
                                // DESTIID equal to startId marks the journey back to the start.
                                if (traffic.getDestiid().equals(startId)) {
                                    Marker2 mEndPlanTraffic;//回到出发地
                                    if (traffic.getType() == 0) {//火车信息
                                        if (TextUtils.isEmpty(traffic.getMNo())) {//没有中途站
                                            PlanTrain train = new PlanTrain();
                                            PlanTrain.FromStationBean fromStationBean = new PlanTrain.FromStationBean();
                                            fromStationBean.setName(traffic.getStartStation());
                                            fromStationBean.setCode(traffic.getStartCode());
                                            train.setFromStation(fromStationBean);
                                            PlanTrain.ToStationBean toStationBean = new PlanTrain.ToStationBean();
                                            toStationBean.setName(traffic.getEndStation());
                                            toStationBean.setCode(traffic.getEndCode());
                                            train.setToStation(toStationBean);
                                            train.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                            train.setArriveTime(traffic.getEndTime().split(" ")[1]);//到站时间
                                            train.setStartDate(traffic.getStartTime().split(" ")[0]);
                                            train.setStartTime(traffic.getStartTime().split(" ")[1]);//开车时间
                                            train.setTrainNo(traffic.getNo());
                                            mEndPlanTraffic = train;
                                        } else {//有中途站
                                            PlanMiddleTrain train = new PlanMiddleTrain();
                                            PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
                                            PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean = new PlanMiddleTrain.TrainListBean.FromStationBean();
                                            fromStationBean.setName(traffic.getStartStation());
                                            fromStationBean.setCode(traffic.getStartCode());
                                            train1.setFromStation(fromStationBean);
                                            PlanMiddleTrain.TrainListBean.ToStationBean toStationBean = new PlanMiddleTrain.TrainListBean.ToStationBean();
                                            toStationBean.setName(traffic.getEndStation());
                                            toStationBean.setCode(traffic.getEndCode());
                                            train1.setToStation(toStationBean);
                                            train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                            train1.setArriveTime(traffic.getEndTime().split(" ")[1]);//到站时间
                                            train1.setStartDate(traffic.getStartTime().split(" ")[0]);
                                            train1.setStartTime(traffic.getStartTime().split(" ")[1]);//开车时间
                                            train1.setTrainNo(traffic.getNo());
                                            //中途站
                                            PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
                                            PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 = new PlanMiddleTrain.TrainListBean.FromStationBean();
                                            fromStationBean1.setName(traffic.getMStartStation());
                                            fromStationBean1.setCode(traffic.getMStartCode());
                                            train2.setFromStation(fromStationBean1);
                                            PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 = new PlanMiddleTrain.TrainListBean.ToStationBean();
                                            toStationBean1.setName(traffic.getMEndStation());
                                            toStationBean1.setCode(traffic.getMEndCode());
                                            train2.setToStation(toStationBean1);
                                            train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
                                            train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);//到站时间
                                            train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
                                            train2.setStartTime(traffic.getMStartTime().split(" ")[1]);//开车时间
                                            train2.setTrainNo(traffic.getMNo());
                                            List<PlanMiddleTrain.TrainListBean> trainListBeans = new ArrayList<>();
                                            trainListBeans.add(train1);
                                            trainListBeans.add(train2);
                                            train.setTrainList(trainListBeans);
                                            mEndPlanTraffic = train;
                                        }
                                        // The return traffic is stored for the editor whatever the
                                        // spot's position; only its display on a spot depends on
                                        // position.
                                        dataTransfer.setEndPlanTraffic(mEndPlanTraffic);
                                        //返回的交通工具:如果是最后一个地点，则将它显示出来
                                        if (j == rcs.length() - 1) {
                                            des.setShowEndTraffic(true);
                                            des.setEndTraffic(traffic);
                                            break;
                                        }
                                    } else {
                                        PlanFlight flight = new PlanFlight();
                                        flight.setFlightDepAirport(traffic.getStartStation());
                                        flight.setFlightArrAirport(traffic.getEndStation());
                                        flight.setFlightArrtimePlanDate(traffic.getEndTime());
                                        flight.setFlightDeptimePlanDate(traffic.getStartTime());
                                        flight.setFlightNo(traffic.getNo());
                                        flight.setFlightArrcode(traffic.getEndCode());
                                        flight.setFlightDepcode(traffic.getStartCode());
                                        dataTransfer.setEndPlanTraffic(flight);
                                        if (j == rcs.length() - 1) {
                                            des.setShowEndTraffic(true);
                                            des.setEndTraffic(traffic);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        destinations.add(des);
                        everyScenicSpotList.add(des);
                        // Putting the same list again only keeps the map entry current as spots
                        // are added.
                        everyScenicSpotMap.put(i, everyScenicSpotList);
                    }
                } catch (Exception e) {
                }
                //最后一天加入当前点击的景点
                if (i == tds.length() - 1) {
                    // 1 means the parent is not in the day, 2 means the parent is present without
                    // this child, and 3 means the child is already listed, in which case nothing
                    // is added.
                    int isExit = 1;//isExit = 1表示父景点不存在
                    for (int p = 0; p < destinations.size(); p++) {
                        Destination d = destinations.get(p);
                        if (d.getScenicSpotId().equals(parentSpotId)) { //父景点存在
                            isExit = 2;
                            if (d.getSpotList().size() != 0) {
                                for (Destination spotListItem : d.getSpotList()) {
                                    if (spotListItem.getScenicSpotId().equals(spotId)) {
                                        isExit = 3;//当前点击的景点存在
                                    }
                                }
                            }
                        }
                    }
                    // With no parent in the day, a new parent is made with the current spot as its
                    // only child; count = destinations.size() puts it after the existing spots,
                    // e.g. spots 0 and 1 give count 2. The hotel and notes are not in the list
                    // yet, so they do not affect this count.
                    if (isExit == 1) {
                        Destination destination = new Destination();//新建点击景点的父景点
                        List<Destination> spotList;//新建子景点
                        destination.setScenicSpotId(parentSpotId);
                        destination.setScenicSpotName(parentSpotName);
                        destination.setPlanCityName(cityName);
                        destination.setLa(parentLocation);
                        spotList = new ArrayList<>();
                        Destination spot = new Destination();
                        spot.setScenicSpotId(spotId);//默认的是当前点击的景点的ID
                        spot.setScenicSpotName(spotName);
                        spotList.add(spot);
                        destination.setSpotList(spotList);
                        destination.setCount(destinations.size());
                        destinations.add(destination);
                        everyScenicSpotList.add(destination);
                        everyScenicSpotMap.put(i, everyScenicSpotList);
                    }
                    else
                    if (isExit == 2) {//父景点存在
                        for (int p = 0; p < destinations.size(); p++) {
                            Destination d = destinations.get(p);
                            if (d.getScenicSpotId().equals(parentSpotId)) {
                                List<Destination> spotList = d.getSpotList();
                                Destination spot = new Destination();
                                spot.setScenicSpotId(spotId);//默认的是当前点击的景点的ID
                                spot.setScenicSpotName(spotName);
                                spotList.add(spot);
                                // The parent is normally in the list already from the DESTID loop;
                                // the contains check stops it from being added twice.
                                if (!everyScenicSpotList.contains(d)) {
                                    everyScenicSpotList.add(d);
                                }
                                everyScenicSpotMap.put(i, everyScenicSpotList);
                            }
                        }
                    }
                }
                // Added only after the last-day insertion so that the count computed there covers
                // only spots.
                if (destHotel != null) {
                    destinations.add(destHotel);
                }
                if (desNote != null) {
                    destinations.add(desNote);
                }
                //destinations排序
                Collections.sort(destinations, new Comparator<Destination>() {
                    @Override
                    public int compare(Destination lhs, Destination rhs) {
                        return lhs.getCount() < rhs.getCount() ? -1 : 1;
                    }
                });
                rightDataMap.put(i, destinations);
            }
            // Reached only when every day parsed without an outer exception; otherwise
            // DataTransfer keeps its previous values for these two maps.
            dataTransfer.setEditRightDataMap(rightDataMap);
            dataTransfer.setEveryScenicSpotMap(everyScenicSpotMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog.isResumed())
            loadingDialog.dismiss();
        // Opens the plan editor in edit mode, flagged as coming from a scenic-spot screen, with
        // the route header values parsed above.
        Intent i = new Intent(this, AddTravelPlanActivity.class);
        Bundle bundleEdit = new Bundle();
        bundleEdit.putString("routeName", routeName);
        bundleEdit.putString("routeId", routeId);
        bundleEdit.putBoolean("isedit", true);
        bundleEdit.putString("startId", startId);
        bundleEdit.putBoolean("isFromScene", true);
        bundleEdit.putString("cultureKeyWord", cultureKeyWord);
        // Alias and start place are added only when non-empty, so the editor sees these keys
        // missing, not blank.
        if (!TextUtils.isEmpty(aliasName)) {
            bundleEdit.putString("aliasName", aliasName);
        }
        if (!startPlace.isEmpty()) {
            bundleEdit.putString("startCityName", startPlace);
        }
        // The day count is passed as a string, not an int.
        bundleEdit.putString("playdays", playDay + "" );
        i.putExtras(bundleEdit);
        startActivity(i);
        // The city list is reduced by name before it is stored, so a city visited on several days
        // appears once.
        List<Destination> list = CommonUtils.removeDuplicatesByName(desCityLists);
        dataTransfer.setDesCityList(list);
        dataTransfer.setEveryDayScheduleInfoMap(everyDayScheduleInfoMap);
    }

    /**
     * Hands the spot-detail response to parseComments; the result goes to showDetail.
     */
    @Override
    public Object parseDetail(String detailResponse) {
        return parseComments(detailResponse);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jindian;
    }

    @Override
    public void initViews() {
        RelativeLayout containRl = (RelativeLayout) findViewById(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // Sets the description container to 35% of the screen height, e.g. a 1920-pixel screen
        // gives (int)672.0 = 672.
        lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(this) * 0.35); //调整景点描述的高度
        containRl.setLayoutParams(lp);

        // This ListView shows strategy articles through strategyAdapter and its item clicks open
        // them; it does not list the user's routes.
        routeListView = (ListView) findViewById(R.id.travel);
        writeDiaryLayout = (LinearLayout) findViewById(R.id.ll_write_travel_diary);
        reviewLayout2 = (LinearLayout) findViewById(R.id.ll_review);

        timeView = (TextView) findViewById(R.id.time);//开放时间
        priceView = (TextView) findViewById(R.id.price);
        websiteView = (TextView) findViewById(R.id.child_website);
        contentView = (TextView) findViewById(R.id.content);

        ibeaconView = (TextView) findViewById(R.id.ibeacon);
        moreTravelView = (TextView) findViewById(R.id.more_youji);
        sceneView = (TextView) findViewById(R.id.scene);
        commentView = (TextView) findViewById(R.id.public_comment);
    }

    @Override
    public void initData() {
        // The lists start empty; bindViews fills travelRoutes, and strategies is the same list the
        // adapter shows.
        travelRoutes = new ArrayList<>();
        strategies = new ArrayList<>();
        searchKeyword = "strategy";
        titleView.setText("景点详情");
        websiteView.setOnClickListener(this);
        sceneView.setOnClickListener(this);

        // The comment button is relabelled "加入行程" (add to itinerary) and its click runs the
        // add-to-plan flow in onClick.
        commentView.setText("加入行程");
        commentView.setVisibility(View.VISIBLE);
        commentView.setOnClickListener(this);

        moreTravelView.setOnClickListener(this);
        writeDiaryLayout.setVisibility(View.VISIBLE);
        writeDiaryLayout.setOnClickListener(this);
        routeListView.setOnTouchListener(this);
        strategyAdapter = new StrategyAdapter(this, strategies, R.layout.strategy_listview_item);
        routeListView.setAdapter(strategyAdapter);
        moreTravelView.setOnClickListener(this);
        // position indexes strategies directly because the adapter shows that same list.
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(JingdianActivity.this,
                        YouJiDetailActivity.class);
                intent.putExtra("id", ((Strategy) strategies.get(position)).getId());
                startActivity(intent);
            }
        });
    }

    public ScenicSpot toScenicSpot(PoiDetailResult result) {
        return null;
    }

    /**
     * Fills the header and detail views from a parsed spot; a null spot leaves every view
     * unchanged.
     */
    public void showScenicSpot(ScenicSpot mScenicSpot) {
        poiDetail = mScenicSpot;
        if (poiDetail != null) {
            nameView.setText(mScenicSpot.getName());
            commentNumView.setText(mScenicSpot.getCommentNum() + "人评论");
            addressView.setText(mScenicSpot.getAddress());
            timeView.setText("开放时间：" + mScenicSpot.getOpenTime());
            priceView.setText("价格：" + mScenicSpot.getPrice());
            // The leading spaces indent the first line of the description.
            contentView.setText("        " + mScenicSpot.getContent());
            // An empty score shows 0 stars; otherwise the score is halved, e.g. "9" shows 4.5. A
            // non-numeric score throws in parseFloat.
            if (mScenicSpot.getCommentScore().isEmpty()) {
                ratingBar.setRating(0);
            } else {
                ratingBar.setRating(Float.parseFloat(mScenicSpot.getCommentScore()) / 2);
            }
            String urlImage;
            // A value containing "http" is used as a full URL; otherwise it is a file name that is
            // URL-encoded as UTF-8 and appended to the upload folder path.
            if (mScenicSpot.getImageUrl().contains("http"))
                urlImage = mScenicSpot.getImageUrl();
            else {
                urlImage = "https://admin.tourportal.example/Themes/Scripts/utf8-net/net/upload/image/"
                        + CommonUtils.urlEncodeUtf8(mScenicSpot.getImageUrl());
            }
            helper.loadWithPlaceholder(urlImage, R.drawable.image_loading, imageView);
        }
    }

    /**
     * Three endpoint addresses in order: destination handler, article handler, destination
     * handler.
     */
    @Override
    public String[] getRequestUrls() {
        return new String[]{"http://tourportal.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?",
                "http://tourportal.example/wyw.app/Sys/Ajax/MobileArticleHandler.ashx?"
                , "http://tourportal.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?"};
    }

    /**
     * Returns four request entries in this order: spot detail, the first three comments, the first
     * three articles and the spot pictures, each built with poiId.
     */
    @Override
    public List<h> getRequestParams() {
        List<h> list = new ArrayList<>();
        // 获取景点详情数据
        h params1 = new h();
        params1.a("action", "SpotDetailNew");
        params1.a("spotId", poiId);
        list.add(params1);

        // 获取精选评论数据
        h params = new h();
        params.a("action", "CommentMemberList");
        params.a("productId", poiId);
        params.a("pageIndex", "1");
        params.a("pageSize", "3");
        list.add(params);
        // 获取精选攻略数据
        h params2 = new h();
        params2.a("action", "ArticleList");
        params2.a("destid", poiId);
        params2.a("pageIndex", "1");
        params2.a("pageSize", "3");
        list.add(params2);
        //获取精选图片数据
        h params3 = new h();
        params3.a("action", "SpotPicList");
        params3.a("spotId", poiId);
        list.add(params3);
        return list;
    }

    /**
     * Parses SpotDetail into a ScenicSpot and, as side effects, sets the spot, URL, scene, city
     * and parent fields and hides or adjusts the website and scene buttons. Null input, or an
     * error before the object is created, gives null; an error after that returns a partly filled
     * object.
     */
    public ScenicSpot parseComments(String response) {
        ScenicSpot mScenicSpot = null;
        if (response != null) {
            try {
                JSONObject json1 = new JSONObject(response);
                JSONObject blogsJson = json1.getJSONObject("SpotDetail");
                mScenicSpot = new ScenicSpot();
                mScenicSpot.setId(blogsJson.getString("ID"));
                String n = blogsJson.getString("KINDNAME");
                // spotId and spotName are kept in fields as well because the add-to-plan flow
                // needs them after this method returns.
                spotId = blogsJson.getString("ID");
                spotName = n;
                mScenicSpot.setName(n);
                mScenicSpot.setImageUrl(blogsJson.getString("LITPIC"));
                mScenicSpot.setContent(blogsJson.getString("DESCRIPTION"));
                mScenicSpot.setLa(CommonUtils.parsePoint(blogsJson.getString("LONLAT")));
                // Count and score come from the nested comment object; showScenicSpot halves
                // SCORE1 for the rating bar.
                mScenicSpot.setCommentNum(blogsJson.getJSONObject("comment")
                        .getString("NUM"));
                mScenicSpot.setCommentScore(blogsJson.getJSONObject("comment")
                        .getString("SCORE1"));
                mScenicSpot.setPrice(blogsJson.getString("PRICE"));
                mScenicSpot.setOpenTime(blogsJson.getString("OPENTIME"));
                mScenicSpot.setAddress(blogsJson.getString("ADDRESS"));
                spotUrl = blogsJson.getString("URL");
                mScenicSpot.setUrl(spotUrl);
                scene360Id = blogsJson.getString("SCENE360");
                isSameScene360 = blogsJson.getString("ISSAME_SCENE360");
                mScenicSpot.setScreen360(scene360Id);
                mScenicSpot.setIsSame_scene360(isSameScene360);//文件名称是否相同
                // Button rules: no URL hides the website button; no scene hides the scene button;
                // a scene without a URL keeps the scene button and gives it a right margin, e.g.
                // URL "" and scene "x" hide the website and add the margin.
                if (spotUrl.isEmpty()) {
                    hideView(websiteView);
                }
                if (scene360Id.isEmpty()) {
                    hideView(sceneView);
                } else if (spotUrl.isEmpty()) {
                    adjustSceneMargin(sceneView);
                }
                // The city and parent fields are read last, so an exception above leaves them with
                // their previous values.
                cityId = blogsJson.getString("cityid");
                cityName = blogsJson.getString("cityname");
                // The parent spot becomes the day entry that onDetailLoaded finds or creates on
                // the plan's last day.
                JSONObject bSpotJson = blogsJson.getJSONObject("SPOTPID");
                parentSpotId = bSpotJson.getString("ID");
                parentSpotName = bSpotJson.getString("KINDNAME");
                parentContent = bSpotJson.getString("DESCRIPTION");
                parentImageUrl = bSpotJson.getString("LITPIC");
                parentLocation = CommonUtils.parsePoint(bSpotJson.getString("LONLAT"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentSpot = mScenicSpot;
        return mScenicSpot;
    }

    /**
     * GONE also removes the view's space from the layout, so the buttons beside it close up.
     */
    private void hideView(TextView tv) {
        tv.setVisibility(View.GONE);
    }

    //景点没有网址时，给查看全景设置20dip的右边距
    private void adjustSceneMargin(TextView scene) {
        // Adding 0.5f before the int cast rounds a positive value to the nearest integer, e.g.
        // 52.5 becomes 53.0 and then 53.
        int right = (int) (com.ab.f.n.a(mActivity, 20) + 0.5f);
        // Copying the current params keeps the view's width and height; only the right margin
        // changes.
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(scene.getLayoutParams());
        mp.setMargins(0, 0, right, 0);
        scene.setLayoutParams(mp);
    }

    /**
     * Reads ArticleList into Strategy objects; an empty response gives an empty list, and an error
     * keeps the items parsed before it.
     */
    @Override
    protected List<Strategy> parseStrategies(String response) {
        List<Strategy> parsedStrategies = new ArrayList<Strategy>();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jb = new JSONObject(response);
                JSONArray blogsJson = jb.getJSONArray("ArticleList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    Strategy strategy = new Strategy();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    strategy.setId(newsInfoLeftObject.getString("ID"));
                    strategy.setName(newsInfoLeftObject.getString("ARTICLENAME"));
                    // Keeps only the part of ADDTIME before the first space, e.g. "A B" becomes
                    // "A".
                    strategy.setTime(newsInfoLeftObject.getString("ADDTIME")
                            .split(" ")[0]);
                    strategy.setIsClasscal(newsInfoLeftObject.getString("ISCLASSICAL"));
                    // With no AUTHORID entries the AUTHOR text and a default head image are used;
                    // otherwise the first author's name is used and their LITPIC path is appended
                    // to the site host.
                    if (newsInfoLeftObject.getJSONArray("AUTHORID").length() == 0) {
                        strategy.setImage(newsInfoLeftObject.getString("LITPIC"));
                        strategy.setAuthor(newsInfoLeftObject.getString("AUTHOR"));
                        strategy.setAuthorHead("http://tourportal.example/XiuXiuUpload/header.jpg");
                    } else {
                        strategy.setImage(newsInfoLeftObject.getString("LITPIC"));
                        strategy.setAuthor(newsInfoLeftObject.getJSONArray(
                                "AUTHORID").getJSONObject(0).getString("NAME"));
                        strategy.setAuthorHead("http://tourportal.example"
                                + newsInfoLeftObject.getJSONArray("AUTHORID")
                                .getJSONObject(0).getString("LITPIC"));
                    }
                    parsedStrategies.add(strategy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedStrategies;
    }

    /**
     * Names the JSON array key SpotPicList for the base class.
     */
    @Override
    public String getJsonArrayKey() {
        return "SpotPicList";
    }

    @Override
    public void onClick(View v) {
        // The base class runs first so the ids it handles still work; the cases below cover this
        // screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_comment:// 加入行程
                // Adding to a plan needs a logged-in user; without one the login screen opens and
                // no route list is requested.
                if (TextUtils.isEmpty(MyApplication.userId)) {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    bindViews();
                }
                break;
            case R.id.tv_navi:
                // Navigates to the coordinates of the spot that is shown; poiDetail is cast to
                // ScenicSpot as set in showScenicSpot.
                MyApplication.instance.startNavigation(((ScenicSpot) poiDetail).getLa(), this);
                break;
            case R.id.scene:
                // Nothing opens when no scene is set; the button is already hidden in that case by
                // parseComments.
                if (!scene360Id.isEmpty()) {
                    String scene360url;
                    if (scene360Id.contains("http")) {
                        //已是完整的URL
                        scene360url = scene360Id;
                    } else { //数据库中存放的是文件名称
                        // For a folder name, ISSAME_SCENE360 "1" opens index.html directly in the
                        // folder, and any other value opens the one under _html5.
                        if (!isSameScene360.isEmpty() && isSameScene360.equals("1")) {
                            scene360url = "https://admin.tourportal.example/upload/scene360/" + scene360Id + "/index.html";
                        } else {
                            scene360url = "https://admin.tourportal.example/upload/scene360/" + scene360Id + "/_html5/index.html";
                        }
                    }
                    Intent scene = new Intent(mActivity, MyWebActivity.class);
                    scene.putExtra("title", spotName);
                    scene.putExtra("url", scene360url);
                    startActivity(scene);
                }
                break;
            case R.id.child_website:
                // Opens the spot's website in the in-app browser, titled with the spot name.
                if (!spotUrl.isEmpty()) {
                    String url = spotUrl;
                    Intent js = new Intent(mActivity, MyWebActivity.class);
                    js.putExtra("title", spotName);
                    System.out.println(url);
                    js.putExtra("url", url);
                    startActivity(js);
                }
                break;
            case R.id.jieshao:
                // Opens the introduction page for this spot, with the page address built from
                // poiId and the current title text as its name.
                Intent jieshao = new Intent(this, WebActivity.class);
                jieshao.putExtra("name", nameView.getText()
                        .toString());// 景区、景点名称
                jieshao.putExtra("url", "http://tourportal.example/wyw.app/Sys/SpotsIntroduction.aspx?ID="
                        + poiId);
                startActivity(jieshao);
                break;
            case R.id.more_youji://更多游记
                // Lists diaries for this spot, identified by poiId.
                Intent moreStrategyIntent = new Intent(this, YouJiListActivity.class);
                // Diaries written from the list are for this spot.
                dataTransfer.setMScenicSpot(currentSpot);
                moreStrategyIntent.putExtra("id", poiId);
                startActivity(moreStrategyIntent);
                break;
            // Writing a diary goes through initListeners, which checks login and the local diary
            // records first.
            case R.id.ll_write_travel_diary:
                // 点击发游记
                initListeners();
                break;
        }
    }

    /**
     * Loads the logged-in user's routes and shows them in a single-choice dialog; the dialog is
     * closed first in every outcome, and an empty list shows no dialog and no message.
     */
    private void bindViews() {
        loadingDialog = showLoading();
        ApiClient.getInstance().getAjaxApi().getMyTravelList(MyApplication.userId).enqueue(new Callback<RouteList>() {
            @Override
            public void onResponse(Call<RouteList> call, Response<RouteList> response) {
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(JingdianActivity.this, "网络访问出错...");
                } else {
                    // The list is replaced, not appended to, so repeated taps do not grow it and
                    // dialog positions still match.
                    travelRoutes.clear();
                    travelRoutes.addAll(response.body().getTravelList());
                    if (travelRoutes.size() != 0) {
                        routeNames = new String[travelRoutes.size()];
                        for (int i = 0; i < travelRoutes.size(); i++) {
                            // The alias is preferred; a route with an empty alias shows its NAME.
                            if (TextUtils.isEmpty(travelRoutes.get(i).getALIASNAME())) {
                                routeNames[i] = travelRoutes.get(i).getNAME();
                            }else {
                                routeNames[i] = travelRoutes.get(i).getALIASNAME();
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
                        builder.setTitle("选择行程")
                                .setSingleChoiceItems(routeNames, selectedRouteIndex, routeClickListener);
                        AlertDialog dialog = builder.create();
                        // The window is available once create() has run, so gravity can be set
                        // before show().
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();

                    }
                }
            }

            @Override
            public void onFailure(Call<RouteList> call, Throwable throwable) {
                // A failed request only closes the loading dialog; the user gets no dialog and no
                // message.
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 点击发游记
     */
    private void initListeners() {
        if (MyApplication.userId.isEmpty()) {
            Intent login = new Intent(JingdianActivity.this, LoginActivity.class);
            startActivityForResult(login, 3);
        } else {
            dataTransfer.setMScenicSpot(currentSpot);
            final String id = currentSpot.getId();
            final String name = currentSpot.getName();
            final String location = CommonUtils.formatPointWkt(currentSpot.getLa());
            // The "1 = 1" condition matches every row, so this loads all locally stored
            // TravelNoteTitle records.
            List<TravelNoteTitle> allTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
            // With no local records the notice dialog opens first, and only its confirm button
            // opens the diary screen; cancel does nothing.
            if (allTitles.size() <= 0) {
                View attentionView = LayoutInflater.from(this).inflate(R.layout.travel_diary_attention_view, null);
                AlertDialog dialog = DialogUtils.createDialogBuilder(this).setTitle("“发游记”须知：").setView(attentionView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowAllLocalDiaryActivity.openForScenic(JingdianActivity.this, id, name, location, currentSpot.getAllname());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            } else {
                // With local records present, the notice is skipped and the diary screen opens
                // directly.
                ShowAllLocalDiaryActivity.openForScenic(JingdianActivity.this, id, name, location, currentSpot.getAllname());
            }
        }
    }

    /**
     * Reviews need a logged-in user; without one the login screen opens as a plain start, not for
     * a result.
     */
    @Override
    public void openReview() {
        if (MyApplication.userId.isEmpty()) {
            Intent login = new Intent(JingdianActivity.this, LoginActivity.class);
            startActivity(login);
        } else {
            // Opens the review screen for this spot with its image, poiId, the "spot" tag and the
            // title shown; request code 4 identifies the result.
            Intent ic = new Intent(JingdianActivity.this, ReviewActivity.class);
            ic.putExtra("photoUrl", currentSpot.getImageUrl());
            ic.putExtra("typeId", poiId);
            ic.putExtra("typetag", "spot");
            ic.putExtra("typeName", nameView.getText().toString());
            startActivityForResult(ic, 4);
        }
    }

}
