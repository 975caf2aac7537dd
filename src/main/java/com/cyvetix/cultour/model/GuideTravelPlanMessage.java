/*
 * Holds six strings describing a guide's travel plan and moves them through Android Parcels.
 * Fields start as empty strings, so a new instance returns "" rather than null. A setter can still
 * store null, and writeString/readString carry that null through a Parcel round trip.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 攻略制定者留下的旅行计划的信息
 */

public class GuideTravelPlanMessage implements Parcelable {
    /**
     * The "" initialisers apply only to the no-argument constructor. The Parcel constructor
     * overwrites all six fields.
     */
    private String characteristic = "";// 个性
    private String cost = "";// 花费
    private String standards = "";// 标准
    private String aggregate = "";// 聚合
    private String guardians = "";// 守护
    private String friendship = "";// 友谊

    public GuideTravelPlanMessage(){};

    /**
     * Reads characteristic, cost, standards, aggregate, guardians, friendship, the same order
     * writeToParcel writes. A mismatch would shuffle values between fields.
     */
    protected GuideTravelPlanMessage(Parcel in) {
        characteristic = in.readString();
        cost = in.readString();
        standards = in.readString();
        aggregate = in.readString();
        guardians = in.readString();
        friendship = in.readString();
    }

    /**
     * The Parcelable machinery uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GuideTravelPlanMessage> CREATOR = new Creator<GuideTravelPlanMessage>() {
        @Override
        public GuideTravelPlanMessage createFromParcel(Parcel in) {
            return new GuideTravelPlanMessage(in);
        }

        @Override
        public GuideTravelPlanMessage[] newArray(int size) {
            return new GuideTravelPlanMessage[size];
        }
    };

    public String getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStandards() {
        return standards;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    public String getGuardians() {
        return guardians;
    }

    public void setGuardians(String guardians) {
        this.guardians = guardians;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(characteristic);
        dest.writeString(cost);
        dest.writeString(standards);
        dest.writeString(aggregate);
        dest.writeString(guardians);
        dest.writeString(friendship);
    }
}
