/*
 * Carries a list of HotSpotListBean entries, each holding five strings, and reports its view type
 * to a ViewTypeFactory through type. The wrapper and its bean are Serializable plain holders with
 * no validation or derived values.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.util.List;

public class MainSpot implements Visitable<ViewTypeFactory>, Serializable {
    /**
     * Null until setHotSpotList is called; the setter keeps the caller's list reference.
     */
    private List<HotSpotListBean> HotSpotList;

    public List<HotSpotListBean> getHotSpotList() {
        return HotSpotList;
    }

    public void setHotSpotList(List<HotSpotListBean> HotSpotList) {
        this.HotSpotList = HotSpotList;
    }

    /**
     * Passing this picks the getViewType overload for the static type MainSpot, and its int is
     * returned unchanged.
     */
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public static class HotSpotListBean implements Serializable {
        private String ID;
        private String KINDNAME;
        private String LITPIC;
        /**
         * PID is a plain string. No relation to ID or to any other entry is checked.
         */
        private String PID;
        /**
         * APP_PIC and LITPIC are independent image strings; neither is used as a fallback for the
         * other.
         */
        private String APP_PIC;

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

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getAPP_PIC() {
            return APP_PIC;
        }

        public void setAPP_PIC(String APP_PIC) {
            this.APP_PIC = APP_PIC;
        }
    }
}
