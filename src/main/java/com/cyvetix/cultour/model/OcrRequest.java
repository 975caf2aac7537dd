package com.cyvetix.cultour.model;

/**
 * Body of the general OCR request: {app_id, image (Base64), session_id}.
 */
public class OcrRequest {

    private String app_id;
    private String image;
    private String session_id;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

}
