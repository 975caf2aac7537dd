/*
 * Holds a list of AdBean string records and reports itself to a ViewTypeFactory through type, so a
 * list adapter can choose a row layout for it. The class and its bean are Serializable. The bean
 * carries no logic beyond getters and setters.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.util.List;

public class MainAdvert implements Visitable<ViewTypeFactory>, Serializable {
    private List<AdBean> Ad;

    public List<AdBean> getAd() {
        return Ad;
    }

    public void setAd(List<AdBean> Ad) {
        this.Ad = Ad;
    }

    /**
     * Passing this selects, at compile time, the getViewType overload that best matches the static
     * type MainAdvert. That overload's int result is returned unchanged.
     */
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public static class AdBean implements Serializable {
        private String ID;
        private String TITLE;
        private String PIC;
        /**
         * PIC and S_PIC are two separate image strings. Neither is used as a fallback when the
         * other is empty.
         */
        private String S_PIC;
        private String URL;
        private String ADWORD;
        /**
         * ISSHOW is a string flag. Nothing here filters entries by it, so every bean in the list
         * passed to setAd is kept.
         */
        private String ISSHOW;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public String getS_PIC() {
            return S_PIC;
        }

        public void setS_PIC(String S_PIC) {
            this.S_PIC = S_PIC;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getADWORD() {
            return ADWORD;
        }

        public void setADWORD(String ADWORD) {
            this.ADWORD = ADWORD;
        }

        public String getISSHOW() {
            return ISSHOW;
        }

        public void setISSHOW(String ISSHOW) {
            this.ISSHOW = ISSHOW;
        }
    }
}
