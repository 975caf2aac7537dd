/* Stand-in for the Baidu Map SDK's Marker: holds the options it was added with (position, icon, title,
 * extra info bundle). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Draws this marker above the others: moves it to the end of its map's overlay list. */
    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }
}
