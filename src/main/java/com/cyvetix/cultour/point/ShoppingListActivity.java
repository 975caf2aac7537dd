/*
 * Lists shops around a scenic spot by filling in POIListBaseActivity's overrides. getUrl and
 * getRequestParams describe the paged backend request, and parseResponse turns its JSON into Shop
 * objects. searchNearby and parsePoiInfo cover Baidu's nearby search, whose results become the
 * same Shop type with isBaidu set. Markers, list taps and selected POIs all launch
 * ShoppingActivity with the shop's "id" and "isBaidu" extras, which decide how that screen loads.
 * scenicId, latLng, sortOrder, pageIndex and dataList are inherited state.
 */
package com.cyvetix.cultour.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.d.h;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ShopAdapter;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.POIListBaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Shop;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingListActivity extends POIListBaseActivity<Shop> {


    /**
     * Reads the "ShopList" array. Each entry has its own try, so a malformed entry is printed and
     * skipped while the rest are kept. Null input or a bad top-level JSON gives an empty list.
     */
    @Override
    public List<Shop> parseResponse(String obj) {

        List<Shop> parsedShops = new ArrayList<Shop>();
        if (obj != null) {
            try {
                JSONArray blogsJson = new JSONObject(obj).getJSONArray("ShopList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    try {
                    Shop shop = new Shop();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    shop.setId(newsInfoLeftObject.getString(""));
                    shop.setName(newsInfoLeftObject.getString("NAME"));
                    shop.setImage(newsInfoLeftObject.getString("LITPIC"));
                    // LONLAT is used three ways: as distance text from formatDistance, as the
                    // parsed point for the map, and as the distance from the scenic spot's latLng.
                    shop.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    shop.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    shop.setScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));
                    shop.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));
                    shop.setAddress(newsInfoLeftObject.getString("ADDRESS"));
                    shop.setOffScenicSpotDistance(DistanceUtils.computeDistance(latLng, CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT"))));
                    parsedShops.add(shop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedShops;
    }

    /**
     * Baidu POIs carry no score, comment count or picture, so fixed "0" values and a stock image
     * name are used. isBaidu with id set to poi.uid makes ShoppingActivity look the shop up
     * through PoiSearch.
     */
    @Override
    public List<Shop> parsePoiInfo(List<PoiInfo> obj) {

        List<Shop> shopList = new ArrayList<Shop>();

        for (int i = 0; i < obj.size(); i++) {
            PoiInfo poi = obj.get(i);
            Shop shop = new Shop();
            shop.setName(poi.name);
            shop.setAddress(poi.address);
            shop.setDistance(MyApplication.instance.formatDistance(poi.location));
            shop.setLa(poi.location);
            shop.setCommentNum("0");
            shop.setScore("0");
            shop.setImage("6359970943740912509986249.png");
            shop.setIsBaidu(true);
            shop.setId(poi.uid);
            shopList.add(shop);
        }
        return shopList;
    }

    /**
     * Registers one category and two sort orders, whose values are name and modtime. initSubViews
     * starts with sortOrder "name", the first of these.
     */
    @Override
    protected void initFilters() {

        HashMap<String, String> map1 = new HashMap<>();
        map1.put("", "");
        map1.put("name", "");
        categories.add(map1);

        HashMap<String, String> map01 = new HashMap<>();
        map01.put("", "name");
        map01.put("name", "");
        sortOrders.add(map01);

        HashMap<String, String> map02 = new HashMap<>();
        map02.put("", "modtime");
        map02.put("name", "");
        sortOrders.add(map02);

    }

    /**
     * Builds one marker per shop in list order at its parsed point. The marker's extraInfo bundle
     * carries isBaidu and the list position i, so a marker matches dataList.get(i).
     */
    @Override
    public List<OverlayOptions> buildOverlays(List<Shop> mapDataList) {
        List<OverlayOptions> optionList = new ArrayList<>();

        for (int i = 0; i < mapDataList.size(); i++) {
            //bundle中放入相关信息
            Bundle bundle = new Bundle();
            bundle.putString("", mapDataList.get(i).getId());
            bundle.putBoolean("isBaidu", mapDataList.get(i).getIsBaidu());
            bundle.putInt("position", i);
            MarkerOptions option = new MarkerOptions().position(mapDataList.get(i).getLa())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.shopping_poi)) // 加载marker图标
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .title(mapDataList.get(i).getName())
                    .extraInfo(bundle);
            //option中放置title和position
            optionList.add(option);
        }
        return optionList;
    }

    @Override
    public BaseListAdapter<Shop> createAdapter() {
        return new ShopAdapter(this, dataList, R.layout.shopping_listview_item, latLng);
    }

    /**
     * position indexes dataList, the same list the adapter shows, and the shop's id and isBaidu go
     * on as ShoppingActivity's extras.
     */
    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, ShoppingActivity.class);
        intent.putExtra("id", dataList.get(position).getId());
        intent.putExtra("isBaidu", dataList.get(position).getIsBaidu());
        startActivity(intent);
    }

    @Override
    public String getUrl() {
        return "http://travel-portal.example/wyw.app/Sys/Ajax/MobileShopHandler.ashx?";
    }

    /**
     * Requests pages of 10 for scenicId, ordered by the current sortOrder. pageIndex is sent as
     * text.
     */
    @Override
    public h getRequestParams() {
        h params = new h();
        params.a("action", "ShopList");
        params.a("destid", scenicId);
        params.a("orderName", sortOrder);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "10");
        return params;
    }

    @Override
    protected void searchNearby() {
        CommonUtils.searchNearbyPoi(latLng, "",
                poiSearchListener);

    }

    @Override
    public void initSubViews() {

        sortOrder = "name";
        titleView.setText("");
    }

    /**
     * The generic argument is cast to Shop, so any other type throws ClassCastException. The
     * extras are the same as for a list tap.
     */
    @Override
    public <T> void onPoiSelected(T data) {
        Shop shop = (Shop) data;
        Intent intent = new Intent(this, ShoppingActivity.class);
        intent.putExtra("id", shop.getId());
        intent.putExtra("isBaidu", shop.getIsBaidu());
        startActivity(intent);
    }

    /**
     * Launcher for this screen: the scenic spot id and its position travel as the "scenicId" and
     * "latLng" extras.
     */
    public static void start(Context context, String mScenicId, LatLng latLng) {
        Intent starter = new Intent(context, ShoppingListActivity.class);
        starter.putExtra("scenicId", mScenicId);
        starter.putExtra("latLng", latLng);
        context.startActivity(starter);
    }

}
