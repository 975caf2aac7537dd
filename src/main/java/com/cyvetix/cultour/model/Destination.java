/*
 * Carries one place with identity, display, hotel, restaurant, grouping and selection fields, and
 * can be passed between Android components as a Parcel. writeToParcel and the Parcel constructor
 * handle the same fields in one fixed order, and CREATOR joins them, so nested spotList entries
 * are rebuilt by the same steps. compareTo orders instances by firstLetter with "@" first and "#"
 * last, so a list of places can be sorted into letter groups. Most other members are getters and
 * setters over mutable state with no validation.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Destination implements Parcelable, Serializable, Comparable<Destination> {
    private String name;//名称
    private String id;//ID
    private String scenes;//场景
    private String scenicSpotName;//景点名称
    private String address;//地址
    private String description;//描述
    private String commentScore;//评论得分
    private String commentNum;//评论数量
    private String scenicSpotId;//景点id
    private String imageName;//图片
    private LatLng la;//经纬度
    private String kindType;//分类
    private String allName;
    private String content;
    private String points;

    private String hotelId;
    private String hotelDesId;
    private String notes;//备注信息

    /**
     * These three restaurant fields are not written to the Parcel, so a copy made through CREATOR
     * has null names and ids and false for the flag.
     */
    private String restaurantId;
    private String restaurantName;
    private boolean restaurantIsBaidu;
    private String hotelNameSelected;//选中酒店名称
    /**
     * Defaults to false and travels through the Parcel as a single byte, 1 or 0.
     */
    private boolean isSelected = false;//该景点或餐厅是否被选中，true代表选中

    private String provinceId;
    private String countyName;

    private boolean isHotelSelect;//记录这个酒店有没有被选中
    /**
     * A plain int with no range enforced here; it defaults to 0 and is carried through the Parcel
     * with writeInt.
     */
    private int count;
    /**
     * compareTo dereferences this value on both sides, so every item in a sorted list must have it
     * set to a non-null string.
     */
    private String firstLetter;//用于分组排序
    private String orderId;//行程顺序

    private String cityNameAttached;
    private boolean isArrange;//这个地点有没有被安排到行程中

    private String url;
    private String screen360;//360场景
    //子选项景点
    private String parentSpotId;
    private String parentSpotName;
    private String parentSpotType;
    private String parentSpotLocation;
    //展开体验数据
    private List<Destination> spotList = new ArrayList<>();

    private boolean isbaidu = false;//是否百度景点
    //酒店来源状态
    private int hotelSourceState = 0;

    public boolean isHotelSelect() {
        return isHotelSelect;
    }

    public void setHotelSelect(boolean hotelSelect) {
        isHotelSelect = hotelSelect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getHotelNameSelected() {
        return hotelNameSelected;
    }

    public void setHotelNameSelected(String hotelNameSelected) {
        this.hotelNameSelected = hotelNameSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScenicSpotName() {
        return scenicSpotName;
    }

    public void setScenicSpotName(String scenicSpotName) {
        this.scenicSpotName = scenicSpotName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Destination() {
    }

    public String getScenicSpotId() {
        return scenicSpotId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        this.scenicSpotId = scenicSpotId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    public LatLng getLa() {
        return la;
    }

    public void setLa(LatLng la) {
        this.la = la;
    }


    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getHotelDesId() {
        return hotelDesId;
    }

    public void setHotelDesId(String hotelDesId) {
        this.hotelDesId = hotelDesId;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getKindType() {
        return kindType;
    }

    public void setKindType(String kindType) {
        this.kindType = kindType;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public boolean isArrange() {
        return isArrange;
    }

    public void setArrange(boolean arrange) {
        isArrange = arrange;
    }

    public String getCityNameAttached() {
        return cityNameAttached;
    }

    public void setCityNameAttached(String cityNameAttached) {
        this.cityNameAttached = cityNameAttached;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public boolean isRestaurantIsBaidu() {
        return restaurantIsBaidu;
    }

    public void setRestaurantIsBaidu(boolean restaurantIsBaidu) {
        this.restaurantIsBaidu = restaurantIsBaidu;
    }

    public int getHotelSourceState() {
        return hotelSourceState;
    }

    public void setHotelSourceState(int hotelSourceState) {
        this.hotelSourceState = hotelSourceState;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int compareTo(Destination another) {
        // Equal letters compare as 0 at once, so two "@" items or two "#" items tie instead of
        // falling into the special cases below.
        if (getFirstLetter().equals(another.getFirstLetter())) {
            return 0;
        } else if (getFirstLetter().equals("@") || another.getFirstLetter().equals("#")) {
            return -1;
        } else if (getFirstLetter().equals("#") || another.getFirstLetter().equals("@")) {
            return 1;
        } else {
            // Any other pair falls back to String.compareTo, which returns a sign-carrying
            // difference rather than just -1 or 1; for example, "B" against "A" gives 1.
            return getFirstLetter().compareTo(another.getFirstLetter());
        }
    }

    public boolean isIsbaidu() {
        return isbaidu;
    }

    public void setIsbaidu(boolean isbaidu) {
        this.isbaidu = isbaidu;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScreen360() {
        return screen360;
    }

    public void setScreen360(String screen360) {
        this.screen360 = screen360;
    }

    public String getParentSpotId() {
        return parentSpotId;
    }

    public void setParentSpotId(String parentSpotId) {
        this.parentSpotId = parentSpotId;
    }

    public String getParentSpotName() {
        return parentSpotName;
    }

    public void setParentSpotName(String parentSpotName) {
        this.parentSpotName = parentSpotName;
    }

    public String getParentSpotType() {
        return parentSpotType;
    }

    public void setParentSpotType(String parentSpotType) {
        this.parentSpotType = parentSpotType;
    }

    public String getParentSpotLocation() {
        return parentSpotLocation;
    }

    public void setParentSpotLocation(String parentSpotLocation) {
        this.parentSpotLocation = parentSpotLocation;
    }

    public List<Destination> getSpotList() {
        return spotList;
    }

    public void setSpotList(List<Destination> spotList) {
        // Copies the given list's element references into the held list, so later changes to the
        // caller's list do not show here. Calling it twice with the same list duplicates the
        // entries, and a null argument makes ArrayList.addAll throw a NullPointerException.
        this.spotList.addAll(spotList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the layout of the Parcel, and the Parcel constructor must read
        // in exactly this order. Adding, removing or reordering a field on one side only shifts
        // every later read onto the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.scenes);
        dest.writeString(this.scenicSpotName);
        dest.writeString(this.address);
        dest.writeString(this.description);
        dest.writeString(this.commentScore);
        dest.writeString(this.commentNum);
        dest.writeString(this.scenicSpotId);
        dest.writeString(this.imageName);
        // The coordinate is written as a nested Parcelable, so the reading side needs a class
        // loader that can resolve LatLng.
        dest.writeParcelable(this.la, flags);
        dest.writeString(this.points);
        // Booleans are stored as one byte, 1 for true and 0 for false, and are read back with a
        // non-zero test.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.kindType);
        dest.writeString(this.allName);
        dest.writeString(this.content);
        dest.writeString(this.hotelDesId);
        dest.writeString(this.hotelId);
        dest.writeString(this.notes);
        dest.writeString(this.hotelNameSelected);
        dest.writeByte(this.isHotelSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeString(this.firstLetter);
        dest.writeByte(this.isArrange ? (byte) 1 : (byte) 0);
        dest.writeString(this.cityNameAttached);
        dest.writeString(this.provinceId);
        dest.writeString(this.countyName);
        dest.writeString(this.url);
        dest.writeString(this.screen360);
        dest.writeString(this.parentSpotId);
        dest.writeString(this.parentSpotName);
        dest.writeString(this.parentSpotType);
        dest.writeString(this.parentSpotLocation);
        // Each child is written by its own writeToParcel, so a nested list of places is flattened
        // recursively inside this one.
        dest.writeTypedList(this.spotList);
        dest.writeByte(this.isbaidu ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hotelSourceState);
        dest.writeString(this.orderId);
    }

    /**
     * Rebuilds an instance from the layout written by writeToParcel. Fields that are not part of
     * that layout keep their declared defaults: null for the plan names and traffic, and false for
     * the show flags.
     */
    protected Destination(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.scenes = in.readString();
        this.scenicSpotName = in.readString();
        this.address = in.readString();
        this.description = in.readString();
        this.commentScore = in.readString();
        this.commentNum = in.readString();
        this.scenicSpotId = in.readString();
        this.imageName = in.readString();
        // LatLng's own class loader is passed so the nested coordinate can be instantiated when
        // the Parcel is read back.
        this.la = in.readParcelable(LatLng.class.getClassLoader());
        this.points = in.readString();
        this.isSelected = in.readByte() != 0;
        this.kindType = in.readString();
        this.allName = in.readString();
        this.content = in.readString();
        this.hotelDesId = in.readString();
        this.hotelId = in.readString();
        this.notes = in.readString();
        this.hotelNameSelected = in.readString();
        this.isHotelSelect = in.readByte() != 0;
        this.count = in.readInt();
        this.firstLetter = in.readString();
        this.isArrange = in.readByte() != 0;
        this.cityNameAttached = in.readString();
        this.provinceId = in.readString();
        this.countyName = in.readString();
        this.url = in.readString();
        this.screen360 = in.readString();
        this.parentSpotId = in.readString();
        this.parentSpotName = in.readString();
        this.parentSpotType = in.readString();
        this.parentSpotLocation = in.readString();
        // Replaces the list created at construction with one rebuilt through CREATOR, so each
        // child is restored by this same constructor.
        this.spotList = in.createTypedArrayList(Destination.CREATOR);
        this.isbaidu = in.readByte() != 0;
        this.hotelSourceState = in.readInt();
        this.orderId = in.readString();
    }

    /**
     * These plan names are not part of the Parcel layout, so a copy made through CREATOR has all
     * three as null.
     */
    private String planCityName;
    private String planStartName;
    private String planEndName;

    public String getPlanCityName() {
        return planCityName;
    }

    public void setPlanCityName(String planCityName) {
        this.planCityName = planCityName;
    }

    public String getPlanStartName() {
        return planStartName;
    }

    public void setPlanStartName(String planStartName) {
        this.planStartName = planStartName;
    }

    public String getPlanEndName() {
        return planEndName;
    }

    public void setPlanEndName(String planEndName) {
        this.planEndName = planEndName;
    }

    /**
     * Both flags default to false and are not parceled. They are independent of whether a traffic
     * object is actually set.
     */
    private boolean showStartTraffic = false;
    private boolean showEndTraffic = false;

    public boolean isShowStartTraffic() {
        return showStartTraffic;
    }

    public void setShowStartTraffic(boolean showStartTraffic) {
        this.showStartTraffic = showStartTraffic;
    }

    public boolean isShowEndTraffic() {
        return showEndTraffic;
    }

    public void setShowEndTraffic(boolean showEndTraffic) {
        this.showEndTraffic = showEndTraffic;
    }

    public boolean isHaveStartTraffic() {
        // Tests only whether a start RouteTraffic has been assigned, regardless of the
        // showStartTraffic flag.
        return startTraffic != null ? true : false;
    }

    public boolean isHaveEndTraffic() {
        return endTraffic != null ? true : false;
    }

    public RouteTraffic getStartTraffic() {
        return startTraffic;
    }

    public void setStartTraffic(RouteTraffic startTraffic) {
        this.startTraffic = startTraffic;
    }

    public RouteTraffic getEndTraffic() {
        return endTraffic;
    }

    public void setEndTraffic(RouteTraffic endTraffic) {
        this.endTraffic = endTraffic;
    }

    /**
     * Both stay null until set, which is what the isHave methods test. They are also left out of
     * the Parcel, so a copy made through CREATOR reports no traffic.
     */
    private RouteTraffic startTraffic;
    private RouteTraffic endTraffic;

    /**
     * Android uses this to rebuild Destination objects from a Parcel, both for a single instance
     * and for the typed spotList.
     */
    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            // Returns an array of nulls with the requested length, for the framework to fill.
            return new Destination[size];
        }
    };
}
