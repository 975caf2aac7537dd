package com.cyvetix.cultour.manager;

import android.content.Context;

/**
 * The offline cache of trips: each cached trip is a SaveRoute row (LitePal) plus a folder
 * /CulTour/routeId on external storage holding the route JSON and its spot pictures. The detail
 * screen makes one before it checks for and writes a cached trip.
 */
public class RouteCacheManager {
    private final Context context;

    public RouteCacheManager(Context context) {
        this.context = context;
    }
}
