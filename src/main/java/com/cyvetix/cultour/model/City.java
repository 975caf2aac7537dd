/*
 * Holds one city's identity, names, pinyin and province, and moves it between a saved model, a
 * Parcel and a sort order. The model constructor and writeToModel copy the same seven fields in
 * opposite directions. writeToParcel and the Parcel constructor must keep one field order.
 * compareTo groups cities by sortLetter, then by pinyin.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.global.MyApplication;

/**
 * A city of the destination tree: id, short and full name, pinyin and first letter, and the
 * province it belongs to. Built by hand from the lists the app reads, or from the saved
 * ResourceCollectionBaseInfoModel; writeToModel is the reverse. Cities sort by their index letter
 * (the first letter, or that of the pinyin), "#" after A-Z, then by pinyin.
 */
public class City implements Parcelable, Comparable<City> {

    private String id;
    private String name;
    private String allName;
    private String pinyin;
    private String firstLetter;
    private String provinceId;
    private String provinceName;

    public City() {
    }

    /**
     * Copies every city column of the model; m must not be null, or the first getter call throws.
     */
    public City(ResourceCollectionBaseInfoModel m) {
        this.id = m.getCityId();
        this.name = m.getCityName();
        this.allName = m.getCityAllName();
        this.pinyin = m.getCityPinYin();
        this.firstLetter = m.getCityFirstLetter();
        this.provinceId = m.getCityProvinceId();
        this.provinceName = m.getCityProvinceName();
    }

    public void writeToModel(ResourceCollectionBaseInfoModel m) {
        // A null model is ignored: nothing is written and no error is raised.
        if (m != null) {
            m.setCityId(id);
            m.setCityName(name);
            m.setCityAllName(allName);
            m.setCityPinYin(pinyin);
            m.setCityFirstLetter(firstLetter);
            m.setCityProvinceId(provinceId);
            m.setCityProvinceName(provinceName);
        }
    }

    /**
     * Asks the backend for the districts of this city (the same request that lists the cities of
     * a province, with this city's id); id must be set.
     */
    public void getChild(i callback) {
        h p = new h();
        p.a("action", "DestinationByProvinceID");
        p.a("provinceId", this.id);
        MyApplication.abHelper.a("http://travel-api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", p, callback);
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

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    private String sortLetter() {
        // firstLetter is returned as is, without upper-casing or checking, so a lower-case "b"
        // compares after "Z"; only the pinyin fallback is checked against A-Z.
        if (firstLetter != null && firstLetter.length() > 0) {
            return firstLetter;
        }
        if (pinyin != null && pinyin.length() > 0) {
            // Example: pinyin "beijing" gives "B", while pinyin that starts with a digit gives
            // "#".
            String letter = pinyin.substring(0, 1).toUpperCase();
            return letter.matches("[A-Z]") ? letter : "#";
        }
        return "#";
    }

    @Override
    public int compareTo(City other) {
        String a = sortLetter();
        String b = other.sortLetter();
        if (!a.equals(b)) {
            // This puts "#" after every letter; a plain compareTo would put it first, because '#'
            // has a lower code than 'A'.
            if ("#".equals(a)) {
                return 1;
            }
            if ("#".equals(b)) {
                return -1;
            }
            return a.compareTo(b);
        }
        // With the same letter, a null pinyin counts as empty and sorts first; case is ignored, so
        // "Beijing" and "beijing" compare equal.
        String pa = pinyin == null ? "" : pinyin;
        String pb = other.pinyin == null ? "" : other.pinyin;
        return pa.compareToIgnoreCase(pb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field by field, so a new
        // field has to be added in both places.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(allName);
        dest.writeString(pinyin);
        dest.writeString(firstLetter);
        dest.writeString(provinceId);
        dest.writeString(provinceName);
    }

    protected City(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.allName = in.readString();
        this.pinyin = in.readString();
        this.firstLetter = in.readString();
        this.provinceId = in.readString();
        this.provinceName = in.readString();
    }

    /**
     * Lets Android rebuild City objects and arrays from a Parcel, which a Parcelable extra needs.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
