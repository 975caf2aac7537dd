/*
 * Lists food venues for a scenic spot by filling in the hooks of POIListBaseActivity: request URL
 * and paged parameters, parsing of the JSON response, map markers, the list adapter, category and
 * sort filters, and a Baidu nearby search with its conversion. Entries from the portal and from
 * Baidu both become Food objects. Each one's isBaidu flag travels through marker bundles and click
 * intents to FoodActivity, which picks its data source from it. dataList, latLng, scenicId,
 * categories, sortOrders and pageIndex are inherited fields. start() launches the screen with the
 * scenic id and location as extras.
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
import com.cyvetix.cultour.adapter.FoodListAdapter;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.POIListBaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Food;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.widget.FilterBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodListActivity extends POIListBaseActivity<Food> {
    /**
     * Reads the "FoodList" array and maps each entry onto a Food. Malformed JSON or a missing
     * "FoodList" key gives an empty list.
     */
    @Override
    public List<Food> parseResponse(String responseString) {
        List<Food> parsedFoods = new ArrayList<Food>();
        if (responseString != null) {
            // An entry that fails to parse is skipped and the loop goes on with the entries after
            // it. A null response gives an empty list.
            try {
                JSONArray blogsJson = new JSONObject(responseString).getJSONArray("FoodList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    try {
                    Food food = new Food();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    food.setID((newsInfoLeftObject.getString("ID")));
                    food.setName(newsInfoLeftObject.getString("FOODNAME"));
                    food.setImage(newsInfoLeftObject.getString("LITPIC"));
                    food.setPrice(newsInfoLeftObject.getString("FOODPRICE"));
                    // LONLAT is read three times: once for the formatted distance from the user,
                    // once for the marker point, and once for the distance from latLng.
                    food.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    food.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    // Score and comment count come from the nested "comment" object. If that
                    // object or a key is missing, a JSONException skips the whole entry.
                    food.setScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));
                    food.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));
                    food.setRankid(newsInfoLeftObject.getString("FOODRANKID"));
                    food.setAddress(newsInfoLeftObject.getString("ADDRESS"));
                    food.setOffScenicSpotDistance(DistanceUtils.computeDistance(latLng,CommonUtils.parsePoint( newsInfoLeftObject.getString("LONLAT"))));
                    parsedFoods.add(food);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsedFoods;
    }

    @Override
    protected void initFilters() {
        h params = new h();
        params.a("action", "FoodAttr");
        String url = "http://portal.example/wyw.app/Sys/Ajax/MobileFoodHandler.ashx?";
        httpClient.a(url,params, new i() {
            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String responseString) {
                if (responseString != null) {
                    try {
                        JSONArray blogsJson = new JSONObject(responseString).getJSONArray("FoodAttr");
                        HashMap<String, String> m= new HashMap<>();
                        // This entry with an empty id is added first, ahead of the parsed
                        // attributes; its empty id is what getRequestParams then sends as attrId.
                        m.put("id", "");
                        m.put("name", "全部类型");
                        categories.add(m);
                        for (int i = 0; i < blogsJson.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                            map.put("id",newsInfoLeftObject.getString("ID"));
                            map.put("name",newsInfoLeftObject.getString("ATTRNAME"));
                            categories.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The sort entries are added even when the response was null or failed to parse,
                // so the FilterBar always has them.
                HashMap<String, String> map01 = new HashMap<String, String>();
                // Both sort entries carry the id "foodname", the same value initSubViews sets as
                // the default sortOrder.
                map01.put("id", "foodname");
                map01.put("name", "默认排序");
                sortOrders.add(map01);
                HashMap<String, String> map02 = new HashMap<String, String>();
                map02.put("id", "foodname");
                map02.put("name", "按名称");
                sortOrders.add(map02);
                filterPopup = new FilterBar(FoodListActivity.this, null, categories,sortOrders, filterListener);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(FoodListActivity.this, error.getMessage());
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public List<OverlayOptions> buildOverlays(List<Food> mapDataList) {
        List<OverlayOptions> optionList = new ArrayList<>();
        for (int i = 0; i < mapDataList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", mapDataList.get(i).getID());
            bundle.putBoolean("isBaidu", mapDataList.get(i).getIsBaidu());
            bundle.putInt("position", i);
            OverlayOptions options = new MarkerOptions().position(mapDataList.get(i).getLa())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.food_poi))
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .title(mapDataList.get(i).getName())
                    .extraInfo(bundle);
            optionList.add(options);
        }
        return optionList;
    }

    @Override
    public BaseListAdapter<Food> createAdapter() {
        return new FoodListAdapter(FoodListActivity.this, dataList, R.layout.food_listview_item,latLng);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FoodActivity.class);
        intent.putExtra("id", dataList.get(position).getID());
        intent.putExtra("isBaidu", dataList.get(position).getIsBaidu());
        startActivity(intent);
    }

    @Override
    public String getUrl() {
        return "http://portal.example/wyw.app/Sys/Ajax/MobileFoodHandler.ashx?";
    }

    @Override
    public h getRequestParams() {
        h params = new h();
        params.a("action", "FoodList");
        params.a("destid", scenicId);
        params.a("attrId", categoryId);
        params.a("orderName", sortOrder);
        params.a("pageIndex", ""+ pageIndex);
        params.a("pageSize", "10");
        return params;
    }

    @Override
    protected void searchNearby() {
        CommonUtils.searchNearbyPoi(latLng, "美食",poiSearchListener);
    }

    @Override
    public void initSubViews() {
        sortOrder = "foodname";
        titleView.setText("美食推荐");
    }

    @Override
    public List<Food> parsePoiInfo(List<PoiInfo> pi) {
        List<Food> foodList = new ArrayList<>();
        for (int i = 0; i < pi.size(); i++) {
                PoiInfo poi = pi.get(i);
                Food food = new Food();
                food.setName(poi.name);
                food.setAddress(poi.address);
                food.setDistance(MyApplication.instance.formatDistance(poi.location));
                food.setLa(poi.location);
                System.out.println(poi.location);
                food.setCommentNum("0");
                food.setScore("0");
                food.setImage("6359970943740912509986249.png");
                food.setIsBaidu(true);
                food.setID(poi.uid);
                foodList.add(food);
        }
        return foodList;
    }

    @Override
    public <T> void onPoiSelected(T data) {
        Food food = (Food)data;
        Intent intent = new Intent(this, FoodActivity.class);
        intent.putExtra("id", food.getID());
        intent.putExtra("isBaidu", food.getIsBaidu());
        startActivity(intent);
    }

    /**
     * Launch helper; the "scenicId" and "latLng" extras set here go to the inherited scenicId and
     * latLng fields.
     */
    public static void start(Context context, String id, LatLng location) {
        Intent starter = new Intent(context, FoodListActivity.class);
        starter.putExtra("scenicId", id);
        starter.putExtra("latLng",location);
        context.startActivity(starter);
    }
}
