/* Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address of a point. Parcelable, since the
 * app hands it between screens in an Intent. */
package com.baidu.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only the address, point, province, city and district are kept and parcelled, along with error.
 * The SDK's result also carries street details, nearby places and more.
 */
public class ReverseGeoCodeResult extends SearchResult implements Parcelable {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    String address;
    LatLng location;
    AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult() {
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error.name());
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeString(addressDetail.province);
        dest.writeString(addressDetail.city);
        dest.writeString(addressDetail.district);
    }

    public static final Creator<ReverseGeoCodeResult> CREATOR = new Creator<ReverseGeoCodeResult>() {
        @Override
        public ReverseGeoCodeResult createFromParcel(Parcel in) {
            ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            r.error = ERRORNO.valueOf(in.readString());
            r.address = in.readString();
            r.location = in.readParcelable(LatLng.class.getClassLoader());
            r.addressDetail.province = in.readString();
            r.addressDetail.city = in.readString();
            r.addressDetail.district = in.readString();
            return r;
        }

        @Override
        public ReverseGeoCodeResult[] newArray(int size) {
            return new ReverseGeoCodeResult[size];
        }
    };
}
