/*
 * Loads hotels for a list from a hotel booking API, and falls back to a map POI search for 住宿
 * (lodging) when that API has nothing or fails. A city load first resolves the city name to a code
 * through a city lookup, then posts a JSON hotel query for that code. A nearby load posts a query
 * around the given point, ordered by distance. Both queries share hotelCallback, and both that
 * callback and poiListener read searchType, pageNum, cityName and point from the fields set by the
 * latest load. lastPageSize spans pages so an empty first page can be told apart from the end of a
 * list; reset clears it.
 */
package com.cyvetix.cultour.nearby;

import com.ab.d.f;
import com.ab.d.i;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.DataLoader;
import com.cyvetix.cultour.item.HotelItem;
import com.cyvetix.cultour.item.PoiItem;
import com.cyvetix.cultour.model.ElongCity;
import com.cyvetix.cultour.model.ElongHotelList;
import com.cyvetix.cultour.model.GetHotelListParams;
import com.cyvetix.cultour.task.UrlBuilder;
import com.cyvetix.cultour.utils.CommonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HotelLoader implements DataLoader {
    private i httpHandler;

    private OnGetPoiSearchResultListener poiListener;

    /**
     * Shared formatter for the arrival and departure dates, in year-month-day form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Handles the hotel query reply for both city and nearby loads.
     */
    private Callback<ElongHotelList> hotelCallback;
    private String cityName;
    private LatLng point;
    private int pageNum;
    //100是城市搜索，200是附近搜索
    private int searchType = 100;
    /**
     * Size of the last hotel page that had items; 0 until one arrives or after reset.
     */
    private int lastPageSize = 0;

    @Override
    public void onLocationReceived(BDLocation location) {
    }

    @Override
    public void loadByCity(int pager, f util, String destId, final String cityName, LatLng point, LoadListener loadListener) {
        this.cityName = cityName;
        searchType = 100;
        // Pages start at 1, so any pager below 1 becomes 1.
        pageNum = pager <= 0 ? 1 : pager;
        ensureListeners(loadListener);
        UrlBuilder.buildAjaxUrl("HotelHandler.ashx");

        // onStart is sent before the city lookup, so the listener shows loading while the name is
        // being resolved.
        loadListener.onStart();
        ApiClient.getInstance().getCityApi().searchElongCities(cityName).enqueue(new Callback<List<ElongCity>>() {
            @Override
            public void onResponse(Call<List<ElongCity>> call, Response<List<ElongCity>> response) {
                List<ElongCity> cities = response.body();
                // A missing or empty lookup result gives no city code, so the POI search runs at
                // once and the load is marked finished.
                if (cities == null || cities.size() == 0) {
                    dispatchSearch(loadListener);
                    loadListener.onFinish();
                    return;
                }
                // Only the first matching city's code is used; if the lookup returns two cities,
                // the second is ignored.
                requestHotelsByCity(cities.get(0).getCode());
            }

            @Override
            public void onFailure(Call<List<ElongCity>> call, Throwable t) {
                // A lookup failure is reported with code 4, and the POI fallback still runs before
                // the load finishes.
                loadListener.onError(4, t.toString(), t);
                dispatchSearch(loadListener);
                loadListener.onFinish();
            }
        });
    }

    /**
     * Builds a one-night stay query for the city code and posts it as JSON. hotelCallback handles
     * the reply, so ensureListeners must have run first, as it does in loadByCity.
     */
    private void requestHotelsByCity(final String cityCode) {
        GetHotelListParams getHotelListParams = new GetHotelListParams();

        Calendar calendar1 = Calendar.getInstance();
        // Arrival is the current day and departure is one day later. Calendar.add rolls over month
        // and year ends, so a stay starting on a month's last day departs on the first day of the
        // next month.
        getHotelListParams.setArrivalDateField(dateFormat.format(calendar1.getTime()));
        calendar1.add(Calendar.DAY_OF_MONTH, 1);
        getHotelListParams.setDepartureDateField(dateFormat.format(calendar1.getTime()));
        getHotelListParams.setResultTypeField("1,2,3,4,8");
        // Page size 10 matches the POI fallback's page size, and the page index is the pageNum set
        // by loadByCity.
        getHotelListParams.setPageSizeField(10);
        getHotelListParams.setPageIndexField(pageNum);
        getHotelListParams.setCityIdField(cityCode);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(getHotelListParams);
        // The body is the Gson serialization of the query object, sent with a JSON UTF-8 content
        // type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        ApiClient.getInstance().getHotelApi().getElongHotels(body).enqueue(hotelCallback);
    }

    @Override
    public void loadNearby(int pager, f util, LatLng point, LoadListener loadListener) {
        this.point = point;
        searchType = 200;
        // Unlike loadByCity, pager is used as given with no floor of 1, so a 0 goes to both the
        // hotel query and any POI fallback.
        pageNum = pager;
        CommonUtils.formatLatLng(point);
        ensureListeners(loadListener);
        UrlBuilder.buildAjaxUrl("HotelHandler.ashx");

        GetHotelListParams params = new GetHotelListParams();
        GetHotelListParams.PositionFieldBean p = new GetHotelListParams.PositionFieldBean();

        Calendar calendar1 = Calendar.getInstance();
        params.setArrivalDateField(dateFormat.format(calendar1.getTime()));
        calendar1.add(Calendar.DAY_OF_MONTH, 1);
        params.setDepartureDateField(dateFormat.format(calendar1.getTime()));
        params.setResultTypeField("1,2,3,4,8");
        params.setPageSizeField(10);
        params.setPageIndexField(pageNum);
        // The query asks for DistanceAsc ordering around the position built below, which holds the
        // point's latitude and longitude and a radius of 10000.
        params.setSortField("DistanceAsc");
        p.setLatitudeField(point.latitude);
        p.setLongitudeField(point.longitude);
        p.setRadiusField(10000);
        params.setPositionField(p);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        ApiClient.getInstance().getHotelApi().getElongHotels(body).enqueue(hotelCallback);
    }

    /**
     * poiListener is built once and keeps the LoadListener from the first call.
     */
    private void ensureListeners(LoadListener listener) {
        // httpHandler is never assigned, so the hotel callback is rebuilt on every load
        if (httpHandler == null) {
            createHotelCallback(listener);
        }
        if (poiListener == null) {
            createPoiListener(listener);
        }
    }

    /**
     * A null POI list is reported as error -100 with the search's error name; otherwise each POI
     * is tagged 住宿, reported with code 200, and the load finishes.
     */
    private void createPoiListener(final DataLoader.LoadListener loadListener) {
        this.poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                List<PoiInfo> poiInfoList = result.getAllPoi();
                if (poiInfoList == null) {
                    loadListener.onError(-100, "没有找到数据",
                            new RuntimeException(result.error.name()));
                } else {
                    for (PoiInfo poiInfo : poiInfoList) {
                        loadListener.onItemLoaded(200, new PoiItem(poiInfo, "住宿"));
                    }
                    loadListener.onFinish();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
    }

    /**
     * Building the callback sends onStart at once, so a load emits onStart here as well as from
     * loadByCity or dispatchSearch.
     */
    private void createHotelCallback(final LoadListener loadListener) {
        loadListener.onStart();
        this.hotelCallback = new Callback<ElongHotelList>() {
            @Override
            public void onResponse(Call<ElongHotelList> call, Response<ElongHotelList> response) {
                // A missing body and a missing hotel list are treated alike: both lead to the POI
                // search.
                List<ElongHotelList.ResultBean.HotelsFieldBean> hotelsFieldBeanList = response.body() == null ? null : response.body().getResult().getHotelsField();
                if (hotelsFieldBeanList == null) {
                    dispatchSearch(loadListener);
                } else {
                    for (ElongHotelList.ResultBean.HotelsFieldBean item : hotelsFieldBeanList) {
                        // Hotels are reported with code 2, which differs from the 200 used for POI
                        // items.
                        loadListener.onItemLoaded(2, new HotelItem(item));
                    }
                    // Example: page 1 brings 0 hotels while lastPageSize is 0, so the POI search
                    // runs. If page 1 brings 8 hotels instead, lastPageSize becomes 8; when page 2
                    // then brings 0, error -200 ("no more data") is sent and the load finishes.
                    if ((lastPageSize <= 0) && hotelsFieldBeanList.size() <= 0) {
                        dispatchSearch(loadListener);
                    } else {
                        lastPageSize = (hotelsFieldBeanList.size() > 0) ? hotelsFieldBeanList.size() : lastPageSize;
                        if (lastPageSize > 0 && hotelsFieldBeanList.size() <= 0) {
                            loadListener.onError(-200, "没有更多数据了",
                                    new RuntimeException("没有更多数据了"));
                        }
                        // Finish is sent only on this branch. On the fallback branches, the POI
                        // listener sends it when POI results arrive.
                        loadListener.onFinish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ElongHotelList> call, Throwable t) {
                // A transport failure is reported as -1024, then the POI search runs and the load
                // finishes.
                loadListener.onError(-1024, t.toString(), t);
                dispatchSearch(loadListener);
                loadListener.onFinish();
            }
        };
    }

    /**
     * searchType picks the map search: city mode uses cityName, nearby mode uses point. Both ask
     * for page pageNum with 10 results and deliver them to poiListener.
     */
    private void dispatchSearch(LoadListener loadListener) {
        loadListener.onStart();
        switch (searchType) {
            case 100:
                CommonUtils.searchPoiInCityPage(cityName, "住宿", pageNum, 10, poiListener);
                break;
            case 200:
                CommonUtils.searchNearbyPoiPage(point, "住宿", pageNum, 10, poiListener);
                break;
            default:
                loadListener.onError(-1024, "参数请求错误", new RuntimeException("未知类型的访问"));
        }
    }

    @Override
    public void reset() {
        // With lastPageSize back at 0, the next empty hotel page falls back to POI search instead
        // of ending the list.
        lastPageSize = 0;
    }

}
