package com.cyvetix.cultour.adapter2;

import com.baidu.mapapi.model.LatLng;

/**
 * 地点信息回调接口
 */
public interface MapMarkerCallback {
    /**
     * 传递地点属性信息
     *
     * @param location    地点经纬度
     * @param name        地点名称
     * @param address     地点详细地址
     * @param placeDetail 地点相关详情
     * @param rating      地点评分
     */
    void onLocation(LatLng location, String name, String address,
                    String placeDetail, float rating);
}
