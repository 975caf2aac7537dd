/*
 * Keeps one shared, eagerly created instance through which callers pass data to each other: one
 * writes through a setter and another later reads through the matching getter. It stores lists,
 * Integer-keyed LinkedHashMaps, flags, map points, and references to a web view and to activities.
 * No method copies, validates or clears anything, so each value stays until overwritten, and
 * getters return the live objects. Some collections start empty while others start null, and none
 * of the access is synchronized.
 */
package com.cyvetix.cultour.model;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.adapter2.Marker2;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.ResourceReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
数据传递类*/
public class DataTransfer {

    /**
     * Created at class initialisation, so getInstance returns a non-null object unless this public
     * field is reassigned.
     */
    public static DataTransfer dataTransfer = new DataTransfer();
    /**
     * Starts as an empty list, so its getter returns a non-null list until a caller stores null.
     */
    private List<Destination> cityLists = new ArrayList<>();
    private Marker2 mStartPlanTraffic;
    private Marker2 mEndPlanTraffic;
    //景区
    private List<ScenicSpot> scenicSpotList = new ArrayList<>();
    /**
     * Integer-keyed maps keep insertion order: putting keys 2 then 1 iterates 2, 1, not in numeric
     * order.
     */
    private Map<Integer, List<Destination>> editRightDataMap = new LinkedHashMap<>();
    private Map<Integer, List<Destination>> rightDataMap = new LinkedHashMap<>();
    private Map<Integer, List<Destination>> everyScenicSpotMap = new LinkedHashMap<>();
    private List<Destination> oneDayDestinationList = new ArrayList<>();
    private Destination destination;
    private Hotel hotel;
    private SpotRestaurant.FoodListBean food;
    /**
     * One Hotel per Integer key; putting an existing key again replaces the earlier hotel.
     */
    private Map<Integer, Hotel> hotelMap = new LinkedHashMap<>();
    private Map<Integer, List<Destination>> everyDayScheduleInfoMap = new LinkedHashMap<>();
    private List<ScenicSpot> scenicSpotRecommendList = new ArrayList<>();

    /**
     * Separate from locationProvinceName further down; setting one leaves the other unchanged.
     */
    private String locateProvinceName;//定位到的省份
    private String locateCityName;//定位到的城市
    private List<Article> cultourTheme = new ArrayList<>();
    private ScenicSpot mScenicSpot;

    private int currentItemPostion;
    /**
     * Unlike the other single-item fields, starts as a new Destination, so getScenicSpot returns
     * non-null until null is stored.
     */
    private Destination scenicSpot = new Destination();
    /**
     * Distinct from mScenicSpot and from the Destination-typed scenicSpot. setScenicspot,
     * setMScenicSpot and setScenicSpot each write only their own field.
     */
    private ScenicSpot scenicspot;
    /**
     * Grows by one entry per setEverSearchCityList call; nothing here ever removes entries.
     */
    private List<String> everSearchCityList = new ArrayList<>();
    private List<Destination> desCityList = new ArrayList<>();
    private List<Destination> provinceList = new ArrayList<>();
    private String homeProvinceId;
    private String homeProvinceName;
    /**
     * Written by setNearbyDestId and setNearbyCityName but read by getDestId and getCityName; the
     * accessor names differ, but the fields are shared.
     */
    private String destId;//附近景区的destId
    private String cityName;//附近景区的cityName
    /**
     * No initializer, so getImageMap returns null until set. The same holds for the day lists, the
     * selected-spot list, the photo list and unscenicspotList.
     */
    private Map<String, String> mImageMap;

    private List<Visitable> mDiaryVisitables = new ArrayList<>();
    /**
     * These flags start false and keep their last value. No getter resets them, so a reader that
     * should act only once must set the flag back itself.
     */
    private boolean isRefreshPlan = false;
    private boolean isRefreshResourceRead = false;
    private boolean isRefreshResourceList = false;

    private boolean isFromDiaryEdit = false;
    private boolean isFromTravelPlanDiaryEdit = false;

    private String provinceId;

    /**
     * Map points kept as a list starting empty; order is whatever order the caller stored.
     */
    private List<LatLng> diaryPoints = new ArrayList<>();
    private ArrayList<String> mContentList = new ArrayList<>();
    private ArrayList<String> mImageUrlList = new ArrayList<>();
    private List<Day> mDayList;
    private List<DayModel> mDayModelList;
    private int commentCount = 0;
    private TravelPlanDetailActivity travelPlanDetailActivity;
    /**
     * The upper-bounded wildcard lets a list of any subtype be stored; the precise element type is
     * not kept.
     */
    private List<? extends cn.finalteam.galleryfinal.b.b_2> mPhotoInfos;

    private List<ScenicSpot2> mScenicSpotSeletedList;//选择的景点集合

    private WebView mWebView;

    private boolean mRedPackage;

    private GuideTravelPlanDetailActivity guideTravelPlanDetailActivity;
    private ResourceReadActivity resourceReadActivity;

    /**
     * Returns the static instance, so every call yields the same object and shares all state held
     * here.
     */
    public static DataTransfer getInstance() {
        return dataTransfer;
    }

    public String getHomeProvinceName() {
        return homeProvinceName;
    }

    public void setHomeProvinceName(String homeProvinceName) {
        this.homeProvinceName = homeProvinceName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setPhotoInfos(List<? extends cn.finalteam.galleryfinal.b.b_2> photoInfos) {
        mPhotoInfos = photoInfos;
    }

    /**
     * The cast is unchecked: the caller chooses T, and a mismatch surfaces only as a
     * ClassCastException when an element is used as T, not here. Returns null before setPhotoInfos
     * is called.
     */
    @SuppressWarnings("unchecked") public <T extends cn.finalteam.galleryfinal.b.b_2> List<T> getPhotoInfos() {
        return (List<T>) mPhotoInfos;
    }

    /**
     * Start and end markers are two independent fields; setting one does not touch the other.
     */
    public Marker2 getStartPlanTraffic() {
        return mStartPlanTraffic;
    }

    public void setStartPlanTraffic(Marker2 startPlanTraffic) {
        mStartPlanTraffic = startPlanTraffic;
    }

    public Marker2 getEndPlanTraffic() {
        return mEndPlanTraffic;
    }

    public void setEndPlanTraffic(Marker2 endPlanTraffic) {
        mEndPlanTraffic = endPlanTraffic;
    }

    public boolean isRefreshPlan() {
        return isRefreshPlan;
    }

    public void setRefreshPlan(boolean refreshPlan) {
        isRefreshPlan = refreshPlan;
    }

    public void setMScenicSpot(ScenicSpot scenicSpot) {
        this.mScenicSpot = scenicSpot;
    }

    private List<Destination> unscenicspotList;

    public List<Destination> getUnscenicspotList() {
        return unscenicspotList;
    }

    /**
     * Whatever list is passed becomes the stored one, null included, and the getter returns that
     * same reference.
     */
    public void setUnscenicspotList(List<Destination> recommendList) {
        this.unscenicspotList = new ArrayList<>();
        this.unscenicspotList = recommendList;
    }

    public List<Destination> getCityLists() {
        return cityLists;
    }

    public void setCityLists(List<Destination> cityLists) {
        this.cityLists = cityLists;
    }

    public Map<Integer, List<Destination>> getEditRightDataMap() {
        return editRightDataMap;
    }

    public void setEditRightDataMap(Map<Integer, List<Destination>> editRightDataMap) {
        this.editRightDataMap = editRightDataMap;
    }

    public String getLocateProvinceName() {
        return locateProvinceName;
    }

    public void setLocateProvinceName(String locateProvinceName) {
        this.locateProvinceName = locateProvinceName;
    }

    /**
     * Independent of locateProvinceName and of provinceId; nothing keeps these ids and names
     * consistent with each other.
     */
    private String locationProvinceId;//定位到的省的当前省的id
    private String locationProvinceName;//定位到的省的当前省的名字

    public String getLocationProvinceId() {
        return locationProvinceId;
    }

    public void setLocationProvinceId(String locationProvinceId) {
        this.locationProvinceId = locationProvinceId;
    }

    public String getLocationProvinceName() {
        return locationProvinceName;
    }

    public void setLocationProvinceName(String locationProvinceName) {
        this.locationProvinceName = locationProvinceName;
    }

    /**
     * Returns the live map, so a put through the result changes what every later caller sees.
     */
    public Map<Integer, List<Destination>> getRightDataMap() {
        return rightDataMap;
    }

    public void setRightDataMap(Map<Integer, List<Destination>> rightDataMap) {
        this.rightDataMap = rightDataMap;
    }

    public List<Destination> getOneDayDestinationList() {
        return oneDayDestinationList;
    }

    public void setOneDayDestinationList(List<Destination> oneDayDestinationList) {
        this.oneDayDestinationList = oneDayDestinationList;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    public Hotel getHotel() {
        return hotel;
    }

    public void setHotel(Hotel hotel) {
        this.hotel = hotel;
    }

    public SpotRestaurant.FoodListBean getFood() {
        return food;
    }

    public void setFood(SpotRestaurant.FoodListBean food) {
        this.food = food;
    }

    public Map<Integer, List<Destination>> getEveryScenicSpotMap() {
        return everyScenicSpotMap;
    }

    public void setEveryScenicSpotMap(Map<Integer, List<Destination>> everyScenicSpotMap) {
        this.everyScenicSpotMap = everyScenicSpotMap;
    }

    public Map<Integer, Hotel> getHotelMap() {
        return hotelMap;
    }

    public void setHotelMap(Map<Integer, Hotel> hotelMap) {
        this.hotelMap = hotelMap;
    }

    public List<Destination> getDesCityList() {
        return desCityList;
    }

    public void setDesCityList(List<Destination> desCityList) {
        this.desCityList = desCityList;
    }


    public List<ScenicSpot> getScenicSpotRecommendList() {
        return scenicSpotRecommendList;
    }

    public Map<Integer, List<Destination>> getEveryDayScheduleInfoMap() {
        return everyDayScheduleInfoMap;
    }

    public void setEveryDayScheduleInfoMap(Map<Integer, List<Destination>> everyDayScheduleInfoMap) {
        this.everyDayScheduleInfoMap = everyDayScheduleInfoMap;
    }

    public void setScenicSpotRecommendList(List<ScenicSpot> scenicSpotRecommendList) {
        this.scenicSpotRecommendList = scenicSpotRecommendList;
    }


    public String getLocateCityName() {
        return locateCityName;
    }

    public void setLocateCityName(String locateCityName) {
        this.locateCityName = locateCityName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public List<Article> getCultourTheme() {
        return cultourTheme;
    }

    public void setCultourTheme(List<Article> cultourTheme) {
        this.cultourTheme = cultourTheme;
    }

    public int getCurrentItemPostion() {
        return currentItemPostion;
    }

    public void setCurrentItemPostion(int currentItemPostion) {
        this.currentItemPostion = currentItemPostion;
    }

    public void setScenicSpot(Destination scenicSpot) {
        this.scenicSpot = scenicSpot;
    }

    public Destination getScenicSpot() {
        return scenicSpot;
    }

    public ScenicSpot getMScenicSpot() {
        return mScenicSpot;
    }

    /**
     * Despite the set prefix, this appends: calling it twice with the same name stores two equal
     * entries, and null is added as an entry too.
     */
    public void setEverSearchCityList(String cityName) {
        this.everSearchCityList.add(cityName);
    }

    public List<String> getEverSearchCityList() {
        return everSearchCityList;
    }

    public List<Destination> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<Destination> provinceList) {
        this.provinceList = provinceList;
    }


    public String getHomeProvinceId() {
        return homeProvinceId;
    }


    public void setHomeProvinceId(String id) {
        this.homeProvinceId = id;
    }

    public void setNearbyDestId(String destId) {
        this.destId = destId;
    }

    public void setNearbyCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDestId() {
        return destId;
    }

    public String getCityName() {
        return cityName;
    }


    public Map<String, String> getImageMap() {
        return mImageMap;
    }

    public void setImageMap(Map<String, String> imageMap) {
        mImageMap = imageMap;
    }


    public List<Visitable> getDiaryVisitables() {
        return mDiaryVisitables;
    }

    public void setDiaryVisitables(List<Visitable> diaryVisitables) {
        mDiaryVisitables = diaryVisitables;
    }

    public boolean isFromDiaryEdit() {
        return isFromDiaryEdit;
    }

    public void setFromDiaryEdit(boolean fromDiaryEdit) {
        isFromDiaryEdit = fromDiaryEdit;
    }

    public boolean isFromTravelPlanDiaryEdit() {
        return isFromTravelPlanDiaryEdit;
    }

    public void setFromTravelPlanDiaryEdit(boolean fromTravelPlanDiaryEdit) {
        isFromTravelPlanDiaryEdit = fromTravelPlanDiaryEdit;
    }

    public void setScenicspot(ScenicSpot scenicspot) {
        this.scenicspot = scenicspot;
    }

    public ScenicSpot getScenicspot() {
        return scenicspot;
    }

    public List<LatLng> getDiaryPoints() {
        return diaryPoints;
    }

    public void setDiaryPoints(List<LatLng> diaryPoints) {
        this.diaryPoints = diaryPoints;
    }

    public ArrayList<String> getContentList() {
        return mContentList;
    }

    public void setContentList(ArrayList<String> contentList) {
        mContentList = contentList;
    }

    public ArrayList<String> getImageUrlList() {
        return mImageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        mImageUrlList = imageUrlList;
    }

    public List<ScenicSpot> getScenicSpotList() {
        return scenicSpotList;
    }

    public void setScenicSpotList(List<ScenicSpot> scenicSpotList) {
        this.scenicSpotList = scenicSpotList;
    }

    /**
     * Uses a getIs prefix, while the other two refresh flags use the plain is form; each accessor
     * reads only its own field.
     */
    public boolean getIsRefreshResourceRead() {
        return isRefreshResourceRead;
    }

    public void setIsRefreshResourceRead(boolean refreshResourceRead) {
        isRefreshResourceRead = refreshResourceRead;
    }

    public boolean isRefreshResourceList() {
        return isRefreshResourceList;
    }

    public void setRefreshResourceList(boolean refreshResourceList) {
        isRefreshResourceList = refreshResourceList;
    }

    public List<DayModel> getDayModelList() {
        return mDayModelList;
    }

    public void setDayModelList(List<DayModel> dayModelList) {
        mDayModelList = dayModelList;
    }

    public List<Day> getDayList() {
        return mDayList;
    }

    public void setDayList(List<Day> dayList) {
        mDayList = dayList;
    }

    public List<ScenicSpot2> getScenicSpotSeletedList() {
        return mScenicSpotSeletedList;
    }

    public void setScenicSpotSeletedList(List<ScenicSpot2> scenicSpotSeletedList) {
        mScenicSpotSeletedList = scenicSpotSeletedList;
    }

    /**
     * The web view stays referenced from the shared instance, and so stays reachable, until
     * another value or null is stored.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }


    public WebView getWebView() {
        return mWebView;
    }

    public void setRedPackage(boolean redPackage) {
        mRedPackage = redPackage;
    }

    public boolean getRedPackage() {
        return mRedPackage;
    }


    /**
     * The activity stays referenced from the shared instance until another value or null is
     * stored; the same applies to the guide and resource-read activities below.
     */
    public void setTravelPlanDetailActivity(TravelPlanDetailActivity activity) {
        this.travelPlanDetailActivity = activity;
    }

    public TravelPlanDetailActivity getTravelPlanDetailActivity() {
        return travelPlanDetailActivity;
    }


    public GuideTravelPlanDetailActivity getGuideTravelPlanDetailActivity() {
        return guideTravelPlanDetailActivity;
    }

    public void setGuideTravelPlanDetailActivity(GuideTravelPlanDetailActivity activity) {
        this.guideTravelPlanDetailActivity = activity;
    }

    public ResourceReadActivity getResourceReadActivity() {
        return resourceReadActivity;
    }

    /**
     * Overwrites any earlier activity reference; the previous one is simply dropped from this
     * field.
     */
    public void setResourceReadActivity(ResourceReadActivity activity) {
        this.resourceReadActivity = activity;
    }

}
