package com.cyvetix.cultour.model;

import java.util.List;

/**
 * Answer of the general OCR request: the text items found.
 */
public class OcrResult {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }


    /**
     * One line of text found in the picture.
     */
    public static class ItemsBean {

        private String itemstring;

        public String getItemstring() {
            return itemstring;
        }
    }
}
