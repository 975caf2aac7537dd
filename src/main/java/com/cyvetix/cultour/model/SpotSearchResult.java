/*
 * Holds a spot search response: a Count string and a list of ThemeDestiBean entries, each with
 * text fields plus nested PARENTDESTBean, CITYBean and CommentBean objects. All values,
 * coordinates and counts included, are kept as strings, so callers parse them themselves.
 * ThemeDestiBean is the only Parcelable type here, so it alone can be passed between Android
 * components; the outer class and the three nested beans cannot. Getters and setters store and
 * return values with no checks, so each field stays null until it is set.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpotSearchResult {
    /**
     * Kept as the string received; nothing checks it against the size of ThemeDesti, so the two
     * can differ.
     */
    private String Count;
    /**
     * Null until setThemeDesti is called; the getter returns this same list, so changes made
     * through it show up here.
     */
    private List<ThemeDestiBean> ThemeDesti;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<ThemeDestiBean> getThemeDesti() {
        return ThemeDesti;
    }

    public void setThemeDesti(List<ThemeDestiBean> ThemeDesti) {
        this.ThemeDesti = ThemeDesti;
    }

    /**
     * One result entry, filled through the setters or, on the receiving side of a parcel, through
     * the Parcel constructor.
     */
    public static class ThemeDestiBean implements Parcelable {
        private String ID;
        /**
         * PARENTDEST, CITY and comment are not written to the parcel, so an entry rebuilt through
         * CREATOR has all three set to null.
         */
        private PARENTDESTBean PARENTDEST;
        private String KINDNAME;
        private String ALLNAME;
        private CITYBean CITY;
        private String AREAIDS;
        private String LITPIC;
        private String PINYIN;
        private String DESCRIPTION;
        private String KINDTYPE;
        /**
         * Coordinates are held as one string; this class does not split or validate it.
         */
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String HOTPOINT;
        private String SCENE360;
        private String URL;
        private CommentBean comment;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public PARENTDESTBean getPARENTDEST() {
            return PARENTDEST;
        }

        public void setPARENTDEST(PARENTDESTBean PARENTDEST) {
            this.PARENTDEST = PARENTDEST;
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

        public CITYBean getCITY() {
            return CITY;
        }

        public void setCITY(CITYBean CITY) {
            this.CITY = CITY;
        }

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ID);
            dest.writeString(this.KINDNAME);
            dest.writeString(this.ALLNAME);
            dest.writeString(this.AREAIDS);
            dest.writeString(this.LITPIC);
            dest.writeString(this.PINYIN);
            dest.writeString(this.DESCRIPTION);
            dest.writeString(this.KINDTYPE);
            dest.writeString(this.LONLAT);
            dest.writeString(this.ADDRESS);
            dest.writeString(this.PHONE);
            dest.writeString(this.HOTPOINT);
            dest.writeString(this.SCENE360);
            dest.writeString(this.URL);
        }

        /**
         * Reads the values in the order writeToParcel wrote them. If the two orders differed,
         * every later value would shift into the wrong field, for example ALLNAME ending up in
         * KINDNAME.
         */
        protected ThemeDestiBean(Parcel in) {
            this.ID = in.readString();
            this.KINDNAME = in.readString();
            this.ALLNAME = in.readString();
            this.AREAIDS = in.readString();
            this.LITPIC = in.readString();
            this.PINYIN = in.readString();
            this.DESCRIPTION = in.readString();
            this.KINDTYPE = in.readString();
            this.LONLAT = in.readString();
            this.ADDRESS = in.readString();
            this.PHONE = in.readString();
            this.HOTPOINT = in.readString();
            this.SCENE360 = in.readString();
            this.URL = in.readString();
        }

        /**
         * Android uses this to rebuild single entries and arrays of entries from a parcel;
         * newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<ThemeDestiBean> CREATOR = new Creator<ThemeDestiBean>() {
            @Override
            public ThemeDestiBean createFromParcel(Parcel source) {
                return new ThemeDestiBean(source);
            }

            @Override
            public ThemeDestiBean[] newArray(int size) {
                return new ThemeDestiBean[size];
            }
        };

        /**
         * Plain holder for the parent record, with no parcel support.
         */
        public static class PARENTDESTBean {
            private String ID;
            private String KINDNAME;
            private String KINDTYPE;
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
        }

        /**
         * City record holding id, name, coordinate and pinyin strings, none of them checked.
         */
        public static class CITYBean {
            private String ID;
            private String KINDNAME;
            private String LONLAT;
            private String PINYIN;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }

            public String getKINDNAME() {
                return KINDNAME;
            }

            public void setKINDNAME(String KINDNAME) {
                this.KINDNAME = KINDNAME;
            }

            public String getPINYIN() {
                return PINYIN;
            }

            public void setPINYIN(String PINYIN) {
                this.PINYIN = PINYIN;
            }
        }

        /**
         * Rating data held as two strings; no numeric parsing happens here.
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
