/*
 * Holds the details of one resource as string fields plus a list of photo URLs, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens every field into a Parcel in
 * a fixed order. The protected Parcel constructor, reached through CREATOR.createFromParcel, reads
 * them back in that same order, so the two sequences must stay aligned field for field. Otherwise
 * an instance is built with the no-argument constructor and filled through setters, and any field
 * left unset stays null.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// 保存资源详情的实体类

public class Resource implements Parcelable {

    /**
     * Fields have package-private access, so other classes in the model package can read or write
     * them directly without using the accessors.
     */
    String id;
    String kindname;
    String litpic;
    String status;
    String description;
    String descriptionDetail;
    String address;
    String kindtype;
    /**
     * May be null, and writeStringList and createStringArrayList carry a null list across a parcel
     * as null rather than as an empty list.
     */
    ArrayList<String> photoUrls;
    String geography;
    String areaId;
    String phoneNum;
    String scenceId;
    String time;
    String opinion;
    String changeName;
    String firstDesc;
    String secondDesc;
    /**
     * Unlike its siblings this field starts with a capital letter. getThirdDesc and setThirdDesc
     * are its accessors, and the setter can assign it without this. because the parameter name
     * differs in case.
     */
    String ThirdDesc;

    public String getFirstDesc() {
        return firstDesc;
    }

    public void setFirstDesc(String firstDesc) {
        this.firstDesc = firstDesc;
    }

    public String getSecondDesc() {
        return secondDesc;
    }

    public void setSecondDesc(String secondDesc) {
        this.secondDesc = secondDesc;
    }

    public String getThirdDesc() {
        return ThirdDesc;
    }

    public void setThirdDesc(String thirdDesc) {
        ThirdDesc = thirdDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKindname(String kindname) {
        this.kindname = kindname;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public void setStatus(String status) {this.status = status;}

    public String getId() {
        return id;
    }

    public void setDescription(String description){ this.description = description;}

    public String getKindname() {
        return kindname;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription(){return description;}

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescriptionDetail() {
        return descriptionDetail;
    }

    public void setDescriptionDetail(String descriptionDetail) {
        this.descriptionDetail = descriptionDetail;
    }

    public String getKindtype() {
        return kindtype;
    }

    public void setKindtype(String kindtype) {
        this.kindtype = kindtype;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public String getGeography() {
        return geography;
    }

    public void setGeography(String geography) {
        this.geography = geography;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getScenceId() {
        return scenceId;
    }

    public void setScenceId(String scenceId) {
        this.scenceId = scenceId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format: time is written fifth and photoUrls sixth,
        // not in declaration order, and Resource(Parcel) reads in exactly this sequence. Adding a
        // field means appending a write here and a read at the same position in the constructor. A
        // mismatch shifts every later value into the wrong field or misreads the list length.
        dest.writeString(this.id);
        dest.writeString(this.kindname);
        dest.writeString(this.litpic);
        dest.writeString(this.status);
        dest.writeString(this.time);
        dest.writeStringList(this.photoUrls);
        dest.writeString(this.kindtype);
        dest.writeString(this.address);
        dest.writeString(this.description);
        dest.writeString(this.descriptionDetail);
        dest.writeString(this.geography);
        dest.writeString(this.areaId);
        dest.writeString(this.scenceId);
        dest.writeString(this.phoneNum);
        dest.writeString(this.opinion);
        dest.writeString(this.firstDesc);
        dest.writeString(this.secondDesc);
        dest.writeString(this.ThirdDesc);
        dest.writeString(this.changeName);
    }

    /**
     * Needed for callers that create a Resource and fill it through setters, because declaring the
     * Parcel constructor removes the implicit default one.
     */
    public Resource() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, and readString returns null wherever
     * a null was written.
     */
    protected Resource(Parcel in) {
        this.id = in.readString();
        this.kindname = in.readString();
        this.litpic = in.readString();
        this.status = in.readString();
        this.time = in.readString();
        // Builds a new ArrayList from the parcel data, so the restored object does not share the
        // sender's list instance.
        this.photoUrls = in.createStringArrayList();
        this.kindtype = in.readString();
        this.address = in.readString();
        this.description = in.readString();
        this.descriptionDetail = in.readString();
        this.geography = in.readString();
        this.areaId = in.readString();
        this.scenceId = in.readString();
        this.phoneNum = in.readString();
        this.opinion = in.readString();
        this.firstDesc = in.readString();
        this.secondDesc = in.readString();
        this.ThirdDesc = in.readString();
        this.changeName = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate Resource objects from a Parcel, for
     * example when one is read back from an Intent extra. newArray supplies typed arrays for
     * parceled arrays of Resource.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
