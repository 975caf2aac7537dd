/*
 * Describes a stored resource entry: the resource's name and type, the scenic spot it belongs to,
 * and that spot's district, city and province details, plus a phone number and a location.
 * Extending LitePal's DataSupport lets each instance be saved to and queried from the local SQLite
 * database, with its fields mapped to table columns. The class has no logic of its own, since
 * every method reads or writes a single field. The fields are declared after the accessors.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class ResourceCollectionBaseInfoModel extends DataSupport{
    /**
     * LitePal treats a field named id as the table's generated primary key, so the library fills
     * it in when a record is saved; callers normally do not set it.
     */
    private int id;
    private String mName;   // 资源名字
    /**
     * Stored as an int, unlike the string IDs elsewhere in the class, and the range of values it
     * may take is not defined here.
     */
    private int mType;   // 资源所属大类
    private String mBelongToScenicName;   // 资源所属景点名称
    private String mBelongToScenicId;   // 资源所属景点ID

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessor names drop the field's m prefix, so getName reads mName. The same pattern holds for
     * the other m-prefixed fields.
     */
    public String getName() {

        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getBelongToScenicName() {
        return mBelongToScenicName;
    }

    public void setBelongToScenicName(String belongToScenicName) {
        mBelongToScenicName = belongToScenicName;
    }

    public String getBelongToScenicId() {
        return mBelongToScenicId;
    }

    public void setBelongToScenicId(String belongToScenicId) {
        mBelongToScenicId = belongToScenicId;
    }

    /**
     * location and locationName have no m prefix and no explanatory comment, and nothing in this
     * class sets or derives them; only callers do.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistrictId() {
        return mDistrictId;
    }

    public void setDistrictId(String districtId) {
        mDistrictId = districtId;
    }

    public String getDistrictKindName() {
        return mDistrictKindName;
    }

    public void setDistrictKindName(String districtKindName) {
        mDistrictKindName = districtKindName;
    }

    public String getDistrictAllName() {
        return mDistrictAllName;
    }

    public void setDistrictAllName(String districtAllName) {
        mDistrictAllName = districtAllName;
    }

    public String getDistrictLitPic() {
        return mDistrictLitPic;
    }

    public void setDistrictLitPic(String districtLitPic) {
        mDistrictLitPic = districtLitPic;
    }

    public String getDistrictLonlat() {
        return mDistrictLonlat;
    }

    public void setDistrictLonlat(String districtLonlat) {
        mDistrictLonlat = districtLonlat;
    }

    public String getDistrictPinyin() {
        return mDistrictPinyin;
    }

    public void setDistrictPinyin(String districtPinyin) {
        mDistrictPinyin = districtPinyin;
    }

    public String getCityId() {
        return mCityId;
    }

    public void setCityId(String cityId) {
        mCityId = cityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getCityFirstLetter() {
        return mCityFirstLetter;
    }

    public void setCityFirstLetter(String cityFirstLetter) {
        mCityFirstLetter = cityFirstLetter;
    }

    public String getCityProvinceId() {
        return mCityProvinceId;
    }

    public void setCityProvinceId(String cityProvinceId) {
        mCityProvinceId = cityProvinceId;
    }

    public String getCityProvinceName() {
        return mCityProvinceName;
    }

    public void setCityProvinceName(String cityProvinceName) {
        mCityProvinceName = cityProvinceName;
    }

    public String getCityAllName() {
        return mCityAllName;
    }

    public void setCityAllName(String cityAllName) {
        mCityAllName = cityAllName;
    }

    public String getCityPinYin() {
        return mCityPinYin;
    }

    /**
     * The parameter has the same name as the field, so this. is required here. Without it the
     * assignment would copy the parameter onto itself and leave the field unchanged.
     */
    public void setCityPinYin(String mCityPinYin) {
        this.mCityPinYin = mCityPinYin;
    }

    public String getProvinceId() {
        return mProvinceId;
    }

    public void setProvinceId(String provinceId) {
        mProvinceId = provinceId;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }

    public String getProvinceAllname() {
        return mProvinceAllname;
    }

    public void setProvinceAllname(String provinceAllname) {
        mProvinceAllname = provinceAllname;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    /**
     * Declaration position has no effect on Java member visibility, so the accessors above can use
     * these fields even though they are declared later.
     */
    private String location;
    private String mDistrictId;   // 上述景点所属县（区）的编码
    private String mDistrictKindName;   // 上述景点所属县（区）的名字
    private String mDistrictAllName;   // 上述景点所属县（区）的所有名字，包含上级市、省
    private String mDistrictLitPic;   // 上述景点所属县（区）的图片URL
    /**
     * Latitude and longitude are kept together in a single string. Callers that need them as
     * numbers must split and parse the string themselves.
     */
    private String mDistrictLonlat;   // 上述景点所属县（区）的经纬度
    private String mDistrictPinyin;  // 上述景点所属县（区）的名称拼音
    private String mCityId;   // 上述景点所属市的编码
    private String mCityName;   // 上述景点所属市的名字
    private String mCityFirstLetter;  // 上述景点所属市的首字母
    private String mCityProvinceId;  // 上述景点所属市所属省份的ID
    private String mCityProvinceName;   // 上述景点所属市所属省份的名字
    private String mCityAllName;  // 上述景点所属市的详细名字
    private String mCityPinYin;  // 上述景点所属市的名称拼音
    private String mProvinceId;  // 资源所属景点的所属省份的ID
    private String mProvinceName;   // 资源所属景点的所属省份的名字
    private String mProvinceAllname;  //资源所属景点的所属省份的详细名字
    private String mPhoneNumber;   //资源的电话号码
    /**
     * Read and written only through the pair of accessors below.
     */
    private String locationName;
    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
