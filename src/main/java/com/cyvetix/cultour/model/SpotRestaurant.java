/*
 * Holds a count and a list of food places. Each place has text attributes, an optional score
 * record and two boolean flags. Text values pass through plain accessors unchanged, and the flags
 * start false and change only through their setters.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class SpotRestaurant {

    /**
     * Text, and never checked against FoodList, so it need not equal the list's size.
     */
    private String Count;
    /**
     * Starts null, unlike the list in SearchDesScenicModel, so iterate only after a null check.
     */
    private List<FoodListBean> FoodList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<FoodListBean> getFoodList() {
        return FoodList;
    }

    public void setFoodList(List<FoodListBean> FoodList) {
        this.FoodList = FoodList;
    }

    public static class FoodListBean {
        private String ID;
        private String FOODNAME;
        private String FOODPRICE;
        private String LITPIC;
        private String FOODRANKID;
        private String KINDLIST;
        private String ATTRID;
        private String ADDRESS;
        /**
         * Held as one text value; nothing here parses it.
         */
        private String LONLAT;


        private CommentBean comment;
        /**
         * The explicit false matches Java's default for boolean fields, so a new entry reports
         * isBaidu() as false until setBaidu(true) is called.
         */
        private boolean isBaidu = false;//默认是自己数据库
        /**
         * Defaults to false, and only setSelected changes it, so an entry keeps its selection for
         * as long as the object lives.
         */
        private boolean selected;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFOODNAME() {
            return FOODNAME;
        }

        public void setFOODNAME(String FOODNAME) {
            this.FOODNAME = FOODNAME;
        }

        public String getFOODPRICE() {
            return FOODPRICE;
        }

        public void setFOODPRICE(String FOODPRICE) {
            this.FOODPRICE = FOODPRICE;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getFOODRANKID() {
            return FOODRANKID;
        }

        public void setFOODRANKID(String FOODRANKID) {
            this.FOODRANKID = FOODRANKID;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        /**
         * The getter is isBaidu and the setter is setBaidu, not setIsBaidu, so bean-style tools
         * that pair accessors by name see a property called baidu.
         */
        public boolean isBaidu() {
            return isBaidu;
        }

        public void setBaidu(boolean baidu) {
            isBaidu = baidu;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Another copy of the SCORE1/NUM text pair, declared as its own type separate from the
         * other CommentBean classes.
         */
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
