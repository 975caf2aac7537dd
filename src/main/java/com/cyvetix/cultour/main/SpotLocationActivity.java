/*
 * Shows one location on a map at zoom level 18, using the point passed in the "location" extra and
 * parsed by CommonUtils.parsePoint. The camera moves only after the map reports that it has
 * loaded, and the back button is wired at that same moment. The activity forwards its resume,
 * pause and destroy events to the MapView, as the map SDK requires for managing its rendering.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

public class SpotLocationActivity extends BaseSubActivity {
    private ImageButton backButton;
    private TextView titleView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RelativeLayout topLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spot_location;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        mapView = (MapView) findView(R.id.map_view);
        topLayout = (RelativeLayout) findView(R.id.top);
    }

    @Override
    protected void initData() {
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        titleView.setText("地图预览");

        final String location = getIntent().getStringExtra("location");
        // The map status is set only inside the loaded callback, once the map is ready.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(CommonUtils.parsePoint(location), 18.0f));
                // Until the map has loaded, the back button has no listener.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before super.onDestroy, while the activity is still intact.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Entry point; location must be in the form that CommonUtils.parsePoint accepts.
     */
    public static void openLocation(Context context, String location) {
        Intent starter = new Intent(context, SpotLocationActivity.class);
        starter.putExtra("location", location);
        context.startActivity(starter);

    }
}
