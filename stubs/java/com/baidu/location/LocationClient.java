/* Stand-in for the Baidu Location SDK's LocationClient. There is no positioning engine here: start()
 * delivers one fix to the registered listeners on the main Looper, read from System properties:
 *   baidu.location = "lat,lon"                  (default 26.0745,119.2965, Fuzhou)
 *   baidu.location.province / .city / .district / .street / .addr
 *                                               (defaults 福建省 / 福州市 / 鼓楼区 / "" / the parts joined)
 *   baidu.location.type = the fix type          (default 161, BDLocation.TypeNetWorkLocation)
 * The fix is delivered only if the client is still started when it arrives. While it locates in the
 * foreground (enableLocInForeground) with a scan span of 1000 ms or more, it delivers a fresh fix
 * every scan span until stopped, as a device tracking a trip does. So does a client asking for
 * sensor (GPS-only) fixes (LocationMode.Device_Sensors), whose fixes are GPS fixes (TypeGpsLocation)
 * unless baidu.location.type says otherwise. The notification it locates in the foreground with is
 * posted, as the SDK's foreground service shows it, and goes when disableLocInForeground(true) asks. */
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int rounds; // each start() begins a new round of fixes; older rounds end
    private Notification foregroundNotification;
    private int foregroundId;
    private final Context context;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final int round = ++rounds;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = readFix(option.locationMode == LocationClientOption.LocationMode.Device_Sensors);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
                boolean tracking = foregroundNotification != null || option.locationMode == LocationClientOption.LocationMode.Device_Sensors;
                if (tracking && option.scanSpan >= 1000 && round == rounds) {
                    handler.postDelayed(this, option.scanSpan);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void enableLocInForeground(int id, Notification notification) {
        foregroundNotification = notification;
        foregroundId = id;
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        }
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (foregroundNotification != null && removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundNotification = null;
    }

    private static BDLocation readFix(boolean gps) {
        BDLocation fix = new BDLocation();
        double lat = 26.0745, lon = 119.2965;
        String[] parts = System.getProperty("baidu.location", "").split(",");
        if (parts.length == 2) {
            try {
                lat = Double.parseDouble(parts[0].trim());
                lon = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException ignored) {
                // keep the default position
            }
        }
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setRadius(30f);
        fix.setLocType(Integer.getInteger("baidu.location.type", gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation));
        String province = System.getProperty("baidu.location.province", "福建省");
        String city = System.getProperty("baidu.location.city", "福州市");
        String district = System.getProperty("baidu.location.district", "鼓楼区");
        String street = System.getProperty("baidu.location.street", "");
        String addr = System.getProperty("baidu.location.addr", "中国" + province + city + district + street);
        fix.setAddress(province, city, district, street, addr);
        return fix;
    }
}
