package com.cyvetix.cultour.baidu.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.MyTravelMapDestIdBean;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per destination at its LONLAT point; destinations without a readable point get no
 * marker. Each marker keeps its item's index under "index", and a tap on one of these markers
 * calls onItemClick with it.
 */
public class MarkerOverlay extends OverlayManager {

    private List<MyTravelMapDestIdBean> data = new ArrayList<MyTravelMapDestIdBean>();

    public MarkerOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(List<MyTravelMapDestIdBean> data) {
        this.data = data;
    }

    public List<MyTravelMapDestIdBean> getData() {
        return data;
    }

    @Override
    public List<OverlayOptions> getOverlays() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (data == null) {
            return options;
        }
        for (int i = 0; i < data.size(); i++) {
            String lonLat = data.get(i).getLONLAT();
            LatLng position = lonLat == null ? null : CommonUtils.parsePoint(lonLat);
            if (position != null) {
                Bundle extra = new Bundle();
                extra.putInt("index", i);
                options.add(new MarkerOptions().position(position).extraInfo(extra)
                        .title(data.get(i).getKINDNAME())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.spot_poi)));
            }
        }
        return options;
    }

    /**
     * Called with the index in getData() of the tapped marker's item.
     */
    public boolean onItemClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!overlayList.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onItemClick(marker.getExtraInfo().getInt("index"));
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
