/*
 * Holds two top-level lists. Travel holds TravelBean entries, each with string fields plus
 * STARTIDBean and USERIDBean lists. TravelDayDetail holds entries with CITYIDBean, DESTIDBean and
 * HOTELIDBean lists. The code keeps no link between the two top-level lists or their sizes. Every
 * leaf is a String, and every getter returns the stored reference unchanged, or null when nothing
 * was set. Unlike ReMainTravelDiary and ReProvince, none of these classes implements Serializable,
 * so Java serialization of this tree throws NotSerializableException.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 行程规划详情model
 */

public class ReTravelPlanDetail {
    /**
     * Null until set, and a list rather than one object, so reading a single TravelBean means
     * choosing an element after handling null or empty.
     */
    private List<TravelBean> Travel;
    /**
     * No ordering is imposed here: entries keep the order the list had when it was set, and the
     * DISPLAYORDER inside each entry is only text.
     */
    private List<TravelDayDetailBean> TravelDayDetail;

    public List<TravelBean> getTravel() {
        return Travel;
    }

    public void setTravel(List<TravelBean> Travel) {
        this.Travel = Travel;
    }

    /**
     * Returns the live list, so sorting it in place reorders what every other holder of this
     * object sees.
     */
    public List<TravelDayDetailBean> getTravelDayDetail() {
        return TravelDayDetail;
    }

    public void setTravelDayDetail(List<TravelDayDetailBean> TravelDayDetail) {
        this.TravelDayDetail = TravelDayDetail;
    }

    /**
     * Static nested so a reflective mapper can construct it on its own, since a non-static inner
     * class would need an enclosing ReTravelPlanDetail instance.
     */
    public static class TravelBean {
        private String ID;
        private String NAME;
        private String NEWNAME;
        private String ISOFFICE;
        /**
         * READCOUNT, COMMENTNUM and ZANNUM are strings, so incrementing one means parsing it
         * first: "12" becomes 12 and then 13. A null or non-numeric value makes Integer.parseInt
         * throw NumberFormatException.
         */
        private String READCOUNT;
        private String ADDTIME;
        private String NEWUSER;
        private String COMMENTNUM;
        /**
         * ISPRAISEED is kept exactly as spelled, and renaming the field would change the key any
         * name-based mapper reads.
         */
        private String ISPRAISEED;
        private String ZANNUM;

        /**
         * STARTID and USERID are lists, and nothing here limits their length or requires them to
         * be non-empty.
         */
        private List<STARTIDBean> STARTID;

        private List<USERIDBean> USERID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getNEWNAME() {
            return NEWNAME;
        }

        public void setNEWNAME(String NEWNAME) {
            this.NEWNAME = NEWNAME;
        }

        public String getISOFFICE() {
            return ISOFFICE;
        }

        public void setISOFFICE(String ISOFFICE) {
            this.ISOFFICE = ISOFFICE;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getNEWUSER() {
            return NEWUSER;
        }

        public void setNEWUSER(String NEWUSER) {
            this.NEWUSER = NEWUSER;
        }

        public String getCOMMENTNUM() {
            return COMMENTNUM;
        }

        public void setCOMMENTNUM(String COMMENTNUM) {
            this.COMMENTNUM = COMMENTNUM;
        }

        public String getISPRAISEED() {
            return ISPRAISEED;
        }

        public void setISPRAISEED(String ISPRAISEED) {
            this.ISPRAISEED = ISPRAISEED;
        }

        public String getZANNUM() {
            return ZANNUM;
        }

        public void setZANNUM(String ZANNUM) {
            this.ZANNUM = ZANNUM;
        }

        public List<STARTIDBean> getSTARTID() {
            return STARTID;
        }

        public void setSTARTID(List<STARTIDBean> STARTID) {
            this.STARTID = STARTID;
        }

        public List<USERIDBean> getUSERID() {
            return USERID;
        }

        public void setUSERID(List<USERIDBean> USERID) {
            this.USERID = USERID;
        }

        /**
         * Holds only ID, NAME and USERPIC. It is not the same type as ReMainTravelDiary's
         * AUTHORIDBean, even though that class declares ID and NAME too.
         */
        public static class USERIDBean {
            private String ID;
            private String NAME;
            private String USERPIC;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getUSERPIC() {
                return USERPIC;
            }

            public void setUSERPIC(String USERPIC) {
                this.USERPIC = USERPIC;
            }
        }

        /**
         * Has the same nine string fields as CITYIDBean, and DESTIDBean's fields minus comment,
         * yet the three are distinct types. Code written for one cannot accept another without
         * copying the fields across.
         */
        public static class STARTIDBean {
            private String ID;
            private String ADDRESS;
            private String URL;
            private String LITPIC;
            private String ALLNAME;
            private String KINDNAME;
            private String DESCRIPTION;
            private String SCENE360;
            /**
             * LONLAT is a single string, so any splitting or numeric parsing of it happens outside
             * this class.
             */
            private String LONLAT;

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

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }

            public String getLITPIC() {
                return LITPIC;
            }

            public void setLITPIC(String LITPIC) {
                this.LITPIC = LITPIC;
            }

            public String getADDRESS() {
                return ADDRESS;
            }

            public void setADDRESS(String ADDRESS) {
                this.ADDRESS = ADDRESS;
            }

            public String getALLNAME() {
                return ALLNAME;
            }

            public void setALLNAME(String ALLNAME) {
                this.ALLNAME = ALLNAME;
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

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }
        }
    }

    /**
     * ROUTESID, PROVINCEID and HOTEL_DESTID are plain strings, and nothing here checks them
     * against Travel or any other list.
     */
    public static class TravelDayDetailBean {
        private String ID;
        private String ROUTESID;
        private String NAME;
        private String NOTES;
        /**
         * DISPLAYORDER is text, so sorting entries by it directly compares characters: "10" sorts
         * before "2" because '1' precedes '2'. Parsing to int first gives the order 2 then 10.
         */
        private String DISPLAYORDER;
        private String HOTELNAME;
        /**
         * ISBAIDU is a string, so comparing it with a literal needs equals, not ==.
         */
        private String ISBAIDU;
        /**
         * The underscore is part of the name, so a name-matching mapper looks for exactly
         * HOTEL_DESTID.
         */
        private String HOTEL_DESTID;
        private String PROVINCEID;

        /**
         * CITYID, DESTID and HOTELID are each null until set, and their lengths are independent of
         * one another.
         */
        private List<CITYIDBean> CITYID;

        private List<DESTIDBean> DESTID;

        private List<HOTELIDBean> HOTELID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getROUTESID() {
            return ROUTESID;
        }

        public void setROUTESID(String ROUTESID) {
            this.ROUTESID = ROUTESID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getNOTES() {
            return NOTES;
        }

        public void setNOTES(String NOTES) {
            this.NOTES = NOTES;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getHOTELNAME() {
            return HOTELNAME;
        }

        public void setHOTELNAME(String HOTELNAME) {
            this.HOTELNAME = HOTELNAME;
        }

        public String getISBAIDU() {
            return ISBAIDU;
        }

        public void setISBAIDU(String ISBAIDU) {
            this.ISBAIDU = ISBAIDU;
        }

        public String getHOTEL_DESTID() {
            return HOTEL_DESTID;
        }

        public void setHOTEL_DESTID(String HOTEL_DESTID) {
            this.HOTEL_DESTID = HOTEL_DESTID;
        }

        public String getPROVINCEID() {
            return PROVINCEID;
        }

        public void setPROVINCEID(String PROVINCEID) {
            this.PROVINCEID = PROVINCEID;
        }

        public List<CITYIDBean> getCITYID() {
            return CITYID;
        }

        public void setCITYID(List<CITYIDBean> CITYID) {
            this.CITYID = CITYID;
        }

        public List<DESTIDBean> getDESTID() {
            return DESTID;
        }

        public void setDESTID(List<DESTIDBean> DESTID) {
            this.DESTID = DESTID;
        }

        public List<HOTELIDBean> getHOTELID() {
            return HOTELID;
        }

        public void setHOTELID(List<HOTELIDBean> HOTELID) {
            this.HOTELID = HOTELID;
        }

        /**
         * Holds the same nine string fields as STARTIDBean, declared in a different order.
         * Declaration order does not change which value a name-based mapper puts in each field.
         */
        public static class CITYIDBean {
            private String ID;
            private String ADDRESS;
            private String URL;
            private String LITPIC;
            private String KINDNAME;
            private String ALLNAME;
            private String DESCRIPTION;
            private String SCENE360;
            private String LONLAT;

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

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }

            public String getLITPIC() {
                return LITPIC;
            }

            public void setLITPIC(String LITPIC) {
                this.LITPIC = LITPIC;
            }

            public String getADDRESS() {
                return ADDRESS;
            }

            public void setADDRESS(String ADDRESS) {
                this.ADDRESS = ADDRESS;
            }

            public String getALLNAME() {
                return ALLNAME;
            }

            public void setALLNAME(String ALLNAME) {
                this.ALLNAME = ALLNAME;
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

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }
        }

        /**
         * Adds a nested CommentBean to the nine string fields it shares with CITYIDBean and
         * STARTIDBean.
         */
        public static class DESTIDBean {
            private String ID;
            private String ADDRESS;
            private String URL;
            private String LITPIC;
            private String ALLNAME;
            private String KINDNAME;
            private String DESCRIPTION;
            private String SCENE360;
            private String LONLAT;
            /**
             * May be null even when the rest of the entry is filled, so a chain like
             * getComment().getSCORE1() needs a null check first.
             */
            private CommentBean comment;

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

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }

            public String getLITPIC() {
                return LITPIC;
            }

            public void setLITPIC(String LITPIC) {
                this.LITPIC = LITPIC;
            }

            public String getADDRESS() {
                return ADDRESS;
            }

            public void setADDRESS(String ADDRESS) {
                this.ADDRESS = ADDRESS;
            }

            public String getALLNAME() {
                return ALLNAME;
            }

            public void setALLNAME(String ALLNAME) {
                this.ALLNAME = ALLNAME;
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

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }

            public CommentBean getComment() {
                return comment;
            }

            public void setComment(CommentBean comment) {
                this.comment = comment;
            }

            /**
             * Its full name is ReTravelPlanDetail.TravelDayDetailBean.DESTIDBean.CommentBean, and
             * it is distinct from ReDestinationScenicSpot's DestinationListBean.CommentBean even
             * though both hold NUM and SCORE1 strings.
             */
            public static class CommentBean {
                private String NUM;
                private String SCORE1;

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

        /**
         * Carries only ID, LONLAT and ADDRESS, fewer fields than the other nested beans; the
         * enclosing TravelDayDetailBean keeps HOTELNAME separately as a plain string.
         */
        public static class HOTELIDBean {
            private String ID;
            private String LONLAT;
            private String ADDRESS;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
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
        }
    }
}
