/*
 * Supplies the hotel-specific parts of a POI list screen built on POIListBaseActivity. It parses
 * the server's JSON and Baidu POI results into Hotel items, builds the category and sort filters,
 * and makes map markers. It also gives the adapter, the request URL and parameters, and the nearby
 * search keyword. Both a list click and a map POI selection open HotelActivity with the hotel's id
 * and isBaidu flag, which decide how that screen loads.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.d.h;
import com.ab.d.i;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.HotelListAdapter2;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.POIListBaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.widget.FilterBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelListActivity extends POIListBaseActivity<Hotel> {

    @Override
    public List<Hotel> parseResponse(String response) {
        List<Hotel> parsedHotels = new ArrayList<Hotel>();
        // A null response yields an empty list. An entry that fails to parse is skipped and the
        // loop goes on with the entries after it.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray blogsJson = json.getJSONArray("HotelList");

                for (int i = 0; i < blogsJson.length(); i++) {
                    try {
                    Hotel hotel = new Hotel();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    hotel.setId(newsInfoLeftObject.getString("ID"));
                    hotel.setName(newsInfoLeftObject.getString("HOTELNAME"));
                    hotel.setImage(newsInfoLeftObject.getString("LITPIC"));
                    // LONLAT is read three times: once as a formatted distance string, once as a
                    // parsed point for the map, and once for the distance to latLng below.
                    hotel.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));
                    hotel.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));
                    hotel.setAddress(newsInfoLeftObject.getString("ADDRESS"));

                    // Distance from the screen's base point latLng to this hotel, computed by
                    // DistanceUtils.
                    hotel.setOffScenicSpotDistance(DistanceUtils.computeDistance(latLng, CommonUtils.parsePoint(
                            newsInfoLeftObject.getString("LONLAT"))));
                    parsedHotels.add(hotel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedHotels;
    }

    @Override
    public List<Hotel> parsePoiInfo(List<PoiInfo> allPoi) {
        List<Hotel> ht = new ArrayList<>();
        for (int i = 0; i < allPoi.size(); i++) {
            PoiInfo poi = allPoi.get(i);
            Hotel hot = new Hotel();
            hot.setName(poi.name);
            hot.setAddress(poi.address);
            hot.setDistance(MyApplication.instance.formatDistance(poi.location));
            hot.setLa(poi.location);
            hot.setCommentNum("0");
            hot.setScore("0");
            hot.setImage("6359970943740912509986249.png");
            hot.setIsBaidu(true);
            hot.setId(poi.uid);
            ht.add(hot);
        }
        return ht;
    }


    @Override
    protected void initFilters() {
        h params = new h();
        params.a("action", "HotelAttr");

        String url = "http://tourguide.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new i() {

            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String response) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray blogsJson = json.getJSONArray("HotelAttr");
                        HashMap<String, String> m = new HashMap<>();
                        m.put("id", "");
                        m.put("name", "全部类型");
                        categories.add(m);
                        for (int index = 0; index < blogsJson.length(); index++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(index);
                            map.put("id", newsInfoLeftObject.getString("ID"));
                            map.put("name", newsInfoLeftObject.getString("ATTRNAME"));
                            categories.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                HashMap<String, String> map01 = new HashMap<>();
                map01.put("id", "displayorder");
                map01.put("name", "默认排序");
                sortOrders.add(map01);
                HashMap<String, String> map02 = new HashMap<>();
                map02.put("id", "hotelname");
                map02.put("name", "按热度");
                sortOrders.add(map02);
                filterPopup = new FilterBar(HotelListActivity.this, null, categories, sortOrders, filterListener);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Shows the error's message text as a toast.
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {
                // Closes the base class's loadingDialog.
                loadingDialog.dismiss();
            }


        });
    }

    @Override
    public List<OverlayOptions> buildOverlays(List<Hotel> mapDataList) {
        List<OverlayOptions> optionList = new ArrayList<>();
        for (int i = 0; i < mapDataList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mapDataList.get(i).getId());
            bundle.putBoolean("isBaidu", mapDataList.get(i).getIsBaidu());
            bundle.putInt("position", i);

            OverlayOptions option = new MarkerOptions()
                    .position(mapDataList.get(i).getLa())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.hotel_poi))
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .title(mapDataList.get(i).getName())
                    .extraInfo(bundle);
            optionList.add(option);
        }
        return optionList;
    }

    @Override
    public BaseListAdapter<Hotel> createAdapter() {
        return new HotelListAdapter2(this, dataList, R.layout.hotel_listview_item, latLng);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, HotelActivity.class);
        intent.putExtra("id", dataList.get(position).getId());
        intent.putExtra("isBaidu", dataList.get(position).getIsBaidu());
        startActivity(intent);
    }

    @Override
    public String getUrl() {
        return "http://tourguide.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
    }

    @Override
    public h getRequestParams() {
        h params = new h();
        params.a("action", "HotelList");
        params.a("destid", scenicId);
        params.a("attrId", categoryId);
        params.a("orderName", sortOrder);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "10");
        return params;
    }

    @Override
    protected void searchNearby() {
        // Searches for "酒店" around latLng. Its results are expected to come back through
        // parsePoiInfo.
        CommonUtils.searchNearbyPoi(latLng, "酒店", poiSearchListener);
    }

    @Override
    public void initSubViews() {
        titleView.setText("住宿推荐");
    }

    @Override
    public<T> void onPoiSelected(T data) {
        Hotel hotel = (Hotel) data;
        Intent intent = new Intent(this, HotelActivity.class);
        intent.putExtra("id", hotel.getId());
        intent.putExtra("isBaidu", hotel.getIsBaidu());
        startActivity(intent);
    }

}
