package com.cyvetix.cultour.model;

/**
 * Gathers the parameters of a hotel list query: city, arrival and departure dates, an optional
 * position, paging, result type, search text and sort. No setter checks its input. The dates are
 * free-form strings, and nothing checks that departure falls after arrival.
 */
public class GetHotelListParams {

    private String cityIdField;
    private String arrivalDateField;//到店日期
    private String departureDateField;//离店日期
    /**
     * Null until setPositionField is called. A caller reading it must check for null before using
     * the coordinates.
     */
    private PositionFieldBean positionField;
    /**
     * These ints default to 0 when never set, while the String fields default to null.
     */
    private int pageIndexField;
    private int pageSizeField;
    private String resultTypeField;
    private String queryTextField;//搜索关键字
    private String sortField;

    public String getArrivalDateField() {
        return arrivalDateField;
    }

    public void setArrivalDateField(String arrivalDateField) {
        this.arrivalDateField = arrivalDateField;
    }

    public String getDepartureDateField() {
        return departureDateField;
    }

    public void setDepartureDateField(String departureDateField) {
        this.departureDateField = departureDateField;
    }

    public PositionFieldBean getPositionField() {
        return positionField;
    }

    public void setPositionField(PositionFieldBean positionField) {
        this.positionField = positionField;
    }

    public int getPageIndexField() {
        return pageIndexField;
    }

    public void setPageIndexField(int pageIndexField) {
        this.pageIndexField = pageIndexField;
    }

    public int getPageSizeField() {
        return pageSizeField;
    }

    public void setPageSizeField(int pageSizeField) {
        this.pageSizeField = pageSizeField;
    }

    public String getResultTypeField() {
        return resultTypeField;
    }

    public void setResultTypeField(String resultTypeField) {
        this.resultTypeField = resultTypeField;
    }

    public String getQueryTextField() {
        return queryTextField;
    }

    public void setQueryTextField(String queryTextField) {
        this.queryTextField = queryTextField;
    }

    public String getCityIdField() {
        return cityIdField;
    }

    public void setCityIdField(String cityIdField) {
        this.cityIdField = cityIdField;
    }

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /**
     * Longitude and latitude are doubles defaulting to 0.0 and radius an int defaulting to 0, so a
     * freshly created position reads as 0,0 with radius 0. No range check is applied.
     */
    public static class PositionFieldBean {

        private double longitudeField;
        private double latitudeField;
        private int radiusField;

        public double getLongitudeField() {
            return longitudeField;
        }

        public void setLongitudeField(double longitudeField) {
            this.longitudeField = longitudeField;
        }

        public double getLatitudeField() {
            return latitudeField;
        }

        public void setLatitudeField(double latitudeField) {
            this.latitudeField = latitudeField;
        }

        public int getRadiusField() {
            return radiusField;
        }

        public void setRadiusField(int radiusField) {
            this.radiusField = radiusField;
        }
    }
}
