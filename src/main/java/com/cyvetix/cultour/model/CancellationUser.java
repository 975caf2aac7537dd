/*
 * Holds a list of member entries, each pairing an MID with a STATUS string.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 用户注销success
 */
public class CancellationUser {

    /**
     * Null until setMember runs; the setter keeps the passed list itself.
     */
    private List<MemberBean> Member;

    public List<MemberBean> getMember() {
        return Member;
    }

    public void setMember(List<MemberBean> Member) {
        this.Member = Member;
    }

    /**
     * Static nested, so it can be created without an outer CancellationUser instance.
     */
    public static class MemberBean {
        private String MID;
        private String STATUS;

        public String getMID() {
            return MID;
        }

        public void setMID(String MID) {
            this.MID = MID;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }
    }
}
