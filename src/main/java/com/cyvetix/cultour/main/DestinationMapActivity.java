/*
 * Shows a map of the destinations passed in through the launching intent, and lets the user search
 * for more spots by keyword. Once the map reports it has loaded, it draws a marker for each passed
 * destination, fits the camera to them, and attaches the list and marker click handlers. Paged
 * search results fill a list under the search box. Picking a result redraws the markers with the
 * picked spot highlighted last, centers on it and opens its info window. Marker taps and list
 * picks both build an info window whose detail link opens one of two detail screens, chosen by the
 * spot's kind type.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SpotSearchAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.SpotSearchResult;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestinationMapActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private MapView mapView;
    private EditText searchEdit;
    private Button searchButton;
    private ListView spotListView;
    private AbPullToRefreshView pullToRefreshView;
    private BaiduMap baiduMap;
    private SpotSearchAdapter spotAdapter;
    /**
     * The fixed set of destinations from the intent; fitMapToBounds uses only this list, so a spot
     * picked from search never affects the bounds.
     */
    private ArrayList<Destination> destinationList;
    private List<SpotSearchResult.ThemeDestiBean> spotResults;
    /**
     * The set actually drawn as markers: it starts as a copy of destinationList and, after a list
     * pick, is that copy plus the picked spot appended at the end.
     */
    private ArrayList<Destination> markerDestinations;
    private String keyword;
    /**
     * Search page number, starting at 1; it is reset on each new search, raised by footer loads
     * and lowered again when a request fails.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    private Destination selectedDestination;
    /**
     * Latest search request; callbacks compare against it so responses from older requests are
     * dropped.
     */
    private Call<SpotSearchResult> searchCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spot_map;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        mapView = (MapView) findView(R.id.map_view);
        backButton.setOnClickListener(this);
        searchEdit = (EditText) findView(R.id.search_key);
        searchButton = (Button) findView(R.id.spot_search);
        spotListView = (ListView) findView(R.id.spot_list);
        pullToRefreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh_view);
    }

    @Override
    protected void initData() {
        // Styles the status bar over the top bar before the rest of the screen is set up.
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        titleView.setText("特色景区");
        baiduMap = mapView.getMap();
        destinationList = new ArrayList<>();
        markerDestinations = new ArrayList<>();
        // Must run after markerDestinations is created, because it appends the intent's
        // destinations into that list.
        loadIntentDestinations();
        spotResults = new ArrayList<>();
        spotAdapter = new SpotSearchAdapter(mActivity, spotResults, R.layout.map_spot_item);
        spotListView.setAdapter(spotAdapter);
        pullToRefreshView.setOnFooterLoadListener(this);
        // Only footer paging is used, so the pull-down refresh gesture is turned off.
        pullToRefreshView.setPullRefreshEnable(false);
        // Markers, bounds fitting and both click listeners are set up only once the map has
        // loaded, so taps before then do nothing.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                addMarkers();
                fitMapToBounds();
                spotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes spotResults directly, so the adapter must always be
                        // notified whenever spotResults changes.
                        SpotSearchResult.ThemeDestiBean spot = spotResults.get(position);
                        Destination destination = new Destination();
                        destination.setScenicSpotId(spot.getID());
                        destination.setScenicSpotName(spot.getKINDNAME());
                        destination.setImageName(spot.getLITPIC());
                        destination.setKindType(spot.getKINDTYPE());
                        destination.setContent(spot.getDESCRIPTION());
                        destination.setAllName(spot.getALLNAME());
                        destination.setAddress(spot.getADDRESS());
                        // The spot's position comes from its combined LONLAT string, parsed into a
                        // LatLng by CommonUtils.parsePoint.
                        destination.setLa(CommonUtils.parsePoint(spot.getLONLAT()));
                        // Rebuilding from destinationList means repeated picks replace the earlier
                        // pick instead of piling up; for example, 3 intent destinations plus one
                        // pick always gives 4 markers, with the fourth in red.
                        markerDestinations.clear();
                        markerDestinations.addAll(destinationList);
                        markerDestinations.add(destination);
                        // Clearing the map removes the old markers and any open info window before
                        // everything is redrawn.
                        baiduMap.clear();
                        addMarkersHighlightLast();
                        // Centers on the picked spot at zoom level 15.
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(CommonUtils.parsePoint(spot.getLONLAT()), 15f));
                        baiduMap.showInfoWindow(createInfoWindow(destination));
                        // Empties and hides the result list so the map is visible again; the list
                        // only reappears when a later search returns rows.
                        spotResults.clear();
                        pullToRefreshView.setVisibility(View.GONE);
                        spotAdapter.notifyDataSetChanged();
                    }
                });
                baiduMap.setOnMarkerClickListener(markerClickListener);
            }
        });
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle is forwarded by hand in onResume, onPause and onDestroy; in
        // onDestroy the map is destroyed before the activity's own teardown.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 添加信息窗口
     *
     */
    private InfoWindow createInfoWindow(final Destination spot) {

        // Inflates a new window view on each call, so no state is shared between windows.
        View view = View.inflate(this, R.layout.marker_click_textview, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_text);
        TextView address = (TextView) view.findViewById(R.id.tv_address);
        TextView description = (TextView) view.findViewById(R.id.tv_description);
        TextView destail = (TextView) view.findViewById(R.id.tv_detail);
        ImageView litpic = (ImageView) view.findViewById(R.id.iv_image);

        tv.setText(spot.getAllName());
        address.setText(spot.getAddress());
        description.setText(spot.getContent());
        String imageUrl;
        // An image name that already contains the upload prefix is used as it is; otherwise the
        // prefix is put in front, so "a.jpg" becomes the prefix followed by "a.jpg".
        if (spot.getImageName().contains("https://admin.example/Themes/Scripts/utf8-net/net/upload/image/")) {
            imageUrl = spot.getImageName();
        } else {
            imageUrl = "https://admin.example/Themes/Scripts/utf8-net/net/upload/image/" + spot.getImageName();
        }
        ImageLoader.getInstance().loadWithPlaceholder(imageUrl, R.drawable.image_loading, litpic);

        // The window is anchored at the destination's own stored point, not at a marker.
        final InfoWindow infoWindow = new InfoWindow(view, spot.getLa(), -48);

        baiduMap.showInfoWindow(infoWindow);

        destail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A kind type of "5" opens JingdianActivity with the spot id and isBaidu set to
                // false; every other kind goes through ScenicSpotActivity.start with the id and
                // name.
                if (spot.getKindType().equals("5")) {
                    Intent intent = new Intent(DestinationMapActivity.this, JingdianActivity.class);
                    intent.putExtra("id", spot.getScenicSpotId());
                    intent.putExtra("isBaidu", false);
                    startActivity(intent);
                } else {
                    ScenicSpotActivity.start(mActivity, spot.getScenicSpotId(), spot.getScenicSpotName());
                }
            }
        });
        return infoWindow;
    }

    private void loadIntentDestinations() {
        // Replaces the empty list made in initData with the parcelable list stored under the
        // intent key "list".
        destinationList = getIntent().getParcelableArrayListExtra("list");
        markerDestinations.addAll(destinationList);
    }

    private void addMarkers() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.spot_poi);
        if (markerDestinations != null && markerDestinations.size() > 0) {
            for (int i = 0; i < markerDestinations.size(); i++) {
                OverlayOptions oo = new MarkerOptions().position(markerDestinations.get(i).getLa())
                        .icon(bitmap);
                // Each marker carries its Destination in a bundle under the key "Marker";
                // markerClickListener reads it back by that key and casts it.
                Marker marker = (Marker) baiduMap.addOverlay(oo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Marker", markerDestinations.get(i));
                marker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * Works like addMarkers, but the last entry gets the red icon and is recorded as
     * selectedDestination, so the newly appended pick stands out.
     */
    private void addMarkersHighlightLast() {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.spot_poi);
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.spot_poi_red);
        if (markerDestinations != null && markerDestinations.size() > 0) {
            for (int i = 0; i < markerDestinations.size(); i++) {
                OverlayOptions oo;
                if (i == markerDestinations.size() - 1) {
                    oo = new MarkerOptions().position(markerDestinations.get(i).getLa())
                            .icon(bitmap2);
                } else {
                    oo = new MarkerOptions().position(markerDestinations.get(i).getLa())
                            .icon(bitmap);
                }
                Marker marker = (Marker) baiduMap.addOverlay(oo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Marker", markerDestinations.get(i));
                marker.setExtraInfo(bundle);
                if (i == markerDestinations.size() - 1) {
                    selectedDestination = markerDestinations.get(i);
                }
            }
        }
    }

    private void fitMapToBounds() {
        LatLng latLng;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds include only the intent destinations, so the camera frames the original set.
        if (destinationList != null && destinationList.size() != 0) {
            for (Destination dest : destinationList) {
                latLng = dest.getLa();
                builder.include(latLng);
            }
        }
        MapStatusUpdate state = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        // Animates to the bounds instead of jumping there.
        baiduMap.animateMapStatus(state);
    }

    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Recovers the Destination that addMarkers or addMarkersHighlightLast stored in the
            // marker's bundle.
            Destination spot = (Destination) marker.getExtraInfo().get("Marker");
            selectedDestination = spot;

            View view = View.inflate(DestinationMapActivity.this, R.layout.marker_click_textview, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_text);
            TextView address = (TextView) view.findViewById(R.id.tv_address);
            TextView description = (TextView) view.findViewById(R.id.tv_description);
            TextView destail = (TextView) view.findViewById(R.id.tv_detail);
            ImageView litpic = (ImageView) view.findViewById(R.id.iv_image);

            tv.setText(spot.getAllName());
            // Unlike createInfoWindow, this puts a label in front of the address text.
            address.setText("地址：" + spot.getAddress());
            description.setText(spot.getContent());
            String imageUrl;
            if (spot.getImageName().contains("https://admin.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                imageUrl = spot.getImageName();
            } else {
                imageUrl = "https://admin.example/Themes/Scripts/utf8-net/net/upload/image/" + spot.getImageName();
            }
            ImageLoader.getInstance().loadWithPlaceholder(imageUrl, R.drawable.image_loading, litpic);

            // Anchored at the tapped marker's position.
            final InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -48);

            baiduMap.showInfoWindow(infoWindow);

            destail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spot.getKindType().equals("5")) {
                        Intent intent = new Intent(DestinationMapActivity.this, JingdianActivity.class);
                        intent.putExtra("id", spot.getScenicSpotId());
                        intent.putExtra("isBaidu", false);
                        startActivity(intent);
                    } else {
                        ScenicSpotActivity.start(mActivity, spot.getScenicSpotId(), spot.getScenicSpotName());
                    }
                }
            });

            // Returning true tells the map that the tap was handled.
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.spot_search:
                // A new search restarts at page 1 and turns load-more back on, since an earlier
                // empty page may have turned it off.
                pageIndex = 1;
                pullToRefreshView.setLoadMoreEnable(true);
                // With an empty box, the user gets a toast and the old results are cleared; no
                // request is sent.
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    CommonUtils.showToastText(mActivity, "请输入关键词");
                    spotResults.clear();
                    spotAdapter.notifyDataSetChanged();
                } else {
                    // The keyword is saved so that footer loads keep paging the same query even if
                    // the text box changes later.
                    keyword = searchEdit.getText().toString();
                    spotResults.clear();
                    spotAdapter.notifyDataSetChanged();
                    CommonUtils.hideKeyboard(this);
                    searchDestinations();
                }
                break;
            default:
                break;
        }
    }

    private void searchDestinations() {
        // Page number and size are sent as strings; the second page of a search sends pageindex
        // "2" and pagesize "10".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "DestinationSearch");
        paramsMap.put("keyword", keyword);
        paramsMap.put("pageindex", pageIndex + "");
        paramsMap.put("pagesize", pageSize + "");
        searchCall = ApiClient.getInstance().getAjaxApi().searchSpots(paramsMap);
        searchCall.enqueue(new Callback<SpotSearchResult>() {
            @Override
            public void onResponse(Call<SpotSearchResult> call, Response<SpotSearchResult> response) {
                // Only the most recent request may touch the UI, because searchCall is replaced on
                // each new request.
                if (call != searchCall) {
                    return;
                }
                // Stops the footer loading indicator whether or not the body is usable.
                pullToRefreshView.onFooterLoadFinish();
                if (response.body() == null) {
                    CommonUtils.showToastText(DestinationMapActivity.this, "网络访问出错...");
                } else {
                    List<SpotSearchResult.ThemeDestiBean> spots = new ArrayList<>();
                    // Each page is appended; for page 1 the list was already emptied in onClick,
                    // so old results do not mix in.
                    spots.addAll(response.body().getThemeDesti());
                    if (spots.size() != 0) {
                        spotResults.addAll(spots);
                        pullToRefreshView.setVisibility(View.VISIBLE);
                        spotAdapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToastText(mActivity, "没有更多数据了");
                        pullToRefreshView.setLoadMoreEnable(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SpotSearchResult> call, Throwable t) {
                t.printStackTrace();
                if (call != searchCall) {
                    return;
                }
                pullToRefreshView.onFooterLoadFinish();
                // Moves back one page so the next footer load asks for the failed page again; a
                // failed page 3 sets pageIndex to 2, and the next load requests 3. Page 1 stays at
                // 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                CommonUtils.showToastText(DestinationMapActivity.this, "网络访问出错...");
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Moves to the next page before the request reads pageIndex; a failure moves it back in
        // onFailure.
        pageIndex++;
        searchDestinations();
    }
}
