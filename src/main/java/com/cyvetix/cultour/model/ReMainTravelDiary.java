/*
 * Holds a list of ArticleListBean entries, each with string fields, a list of AUTHORIDBean records
 * and two lists of untyped elements. Every class in the tree implements Serializable, because
 * serializing the top object writes each reachable bean and one non-serializable member fails the
 * whole write with NotSerializableException. Gson fills fields by matching their names, with one
 * key renamed through SerializedName.
 */
package com.cyvetix.cultour.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a member changes that value, and copies serialized earlier then fail to read with
 * InvalidClassException.
 */
public class ReMainTravelDiary implements Serializable{
    private List<ArticleListBean> ArticleList;

    public List<ArticleListBean> getArticleList() {
        return ArticleList;
    }

    public void setArticleList(List<ArticleListBean> ArticleList) {
        this.ArticleList = ArticleList;
    }

    /**
     * Static, so Gson can construct entries without an outer instance, and Serializable, so the
     * list survives serialization along with its parent.
     */
    public static class ArticleListBean implements Serializable{
        private String AUTHOR;
        private String LITPIC;
        private String ID;
        private String ARTICLENAME;
        /**
         * Flag-like values such as ISCLASSICAL and ISCHECK are strings, so tests must use equals.
         * Using == against a literal compares references and fails for strings Gson creates while
         * parsing.
         */
        private String ISCLASSICAL;
        private String ADDTIME;
        private String SHOWNUM;
        private String ISCHECK;
        private String ZANNUM;
        private String MODTIME;

        public String getCOMMENTNUM() {
            return COMMENTNUM;
        }

        public void setCOMMENTNUM(String COMMENTNUM) {
            this.COMMENTNUM = COMMENTNUM;
        }

        private String COMMENTNUM;
        private String DESCRIPTION;
        /**
         * A list rather than one object, so reading a single author means choosing an element
         * after checking for null and empty.
         */
        private List<AUTHORIDBean> AUTHORID;
        /**
         * With a wildcard element type Gson has no bean class to build, so JSON objects come back
         * as generic maps and numbers as Double, and callers must cast them. Serializing this bean
         * also needs those runtime elements to be serializable.
         */
        private List<?> desti;
        private List<?> attri;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getARTICLENAME() {
            return ARTICLENAME;
        }

        public void setARTICLENAME(String ARTICLENAME) {
            this.ARTICLENAME = ARTICLENAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getISCLASSICAL() {
            return ISCLASSICAL;
        }

        public void setISCLASSICAL(String ISCLASSICAL) {
            this.ISCLASSICAL = ISCLASSICAL;
        }

        public String getMODTIME() {
            return MODTIME;
        }

        public void setMODTIME(String MODTIME) {
            this.MODTIME = MODTIME;
        }

        public String getSHOWNUM() {
            return SHOWNUM;
        }

        public void setSHOWNUM(String SHOWNUM) {
            this.SHOWNUM = SHOWNUM;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getAUTHOR() {
            return AUTHOR;
        }

        public void setAUTHOR(String AUTHOR) {
            this.AUTHOR = AUTHOR;
        }

        public String getISCHECK() {
            return ISCHECK;
        }

        public void setISCHECK(String ISCHECK) {
            this.ISCHECK = ISCHECK;
        }

        public String getZANNUM() {
            return ZANNUM;
        }

        public void setZANNUM(String ZANNUM) {
            this.ZANNUM = ZANNUM;
        }

        public List<AUTHORIDBean> getAUTHORID() {
            return AUTHORID;
        }

        public void setAUTHORID(List<AUTHORIDBean> AUTHORID) {
            this.AUTHORID = AUTHORID;
        }

        /**
         * Returns the live list; the wildcard lets callers read elements only as Object and
         * rejects adding anything except null.
         */
        public List<?> getDesti() {
            return desti;
        }

        public void setDesti(List<?> desti) {
            this.desti = desti;
        }

        public List<?> getAttri() {
            return attri;
        }

        public void setAttri(List<?> attri) {
            this.attri = attri;
        }

        public static class AUTHORIDBean implements Serializable{
            // the server sends this key with a trailing colon
            @SerializedName("ID:")
            private String ID;
            private String LITPIC;
            private String NAME;

            /**
             * Returns null when a response carried a plain ID key, because the annotation makes
             * Gson read and write this field only under the colon-suffixed name.
             */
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

            public String getLITPIC() {
                return LITPIC;
            }

            public void setLITPIC(String LITPIC) {
                this.LITPIC = LITPIC;
            }
        }
    }
}
