/*
 * Describes one VR item as text fields and turns its three VR_ fields into two parallel lists for
 * display. getTypeList yields a label and getUrlList a URL for each of VR_1K, VR_2K and VR_4K that
 * is non-empty, in that order, so position i in one list matches position i in the other as long
 * as encoding succeeds. URLs are percent-encoded by encodeUrl and get a fixed attachment base when
 * they do not contain http.
 */
package com.cyvetix.cultour.model;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class VrItemBean {

    private String ROWNUM;
    private String ID;
    private String KINDNAME;
    private String LITPIC;
    private String SCENE360;
    private String DISPLAYORDER;
    private String ISSAME_SCENE360;
    private String VR_1K;
    private String VR_2K;
    private String VR_4K;

    public String getROWNUM() {
        return ROWNUM;
    }

    public void setROWNUM(String ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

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

    public String getDISPLAYORDER() {
        return DISPLAYORDER;
    }

    public void setDISPLAYORDER(String DISPLAYORDER) {
        this.DISPLAYORDER = DISPLAYORDER;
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
     * TextUtils.isEmpty treats null and "" alike, so a missing field adds no label; with only
     * VR_2K and VR_4K set the result has two entries, and the VR_2K label sits at index 0.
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
     * Uses the same three checks in the same order as getTypeList, so the nth URL belongs to the
     * nth label; the catch blocks only log, and UTF-8 is a charset every Java platform must
     * support.
     */
    public ArrayList<String> getUrlList() {
        ArrayList<String> sLists = new ArrayList<>();
        if (!TextUtils.isEmpty(VR_1K)) {
            try {
                // Non-ASCII characters and spaces are percent-encoded before the test below. Colons,
                // slashes and letters do not change, so "http" still matches.
                String url = encodeUrl(VR_1K);
                if (url.contains("http")) {
                    sLists.add(url);
                } else {
                    // For example "pics/a b.jpg" is encoded to "pics/a%20b.jpg" and then appended
                    // to the base.
                    sLists.add("https://attachments.example/Attachment/" + url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(VR_2K)) {
            try {
                String url = encodeUrl(VR_2K);
                if (url.contains("http")) {
                    sLists.add(url);
                } else {
                    sLists.add("https://attachments.example/Attachment/" + url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(VR_4K)) {
            try {
                String url = encodeUrl(VR_4K);
                if (url.contains("http")) {
                    sLists.add(url);
                } else {
                    sLists.add("https://attachments.example/Attachment/" + url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sLists;
    }

    /**
     * Walks the string one code point at a time and passes every character up to 0x7F except the
     * space through untouched, so %, ?, & and / keep their meaning and an already escaped %20 is
     * not encoded again. Example: "a é" gives "a%20%C3%A9". A null raw throws NullPointerException
     * at raw.length(); an empty one returns "".
     */
    public static String encodeUrl(String raw) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); ) {
            int cp = raw.codePointAt(i);
            // Two for a supplementary character, so a surrogate pair is encoded as one unit rather
            // than as two broken halves.
            int n = Character.charCount(cp);
            String s = raw.substring(i, i + n);
            // URLEncoder writes a space as "+", so the replace turns it into %20; a single
            // non-ASCII character never encodes to a plus, so no real plus is altered.
            sb.append(cp > 0x7F || cp == ' ' ? URLEncoder.encode(s, "UTF-8").replace("+", "%20") : s);
            i += n;
        }
        return sb.toString();
    }

}
