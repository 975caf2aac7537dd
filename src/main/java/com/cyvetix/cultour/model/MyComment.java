/*
 * Holds one page of member comments as plain mutable objects: a count string and a list of
 * CommentBean entries. Each entry carries author, time, text, type and score fields, plus a list
 * of TYPETAGBean tags, and each tag may hold a commentBean with its own NUM and SCORE1. Nothing is
 * validated or converted, so every value, counts and scores included, stays a String that callers
 * parse, and any field never set is null. Gson's SerializedName is used on the tag field, whose
 * JSON key differs from its Java name.
 */
package com.cyvetix.cultour.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyComment {

    /**
     * Kept as text and set independently of Comment; nothing here keeps it equal to the list size,
     * so count the list itself when that matters.
     */
    private String Count;

    /**
     * Null until set, which callers must handle as a case separate from an empty list.
     */
    private List<CommentBean> Comment;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<CommentBean> getComment() {
        return Comment;
    }

    public void setComment(List<CommentBean> Comment) {
        this.Comment = Comment;
    }

    /**
     * One comment entry with every field null until set; its SCORE1 is separate from the SCORE1
     * inside each tag's commentBean, so the two can differ.
     */
    public static class CommentBean {
        private String ID;
        private String NICKNAME;
        private String LITPIC;
        private String MEMBERID;
        private String ADDTIME;
        private String CONTENT;
        /**
         * May be null or empty; each tag element is read independently of the others.
         */
        private List<TYPETAGBean> TYPETAG;
        private String TYPEID;
        private String SCORE1;

        public String getTYPEID() {
            return TYPEID;
        }

        public void setTYPEID(String TYPEID) {
            this.TYPEID = TYPEID;
        }

        public String getSCORE1() {
            return SCORE1;
        }

        public void setSCORE1(String SCORE1) {
            this.SCORE1 = SCORE1;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public void setNICKNAME(String NICKNAME) {
            this.NICKNAME = NICKNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getMEMBERID() {
            return MEMBERID;
        }

        public void setMEMBERID(String MEMBERID) {
            this.MEMBERID = MEMBERID;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public List<TYPETAGBean> getTYPETAG() {
            return TYPETAG;
        }

        public void setTYPETAG(List<TYPETAGBean> TYPETAG) {
            this.TYPETAG = TYPETAG;
        }

        public static class TYPETAGBean {
            /**
             * Gson reads and writes this field under the key "Tag:", colon included; without the
             * annotation Gson would look for "tag" and leave the field null.
             */
            @SerializedName("Tag:")
            private String tag;
            private String NAME;
            private String SCENCEPIC;
            private String SCENCEDESC;

            private commentBean comment;

            /**
             * These accessor names do not follow the field name; Gson works on fields directly, so
             * they do not affect parsing, but callers must use these exact names.
             */
            public String get_$Tag137() {
                return tag;
            }

            public void set_$Tag137(String tag) {
                this.tag = tag;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getSCENCEPIC() {
                return SCENCEPIC;
            }

            public void setSCENCEPIC(String SCENCEPIC) {
                this.SCENCEPIC = SCENCEPIC;
            }

            public String getSCENCEDESC() {
                return SCENCEDESC;
            }

            public void setSCENCEDESC(String SCENCEDESC) {
                this.SCENCEDESC = SCENCEDESC;
            }

            public commentBean getComment() {
                return comment;
            }

            public void setComment(commentBean comment) {
                this.comment = comment;
            }

            /**
             * The lower-case name keeps it a distinct type from the outer CommentBean; its NUM and
             * SCORE1 are strings with no range or format check.
             */
            public static class commentBean {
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
    }
}
