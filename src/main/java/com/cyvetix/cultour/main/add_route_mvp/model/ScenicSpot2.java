/*
 * Serializable holder for a scenic spot's id, name and location, all kept as strings, with plain
 * getters and setters and no checks on the values.
 */
package com.cyvetix.cultour.main.add_route_mvp.model;

import java.io.Serializable;

public class ScenicSpot2 implements Serializable {

    private String id;
    private String name;
    private String latLng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }


}
