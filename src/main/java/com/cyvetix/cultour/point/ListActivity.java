/*
 * Shows the spots of one area in a ListView that grows page by page: onCreate starts the first
 * load, and the scroll listener calls loadPage again whenever the last row comes into view.
 * loadPage and its Retrofit callback share pageIndex, loading and noMore. loading blocks
 * overlapping requests, each answer appends its rows to spots and advances pageIndex, and a short
 * page or a failure sets noMore for good. SpotAdapter reads spots directly, so every change is
 * followed by notifyDataSetChanged, and showEmpty shows the placeholder text only while spots is
 * empty.
 */
package com.cyvetix.cultour.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The spots inside a scenic area (SpotList), ten per page, more loaded when the list is scrolled
 * to its end. Each row shows the spot's picture, name, address and its distance from the area;
 * a tap opens the spot's detail.
 */
public class ListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Put in front of a LITPIC value that has no "http" in it, after the value is URL-encoded in
     * getView.
     */
    private static final String IMAGE_PREFIX = "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/";
    /**
     * Rows asked for per request; a page that brings back fewer rows than this is taken as the
     * last one.
     */
    private static final int PAGE_SIZE = 10;

    private String spotsId;
    private LatLng areaLocation;
    private final List<JSONObject> spots = new ArrayList<>();
    private SpotAdapter adapter;
    private TextView emptyView;
    /**
     * Next page to request: it starts at 1 and goes up by one after each answer, even a short or
     * unreadable one.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight, so the many onScroll calls made near the end of the list
     * start only one request.
     */
    private boolean loading = false;
    /**
     * Once true, loadPage does nothing for the life of the screen; a short page or a failed call
     * sets it, and nothing clears it, so there is no retry.
     */
    private boolean noMore = false;

    /**
     * The two extras are the keys onCreate reads back; location must be a Parcelable LatLng, as
     * getParcelableExtra expects.
     */
    public static void start(Context context, String spotsId, LatLng location) {
        Intent intent = new Intent(context, ListActivity.class);
        intent.putExtra("spotsId", spotsId);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_list_screen);
        spotsId = getIntent().getStringExtra("spotsId");
        // May be null if the caller left it out; rows then show an empty distance line.
        areaLocation = getIntent().getParcelableExtra("location");

        findViewById(R.id.ib_list_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_list_title)).setText("景点");
        emptyView = (TextView) findViewById(R.id.tv_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_list_content);
        adapter = new SpotAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListActivity.this, JingdianActivity.class);
                // The list has no header rows, so position indexes spots directly.
                intent.putExtra("id", spots.get(position).optString("ID"));
                intent.putExtra("isBaidu", false);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen: with 10 rows, first visible 4 and 6
                // visible, 4 + 6 >= 10. The totalItemCount check keeps an empty list from starting
                // loads; the first load comes from onCreate.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("action", "SpotList");
        params.put("spotsId", spotsId);
        params.put("attrId", "");
        params.put("orderName", "displayorder");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // The SpotList action goes through getDestinationSummary, and the answer is read below as
        // a raw JsonObject.
        ApiClient.getInstance().getAjaxApi().getDestinationSummary(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loading = false;
                int added = 0;
                // A null body adds zero rows, which marks the end.
                if (response.body() != null) {
                    try {
                        // If parsing fails part-way, the rows already added stay and are counted,
                        // so the short count also ends paging.
                        JSONArray array = new JSONObject(response.body().toString()).getJSONArray("SpotList");
                        for (int i = 0; i < array.length(); i++) {
                            spots.add(array.getJSONObject(i));
                            added++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Example: a first page of 10 rows keeps paging open and the next scroll asks for
                // page 2; a page of 7 rows sets noMore.
                if (added < PAGE_SIZE) {
                    noMore = true;
                }
                pageIndex++;
                adapter.notifyDataSetChanged();
                showEmpty("暂无景点");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loading = false;
                // Paging stops for good after a failure; the error text shows only if nothing was
                // loaded earlier.
                noMore = true;
                showEmpty("网络访问出错了");
            }
        });
    }

    private void showEmpty(String text) {
        emptyView.setText(text);
        emptyView.setVisibility(spots.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_list_back) {
            finish();
        }
    }

    private class SpotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return spots.size();
        }

        @Override
        public Object getItem(int position) {
            return spots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call and a reused row never
            // keeps the previous spot's text or picture.
            if (convertView == null) {
                convertView = LayoutInflater.from(ListActivity.this).inflate(R.layout.point_list_item, parent, false);
            }
            JSONObject spot = spots.get(position);
            ((TextView) convertView.findViewById(R.id.tv_list_item_name)).setText(spot.optString("KINDNAME"));
            ((TextView) convertView.findViewById(R.id.tv_list_item_line1)).setText(spot.optString("ADDRESS"));
            String distance = "";
            // An empty LONLAT skips parsing; the distance stays blank unless both the area
            // location and the spot's point are known.
            LatLng point = TextUtils.isEmpty(spot.optString("LONLAT")) ? null : CommonUtils.parsePoint(spot.optString("LONLAT"));
            if (areaLocation != null && point != null) {
                distance = "距景区 " + CommonUtils.formatDistance(areaLocation, point);
            }
            ((TextView) convertView.findViewById(R.id.tv_list_item_line2)).setText(distance);
            ImageView pic = (ImageView) convertView.findViewById(R.id.iv_list_item_pic);
            String litpic = spot.optString("LITPIC");
            // With no LITPIC, the default drawable is set directly and no load starts.
            if (TextUtils.isEmpty(litpic)) {
                pic.setImageResource(R.drawable.img);
            } else {
                // Values containing "http" are used as full addresses; any other value is
                // URL-encoded and put after IMAGE_PREFIX, with a loading drawable shown until the
                // picture arrives.
                ImageLoader.getInstance().loadWithPlaceholder(litpic.contains("http") ? litpic
                        : IMAGE_PREFIX + CommonUtils.urlEncodeUtf8(litpic), R.drawable.image_loading, pic);
            }
            return convertView;
        }
    }
}
