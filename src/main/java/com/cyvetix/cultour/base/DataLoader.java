package com.cyvetix.cultour.base;

import com.ab.d.f;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.global.MyApplication;

/**
 * Loads one category of nearby places page by page, either around a position or for a
 * destination (city), and reports each place as a cell to a LoadListener.
 * The loaders implement the forms taking the HTTP client; the list screen calls the forms taking
 * a page size, which hand on to them with the app's shared client. Where the loaders name one
 * thing twice (loadNearby / loadByLocation, onLocationReceived / onLocationChanged), each name
 * hands on to the other, so a loader implements just one of them.
 */
public interface DataLoader {

    /**
     * What a load reports. The list screen overrides the onLoad... methods; the loaders call
     * either those or the short names (onStart, onLoaded, onFinish, onError), which hand on to them.
     */
    abstract class LoadListener {

        public abstract void onLoadStart();

        public abstract void onItemLoaded(int actionType, BaseLocationHandler cell);

        public abstract void onLoadFinish();

        public abstract void onLoadFailed(int action, String msg, Throwable cause);

        public void onStart() {
            onLoadStart();
        }

        public void onLoaded(int actionType, BaseLocationHandler cell) {
            onItemLoaded(actionType, cell);
        }

        public void onFinish() {
            onLoadFinish();
        }

        public void onError(int action, String msg, Throwable cause) {
            onLoadFailed(action, msg, cause);
        }
    }

    /** Forgets what was loaded, so the next load starts over. */
    void reset();

    /** Loads a page of places of the destination (city). */
    void loadByCity(int page, f httpClient, String destId, String cityName, LatLng location, LoadListener loadListener);

    /** Loads a page of places around the position. */
    default void loadNearby(int page, f httpClient, LatLng location, LoadListener loadListener) {
        loadByLocation(page, httpClient, location, loadListener);
    }

    default void loadByLocation(int page, f httpClient, LatLng location, LoadListener loadListener) {
        loadNearby(page, httpClient, location, loadListener);
    }

    /** The current position of the user. */
    default void onLocationReceived(BDLocation location) {
        onLocationChanged(location);
    }

    default void onLocationChanged(BDLocation location) {
        onLocationReceived(location);
    }

    default void setLocation(BDLocation location) {
        onLocationReceived(location);
    }

    /** The list screen's form; the loaders use their own page size. */
    default void loadNearby(int page, int pageSize, LatLng location, LoadListener loadListener) {
        loadNearby(page, MyApplication.abHelper, location, loadListener);
    }

    default void loadByDestination(int page, int pageSize, String destId, String cityName, LatLng location,
                                   LoadListener loadListener) {
        loadByCity(page, MyApplication.abHelper, destId, cityName, location, loadListener);
    }
}
