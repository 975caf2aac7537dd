/*
 * Holds a list of preference groups, each with ID, ATTRNAME, DISPLAYORDER, ISOPEN, DESTID,
 * MULTIPLE and REQUIRED values and its own list of sub-preferences. A sub-preference carries the
 * same seven string fields but no further list, so the nesting is exactly two levels deep. Every
 * value, including DISPLAYORDER and the flag-like fields, is kept as a string, and no accessor
 * parses, orders or checks it. QuestionMarkUserInfoBean reuses the sub-preference type for its
 * stored answers.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class Preference {


    /**
     * Null until setPreferences stores a list; the setter keeps the caller's list object rather
     * than a copy.
     */
    private List<PreferencesBean> Preferences;

    public List<PreferencesBean> getPreferences() {
        return Preferences;
    }

    public void setPreferences(List<PreferencesBean> Preferences) {
        this.Preferences = Preferences;
    }

    public static class PreferencesBean {

        private String ID;
        private String ATTRNAME;
        /**
         * No ordering is applied here: getPreferences returns groups in whatever order the list
         * holds, whatever DISPLAYORDER says.
         */
        private String DISPLAYORDER;
        /**
         * ISOPEN, MULTIPLE and REQUIRED are plain strings, so a caller that treats them as flags
         * must compare their text itself.
         */
        private String ISOPEN;
        private String DESTID;
        private String MULTIPLE;
        private String REQUIRED;
        /**
         * May be null or empty; iterating a null list throws, so callers walking the tree must
         * check it first.
         */
        private List<SubprefBean> subpref;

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

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getISOPEN() {
            return ISOPEN;
        }

        public void setISOPEN(String ISOPEN) {
            this.ISOPEN = ISOPEN;
        }

        public String getDESTID() {
            return DESTID;
        }

        public void setDESTID(String DESTID) {
            this.DESTID = DESTID;
        }

        public String getMULTIPLE() {
            return MULTIPLE;
        }

        public void setMULTIPLE(String MULTIPLE) {
            this.MULTIPLE = MULTIPLE;
        }

        public String getREQUIRED() {
            return REQUIRED;
        }

        public void setREQUIRED(String REQUIRED) {
            this.REQUIRED = REQUIRED;
        }

        public List<SubprefBean> getSubpref() {
            return subpref;
        }

        public void setSubpref(List<SubprefBean> subpref) {
            this.subpref = subpref;
        }

        /**
         * Leaf of the preference tree: it mirrors the group's scalar fields but has no subpref
         * list of its own.
         */
        public static class SubprefBean {

            private String ID;
            private String ATTRNAME;
            private String DISPLAYORDER;
            private String ISOPEN;
            private String DESTID;
            private String MULTIPLE;
            private String REQUIRED;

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

            public String getDISPLAYORDER() {
                return DISPLAYORDER;
            }

            public void setDISPLAYORDER(String DISPLAYORDER) {
                this.DISPLAYORDER = DISPLAYORDER;
            }

            public String getISOPEN() {
                return ISOPEN;
            }

            public void setISOPEN(String ISOPEN) {
                this.ISOPEN = ISOPEN;
            }

            public String getDESTID() {
                return DESTID;
            }

            public void setDESTID(String DESTID) {
                this.DESTID = DESTID;
            }

            public String getMULTIPLE() {
                return MULTIPLE;
            }

            public void setMULTIPLE(String MULTIPLE) {
                this.MULTIPLE = MULTIPLE;
            }

            public String getREQUIRED() {
                return REQUIRED;
            }

            public void setREQUIRED(String REQUIRED) {
                this.REQUIRED = REQUIRED;
            }
        }
    }
}
