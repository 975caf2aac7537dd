/*
 * Carries a list of RouteListBean entries, each holding five strings, and reports its view type to
 * a ViewTypeFactory through type. Its nested RouteListBean has the same fields as
 * MainRoute.RouteListBean but is a separate class, so a list of one cannot be assigned to the
 * other.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.util.List;

public class MainClassical implements Visitable<ViewTypeFactory>, Serializable {

    private List<RouteListBean> RouteList;

    public List<RouteListBean> getRouteList() {
        return RouteList;
    }

    public void setRouteList(List<RouteListBean> RouteList) {
        this.RouteList = RouteList;
    }

    /**
     * The overload is chosen by the static type MainClassical. This lets the factory give this
     * class a view type of its own, even though MainRoute carries identical data.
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
        /**
         * DAY and READCOUNT are strings, so a value like "12" must be parsed before any
         * arithmetic. Null stays null.
         */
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
