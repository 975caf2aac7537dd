/*
 * Lists public-service places near a scenic spot for the list-and-map base class, building
 * Facilities from two sources: pages from the server's infrastructure handler, and Baidu nearby
 * POIs found with a fixed keyword. The base class supplies the fields these overrides read, such
 * as dataList, latLng, scenicId, categoryId, pageIndex and selected. initFilters loads the
 * category list into categories and builds the FilterBar from it. A list tap and a map selection
 * both open ServiceActivity with the item's id and isBaidu flag, and that flag picks the detail
 * screen's data source.
 */
package com.cyvetix.cultour.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.d.h;
import com.ab.d.i;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.FacilitiesAdapter;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.POIListBaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Facilities;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.widget.FilterBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListActivity extends POIListBaseActivity<Facilities>{
    /**
     * A null response gives an empty list. A record that fails to parse is skipped and the loop
     * goes on with the records after it.
     */
    @Override
    public List<Facilities> parseResponse(String json) {
        List<Facilities> parsedFacilities = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray blogsJson = jsonObject.getJSONArray("InfrustructureList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    try {
                    Facilities facility = new Facilities();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    // The same LONLAT text feeds three fields: the distance that MyApplication
                    // formats, the map point, and the distance from this screen's latLng. A
                    // missing key throws and skips only this record.
                    facility.setId(newsInfoLeftObject.getString("ID"));
                    facility.setName(newsInfoLeftObject.getString("NAME"));
                    facility.setImage(newsInfoLeftObject.getString("LITPIC"));
                    facility.setAddress(newsInfoLeftObject.getString("ADDRESS"));
                    facility.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    facility.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    facility.setOffScenicSpotDistance(DistanceUtils.computeDistance(latLng, CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT"))));
                    parsedFacilities.add(facility);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedFacilities;
    }

    @Override
    public List<Facilities> parsePoiInfo(List<PoiInfo> poiInfoList) {
        List<Facilities> parsedFacilities = new ArrayList<>();
        // POI items get the same fixed image file and isBaidu set to true, and their uid becomes
        // the id that ServiceActivity later searches by.
        for (int i = 0; i < poiInfoList.size(); i++) {
            PoiInfo poi = poiInfoList.get(i);
            Facilities facility = new Facilities();
            facility.setName(poi.name);
            facility.setAddress(poi.address);
            facility.setDistance(MyApplication.instance.formatDistance(poi.location));
            facility.setLa(poi.location);
            facility.setImage("6359970943740912509986249.png");
            facility.setIsBaidu(true);
            facility.setId(poi.uid);
            parsedFacilities.add(facility);
        }
        return parsedFacilities;
    }

    @Override
    protected void initFilters() {
        h requestParams = new h();
        requestParams.a("action", "InfrustructureAttr");
        String url = "http://travelsite.example/mobile.app/Sys/Ajax/MobileInfrustructureHandler.ashx?";
        httpClient.a(url, requestParams, new i() {
            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                // With a non-null body, categories and sortOrders are cleared and rebuilt. An "all
                // types" entry with an empty id goes first only when selected is false, and a
                // parse error partway through keeps the entries added before it.
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray blogsJson = jsonObject.getJSONArray("InfrustructureAttr");
                        categories.clear();
                        sortOrders.clear();
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (!selected) {
                            map.put("id", "");
                            map.put("name", "全部类型");
                            categories.add(map);
                        }
                        for (int i = 0; i < blogsJson.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                            hashMap.put("id", newsInfoLeftObject.getString("ID"));
                            hashMap.put("name", newsInfoLeftObject.getString("NAME"));
                            categories.add(hashMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The default sort entry is added outside the content check, so the FilterBar
                // always gets at least this sort option, whatever the response.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", "displayorder");
                map.put("name", "默认排序");
                sortOrders.add(map);
                filterPopup = new FilterBar(ServiceListActivity.this, null, categories, sortOrders, filterListener);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The toast shows the error's own message text.
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {
                // Closes the inherited loadingDialog.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public List<OverlayOptions> buildOverlays(List<Facilities> mapDataList) {
        List<OverlayOptions> optionList = new ArrayList<>();
        for (int i = 0; i < mapDataList.size(); i++) {
            // Each marker's bundle carries the item's id, its isBaidu flag and its index in
            // mapDataList.
            Bundle bundle = new Bundle();
            bundle.putString("id", mapDataList.get(i).getId());
            bundle.putBoolean("isBaidu", mapDataList.get(i).getIsBaidu());
            bundle.putInt("position", i);

            OverlayOptions options = new MarkerOptions().position(mapDataList.get(i).getLa())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.public_service))
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .title(mapDataList.get(i).getName())
                    .extraInfo(bundle);

            optionList.add(options);
        }
        return optionList;
    }

    @Override
    public BaseListAdapter<Facilities> createAdapter() {
        // The adapter is given latLng together with the shared dataList it shows.
        return new FacilitiesAdapter(this, dataList, R.layout.service_listview_item, latLng);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ServiceActivity.class);
        // These are the "id" and "isBaidu" keys that ServiceActivity.readExtras reads.
        intent.putExtra("id", dataList.get(position).getId());
        intent.putExtra("isBaidu", dataList.get(position).getIsBaidu());
        startActivity(intent);
    }

    @Override
    public String getUrl() {
        return "http://travelsite.example/mobile.app/Sys/Ajax/MobileInfrustructureHandler.ashx?";
    }

    @Override
    public h getRequestParams() {
        h requestParams = new h();
        // pageIndex is sent as a string and the page size is always 10; categoryId selects the
        // filter category.
        requestParams.a("action", "InfrustructureList");
        requestParams.a("destid", scenicId);
        requestParams.a("attrId", categoryId);
        requestParams.a("pageIndex", pageIndex + "");
        requestParams.a("pageSize", "10");
        return requestParams;
    }

    @Override
    protected void searchNearby() {
        // Searches near latLng with a fixed visitor-service-centre keyword and delivers results to
        // poiSearchListener.
        CommonUtils.searchNearbyPoi(latLng, "游客服务中心", poiSearchListener);
    }

    @Override
    public void initSubViews() {
        // Sets the inherited sortOrder to "name" and the title to the public-service heading.
        sortOrder = "name";
        titleView.setText("公共服务");
    }

    @Override
    public <T> void onPoiSelected(T data) {
        // The cast holds only when the base class passes a Facilities item here.
        Facilities facilities = (Facilities) data;
        Intent intent = new Intent(this, ServiceActivity.class);
        intent.putExtra("id", facilities.getId());
        intent.putExtra("isBaidu", facilities.getIsBaidu());
        startActivity(intent);
    }

    /**
     * Launch helper that stores the scenic spot id and its point under the "scenicId" and "latLng"
     * keys.
     */
    public static void start(Context context, String scenicId, LatLng latLng) {
        Intent intent = new Intent(context, ServiceListActivity.class);
        intent.putExtra("scenicId", scenicId);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }
}
