package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

/**
 * A search word kept in the local search history (LitePal).
 */
public class SearchHistory extends DataSupport {

    private String searchContent;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

}
