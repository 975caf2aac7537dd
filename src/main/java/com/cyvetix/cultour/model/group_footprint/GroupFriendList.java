/*
 * Holds the parsed SearchMember answer as a list of members found, with getters only.
 */
package com.cyvetix.cultour.model.group_footprint;

import java.util.List;

/**
 * SearchMember answer: {"MemberList":[{MID,NICKNAME,LITPIC}]}.
 */
public class GroupFriendList {

    /**
     * Has no setter; it stays null unless filled from outside, so check before iterating.
     */
    private List<MemberListBean> MemberList;

    public List<MemberListBean> getMemberList() {
        return MemberList;
    }


    /**
     * A member found.
     */
    public static class MemberListBean {

        /**
         * The member's id; NICKNAME and LITPIC are its name and picture as sent.
         */
        private String MID;
        private String NICKNAME;
        private String LITPIC;

        public String getMID() {
            return MID;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }
    }
}
