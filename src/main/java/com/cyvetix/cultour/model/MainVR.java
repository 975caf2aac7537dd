/*
 * Carries a list of VRListBean entries and reports its view type to a ViewTypeFactory. Each bean
 * holds three optional strings, VR_1K, VR_2K and VR_4K, and derives two lists from them.
 * getTypeList gives a text label per non-empty field, and getUrlList gives a prefixed, encoded
 * address per non-empty field, both in 1K, 2K, 4K order. Callers can pair the two lists by index
 * as long as encodeUrl throws for none of the values.
 */
package com.cyvetix.cultour.model;

import android.text.TextUtils;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MainVR implements Visitable<ViewTypeFactory>, Serializable {
    private List<VRListBean> VRList;

    public List<VRListBean> getVRList() {
        return VRList;
    }

    public void setVRList(List<VRListBean> VRList) {
        this.VRList = VRList;
    }

    /**
     * Passing this selects the getViewType overload for the static type MainVR.
     */
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public static class VRListBean implements Serializable {
        private String ID;
        private String KINDNAME;
        private String LITPIC;
        /**
         * SCENE360 and ISSAME_SCENE360 are stored but are not read by either list method below.
         */
        private String SCENE360;
        private String ISSAME_SCENE360;
        private String VR_1K;
        private String VR_2K;
        private String VR_4K;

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

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getISSAME_SCENE360() {
            return ISSAME_SCENE360;
        }

        public void setISSAME_SCENE360(String ISSAME_SCENE360) {
            this.ISSAME_SCENE360 = ISSAME_SCENE360;
        }

        public String getVR_1K() {
            return VR_1K;
        }

        public void setVR_1K(String VR_1K) {
            this.VR_1K = VR_1K;
        }

        public String getVR_2K() {
            return VR_2K;
        }

        public void setVR_2K(String VR_2K) {
            this.VR_2K = VR_2K;
        }

        public String getVR_4K() {
            return VR_4K;
        }

        public void setVR_4K(String VR_4K) {
            this.VR_4K = VR_4K;
        }

        /**
         * Tests each field with TextUtils.isEmpty, which treats null and "" alike, and adds a
         * fixed label only when the field has content. Example: VR_1K "a", VR_2K null and VR_4K
         * "c" give two labels, for the first and third fields, at indexes 0 and 1. A bean with all
         * three empty yields an empty list, never null.
         */
        public ArrayList<String> getTypeList() {
            ArrayList<String> sLists = new ArrayList<>();
            if (!TextUtils.isEmpty(VR_1K)) {
                sLists.add("标清");
            }
            if (!TextUtils.isEmpty(VR_2K)) {
                sLists.add("高清");
            }
            if (!TextUtils.isEmpty(VR_4K)) {
                sLists.add("超清");
            }
            return sLists;
        }

        /**
         * Non-ASCII characters and spaces in each file name are percent-encoded before the prefix
         * is added. So "a b.jpg" becomes ".../Attachment/a%20b.jpg", and slashes stay as they are.
         */
        public ArrayList<String> getUrlList() {
            // Uses the same emptiness tests and the same 1K, 2K, 4K order as getTypeList, so index
            // i normally refers to the same field in both lists. An empty result means every field
            // was empty or failed to encode.
            ArrayList<String> sLists = new ArrayList<>();
            if (!TextUtils.isEmpty(VR_1K)) {
                String url;
                try {
                    url = VrItemBean.encodeUrl(VR_1K);
                    // The prefix is a constant repeated in all three branches, so changing it
                    // means editing each one.
                    sLists.add("https://admin.example/Attachment/" + url);
                } catch (UnsupportedEncodingException e) {
                    // A failed encoding only prints the stack trace and skips that entry. The URL
                    // list is then shorter than the label list, and later indexes no longer line
                    // up.
                    e.printStackTrace();
                }

            }
            if (!TextUtils.isEmpty(VR_2K)) {
                String url;
                try {
                    url = VrItemBean.encodeUrl(VR_2K);
                    sLists.add("https://admin.example/Attachment/" + url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            if (!TextUtils.isEmpty(VR_4K)) {
                String url;
                try {
                    url = VrItemBean.encodeUrl(VR_4K);
                    sLists.add("https://admin.example/Attachment/" + url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            // A new list is built on every call, so callers may modify it without affecting the
            // bean or later calls.
            return sLists;
        }
    }
}
