/*
 * Holds a list of group member entries, each of which can move between Android components as a
 * Parcelable or through Java serialization. GroupMemberListBean writes fourteen strings to a
 * Parcel and reads them back in the same order in its Parcel constructor, and CREATOR rebuilds
 * beans and arrays from parcels. The isRemove flag is in-memory state: the parcel path drops it,
 * while Java serialization keeps it because it is an ordinary non-transient field.
 */
package com.cyvetix.cultour.model.group_footprint;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class GroupMemberList {


    /**
     * Null until setGroupMemberList runs; this outer wrapper implements neither Parcelable nor
     * Serializable, so only the beans travel.
     */
    private List<GroupMemberListBean> GroupMemberList;

    public List<GroupMemberListBean> getGroupMemberList() {
        return GroupMemberList;
    }

    public void setGroupMemberList(List<GroupMemberListBean> GroupMemberList) {
        this.GroupMemberList = GroupMemberList;
    }

    /**
     * Two transfer paths with different coverage: Serializable stores every non-transient field
     * including isRemove, whereas the Parcelable methods cover only the fourteen strings.
     */
    public static class GroupMemberListBean implements Parcelable, Serializable {

        private String NICKNAME;
        private String LITPIC;
        private String ID;
        private String GROUP_ID;
        private String JOINDATE;
        private String USERID;
        private String ISOWNER;
        private String ISACCEPT;
        private String ADDRESS;
        private String CITYNAME;
        private String CURRENTTIME;
        /**
         * Kept as raw text like every field here; any conversion of ERRORRANGE or CURRENTTIME is
         * left to callers.
         */
        private String ERRORRANGE;
        private String GEOGRAPHYTEXT;
        private String MOBILE;

        /**
         * The only constructor takes a Parcel and reads in the exact order of writeToParcel; a
         * mismatch would shift values into the wrong fields without any error.
         */
        protected GroupMemberListBean(Parcel in) {
            NICKNAME = in.readString();
            LITPIC = in.readString();
            ID = in.readString();
            GROUP_ID = in.readString();
            JOINDATE = in.readString();
            USERID = in.readString();
            ISOWNER = in.readString();
            ISACCEPT = in.readString();
            ADDRESS = in.readString();
            CITYNAME = in.readString();
            CURRENTTIME = in.readString();
            ERRORRANGE = in.readString();
            GEOGRAPHYTEXT = in.readString();
            MOBILE = in.readString();
        }

        /**
         * Looked up by reflection under this exact name during unparcelling, so it must stay
         * public, static and final.
         */
        public static final Creator<GroupMemberListBean> CREATOR = new Creator<GroupMemberListBean>() {
            @Override
            public GroupMemberListBean createFromParcel(Parcel in) {
                return new GroupMemberListBean(in);
            }

            @Override
            public GroupMemberListBean[] newArray(int size) {
                return new GroupMemberListBean[size];
            }
        };

        public String getNICKNAME() {
            return NICKNAME;
        }

        public void setNICKNAME(String NICKNAME) {
            this.NICKNAME = NICKNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getGROUP_ID() {
            return GROUP_ID;
        }

        public void setGROUP_ID(String GROUP_ID) {
            this.GROUP_ID = GROUP_ID;
        }

        public String getJOINDATE() {
            return JOINDATE;
        }

        public void setJOINDATE(String JOINDATE) {
            this.JOINDATE = JOINDATE;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public String getISOWNER() {
            return ISOWNER;
        }

        public void setISOWNER(String ISOWNER) {
            this.ISOWNER = ISOWNER;
        }

        public String getISACCEPT() {
            return ISACCEPT;
        }

        public void setISACCEPT(String ISACCEPT) {
            this.ISACCEPT = ISACCEPT;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getCITYNAME() {
            return CITYNAME;
        }

        public void setCITYNAME(String CITYNAME) {
            this.CITYNAME = CITYNAME;
        }

        public String getCURRENTTIME() {
            return CURRENTTIME;
        }

        public void setCURRENTTIME(String CURRENTTIME) {
            this.CURRENTTIME = CURRENTTIME;
        }

        public String getERRORRANGE() {
            return ERRORRANGE;
        }

        public void setERRORRANGE(String ERRORRANGE) {
            this.ERRORRANGE = ERRORRANGE;
        }

        public String getGEOGRAPHYTEXT() {
            return GEOGRAPHYTEXT;
        }

        public void setGEOGRAPHYTEXT(String GEOGRAPHYTEXT) {
            this.GEOGRAPHYTEXT = GEOGRAPHYTEXT;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public void setMOBILE(String MOBILE) {
            this.MOBILE = MOBILE;
        }

        public boolean isRemove() {
            return isRemove;
        }

        public void setRemove(boolean remove) {
            isRemove = remove;
        }

        /**
         * Not parcelled, so a bean rebuilt by CREATOR has isRemove false; after Java
         * deserialization it keeps whatever value was stored.
         */
        private boolean isRemove;
        @Override
        public int describeContents() {
            // Zero because only strings are written, never file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(NICKNAME);
            parcel.writeString(LITPIC);
            parcel.writeString(ID);
            parcel.writeString(GROUP_ID);
            parcel.writeString(JOINDATE);
            parcel.writeString(USERID);
            parcel.writeString(ISOWNER);
            parcel.writeString(ISACCEPT);
            parcel.writeString(ADDRESS);
            parcel.writeString(CITYNAME);
            parcel.writeString(CURRENTTIME);
            parcel.writeString(ERRORRANGE);
            parcel.writeString(GEOGRAPHYTEXT);
            parcel.writeString(MOBILE);
        }
    }
}
