/*
 * Plain Serializable holder for one panorama entry. Each field is filled by its setter and read
 * back unchanged by its getter, with no checks, so a field that was never set reads as null.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;

/**
 * A 360 panorama: name, scene folder and the picture shown in the list.
 */
public class Panorama implements Serializable {

    private String id;
    private String name;
    private String scene360;
    private String imageName;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScene360() {
        return scene360;
    }

    public void setScene360(String scene360) {
        this.scene360 = scene360;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

}
