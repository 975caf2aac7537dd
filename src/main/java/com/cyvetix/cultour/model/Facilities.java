package com.cyvetix.cultour.model;

/**
 * A public facility near a place: from the backend list or, when isBaidu, from a map search;
 * la is its position, offScenicSpotDistance its distance in metres from the place.
 */
public class Facilities extends Place {

    private String id;
    private boolean isBaidu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsBaidu() {
        return isBaidu;
    }

    public void setIsBaidu(boolean isBaidu) {
        this.isBaidu = isBaidu;
    }

}
