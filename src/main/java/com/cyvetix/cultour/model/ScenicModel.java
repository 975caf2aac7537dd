/*
 * Plain Serializable holder for a scenic area chosen as a resource's owner. id, name and pic can
 * be read back, while address and location have setters only.
 */
package com.cyvetix.cultour.model;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/**
 * A scenic area picked as what a resource belongs to: id, name, picture, address and position.
 */
public class ScenicModel implements Serializable {

    private String id;
    private String name;
    private String pic;
    private String address;
    /**
     * Position held as a map-library LatLng object, not as text.
     */
    private LatLng location;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

}
