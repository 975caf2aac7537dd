/*
 * Carries a list of RouteListBean entries of five strings each and reports its view type to a
 * ViewTypeFactory through type. The nested bean matches MainClassical.RouteListBean field for
 * field but is a distinct class. Both the wrapper and the bean are Serializable and hold no logic
 * beyond accessors.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.util.List;

public class MainRoute implements Visitable<ViewTypeFactory>, Serializable {
    /**
     * Null until setRouteList runs; the stored list is the caller's own reference.
     */
    private List<RouteListBean> RouteList;

    public List<RouteListBean> getRouteList() {
        return RouteList;
    }

    public void setRouteList(List<RouteListBean> RouteList) {
        this.RouteList = RouteList;
    }

    /**
     * The overload is resolved for the static type MainRoute. This lets the factory map it
     * separately from MainClassical even though their data is identical.
     */
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public static class RouteListBean implements Serializable {
        private String ID;
        private String LITPIC;
        private String NEWNAME;
        private String READCOUNT;
        private String DAY;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getNEWNAME() {
            return NEWNAME;
        }

        public void setNEWNAME(String NEWNAME) {
            this.NEWNAME = NEWNAME;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public String getDAY() {
            return DAY;
        }

        public void setDAY(String DAY) {
            this.DAY = DAY;
        }
    }
}
