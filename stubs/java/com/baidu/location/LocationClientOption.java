/* Stand-in for the Baidu Location SDK's LocationClientOption: the settings of a LocationClient (kept;
 * the stand-in client reports fixes from a setting; it reads only the scan span and the mode, see
 * LocationClient). */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private boolean openGps;
    private String coorType = "gcj02";
    int scanSpan; // read by LocationClient for repeated fixes
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    LocationMode locationMode = LocationMode.Hight_Accuracy; // read by LocationClient: sensors-only tracks by GPS

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
