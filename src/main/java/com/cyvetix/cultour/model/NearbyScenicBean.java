/*
 * Holds a page of scenic destinations as mutable objects: a count string and a list of
 * DestinationListBean entries with descriptive, location and link fields, a nested CommentBean of
 * SCORE1 and NUM, and a float distanceToSort. Each entry also acts as a Comparator, so a list can
 * be sorted by that distance once callers have filled it in with setDistanceToSort. Apart from
 * that float, all values are Strings that are neither parsed nor checked, and any unset field is
 * null.
 */
package com.cyvetix.cultour.model;

import java.util.Comparator;
import java.util.List;

public class NearbyScenicBean {

    /**
     * Text set independently of DestinationList; nothing keeps the two consistent.
     */
    private String Count;

    private List<DestinationListBean> DestinationList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<DestinationListBean> getDestinationList() {
        return DestinationList;
    }

    public void setDestinationList(List<DestinationListBean> DestinationList) {
        this.DestinationList = DestinationList;
    }

    /**
     * Any instance can be passed to a sort as the comparator; compare reads only its two
     * arguments, never the instance's own fields, and orders entries by distanceToSort ascending.
     */
    public static class DestinationListBean implements Comparator<DestinationListBean> {
        private String ID;
        private String KINDNAME;
        private String ALLNAME;
        private String LITPIC;
        private String PINYIN;
        private String DESCRIPTION;
        private String KINDTYPE;
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String HOTPOINT;
        private String SCENE360;
        private String URL;

        /**
         * Null until set, so check it before reading SCORE1 or NUM.
         */
        private CommentBean comment;
        /**
         * Nothing in this class computes it; it stays 0.0f until setDistanceToSort is called, so
         * unset entries all compare equal and sort ahead of any positive distance.
         */
        private float distanceToSort;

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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        public float getDistanceToSort() {
            return distanceToSort;
        }

        public void setDistanceToSort(float distanceToSort) {
            this.distanceToSort = distanceToSort;
        }

        /**
         * Returns only the sign of the float difference: for distances 3.5 and 1.2 the difference
         * is 2.3, so 1 is returned and the first entry sorts after the second. Float subtraction
         * cannot wrap as int subtraction can, but if either distance is NaN both tests fail and 0
         * is returned, making it equal to everything.
         */
        @Override
        public int compare(DestinationListBean o1, DestinationListBean o2) {
            // 定义排序比较规则，根据distance的大小进行排序
            float distance = o1.getDistanceToSort() - o2.getDistanceToSort();
            if (distance < 0) {
                return -1;
            } else if (distance > 0) {
                return 1;
            }
            return 0;
        }

        public static class CommentBean {
            private String SCORE1;
            private String NUM;

            public String getSCORE1() {
                return SCORE1;
            }

            public void setSCORE1(String SCORE1) {
                this.SCORE1 = SCORE1;
            }

            public String getNUM() {
                return NUM;
            }

            public void setNUM(String NUM) {
                this.NUM = NUM;
            }
        }
    }
}
