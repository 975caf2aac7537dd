/*
 * Holds a hotel list response as a tree of plain mutable beans with no logic of their own. At the
 * top sit a code string, a Result branch and an untyped Data slot. Result carries a count, an
 * untyped exchange-rate slot and the hotel list. Each hotel holds a detail bean with a nested
 * review bean, hotel-level rule and value-add lists, and rooms whose rate plans each carry nightly
 * rates. Outside reflection, values enter only through the public setters and leave through the
 * getters; no method validates, copies or links anything, and no call order is enforced. Primitive
 * members read 0, 0.0 or false until set, and reference members, every list included, read null.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * Description:
 * 酒店列表结果类
 */
public class ElongHotelList {

    /**
     * Spelled with a capital letter while its accessors are getCode and setCode, so under
     * JavaBeans naming the property is "code" and the field is "Code"; a tool that maps by field
     * name and one that maps by accessor see different names for the same value.
     */
    private String Code;
    /**
     * The only typed branch at the top level; it stays null until setResult is called, so a chain
     * such as getResult().getHotelsField() throws NullPointerException on a freshly built object.
     */
    private ResultBean Result;
    /**
     * Declared as Object, so it keeps whatever was passed to setData with no type information;
     * readers must test the runtime type with instanceof before casting, or risk a
     * ClassCastException.
     */
    private Object Data;

    public String getCode() {
        return Code;
    }

    /**
     * The parameter shares the field's name and shadows it, which is why the assignment needs
     * "this."; without it the parameter would be assigned to itself and the field would stay null.
     * Every setter in this file relies on the same pattern.
     */
    public void setCode(String Code) {
        this.Code = Code;
    }

    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * ResultBean alter this object as well.
     */
    public ResultBean getResult() {
        return Result;
    }

    public void setResult(ResultBean Result) {
        this.Result = Result;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object Data) {
        this.Data = Data;
    }

    /**
     * One page of results. Nothing ties countField to the size of hotelsField because each is set
     * on its own; a count of 120 beside a list of 20 hotels is accepted as is. Code that indexes
     * the list must therefore bound itself by hotelsField.size(), not by countField.
     */
    public static class ResultBean {

        /**
         * Primitive int, so an absent count reads 0 and cannot be told apart from a real count of
         * zero.
         */
        private int countField;
        /**
         * Untyped slot; any value stored here must be inspected with instanceof before use.
         */
        private Object exchangeRateListField;
        /**
         * Null until set, which is not the same as an empty list; an enhanced for loop over
         * getHotelsField() throws NullPointerException when nothing was set.
         */
        private List<HotelsFieldBean> hotelsField;

        public int getCountField() {
            return countField;
        }

        public void setCountField(int countField) {
            this.countField = countField;
        }

        public Object getExchangeRateListField() {
            return exchangeRateListField;
        }

        public void setExchangeRateListField(Object exchangeRateListField) {
            this.exchangeRateListField = exchangeRateListField;
        }

        public List<HotelsFieldBean> getHotelsField() {
            return hotelsField;
        }

        /**
         * Keeps the caller's list reference and does not copy it. For example, after setting a
         * two-element list, a third element added by the caller makes getHotelsField().size()
         * return 3.
         */
        public void setHotelsField(List<HotelsFieldBean> hotelsField) {
            this.hotelsField = hotelsField;
        }

        /**
         * One hotel in the list. It holds scalar values at the top, a detail bean, the hotel-level
         * rule lists, the room list and the value-add list. Of the eight list members, only
         * prepayRulesField, roomsField and valueAddsField have typed element beans. The other five
         * are declared as List<?>, so their elements come back as Object and must be cast by the
         * reader.
         */
        public static class HotelsFieldBean {

            /**
             * Held as a String, while ratePlanIdField and prepayRuleIdField elsewhere in this file
             * are int; ids of this kind are compared with equals, not ==.
             */
            private String hotelIdField;
            /**
             * Primitive double, so an absent value reads 0.0 just like a real zero. Being binary
             * floating point, sums of such values can drift in the last digits, for example 0.1 +
             * 0.2 gives 0.30000000000000004. Totals built from it are therefore compared after
             * rounding or within a tolerance.
             */
            private double lowRateField;
            /**
             * An int here and in RatePlansFieldBean, but a String in ValueAddsFieldBean. The same
             * name carries two types, so the values cannot be compared directly without converting
             * one side.
             */
            private int currencyCodeField;
            /**
             * A String here, while DetailFieldBean has a member of the same name typed as Object.
             * getFacilitiesField therefore returns different types depending on which bean it is
             * called on.
             */
            private String facilitiesField;
            /**
             * Primitive double; an absent distance reads 0.0, the same value as a distance of
             * zero.
             */
            private double distanceField;
            /**
             * Untyped slot; its content is whatever was set and needs an instanceof check before
             * use.
             */
            private Object poiNameField;
            /**
             * Nested bean that stays null until set; callers that reach into name, address or
             * review go through it and need a null check first.
             */
            private DetailFieldBean detailField;
            private Object imagesField;
            private Object productsField;
            /**
             * With a List<?>, elements read back as Object and, through this type, only null can
             * be added. Every wildcard list member in this bean behaves the same way.
             */
            private List<?> bookingRulesField;
            private List<?> guaranteeRulesField;
            /**
             * Typed list of prepay rule beans; like the other lists it stays null until set and
             * keeps the reference it was given.
             */
            private List<PrepayRulesFieldBean> prepayRulesField;
            private List<?> drrRulesField;
            /**
             * Rooms of this hotel; each room in turn carries its own rate plans, which form the
             * deepest branch of the tree.
             */
            private List<RoomsFieldBean> roomsField;
            private List<?> giftsField;
            private List<?> hAvailPolicysField;
            /**
             * Typed list of value-add beans held at hotel level, next to the rooms rather than
             * inside them.
             */
            private List<ValueAddsFieldBean> valueAddsField;

            public String getHotelIdField() {
                return hotelIdField;
            }

            public void setHotelIdField(String hotelIdField) {
                this.hotelIdField = hotelIdField;
            }

            public double getLowRateField() {
                return lowRateField;
            }

            public void setLowRateField(double lowRateField) {
                this.lowRateField = lowRateField;
            }

            public int getCurrencyCodeField() {
                return currencyCodeField;
            }

            public void setCurrencyCodeField(int currencyCodeField) {
                this.currencyCodeField = currencyCodeField;
            }

            public String getFacilitiesField() {
                return facilitiesField;
            }

            public void setFacilitiesField(String facilitiesField) {
                this.facilitiesField = facilitiesField;
            }

            public double getDistanceField() {
                return distanceField;
            }

            public void setDistanceField(double distanceField) {
                this.distanceField = distanceField;
            }

            public Object getPoiNameField() {
                return poiNameField;
            }

            public void setPoiNameField(Object poiNameField) {
                this.poiNameField = poiNameField;
            }

            public DetailFieldBean getDetailField() {
                return detailField;
            }

            public void setDetailField(DetailFieldBean detailField) {
                this.detailField = detailField;
            }

            public Object getImagesField() {
                return imagesField;
            }

            public void setImagesField(Object imagesField) {
                this.imagesField = imagesField;
            }

            public Object getProductsField() {
                return productsField;
            }

            public void setProductsField(Object productsField) {
                this.productsField = productsField;
            }

            /**
             * Returns the wildcard list as stored, so callers receive Object elements and must
             * cast each one.
             */
            public List<?> getBookingRulesField() {
                return bookingRulesField;
            }

            public void setBookingRulesField(List<?> bookingRulesField) {
                this.bookingRulesField = bookingRulesField;
            }

            public List<?> getGuaranteeRulesField() {
                return guaranteeRulesField;
            }

            public void setGuaranteeRulesField(List<?> guaranteeRulesField) {
                this.guaranteeRulesField = guaranteeRulesField;
            }

            public List<PrepayRulesFieldBean> getPrepayRulesField() {
                return prepayRulesField;
            }

            public void setPrepayRulesField(List<PrepayRulesFieldBean> prepayRulesField) {
                this.prepayRulesField = prepayRulesField;
            }

            public List<?> getDrrRulesField() {
                return drrRulesField;
            }

            public void setDrrRulesField(List<?> drrRulesField) {
                this.drrRulesField = drrRulesField;
            }

            public List<RoomsFieldBean> getRoomsField() {
                return roomsField;
            }

            public void setRoomsField(List<RoomsFieldBean> roomsField) {
                this.roomsField = roomsField;
            }

            public List<?> getGiftsField() {
                return giftsField;
            }

            public void setGiftsField(List<?> giftsField) {
                this.giftsField = giftsField;
            }

            /**
             * JavaBeans decapitalization leaves a name unchanged when its first two letters are
             * capitals, so the property derived from this getter is "HAvailPolicysField". It
             * differs from the field name "hAvailPolicysField" in its first letter, and a tool
             * that matches by one name will not find the other.
             */
            public List<?> getHAvailPolicysField() {
                return hAvailPolicysField;
            }

            public void setHAvailPolicysField(List<?> hAvailPolicysField) {
                this.hAvailPolicysField = hAvailPolicysField;
            }

            public List<ValueAddsFieldBean> getValueAddsField() {
                return valueAddsField;
            }

            public void setValueAddsField(List<ValueAddsFieldBean> valueAddsField) {
                this.valueAddsField = valueAddsField;
            }

            /**
             * Descriptive data for one hotel: name, star rating, category, coordinates, address,
             * phone, thumbnail, several place levels, review, features, and three untyped slots
             * for amenities, traffic and facilities. City, district and business zone each come as
             * a pair of strings that are set independently, so nothing keeps the two members of a
             * pair consistent.
             */
            public static class DetailFieldBean {

                private String hotelNameField;
                /**
                 * Primitive int; an unset rating reads 0, which is indistinguishable from an
                 * explicit 0.
                 */
                private int starRateField;
                private int categoryField;
                /**
                 * Stored as text, so any arithmetic first needs parsing. For example,
                 * Double.parseDouble("31.23") gives 31.23, non-numeric text throws
                 * NumberFormatException, and null throws NullPointerException.
                 */
                private String latitudeField;
                /**
                 * Text like latitudeField, with the same parsing rules when a number is needed.
                 */
                private String longitudeField;
                private String addressField;
                private String phoneField;
                /**
                 * Kept exactly as received; no format is checked when the value is stored.
                 */
                private String thumbNailUrlField;
                private String cityField;
                private String cityNameField;
                private String districtNameField;
                private String districtField;
                private String businessZoneNameField;
                private String businessZoneField;
                /**
                 * Nested review bean that is null until set; all its values are Strings.
                 */
                private ReviewFieldBean reviewField;
                private String featuresField;
                private Object generalAmenitiesField;
                private Object trafficField;
                /**
                 * An Object here, whereas HotelsFieldBean has a member of the same name typed as
                 * String. The field is declared last, but its accessors come first in this bean.
                 */
                private Object facilitiesField;

                /**
                 * Returns Object, unlike the String returned by
                 * HotelsFieldBean.getFacilitiesField, so the two calls are not interchangeable.
                 */
                public Object getFacilitiesField() {
                    return facilitiesField;
                }

                public void setFacilitiesField(Object facilitiesField) {
                    this.facilitiesField = facilitiesField;
                }

                public String getHotelNameField() {
                    return hotelNameField;
                }

                public void setHotelNameField(String hotelNameField) {
                    this.hotelNameField = hotelNameField;
                }

                public int getStarRateField() {
                    return starRateField;
                }

                public void setStarRateField(int starRateField) {
                    this.starRateField = starRateField;
                }

                public int getCategoryField() {
                    return categoryField;
                }

                public void setCategoryField(int categoryField) {
                    this.categoryField = categoryField;
                }

                public String getLatitudeField() {
                    return latitudeField;
                }

                public void setLatitudeField(String latitudeField) {
                    this.latitudeField = latitudeField;
                }

                public String getLongitudeField() {
                    return longitudeField;
                }

                public void setLongitudeField(String longitudeField) {
                    this.longitudeField = longitudeField;
                }

                public String getAddressField() {
                    return addressField;
                }

                public void setAddressField(String addressField) {
                    this.addressField = addressField;
                }

                public String getPhoneField() {
                    return phoneField;
                }

                public void setPhoneField(String phoneField) {
                    this.phoneField = phoneField;
                }

                public String getThumbNailUrlField() {
                    return thumbNailUrlField;
                }

                public void setThumbNailUrlField(String thumbNailUrlField) {
                    this.thumbNailUrlField = thumbNailUrlField;
                }

                public String getCityField() {
                    return cityField;
                }

                public void setCityField(String cityField) {
                    this.cityField = cityField;
                }

                public String getCityNameField() {
                    return cityNameField;
                }

                public void setCityNameField(String cityNameField) {
                    this.cityNameField = cityNameField;
                }

                public String getDistrictNameField() {
                    return districtNameField;
                }

                public void setDistrictNameField(String districtNameField) {
                    this.districtNameField = districtNameField;
                }

                public String getDistrictField() {
                    return districtField;
                }

                public void setDistrictField(String districtField) {
                    this.districtField = districtField;
                }

                public String getBusinessZoneNameField() {
                    return businessZoneNameField;
                }

                public void setBusinessZoneNameField(String businessZoneNameField) {
                    this.businessZoneNameField = businessZoneNameField;
                }

                public String getBusinessZoneField() {
                    return businessZoneField;
                }

                public void setBusinessZoneField(String businessZoneField) {
                    this.businessZoneField = businessZoneField;
                }

                public ReviewFieldBean getReviewField() {
                    return reviewField;
                }

                public void setReviewField(ReviewFieldBean reviewField) {
                    this.reviewField = reviewField;
                }

                public String getFeaturesField() {
                    return featuresField;
                }

                public void setFeaturesField(String featuresField) {
                    this.featuresField = featuresField;
                }

                public Object getGeneralAmenitiesField() {
                    return generalAmenitiesField;
                }

                public void setGeneralAmenitiesField(Object generalAmenitiesField) {
                    this.generalAmenitiesField = generalAmenitiesField;
                }

                public Object getTrafficField() {
                    return trafficField;
                }

                public void setTrafficField(Object trafficField) {
                    this.trafficField = trafficField;
                }

                /**
                 * Review summary in which all four values, including the count and the score, are
                 * Strings. Numeric work needs parsing: Integer.parseInt("85") gives 85. Sorting
                 * these values as text orders "10" before "9", because comparison runs character
                 * by character.
                 */
                public static class ReviewFieldBean {

                    /**
                     * A String here, while ResultBean has an int member of the same name; the two
                     * are not compared or converted anywhere in this file.
                     */
                    private String countField;
                    private String goodField;
                    private String poorField;
                    private String scoreField;

                    public String getCountField() {
                        return countField;
                    }

                    public void setCountField(String countField) {
                        this.countField = countField;
                    }

                    public String getGoodField() {
                        return goodField;
                    }

                    public void setGoodField(String goodField) {
                        this.goodField = goodField;
                    }

                    public String getPoorField() {
                        return poorField;
                    }

                    public void setPoorField(String poorField) {
                        this.poorField = poorField;
                    }

                    public String getScoreField() {
                        return scoreField;
                    }

                    public void setScoreField(String scoreField) {
                        this.scoreField = scoreField;
                    }
                }
            }

            /**
             * One prepay rule. Several values come in Before/After pairs: cashScaleFirst and
             * deductFees as int, and deductNum as double. They sit side by side with no logic
             * choosing between them, so which member of a pair applies is decided outside this
             * class. Dates, the week set and the time are all plain Strings.
             */
            public static class PrepayRulesFieldBean {

                /**
                 * Primitive int, while RatePlansFieldBean holds prepayRuleIdsField as a single
                 * String. Relating the two therefore takes a conversion, such as
                 * String.valueOf(12) giving "12", and no method here performs it.
                 */
                private int prepayRuleIdField;
                private int dateTypeField;
                /**
                 * Plain text with no format enforced; comparing two of these with compareTo orders
                 * them by characters, not by calendar.
                 */
                private String startDateField;
                private String endDateField;
                /**
                 * A String here, while ValueAddsFieldBean has a member of the same name typed as
                 * Object.
                 */
                private String weekSetField;
                private int changeRuleField;
                /**
                 * Primitive int pair member; an unset value reads 0, just as an explicit 0 does.
                 */
                private int cashScaleFirstAfterField;
                private int cashScaleFirstBeforeField;
                private String dateNumField;
                private String timeField;
                /**
                 * The deductFees pair is int, while the deductNum pair below is double; the two
                 * pairs are stored independently, and nothing relates one to the other.
                 */
                private int deductFeesAfterField;
                private int deductFeesBeforeField;
                /**
                 * Primitive double pair member; an unset value reads 0.0.
                 */
                private double deductNumAfterField;
                private double deductNumBeforeField;
                /**
                 * Two separate int hour values; both read 0 when unset, and nothing checks how one
                 * relates to the other.
                 */
                private int hourField;
                private int hour2Field;
                private String descriptionField;

                public int getPrepayRuleIdField() {
                    return prepayRuleIdField;
                }

                public void setPrepayRuleIdField(int prepayRuleIdField) {
                    this.prepayRuleIdField = prepayRuleIdField;
                }

                public int getDateTypeField() {
                    return dateTypeField;
                }

                public void setDateTypeField(int dateTypeField) {
                    this.dateTypeField = dateTypeField;
                }

                public String getStartDateField() {
                    return startDateField;
                }

                public void setStartDateField(String startDateField) {
                    this.startDateField = startDateField;
                }

                public String getEndDateField() {
                    return endDateField;
                }

                public void setEndDateField(String endDateField) {
                    this.endDateField = endDateField;
                }

                public String getWeekSetField() {
                    return weekSetField;
                }

                public void setWeekSetField(String weekSetField) {
                    this.weekSetField = weekSetField;
                }

                public int getChangeRuleField() {
                    return changeRuleField;
                }

                public void setChangeRuleField(int changeRuleField) {
                    this.changeRuleField = changeRuleField;
                }

                public int getCashScaleFirstAfterField() {
                    return cashScaleFirstAfterField;
                }

                public void setCashScaleFirstAfterField(int cashScaleFirstAfterField) {
                    this.cashScaleFirstAfterField = cashScaleFirstAfterField;
                }

                public int getCashScaleFirstBeforeField() {
                    return cashScaleFirstBeforeField;
                }

                public void setCashScaleFirstBeforeField(int cashScaleFirstBeforeField) {
                    this.cashScaleFirstBeforeField = cashScaleFirstBeforeField;
                }

                public String getDateNumField() {
                    return dateNumField;
                }

                public void setDateNumField(String dateNumField) {
                    this.dateNumField = dateNumField;
                }

                public String getTimeField() {
                    return timeField;
                }

                public void setTimeField(String timeField) {
                    this.timeField = timeField;
                }

                public int getDeductFeesAfterField() {
                    return deductFeesAfterField;
                }

                public void setDeductFeesAfterField(int deductFeesAfterField) {
                    this.deductFeesAfterField = deductFeesAfterField;
                }

                public int getDeductFeesBeforeField() {
                    return deductFeesBeforeField;
                }

                public void setDeductFeesBeforeField(int deductFeesBeforeField) {
                    this.deductFeesBeforeField = deductFeesBeforeField;
                }

                public double getDeductNumAfterField() {
                    return deductNumAfterField;
                }

                public void setDeductNumAfterField(double deductNumAfterField) {
                    this.deductNumAfterField = deductNumAfterField;
                }

                public double getDeductNumBeforeField() {
                    return deductNumBeforeField;
                }

                public void setDeductNumBeforeField(double deductNumBeforeField) {
                    this.deductNumBeforeField = deductNumBeforeField;
                }

                public int getHourField() {
                    return hourField;
                }

                public void setHourField(int hourField) {
                    this.hourField = hourField;
                }

                public int getHour2Field() {
                    return hour2Field;
                }

                public void setHour2Field(int hour2Field) {
                    this.hour2Field = hour2Field;
                }

                public String getDescriptionField() {
                    return descriptionField;
                }

                public void setDescriptionField(String descriptionField) {
                    this.descriptionField = descriptionField;
                }
            }

            /**
             * One room. It holds two Strings for id and name, nine members typed as Object, and
             * the rate plan list, which is its only typed child. Every Object member must be
             * inspected with instanceof before use, because nothing records what was stored in it.
             */
            public static class RoomsFieldBean {

                private String roomIdField;
                private String nameField;
                private Object floorField;
                private Object broadnetField;
                private Object bedTypeField;
                /**
                 * An Object here, whereas PrepayRulesFieldBean and ValueAddsFieldBean declare a
                 * member of this name as String.
                 */
                private Object descriptionField;
                private Object areaField;
                private Object imageUrlField;
                private Object commentsField;
                /**
                 * The accessors follow this exact spelling, so the bean property is
                 * "capcityField"; renaming the field alone would leave the accessors under the old
                 * name.
                 */
                private Object capcityField;
                private Object roomAmenityIdsField;
                /**
                 * Rate plans for this room; null until set, and the reference is stored without a
                 * copy.
                 */
                private List<RatePlansFieldBean> ratePlansField;

                public String getRoomIdField() {
                    return roomIdField;
                }

                public void setRoomIdField(String roomIdField) {
                    this.roomIdField = roomIdField;
                }

                public String getNameField() {
                    return nameField;
                }

                public void setNameField(String nameField) {
                    this.nameField = nameField;
                }

                public Object getFloorField() {
                    return floorField;
                }

                public void setFloorField(Object floorField) {
                    this.floorField = floorField;
                }

                public Object getBroadnetField() {
                    return broadnetField;
                }

                public void setBroadnetField(Object broadnetField) {
                    this.broadnetField = broadnetField;
                }

                public Object getBedTypeField() {
                    return bedTypeField;
                }

                public void setBedTypeField(Object bedTypeField) {
                    this.bedTypeField = bedTypeField;
                }

                public Object getDescriptionField() {
                    return descriptionField;
                }

                public void setDescriptionField(Object descriptionField) {
                    this.descriptionField = descriptionField;
                }

                public Object getAreaField() {
                    return areaField;
                }

                public void setAreaField(Object areaField) {
                    this.areaField = areaField;
                }

                public Object getImageUrlField() {
                    return imageUrlField;
                }

                public void setImageUrlField(Object imageUrlField) {
                    this.imageUrlField = imageUrlField;
                }

                public Object getCommentsField() {
                    return commentsField;
                }

                public void setCommentsField(Object commentsField) {
                    this.commentsField = commentsField;
                }

                public Object getCapcityField() {
                    return capcityField;
                }

                public void setCapcityField(Object capcityField) {
                    this.capcityField = capcityField;
                }

                public Object getRoomAmenityIdsField() {
                    return roomAmenityIdsField;
                }

                public void setRoomAmenityIdsField(Object roomAmenityIdsField) {
                    this.roomAmenityIdsField = roomAmenityIdsField;
                }

                public List<RatePlansFieldBean> getRatePlansField() {
                    return ratePlansField;
                }

                public void setRatePlansField(List<RatePlansFieldBean> ratePlansField) {
                    this.ratePlansField = ratePlansField;
                }

                /**
                 * One rate plan for a room, holding flags, a time window, total and average rates,
                 * currency code, id strings, codes, stay limits, payment type, status and nightly
                 * rates. No method computes totalRateField from nightlyRatesField, because both
                 * come from setters. Nightly member rates of 300.0 and 320.0 sum to 620.0, yet
                 * totalRateField holds whatever setTotalRateField was given, and the two can
                 * disagree.
                 */
                public static class RatePlansFieldBean {

                    private int customerTypeField;
                    /**
                     * Primitive int, spelled as the accessors expect; an unset value reads 0, the
                     * same as an explicit 0.
                     */
                    private int currentAllomentField;
                    /**
                     * Primitive boolean, so an absent flag reads false and cannot be told apart
                     * from an explicit false.
                     */
                    private boolean instantConfirmationField;
                    private Object productTypesField;
                    private boolean isLastMinuteSaleField;
                    /**
                     * Start and end are plain text with no format enforced, and nothing checks
                     * that the start comes before the end.
                     */
                    private String startTimeField;
                    private String endTimeField;
                    private double totalRateField;
                    private double averageRateField;
                    /**
                     * Untyped, although averageRateField beside it is a double; reading it as a
                     * number requires an instanceof check and a cast or parse.
                     */
                    private Object averageBaseRateField;
                    private int currencyCodeField;
                    private double couponField;
                    /**
                     * Of the seven id-list members from here to hAvailPolicyIdsField, three are
                     * String (booking, prepay, value-add) and four are Object (guarantee, drr,
                     * gift, hAvailPolicy), so they cannot all be read the same way.
                     */
                    private String bookingRuleIdsField;
                    private Object guaranteeRuleIdsField;
                    private String prepayRuleIdsField;
                    private Object drrRuleIdsField;
                    private String valueAddIdsField;
                    private Object giftIdsField;
                    private Object hAvailPolicyIdsField;
                    private String roomTypeIdField;
                    private Object suffixNameField;
                    private String hotelCodeField;
                    private int invoiceModeField;
                    private String bookingChannelsField;
                    /**
                     * Primitive int; an unset id reads 0, which is a valid int and cannot be told
                     * apart from a real id of 0.
                     */
                    private int ratePlanIdField;
                    private String ratePlanNameField;
                    /**
                     * The three limits are ints that read 0 when unset, and nothing checks them
                     * against one another; a plan with minDaysField 2 and maxDaysField 0 is stored
                     * as is.
                     */
                    private int minAmountField;
                    private int minDaysField;
                    private int maxDaysField;
                    private int paymentTypeField;
                    /**
                     * Declared near the end of the bean, but its accessors come first; an unset
                     * status reads false.
                     */
                    private boolean statusField;
                    private Object hourlyRoomInfoField;
                    /**
                     * Per-date rates for this plan; null until set, and not checked against
                     * totalRateField or averageRateField.
                     */
                    private List<NightlyRatesFieldBean> nightlyRatesField;

                    /**
                     * Uses the "is" prefix allowed for boolean getters, so the bean property is
                     * "statusField", matching the field name.
                     */
                    public boolean isStatusField() {
                        return statusField;
                    }

                    public void setStatusField(boolean statusField) {
                        this.statusField = statusField;
                    }

                    public int getCustomerTypeField() {
                        return customerTypeField;
                    }

                    public void setCustomerTypeField(int customerTypeField) {
                        this.customerTypeField = customerTypeField;
                    }

                    public int getCurrentAllomentField() {
                        return currentAllomentField;
                    }

                    public void setCurrentAllomentField(int currentAllomentField) {
                        this.currentAllomentField = currentAllomentField;
                    }

                    public boolean isInstantConfirmationField() {
                        return instantConfirmationField;
                    }

                    public void setInstantConfirmationField(boolean instantConfirmationField) {
                        this.instantConfirmationField = instantConfirmationField;
                    }

                    public Object getProductTypesField() {
                        return productTypesField;
                    }

                    public void setProductTypesField(Object productTypesField) {
                        this.productTypesField = productTypesField;
                    }

                    /**
                     * The doubled "Is" makes JavaBeans derive the property
                     * "isLastMinuteSaleField", which matches the field; a getter named
                     * isLastMinuteSaleField() would instead yield "lastMinuteSaleField".
                     */
                    public boolean isIsLastMinuteSaleField() {
                        return isLastMinuteSaleField;
                    }

                    public void setIsLastMinuteSaleField(boolean isLastMinuteSaleField) {
                        this.isLastMinuteSaleField = isLastMinuteSaleField;
                    }

                    public String getStartTimeField() {
                        return startTimeField;
                    }

                    public void setStartTimeField(String startTimeField) {
                        this.startTimeField = startTimeField;
                    }

                    public String getEndTimeField() {
                        return endTimeField;
                    }

                    public void setEndTimeField(String endTimeField) {
                        this.endTimeField = endTimeField;
                    }

                    public double getTotalRateField() {
                        return totalRateField;
                    }

                    public void setTotalRateField(double totalRateField) {
                        this.totalRateField = totalRateField;
                    }

                    public double getAverageRateField() {
                        return averageRateField;
                    }

                    public void setAverageRateField(double averageRateField) {
                        this.averageRateField = averageRateField;
                    }

                    public Object getAverageBaseRateField() {
                        return averageBaseRateField;
                    }

                    public void setAverageBaseRateField(Object averageBaseRateField) {
                        this.averageBaseRateField = averageBaseRateField;
                    }

                    public int getCurrencyCodeField() {
                        return currencyCodeField;
                    }

                    public void setCurrencyCodeField(int currencyCodeField) {
                        this.currencyCodeField = currencyCodeField;
                    }

                    public double getCouponField() {
                        return couponField;
                    }

                    public void setCouponField(double couponField) {
                        this.couponField = couponField;
                    }

                    public String getBookingRuleIdsField() {
                        return bookingRuleIdsField;
                    }

                    public void setBookingRuleIdsField(String bookingRuleIdsField) {
                        this.bookingRuleIdsField = bookingRuleIdsField;
                    }

                    public Object getGuaranteeRuleIdsField() {
                        return guaranteeRuleIdsField;
                    }

                    public void setGuaranteeRuleIdsField(Object guaranteeRuleIdsField) {
                        this.guaranteeRuleIdsField = guaranteeRuleIdsField;
                    }

                    public String getPrepayRuleIdsField() {
                        return prepayRuleIdsField;
                    }

                    public void setPrepayRuleIdsField(String prepayRuleIdsField) {
                        this.prepayRuleIdsField = prepayRuleIdsField;
                    }

                    public Object getDrrRuleIdsField() {
                        return drrRuleIdsField;
                    }

                    public void setDrrRuleIdsField(Object drrRuleIdsField) {
                        this.drrRuleIdsField = drrRuleIdsField;
                    }

                    public String getValueAddIdsField() {
                        return valueAddIdsField;
                    }

                    public void setValueAddIdsField(String valueAddIdsField) {
                        this.valueAddIdsField = valueAddIdsField;
                    }

                    public Object getGiftIdsField() {
                        return giftIdsField;
                    }

                    public void setGiftIdsField(Object giftIdsField) {
                        this.giftIdsField = giftIdsField;
                    }

                    /**
                     * As with getHAvailPolicysField, the two leading capitals keep the derived
                     * property name "HAvailPolicyIdsField", which differs from the field name in
                     * its first letter.
                     */
                    public Object getHAvailPolicyIdsField() {
                        return hAvailPolicyIdsField;
                    }

                    public void setHAvailPolicyIdsField(Object hAvailPolicyIdsField) {
                        this.hAvailPolicyIdsField = hAvailPolicyIdsField;
                    }

                    public String getRoomTypeIdField() {
                        return roomTypeIdField;
                    }

                    public void setRoomTypeIdField(String roomTypeIdField) {
                        this.roomTypeIdField = roomTypeIdField;
                    }

                    public Object getSuffixNameField() {
                        return suffixNameField;
                    }

                    public void setSuffixNameField(Object suffixNameField) {
                        this.suffixNameField = suffixNameField;
                    }

                    public String getHotelCodeField() {
                        return hotelCodeField;
                    }

                    public void setHotelCodeField(String hotelCodeField) {
                        this.hotelCodeField = hotelCodeField;
                    }

                    public int getInvoiceModeField() {
                        return invoiceModeField;
                    }

                    public void setInvoiceModeField(int invoiceModeField) {
                        this.invoiceModeField = invoiceModeField;
                    }

                    public String getBookingChannelsField() {
                        return bookingChannelsField;
                    }

                    public void setBookingChannelsField(String bookingChannelsField) {
                        this.bookingChannelsField = bookingChannelsField;
                    }

                    public int getRatePlanIdField() {
                        return ratePlanIdField;
                    }

                    public void setRatePlanIdField(int ratePlanIdField) {
                        this.ratePlanIdField = ratePlanIdField;
                    }

                    public String getRatePlanNameField() {
                        return ratePlanNameField;
                    }

                    public void setRatePlanNameField(String ratePlanNameField) {
                        this.ratePlanNameField = ratePlanNameField;
                    }

                    public int getMinAmountField() {
                        return minAmountField;
                    }

                    public void setMinAmountField(int minAmountField) {
                        this.minAmountField = minAmountField;
                    }

                    public int getMinDaysField() {
                        return minDaysField;
                    }

                    public void setMinDaysField(int minDaysField) {
                        this.minDaysField = minDaysField;
                    }

                    public int getMaxDaysField() {
                        return maxDaysField;
                    }

                    public void setMaxDaysField(int maxDaysField) {
                        this.maxDaysField = maxDaysField;
                    }

                    public int getPaymentTypeField() {
                        return paymentTypeField;
                    }

                    public void setPaymentTypeField(int paymentTypeField) {
                        this.paymentTypeField = paymentTypeField;
                    }

                    public Object getHourlyRoomInfoField() {
                        return hourlyRoomInfoField;
                    }

                    public void setHourlyRoomInfoField(Object hourlyRoomInfoField) {
                        this.hourlyRoomInfoField = hourlyRoomInfoField;
                    }

                    public List<NightlyRatesFieldBean> getNightlyRatesField() {
                        return nightlyRatesField;
                    }

                    public void setNightlyRatesField(List<NightlyRatesFieldBean> nightlyRatesField) {
                        this.nightlyRatesField = nightlyRatesField;
                    }

                    /**
                     * The rate for one date: member and cost prices as double, an untyped basis, a
                     * status flag, an add-bed price, the date as text and a breakfast count.
                     * Nothing checks that dateField lies within the plan's start and end times, or
                     * that the entries are in order or unique by date.
                     */
                    public static class NightlyRatesFieldBean {

                        /**
                         * Primitive double; an unset price reads 0.0, so a missing member price
                         * looks the same as a free night.
                         */
                        private double memberField;
                        private double costField;
                        private Object basisField;
                        private boolean statusField;
                        private double addBedField;
                        /**
                         * Plain text, so sorting nightly rates by this value orders them by
                         * characters; the result follows the calendar only if every value uses the
                         * same fixed-width form.
                         */
                        private String dateField;
                        /**
                         * Primitive int; an unset count reads 0, the same as an explicit 0.
                         */
                        private int breakfastCountField;

                        public double getMemberField() {
                            return memberField;
                        }

                        public void setMemberField(double memberField) {
                            this.memberField = memberField;
                        }

                        public double getCostField() {
                            return costField;
                        }

                        public void setCostField(double costField) {
                            this.costField = costField;
                        }

                        public Object getBasisField() {
                            return basisField;
                        }

                        public void setBasisField(Object basisField) {
                            this.basisField = basisField;
                        }

                        public boolean isStatusField() {
                            return statusField;
                        }

                        public void setStatusField(boolean statusField) {
                            this.statusField = statusField;
                        }

                        public double getAddBedField() {
                            return addBedField;
                        }

                        public void setAddBedField(double addBedField) {
                            this.addBedField = addBedField;
                        }

                        public String getDateField() {
                            return dateField;
                        }

                        public void setDateField(String dateField) {
                            this.dateField = dateField;
                        }

                        public int getBreakfastCountField() {
                            return breakfastCountField;
                        }

                        public void setBreakfastCountField(int breakfastCountField) {
                            this.breakfastCountField = breakfastCountField;
                        }
                    }
                }
            }

            /**
             * One add-on item held at hotel level. It holds an id, a type code, an include flag,
             * an int amount, a currency code stored as a String, a price option with a double
             * price, an extension flag with its option and price, a date range as text, an untyped
             * week set and a description.
             */
            public static class ValueAddsFieldBean {

                private String valueAddIdField;
                private String typeCodeField;
                private boolean isIncludeField;
                private int amountField;
                /**
                 * A String here, although HotelsFieldBean and RatePlansFieldBean store a currency
                 * code of the same name as int.
                 */
                private String currencyCodeField;
                private int priceOptionField;
                /**
                 * Double price beside an int amount; the two are stored independently, and no
                 * product or total is computed from them.
                 */
                private double priceField;
                private boolean isExtAddField;
                private int extOptionField;
                private double extPriceField;
                private String startDateField;
                private String endDateField;
                /**
                 * Untyped here, whereas PrepayRulesFieldBean stores weekSetField as a String;
                 * readers must check its runtime type first.
                 */
                private Object weekSetField;
                private String descriptionField;

                public String getValueAddIdField() {
                    return valueAddIdField;
                }

                public void setValueAddIdField(String valueAddIdField) {
                    this.valueAddIdField = valueAddIdField;
                }

                public String getTypeCodeField() {
                    return typeCodeField;
                }

                public void setTypeCodeField(String typeCodeField) {
                    this.typeCodeField = typeCodeField;
                }

                /**
                 * The doubled "Is" makes the derived bean property "isIncludeField", matching the
                 * field name; isIsExtAddField below follows the same pattern.
                 */
                public boolean isIsIncludeField() {
                    return isIncludeField;
                }

                public void setIsIncludeField(boolean isIncludeField) {
                    this.isIncludeField = isIncludeField;
                }

                public int getAmountField() {
                    return amountField;
                }

                public void setAmountField(int amountField) {
                    this.amountField = amountField;
                }

                public String getCurrencyCodeField() {
                    return currencyCodeField;
                }

                public void setCurrencyCodeField(String currencyCodeField) {
                    this.currencyCodeField = currencyCodeField;
                }

                public int getPriceOptionField() {
                    return priceOptionField;
                }

                public void setPriceOptionField(int priceOptionField) {
                    this.priceOptionField = priceOptionField;
                }

                public double getPriceField() {
                    return priceField;
                }

                public void setPriceField(double priceField) {
                    this.priceField = priceField;
                }

                public boolean isIsExtAddField() {
                    return isExtAddField;
                }

                public void setIsExtAddField(boolean isExtAddField) {
                    this.isExtAddField = isExtAddField;
                }

                public int getExtOptionField() {
                    return extOptionField;
                }

                public void setExtOptionField(int extOptionField) {
                    this.extOptionField = extOptionField;
                }

                public double getExtPriceField() {
                    return extPriceField;
                }

                public void setExtPriceField(double extPriceField) {
                    this.extPriceField = extPriceField;
                }

                public String getStartDateField() {
                    return startDateField;
                }

                public void setStartDateField(String startDateField) {
                    this.startDateField = startDateField;
                }

                public String getEndDateField() {
                    return endDateField;
                }

                public void setEndDateField(String endDateField) {
                    this.endDateField = endDateField;
                }

                public Object getWeekSetField() {
                    return weekSetField;
                }

                public void setWeekSetField(Object weekSetField) {
                    this.weekSetField = weekSetField;
                }

                public String getDescriptionField() {
                    return descriptionField;
                }

                public void setDescriptionField(String descriptionField) {
                    this.descriptionField = descriptionField;
                }
            }
        }
    }
}
