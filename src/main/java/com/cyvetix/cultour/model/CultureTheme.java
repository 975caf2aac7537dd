/*
 * Holds a list of small records, each with five text fields that stay null until set, with only
 * getters and setters.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 文化主题列表
 */

public class CultureTheme {

    /**
     * The field starts with a capital letter while the accessor is getCultureList. Code matching
     * by field name sees CultureList, while bean tools see property cultureList.
     */
    private List<CultureListBean> CultureList;

    public List<CultureListBean> getCultureList() {
        return CultureList;
    }

    public void setCultureList(List<CultureListBean> CultureList) {
        this.CultureList = CultureList;
    }

    public static class CultureListBean {

        private String ROWNUM;
        private String ID;
        private String ATTRNAME;
        private String LITPIC;
        /**
         * Text, so ordering by it is lexicographic unless parsed first.
         */
        private String DISPLAYORDER;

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
    }
}
