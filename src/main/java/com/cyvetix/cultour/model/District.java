/*
 * Carries six string fields describing a district between a ResourceCollectionBaseInfoModel and
 * Android Parcels. The model constructor copies the district fields in, and writeToModel copies
 * them back out. writeToParcel and the Parcel constructor carry the same six fields across a
 * Parcel, so the two must keep one field order. The no-argument constructor plus setters gives a
 * third way to build one.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

public class District implements Parcelable {

    private String ID;
    private String KINDNAME;
    private String LITPIC;
    private String LONLAT;
    private String PINYIN;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getKINDNAME() {
        return KINDNAME;
    }

    public void setKINDNAME(String KINDNAME) {
        this.KINDNAME = KINDNAME;
    }

    public String getLITPIC() {
        return LITPIC;
    }

    public void setLITPIC(String LITPIC) {
        this.LITPIC = LITPIC;
    }

    public String getLONLAT() {
        return LONLAT;
    }

    public void setLONLAT(String LONLAT) {
        this.LONLAT = LONLAT;
    }

    public String getPINYIN() {
        return PINYIN;
    }

    public void setPINYIN(String PINYIN) {
        this.PINYIN = PINYIN;
    }

    public String getALLNAME() {
        return ALLNAME;
    }

    public void setALLNAME(String ALLNAME) {
        this.ALLNAME = ALLNAME;
    }

    /**
     * ALLNAME is declared after its accessors, but in the Parcel it is written and read last,
     * after PINYIN.
     */
    private String ALLNAME;

    /**
     * rcbim is dereferenced at once, so it must be non-null, unlike the null-tolerant argument of
     * writeToModel.
     */
    public District(ResourceCollectionBaseInfoModel rcbim) {
        this.ID = rcbim.getDistrictId();
        this.KINDNAME = rcbim.getDistrictKindName();
        this.ALLNAME = rcbim.getDistrictAllName();
        this.LITPIC = rcbim.getDistrictLitPic();
        this.LONLAT = rcbim.getDistrictLonlat();
        this.PINYIN = rcbim.getDistrictPinyin();
    }

    /**
     * A null destModel is skipped without error. Otherwise each field, including null ones,
     * overwrites the model's current value.
     */
    public void writeToModel(ResourceCollectionBaseInfoModel destModel) {
        if (null != destModel) {
            destModel.setDistrictId(ID);
            destModel.setDistrictKindName(KINDNAME);
            destModel.setDistrictAllName(ALLNAME);
            destModel.setDistrictLitPic(LITPIC);
            destModel.setDistrictLonlat(LONLAT);
            destModel.setDistrictPinyin(PINYIN);
        }
    }

    /**
     * Leaves every field null until its setter is called.
     */
    public District() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is ID, KINDNAME, LITPIC, LONLAT, PINYIN, ALLNAME. Reordering here without
     * matching District(Parcel) would shift values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.KINDNAME);
        dest.writeString(this.LITPIC);
        dest.writeString(this.LONLAT);
        dest.writeString(this.PINYIN);
        dest.writeString(this.ALLNAME);
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected District(Parcel in) {
        this.ID = in.readString();
        this.KINDNAME = in.readString();
        this.LITPIC = in.readString();
        this.LONLAT = in.readString();
        this.PINYIN = in.readString();
        this.ALLNAME = in.readString();
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
