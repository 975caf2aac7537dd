/*
 * LitePal-backed record holding five text fields; it has no getters or setters, so callers cannot
 * read or set them directly.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class SearchCity extends DataSupport {

    private String ScenicSpotId;
    private String ScenicSpotName;
    private String ProvinceId;
    private String KindType;
    private String Location;
}
