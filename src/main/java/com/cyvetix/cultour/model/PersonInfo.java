/*
 * Read-only holder for the member-information answer: an outer object wraps a list of members, and
 * each member holds its profile strings plus an optional nested guide record. None of the three
 * classes has a setter, so outside code can only read these fields. The field names match the
 * answer's keys letter for letter, including case, so renaming a field breaks that match.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

/**
 * MemberInfo answer: {"Member":[{LITPIC,NICKNAME,SEX,BIRTHDAY,EMAIL,MOBILE,PREFERENCES,AREANAME,AREAID,GuideMsgDic}]};
 * GuideMsgDic is null unless the member applied as a guide.
 */
public class PersonInfo {

    /**
     * A list, although the answer describes one member. Callers take an element from it, so check
     * that it is non-null and non-empty before indexing.
     */
    private List<MemberBean> Member;

    public List<MemberBean> getMember() {
        return Member;
    }


    /**
     * The member.
     */
    public static class MemberBean {

        private String LITPIC;
        private String NICKNAME;
        private String SEX;
        private String BIRTHDAY;
        private String EMAIL;
        private String MOBILE;
        private String PREFERENCES;
        private String AREANAME;
        private String AREAID;
        /**
         * Check getGuideMsgDic for null before reading any guide field.
         */
        private GuideMsgDicBean GuideMsgDic;

        public String getLITPIC() {
            return LITPIC;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public String getSEX() {
            return SEX;
        }

        public String getBIRTHDAY() {
            return BIRTHDAY;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public String getMOBILE() {
            return MOBILE;
        }

        public String getPREFERENCES() {
            return PREFERENCES;
        }

        public String getAREANAME() {
            return AREANAME;
        }

        public String getAREAID() {
            return AREAID;
        }

        public GuideMsgDicBean getGuideMsgDic() {
            return GuideMsgDic;
        }

        /**
         * The guide application: guide card number and its photo, years of work, and description.
         */
        public static class GuideMsgDicBean implements Serializable {

            /**
             * Only this nested record is Serializable; MemberBean and PersonInfo are not. So it
             * alone can be handed on where a Serializable value is required.
             */
            private String GuideIDCard;
            private String GuideIDCardAttach;
            /**
             * Kept as text even though it counts years; parse it before using it as a number.
             */
            private String Term;
            private String Description;

            public String getGuideIDCard() {
                return GuideIDCard;
            }

            public String getGuideIDCardAttach() {
                return GuideIDCardAttach;
            }

            public String getTerm() {
                return Term;
            }

            public String getDescription() {
                return Description;
            }
        }
    }
}
