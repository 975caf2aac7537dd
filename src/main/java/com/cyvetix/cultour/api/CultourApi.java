/*
 * Declares the Retrofit service for the app's backend. Each method maps one HTTP request onto a
 * handler path that is resolved against the base URL set when the Retrofit instance is built,
 * except one method that uses an absolute URL. Each method returns either a Call, which the caller
 * executes or enqueues, or an RxJava Observable, which sends the request only when subscribed.
 * Many methods share a handler with no action in the path, so the caller's query or field map
 * picks the server operation, and the methods differ only in the type the response body is
 * converted into. No state is held here, and every invocation builds a fresh request.
 */
package com.cyvetix.cultour.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.JsonObject;
import com.cyvetix.cultour.model.Advert;
import com.cyvetix.cultour.model.City2;
import com.cyvetix.cultour.model.CitySelectSearchResult;
import com.cyvetix.cultour.model.ClassicRoute;
import com.cyvetix.cultour.model.CulturalArticle;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.model.CulturalRoute;
import com.cyvetix.cultour.model.CultureTheme;
import com.cyvetix.cultour.model.DiaryComment;
import com.cyvetix.cultour.model.DiarySearchSpotResult;
import com.cyvetix.cultour.model.ElongCity;
import com.cyvetix.cultour.model.ElongHotelList;
import com.cyvetix.cultour.model.FindScenicSpot;
import com.cyvetix.cultour.model.FindTravelDiary;
import com.cyvetix.cultour.model.FindTravelPlan;
import com.cyvetix.cultour.model.FoodDetail;
import com.cyvetix.cultour.model.FoodPicList;
import com.cyvetix.cultour.model.HomeCommand;
import com.cyvetix.cultour.model.HotelDetail;
import com.cyvetix.cultour.model.HotelPicList;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.MainAdvert;
import com.cyvetix.cultour.model.MainClassical;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.model.MainRoute;
import com.cyvetix.cultour.model.MainSpot;
import com.cyvetix.cultour.model.MainVR;
import com.cyvetix.cultour.model.MemberRoute;
import com.cyvetix.cultour.model.MyComment;
import com.cyvetix.cultour.model.OcrRequest;
import com.cyvetix.cultour.model.OcrResult;
import com.cyvetix.cultour.model.OptimazationSpotCity;
import com.cyvetix.cultour.model.PersonInfo;
import com.cyvetix.cultour.model.PersonalMessage;
import com.cyvetix.cultour.model.Preference;
import com.cyvetix.cultour.model.ReAdvertise;
import com.cyvetix.cultour.model.ReProvince;
import com.cyvetix.cultour.model.ReVerInfo;
import com.cyvetix.cultour.model.RedPackage;
import com.cyvetix.cultour.model.RewardBean;
import com.cyvetix.cultour.model.Route;
import com.cyvetix.cultour.model.RouteArticle;
import com.cyvetix.cultour.model.RouteList;
import com.cyvetix.cultour.model.ScenicSpotContent;
import com.cyvetix.cultour.model.ScenicSpotRecommand;
import com.cyvetix.cultour.model.ServiceDetail;
import com.cyvetix.cultour.model.ShopDetail;
import com.cyvetix.cultour.model.ShopPicList;
import com.cyvetix.cultour.model.SpotChange;
import com.cyvetix.cultour.model.SpotRestaurant;
import com.cyvetix.cultour.model.SpotSearchResult;
import com.cyvetix.cultour.model.TravelPlanOptimization;
import com.cyvetix.cultour.model.VrCultureBean;
import com.cyvetix.cultour.model.VrItemBean;
import com.cyvetix.cultour.model.group_footprint.GroupFriendList;
import com.cyvetix.cultour.model.group_footprint.GroupInvitationMessage;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

public interface CultourApi {

    //接口
    @GET("MobileMemberHandler.ashx?")
    Call<List<PersonalMessage>> getPersonalMessages(@QueryMap Map<String, String> map);

    /**
     * Returning String needs a converter on the Retrofit instance that can produce plain strings,
     * and the same holds for every String-typed method below; the caller parses the text itself.
     */
    @GET("MobileNotifyMessage.ashx?")
    Call<String> getNotifyMessage(@QueryMap Map<String, String> map);

    /**
     * This path is shared with getArticleJson and getArticleDetails, so the same handler may
     * answer with a typed RouteArticle or a raw JsonObject, depending only on the map sent.
     */
    @GET("MobileArticleHandler.ashx?")
    Call<RouteArticle> getRouteArticle(@QueryMap Map<String, String> map);

    @GET("MobileDestinationHandler.ashx?")
    Call<SpotSearchResult> searchSpots(@QueryMap Map<String, String> map);

    @GET("MobileArticleHandler.ashx?")
    Call<JsonObject> getArticleJson(@QueryMap Map<String, String> map);

    /**
     * Each map entry becomes a form field in the request body, and Retrofit throws
     * IllegalArgumentException if the map, a key or a value is null.
     */
    @FormUrlEncoded
    @POST("guide.ashx?")
    Call<String> postGuide(@FieldMap Map<String, String> map);

    @GET("MobileMemberHandler.ashx?")
    Call<List<SpotChange>> getSpotChanges(@QueryMap Map<String, String> map);

    /**
     * This is the same handler as postGuide, but the map travels as query parameters instead of a
     * form body.
     */
    @GET("guide.ashx?")
    Call<String> getGuide(@QueryMap Map<String, String> map);

    @GET("MobileDestinationHandler.ashx?")
    Call<String> getDestinationInfo(@QueryMap Map<String, String> map);

    /**
     * The fixed action=IndexStrategy parameter comes first, and the map entries are appended after
     * it as further query parameters.
     */
    @GET("NewAppHandler.ashx?action=IndexStrategy")
    Call<HomeCommand> getHomeCommand(@QueryMap Map<String, String> map);

    @GET("cultural.ashx?")
    Call<CulturalArticle> getCulturalArticle(@QueryMap Map<String, String> map);

    @GET("cultural.ashx?")
    Call<CulturalDestination> getCulturalDestination(@QueryMap Map<String, String> map);

    @GET("cultural.ashx?")
    Call<CulturalRoute> getCulturalRoute(@QueryMap Map<String, String> map);

    @GET("MobileFoodHandler.ashx?")
    Call<SpotRestaurant> getSpotRestaurant(@QueryMap Map<String, String> map);

    @GET("MobileDestinationHandler.ashx?")
    Call<CultureTheme> getCultureThemes(@QueryMap Map<String, String> map);

    /**
     * Sent as a form POST, so the fields stay out of the URL; the reply is converted into
     * TravelPlanOptimization.
     */
    @FormUrlEncoded
    @POST("MobileTravelHandler.ashx?")
    Call<TravelPlanOptimization> postTravelOptimization(@FieldMap Map<String, String> map);

    @GET("MobileTravelHandler.ashx?")
    Call<OptimazationSpotCity> getOptimizationSpotCity(@QueryMap Map<String, String> map);

    /**
     * The action is fixed in the path, so the map only needs to carry the preference values
     * themselves.
     */
    @GET("MobileMemberHandler.ashx?action=UpdateMemberPreferences")
    Call<String> updateMemberPreferences(@QueryMap Map<String, String> map);

    /**
     * getDestinationSummary and getDestinationExtras declare the same handler and JsonObject
     * result, so the map the caller passes is what tells them apart.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<JsonObject> getDestinationDetails(@QueryMap Map<String, String> map);

    /**
     * 获取详情页 的 summary
     * */
    @GET("MobileDestinationHandler.ashx?")
    Call<JsonObject> getDestinationSummary(@QueryMap Map<String, String> map);

    @GET("MobileCommentHandler.ashx?")
    Call<JsonObject> getCommentJson(@QueryMap Map<String, String> map);

    @GET("MobileArticleHandler.ashx?")
    Call<JsonObject> getArticleDetails(@QueryMap Map<String, String> map);

    @GET("MobileDestinationHandler.ashx?")
    Call<JsonObject> getDestinationExtras(@QueryMap Map<String, String> map);

    /**
     * GroupHandler is reached by many methods below, and each of them relies on the caller's map
     * to select the group operation.
     */
    @GET("GroupHandler.ashx?")
    Call<GroupList> getGroupList(@QueryMap Map<String, String> map);

    /**
     * postGroupRequest, declared next, has the same path, encoding and types, so the two can only
     * differ by the fields they are given.
     */
    @FormUrlEncoded
    @POST("GroupHandler.ashx?")
    Call<String> postGroupAction(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("GroupHandler.ashx?")
    Call<String> postGroupRequest(@FieldMap Map<String, String> map);

    /**
     * getAdvert declares the same endpoint, so one response is parsed into two different model
     * types.
     */
    @GET("ActivityHandler.ashx?action=GetAd")
    Call<MainAdvert> getMainAdvert();

    /**
     * pageSize=10 is fixed in the path. For example, pageIndex 2 and attrid "5" give
     * ...&pageSize=10&pageIndex=2&attrid=5, and the server returns the spots for that page as a
     * JSON array.
     */
    @GET("MobileDestinationHandler.ashx?action=getSpotAccordingCultural&pageSize=10")
    Call<List<VrItemBean>> getSpotVrItems(@Query("pageIndex") int pageIndex, @Query("attrid") String attrid);

    /**
     * A RequestBody is sent unconverted with its own media type, so the caller must build the full
     * body, such as a multipart image part.
     */
    @POST("UploadImageHandler.ashx")
    Call<ImageInfo> uploadImage(@Body RequestBody body);

    /**
     * A null ID makes Retrofit leave the parameter out instead of sending an empty value.
     */
    @GET("MobileMemberHandler.ashx?action=MemberInfo")
    Call<PersonInfo> getPersonInfo(@Query("ID") String ID);

    @GET("MobileMemberHandler.ashx?")
    Call<String> getMemberByPhone(@Query("action") String action, @Query("phone") String phone);

    /**
     * The path has no "?", and the four parameters are appended in order, so action "x", id "7",
     * page 1 and size 20 give ?action=x&id=7&pageIndex=1&pageSize=20.
     */
    @GET("MobileMemberHandler.ashx")
    Call<List<RewardBean>> getRewardBeans(@Query("action") String action, @Query("id") String id, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("MobileArticleHandler.ashx?action=UpdateMemberNewArticle")
    Call<String> postUpdateArticle(@Field("id") String id, @Field("title") String title, @Field("content") String content, @Field("litpic") String litpic);

    /**
     * Adds a new article, unlike postUpdateArticle, and needs no id because the server assigns
     * one.
     */
    @FormUrlEncoded
    @POST("MobileArticleHandler.ashx?action=AddMemberNewArticle")
    Call<String> addMemberArticle(@Field("WYWID") String WYWID, @Field("WYWName") String WYWName, @Field("title") String title, @Field("content") String content, @Field("attrid") String attrid,@Field("litpic") String litpic);

    /**
     * The action is chosen by the caller rather than fixed in the path, and all eight values
     * travel as form fields.
     */
    @FormUrlEncoded
    @POST("guide.ashx?")
    Call<String> postGuideApplication(@Field("action") String action, @Field("mid") String mid, @Field("IDCard") String IDCard, @Field("IDCardAttach") String IDCardAttach, @Field("GuideIDCard") String GuideIDCard, @Field("GuideIDCardAttach") String GuideIDCardAttach, @Field("Term") String Term, @Field("Description") String Description);

    /**
     * The caller passes action, id and issave along with the content, so this one declaration may
     * cover both creating and saving an existing destination, depending on those values.
     */
    @FormUrlEncoded
    @POST("MobileDestinationHandler.ashx?")
    Call<String> addDestination(@Field("action") String action, @Field("kindname") String kindname, @Field("location") String location, @Field("destid") String destid, @Field("address") String address, @Field("description") String description, @Field("firstDesc") String firstDesc, @Field("secondDesc") String secondDesc, @Field("thirdDesc") String thirdDesc, @Field("pics") String pics, @Field("memberId") String memberId, @Field("id") String id, @Field("issave") String issave);

    @GET("MobileAdvertiseHandler.ashx?")
    Call<ReAdvertise> getAdvertise(@QueryMap Map<String, String> map);

    /**
     * An absolute URL replaces the base URL for this call only. Headers come per call from the
     * map, where null values throw, and OcrRequest is serialized by the configured converter.
     */
    @POST("http://api.youtu.qq.com/youtu/ocrapi/generalocr")
    Call<OcrResult> recognizeOcr(@HeaderMap Map<String, String> header, @Body OcrRequest body);

    /**
     * Nothing is sent until the Observable is subscribed. This return type needs an RxJava 2 call
     * adapter registered on the Retrofit instance, as do the other Observable methods.
     */
    @FormUrlEncoded
    @POST("MobileTravelHandler.ashx?action=AllCityId")
    Observable<String> getAllCityIds(@Field("allDestId") String allDestId, @Field("day") String day, @Field("routeId") String routeId);

    /**
     * This call is parsed into GroupMemberList, while the neighbouring group calls differ only in
     * their result type and in the map that selects the operation.
     */
    @GET("GroupHandler.ashx?")
    Call<GroupMemberList> getGroupMembers(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<GroupFriendList> getGroupFriends(@QueryMap Map<String, String> map);

    /**
     * The raw String result leaves the parsing of the group info to the caller.
     */
    @GET("GroupHandler.ashx?")
    Call<String> getGroupInfo(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<GroupInvitationMessage> getGroupInvitations(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupRecords(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupShareInfo(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupSettings(@QueryMap Map<String, String> map);

    /**
     * This is the third form POST to GroupHandler with identical types, alongside postGroupAction
     * and postGroupRequest.
     */
    @FormUrlEncoded
    @POST("GroupHandler.ashx?")
    Call<String> postGroupUpdate(@FieldMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupMessages(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupNotices(@QueryMap Map<String, String> map);

    @GET("GroupHandler.ashx?")
    Call<String> getGroupRoutes(@QueryMap Map<String, String> map);

    /**
     * The reply comes back as raw text, so the caller decodes the status of each member.
     */
    @GET("GroupHandler.ashx?")
    Call<String> getGroupMembersStatus(@QueryMap Map<String, String> map);

    /**
     * The form POST carries the member fields in the body, and the action is supplied inside the
     * map.
     */
    @FormUrlEncoded
    @POST("MobileMemberHandler.ashx?")
    Call<String> postMemberUpdate(@FieldMap Map<String, String> map);

    /**
     * This fetches a static file resolved against the base URL and expects a JSON array of version
     * entries.
     */
    @GET("ver.json")
    Call<List<ReVerInfo>> getVersionInfo();

    /**
     * 用户头像上传
     */
    @POST("uploadUserHeadImg.ashx")
    Call<ImageInfo> uploadUserHead(@Body RequestBody body);
    /**
     * 景点推荐
     */
    @GET("MobileAdvertiseHandler.ashx?action=Advertise")
    Call<ScenicSpotRecommand> getScenicRecommend(@Query("TagName") String tagname);

    /**
     * Both the action and the spot id come from the caller, and the reply is left as raw text.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<String> getAdvertiseSpots(@Query("action") String action,@Query("spotId") String spotId);

    /**
     * 首页主题文化信息
     */
    @GET("NewAppHandler.ashx?action=getCultural")
    Call<MainCulture> getMainCulture(@QueryMap Map<String, String> map);

    /**
     * This is a cold Observable with four query parameters, and any null argument is dropped from
     * the URL.
     */
    @GET("MobileTravelHandler.ashx?action=ReGetRoute")
    Observable<Route> getReRoute(@Query("destiId") String destiId, @Query("startId") String startId, @Query("firstPOI") String firstPOI, @Query("user_id") String user_id);

    /**
     * This takes no parameters, so the server decides which preferences to return.
     */
    @GET("MobileMemberHandler.ashx?action=Preferences")
    Call<Preference> getPreferences();

    /**
     * getElongHotels posts to the same path but gets a typed ElongHotelList, while this call keeps
     * the untyped JsonObject.
     */
    @POST("GetHotelList")
    Call<JsonObject> getHotelList(@Body RequestBody body);

    /**
     * A keyword such as "xi" becomes keyWord=xi, and Retrofit URL-encodes the value.
     */
    @GET("MobileDestinationHandler.ashx?action=DestinationByKeyWord")
    Call<City2> searchCity(@Query("keyWord") String keyWord);

    /**
     * Unlike most group calls this one takes typed action and memberId parameters instead of a
     * map.
     */
    @GET("GroupHandler.ashx?")
    Call<String> getGroupMemberInfo(@Query("action") String action, @Query("memberId") String memberId);

    /**
     * 首页VR信息
     */
    @GET("NewAppHandler.ashx?action=VRListByProvinceID")
    Call<MainVR> getMainVr(@QueryMap Map<String, String> map);

    /**
     * This returns every cultural type in one list, with no paging.
     */
    @GET("MobileDestinationHandler.ashx?action=allCulturalType")
    Call<List<VrCultureBean>> getCultureTypes();

    @POST("GetHotelList")
    Call<ElongHotelList> getElongHotels(@Body RequestBody body);

    /**
     * The food id becomes foodId, and getFoodPicList uses the same key for the pictures.
     */
    @GET("MobileFoodHandler.ashx?action=FoodDetail")
    Call<FoodDetail> getFoodDetail(@Query("foodId") String foodId);

    /**
     * 首页热门景点
     */
    @GET("NewAppHandler.ashx?action=HotSpotListByProvinceID")
    Call<MainSpot> getMainSpots(@QueryMap Map<String, String> map);

    /**
     * This has no parameters and the caller only receives the raw reply text.
     */
    @GET("Count.ashx?action=addCount")
    Call<String> incrementCount();

    /**
     * 美食1
     * */
    @GET("MobileFoodHandler.ashx?action=FoodPicList")
    Call<FoodPicList> getFoodPicList(@Query("foodId") String foodId);

    /**
     * The map adds its filters after the fixed OfficialRoute action.
     */
    @GET("NewAppHandler.ashx?action=OfficialRoute")
    Call<MainRoute> getOfficialRoutes(@QueryMap Map<String, String> map);

    @GET("ActivityHandler.ashx?action=GetAd")
    Call<Advert> getAdvert();

    /**
     * The hotel id is sent as hotelId, the same parameter that getHotelPicList uses.
     */
    @GET("MobileHotelHandler.ashx?action=HotelDetail")
    Call<HotelDetail> getHotelDetail(@Query("hotelId") String hotelId);

    @GET("NewAppHandler.ashx?action=TeSeRoute")
    Call<MainClassical> getClassicalRoutes(@QueryMap Map<String, String> map);

    /**
     * This takes no parameters, and the interval comes back as raw text for the caller to read.
     */
    @GET("GroupHandler.ashx?action=GetIntervalTime")
    Call<String> getGroupIntervalTime();

    @GET("MobileHotelHandler.ashx?action=HotelPicList")
    Call<HotelPicList> getHotelPicList(@Query("hotelId") String hotelId);

    /**
     * The map must carry the action, because the path gives none.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<ReProvince> getProvinceInfo(@QueryMap Map<String, String> map);

    /**
     * The query key is spelled infrustructureId, matching the handler path, and it must be kept
     * exactly as written.
     */
    @GET("MobileInfrustructureHandler.ashx?action=InfrustructureDetail")
    Call<ServiceDetail> getServiceDetail(@Query("infrustructureId") String infrustructureId);

    /**
     * The reply is left as a JsonObject, so the caller reads the fields it needs.
     */
    @GET("MobileTravelHandler.ashx?")
    Call<JsonObject> getTravelJson(@QueryMap Map<String, String> map);

    /**
     * The shop id is sent as shopId, and getShopPicList uses the same key.
     */
    @GET("MobileShopHandler.ashx?action=ShopDetail")
    Call<ShopDetail> getShopDetail(@Query("shopId") String shopId);

    @GET("guide.ashx?")
    Call<JsonObject> getGuideJson(@QueryMap Map<String, String> map);

    @GET("MobileShopHandler.ashx?action=ShopPicList")
    Call<ShopPicList> getShopPicList(@Query("shopId") String shopId);

    /**
     * This is parsed into CitySelectSearchResult, while searchCity uses a fixed action and a
     * single keyword instead.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<CitySelectSearchResult> searchCitySelect(@QueryMap Map<String, String> map);

    /**
     * The action is fixed, so only spotId varies from call to call.
     */
    @GET("MobileDestinationHandler.ashx?action=SpotDetailNew")
    Call<ScenicSpotContent> getSpotContent(@Query("spotId") String spotId);

    /**
     * The map decides the operation, and the reply is converted into ClassicRoute.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<ClassicRoute> getClassicRoutes(@QueryMap Map<String, String> map);
    /**
     * 判断是否为导游
     * */
    @GET("MobileMemberHandler.ashx?action=memberGuideStatus")
    Call<String> getGuideStatus(@Query("MemberId") String memberId);

    /**
     * This is the same handler as getTravelJson, but the reply is converted into FindTravelPlan.
     */
    @GET("MobileTravelHandler.ashx?")
    Call<FindTravelPlan> getTravelPlans(@QueryMap Map<String, String> map);

    /**
     * The list is selected only by memberId under the fixed MyTravelList action.
     */
    @GET("MobileTravelHandler.ashx?action=MyTravelList")
    Call<RouteList> getMyTravelList(@Query("memberId") String memberId);

    /**
     * The server is expected to return a JSON array of diaries.
     */
    @GET("MobileArticleHandler.ashx?")
    Call<List<FindTravelDiary>> getDiaryList(@QueryMap Map<String, String> map);

    /**
     * Search? resolves against the same base URL as every other relative path, and it sends only
     * the name parameter.
     */
    @GET("Search?")
    Call<List<ElongCity>> searchElongCities(@Query("name") String name);


    /**
     * The map must select an operation whose reply is an array of FindScenicSpot.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<List<FindScenicSpot>> getSpotList(@QueryMap Map<String, String> map);

    /**
     * The member id is the only input to CloseShare, and the reply is raw text.
     */
    @GET("GroupHandler.ashx?action=CloseShare")
    Call<String> closeGroupShare(@Query("memberId") String memberId);

    /**
     * postArticleUpdate has the same path and types, so the fields in each map are the only
     * difference between them.
     */
    @FormUrlEncoded
    @POST("MobileArticleHandler.ashx")
    Call<String> postArticleForm(@FieldMap Map<String, String> map);

    /**
     * The path already carries two fixed parameters, and UserId is appended after them.
     */
    @GET("GroupHandler.ashx?action=GetAllRoute&tdsourcetag=s_pctim_aiomsg")
    Call<List<MemberRoute>> getAllRoutes(@Query("UserId") String UserId);

    @FormUrlEncoded
    @POST("MobileArticleHandler.ashx")
    Call<String> postArticleUpdate(@FieldMap Map<String, String> map);

    /**
     * The action is fixed in the path, and each map entry becomes one member field to update.
     */
    @FormUrlEncoded
    @POST("MobileMemberHandler.ashx?action=UpdateMemberInfo")
    Call<String> postMemberInfoUpdate(@FieldMap Map<String, String> map);

    /**
     * ResponseBody skips conversion, so the subscriber receives the raw bytes and parses them
     * itself.
     */
    @GET("MobileTravelHandler.ashx?action=GetRoute")
    Observable<ResponseBody> getRouteRx(@QueryMap Map<String, String> map);

    /**
     * This is a cold Observable, and the route is posted only when it is subscribed.
     */
    @FormUrlEncoded
    @POST("MobileTravelHandler.ashx?action=SaveRoute")
    Observable<String> saveRoute(@FieldMap Map<String, String> map);

    /**
     * This follows the same form pattern as saveRoute, but under the SaveRouteDay action.
     */
    @FormUrlEncoded
    @POST("MobileTravelHandler.ashx?action=SaveRouteDay")
    Observable<String> saveRouteDay(@FieldMap Map<String, String> map);

    /**
     * The map selects the praise operation, and the reply is raw text.
     */
    @GET("praiseHandle.ashx?")
    Call<String> getPraiseStatus(@QueryMap Map<String, String>map);

    /**
     * The server is expected to return a JSON array of diary comments.
     */
    @GET("MobileArticleHandler.ashx?")
    Call<List<DiaryComment>> getDiaryComments(@QueryMap Map<String, String>map);

    /**
     * This is the same handler as getCommentJson, but the reply is kept as plain text.
     */
    @GET("MobileCommentHandler.ashx?")
    Call<String> getCommentStatus(@QueryMap Map<String, String>map);

    /**
     * The map chooses the member operation, and the reply is parsed as a list of RedPackage.
     */
    @GET("MobileMemberHandler.ashx?")
    Call<List<RedPackage>> getRedPackages(@QueryMap Map<String, String>map);

    /**
     * This is parsed into DiarySearchSpotResult, and the action comes from the map.
     */
    @GET("MobileDestinationHandler.ashx?")
    Call<DiarySearchSpotResult> getDiarySearchSpots(@QueryMap Map<String,String> map);

    /**
     * This is a single MyComment object rather than a list, even though the handler is the same as
     * the list calls above.
     */
    @GET("MobileMemberHandler.ashx?")
    Call<MyComment> getMyComments(@QueryMap Map<String,String>map);
}
