/*
 * Wraps a list of invitation entries as plain data: each MyInvitationListBean holds ten string
 * fields behind getters and setters, with no conversion or checks.
 */
package com.cyvetix.cultour.model.group_footprint;

import java.util.List;

public class GroupInvitationMessage {


    /**
     * Null until setMyInvitationList runs, so callers must check it before iterating; the getter
     * returns this same list, not a copy.
     */
    private List<MyInvitationListBean> MyInvitationList;

    public List<MyInvitationListBean> getMyInvitationList() {
        return MyInvitationList;
    }

    public void setMyInvitationList(List<MyInvitationListBean> MyInvitationList) {
        this.MyInvitationList = MyInvitationList;
    }

    /**
     * Static nested, so it can be created on its own without an outer GroupInvitationMessage
     * instance.
     */
    public static class MyInvitationListBean {

        private String GROUP_NAME;
        private String GROUP_PIC;
        private String GROUP_ID;
        /**
         * Stored exactly as given; no date parsing or format check happens here.
         */
        private String INVITEDATE;
        private String INVITEUSERID;
        private String INVITENAME;
        private String LITPIC;
        private String USERID;
        /**
         * A string, not a boolean: callers compare its text themselves, and null means no value
         * was set.
         */
        private String ISACCEPT;
        /**
         * Separate from GROUP_ID, USERID and INVITEUSERID; each is its own string and nothing here
         * links them.
         */
        private String ID;

        public String getGROUP_NAME() {
            return GROUP_NAME;
        }

        public void setGROUP_NAME(String GROUP_NAME) {
            this.GROUP_NAME = GROUP_NAME;
        }

        public String getGROUP_PIC() {
            return GROUP_PIC;
        }

        public void setGROUP_PIC(String GROUP_PIC) {
            this.GROUP_PIC = GROUP_PIC;
        }

        public String getGROUP_ID() {
            return GROUP_ID;
        }

        public void setGROUP_ID(String GROUP_ID) {
            this.GROUP_ID = GROUP_ID;
        }

        public String getINVITEDATE() {
            return INVITEDATE;
        }

        public void setINVITEDATE(String INVITEDATE) {
            this.INVITEDATE = INVITEDATE;
        }

        public String getINVITEUSERID() {
            return INVITEUSERID;
        }

        public void setINVITEUSERID(String INVITEUSERID) {
            this.INVITEUSERID = INVITEUSERID;
        }

        public String getINVITENAME() {
            return INVITENAME;
        }

        public void setINVITENAME(String INVITENAME) {
            this.INVITENAME = INVITENAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public String getISACCEPT() {
            return ISACCEPT;
        }

        public void setISACCEPT(String ISACCEPT) {
            this.ISACCEPT = ISACCEPT;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }
    }
}
