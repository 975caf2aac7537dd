/*
 * Groups two lists for a travel map: TravelMapTravelBean entries and MyTravelMapDestIdBean
 * entries. Both start as empty ArrayLists, so the getters return non-null values until a setter
 * stores null. The setters keep the caller's list itself rather than a copy.
 */
package com.cyvetix.cultour.model;

import java.util.ArrayList;
import java.util.List;

public class TravelMapListBean {
    private List<TravelMapTravelBean> mTravelMapTravelBeen = new ArrayList<>();
    private List<MyTravelMapDestIdBean> mMyTravelMapDestIdBeen = new ArrayList<>();

    public List<TravelMapTravelBean> getTravelMapTravelBeen() {
        return mTravelMapTravelBeen;
    }

    public void setTravelMapTravelBeen(List<TravelMapTravelBean> travelMapTravelBeen) {
        mTravelMapTravelBeen = travelMapTravelBeen;
    }

    public List<MyTravelMapDestIdBean> getMyTravelMapDestIdBeen() {
        return mMyTravelMapDestIdBeen;
    }

    public void setMyTravelMapDestIdBeen(List<MyTravelMapDestIdBean> myTravelMapDestIdBeen) {
        mMyTravelMapDestIdBeen = myTravelMapDestIdBeen;
    }
}
