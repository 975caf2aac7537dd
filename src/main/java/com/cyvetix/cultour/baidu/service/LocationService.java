package com.cyvetix.cultour.baidu.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient for the whole app. MyApplication creates it and hands it out
 * through getLocationHelper(); screens register their listener, start, and stop it again.
 * The client reports bd09ll coordinates with the address, once per second while started.
 */
public class LocationService {

	private final Object lock = new Object();
	private LocationClient client;

	public LocationService(Context context) {
		synchronized (lock) {
			client = new LocationClient(context);
			client.setLocOption(getDefaultLocationClientOption());
		}
	}

	public static LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		return option;
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public void addListener(BDLocationListener listener) {
		registerListener(listener);
	}

	public void removeListener(BDLocationListener listener) {
		unregisterListener(listener);
	}

	public void start() {
		synchronized (lock) {
			if (!client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			if (client.isStarted()) {
				client.stop();
			}
		}
	}
}
