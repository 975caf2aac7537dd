/*
 * Holds a District list that starts empty, not null, until setCityList replaces it.
 */
package com.cyvetix.cultour.model;

import java.util.ArrayList;
import java.util.List;

public class AllDistrict {
   List<District> CityList = new ArrayList<>();

    public List<District> getCityList() {
        return CityList;
    }

    public void setCityList(List<District> cityList) {
        CityList = cityList;
    }
}
