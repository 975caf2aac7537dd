/*
 * Carries a list of CultureListBean entries and reports its view type to a ViewTypeFactory. The
 * nested bean is both Parcelable and Serializable: its Parcel constructor and writeToParcel move
 * its seven string fields in one fixed order, and Android rebuilds it from a Parcel through
 * CREATOR. The outer class is Serializable only and is not itself Parcelable.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.util.List;

public class MainCulture implements Visitable<ViewTypeFactory>, Serializable {
    /**
     * Null until setCultureList runs; the caller's list is stored by reference, not copied.
     */
    private List<CultureListBean> CultureList;

    public List<CultureListBean> getCultureList() {
        return CultureList;
    }

    public void setCultureList(List<CultureListBean> CultureList) {
        this.CultureList = CultureList;
    }

    /**
     * Resolves the getViewType overload for the static type MainCulture and returns the factory's
     * int.
     */
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public static class CultureListBean implements Parcelable, Serializable {
        private String ROWNUM;
        private String ID;
        private String ATTRNAME;
        private String LITPIC;
        private String DISPLAYORDER;
        private String TEMPSPOTATTID;
        private String DESCRIPTION;

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing the order on one
         * side only shifts every later value; for example, DESCRIPTION would receive
         * TEMPSPOTATTID's text. This is the only constructor, so code cannot call new without a
         * Parcel.
         */
        protected CultureListBean(Parcel in) {
            ROWNUM = in.readString();
            ID = in.readString();
            ATTRNAME = in.readString();
            LITPIC = in.readString();
            DISPLAYORDER = in.readString();
            TEMPSPOTATTID = in.readString();
            DESCRIPTION = in.readString();
        }

        public String getROWNUM() {
            return ROWNUM;
        }

        public void setROWNUM(String ROWNUM) {
            this.ROWNUM = ROWNUM;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getATTRNAME() {
            return ATTRNAME;
        }

        public void setATTRNAME(String ATTRNAME) {
            this.ATTRNAME = ATTRNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getTEMPSPOTATTID() {
            return TEMPSPOTATTID;
        }

        public void setTEMPSPOTATTID(String TEMPSPOTATTID) {
            this.TEMPSPOTATTID = TEMPSPOTATTID;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        /**
         * Android finds this public static final field by the name CREATOR when unparcelling.
         * newArray returns an array of nulls of the requested size.
         */
        public static final Creator<CultureListBean> CREATOR = new Creator<CultureListBean>() {
            @Override
            public CultureListBean createFromParcel(Parcel in) {
                return new CultureListBean(in);
            }

            @Override
            public CultureListBean[] newArray(int size) {
                return new CultureListBean[size];
            }
        };

        /**
         * Zero declares that the parcel holds no file descriptors, which matches writeToParcel
         * writing only strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Null fields are fine here, because Parcel.writeString accepts null and readString hands
         * it back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ROWNUM);
            dest.writeString(ID);
            dest.writeString(ATTRNAME);
            dest.writeString(LITPIC);
            dest.writeString(DISPLAYORDER);
            dest.writeString(TEMPSPOTATTID);
            dest.writeString(DESCRIPTION);
        }
    }
}
