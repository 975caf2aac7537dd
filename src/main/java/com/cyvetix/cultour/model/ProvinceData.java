/*
 * Carries a province's id, name and full name as a Parcelable, and copies them to and from a
 * ResourceCollectionBaseInfoModel. getChild sends a request keyed by this id together with the
 * caller's callback. Parcel writing and reading must keep the same field order.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.global.MyApplication;

public class ProvinceData implements Parcelable {
    String id;
    String name;
    String allname;

    /**
     * Copies the three province fields from the model; a null model throws NullPointerException.
     */
    public ProvinceData(ResourceCollectionBaseInfoModel p) {
        this.id = p.getProvinceId();
        this.name = p.getProvinceName();
        this.allname = p.getProvinceAllname();
    }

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

    public String getAllname() {
        return allname;
    }

    public void setAllname(String allname) {
        this.allname = allname;
    }

    /**
     * Reverse of the model constructor; a null model is skipped instead of throwing.
     */
    public void writeToModel(ResourceCollectionBaseInfoModel m) {
        if (m != null) {
            m.setProvinceId(id);
            m.setProvinceName(name);
            m.setProvinceAllname(allname);
        }
    }

    /**
     * Builds parameters with action DestinationByProvinceID and this id, then passes them and c to
     * abHelper.a along with a fixed handler address.
     */
    public void getChild(i c) {
        h p = new h();
        p.a("action", "DestinationByProvinceID");
        p.a("provinceId", this.id);
        MyApplication.abHelper.a("http://travel-api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", p, c);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name and allname in that order; the Parcel constructor reads them back in the
     * same order, so reordering either side swaps values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.allname);
    }

    public ProvinceData() {
    }

    protected ProvinceData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.allname = in.readString();
    }

    public static final Parcelable.Creator<ProvinceData> CREATOR = new Parcelable.Creator<ProvinceData>() {
        @Override
        public ProvinceData createFromParcel(Parcel source) {
            return new ProvinceData(source);
        }

        @Override
        public ProvinceData[] newArray(int size) {
            return new ProvinceData[size];
        }
    };
}
