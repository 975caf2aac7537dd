/*
 * Holds a list of group entries that can be passed between Android components as Parcelable
 * objects. GroupListBean writes twelve string fields to a Parcel in a fixed order, its Parcel
 * constructor reads them back in that same order, and CREATOR lets the framework rebuild single
 * beans and arrays. The isSelect flag lives only in memory and is not part of the parcel.
 */
package com.cyvetix.cultour.model.group_footprint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupList {


    /**
     * Null until setGroupList runs; the outer class is not Parcelable, so only the beans
     * themselves can go into a Parcel.
     */
    private List<GroupListBean> GroupList;

    public List<GroupListBean> getGroupList() {
        return GroupList;
    }

    public void setGroupList(List<GroupListBean> GroupList) {
        this.GroupList = GroupList;
    }

    public static class GroupListBean implements Parcelable{

        private String ID;
        private String GROUP_ID;
        private String JOINDATE;
        private String USERID;
        private String ISOWNER;
        private String ISACCEPT;
        private String INVITEUSERID;
        private String INVITEDATE;
        private String GROUP_NAME;
        private String GROUP_PIC;
        private String CREATEUSERID;
        private String CREATEDATE;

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

        public String getINVITEUSERID() {
            return INVITEUSERID;
        }

        public void setINVITEUSERID(String INVITEUSERID) {
            this.INVITEUSERID = INVITEUSERID;
        }

        public String getINVITEDATE() {
            return INVITEDATE;
        }

        public void setINVITEDATE(String INVITEDATE) {
            this.INVITEDATE = INVITEDATE;
        }

        public String getGROUP_NAME() {
            return GROUP_NAME;
        }

        public void setGROUP_NAME(String GROUP_NAME) {
            this.GROUP_NAME = GROUP_NAME;
        }

        public String getGROUP_PIC() {
            return GROUP_PIC;
        }

        public void setGROUP_PIC(String GROUP_PIC) {
            this.GROUP_PIC = GROUP_PIC;
        }

        public String getCREATEUSERID() {
            return CREATEUSERID;
        }

        public void setCREATEUSERID(String CREATEUSERID) {
            this.CREATEUSERID = CREATEUSERID;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }

        public void setCREATEDATE(String CREATEDATE) {
            this.CREATEDATE = CREATEDATE;
        }

        /**
         * Neither written by writeToParcel nor read by the Parcel constructor, so a bean rebuilt
         * from a parcel always starts with isSelect false.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors, which holds because only strings
            // are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ID);
            dest.writeString(GROUP_ID);
            dest.writeString(JOINDATE);
            dest.writeString(USERID);
            dest.writeString(ISOWNER);
            dest.writeString(ISACCEPT);
            dest.writeString(INVITEUSERID);
            dest.writeString(INVITEDATE);
            dest.writeString(GROUP_NAME);
            dest.writeString(GROUP_PIC);
            dest.writeString(CREATEUSERID);
            dest.writeString(CREATEDATE);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; swapping two lines would
         * silently put GROUP_ID text into ID, for example. A new field must be added to both
         * methods at the same position.
         */
        protected GroupListBean(Parcel in) {
            ID = in.readString();
            GROUP_ID = in.readString();
            JOINDATE = in.readString();
            USERID = in.readString();
            ISOWNER = in.readString();
            ISACCEPT = in.readString();
            INVITEUSERID = in.readString();
            INVITEDATE = in.readString();
            GROUP_NAME = in.readString();
            GROUP_PIC = in.readString();
            CREATEUSERID = in.readString();
            CREATEDATE = in.readString();
        }

        /**
         * Android finds this public static final field named CREATOR by reflection when
         * unparcelling, so its name and modifiers must stay as they are.
         */
        public static final Creator<GroupListBean> CREATOR = new Creator<GroupListBean>() {
            @Override
            public GroupListBean createFromParcel(Parcel in) {
                return new GroupListBean(in);
            }

            @Override
            public GroupListBean[] newArray(int size) {
                // Returns an array of nulls of the requested size, which the framework fills when
                // reading typed arrays.
                return new GroupListBean[size];
            }
        };
    }
}
