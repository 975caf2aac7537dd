package com.cyvetix.cultour.model;

import java.util.List;

/**
 * The bundled ElongCityId.json: {"ElongCityIdList":[{"name":..,"code":..}]}, the Elong city code of each
 * city name.
 */
public class ElongCityId {

    private List<ElongCityIdBean> ElongCityIdList;

    public List<ElongCityIdBean> getElongCityIdList() {
        return ElongCityIdList;
    }


    /**
     * A city name and its Elong code.
     */
    public static class ElongCityIdBean {

        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
