/*
 * Holds one spot's own text fields and location, plus an embedded Hotel that the hotel-,
 * Baidu-flag, source-state and order-id accessors read and write through. It moves between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must keep one shared
 * field order, and through Java serialization under a fixed serialVersionUID. The spot list mData
 * is parceled recursively with the same CREATOR, so nested spots use the same format. Getters
 * return stored values unchanged, except getCommentScore, which substitutes "0" for a missing
 * score.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class ScenicSpot implements Parcelable, Serializable {
    /**
     * Kept fixed because Java serialization matches streams by this id alone, so with it
     * unchanged, added fields read back as defaults and removed ones are skipped rather than
     * failing the read.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String readCount;
    private String allname;
    private String imageUrl;
    private String commentNum;
    private String distance;
    private String content;
    private String commentScore;
    private String address;
    private LatLng la;
    /**
     * Created eagerly so that a spot built by any constructor, including the Parcel one, already
     * has a Hotel before any delegating accessor runs, since they dereference it without a null
     * check.
     */
    private Hotel hotel = new Hotel();
    private String price;
    private String openTime;
    private int hotelSourceState;
    private String kindType;
    private String isSame_scene360;

    /**
     * A numeric distance kept apart from the string distance field; the two are set independently
     * and nothing here keeps them in step. It defaults to 0 and is carried through parceling.
     */
    public float getRealDistance() {
        return realDistance;
    }

    public void setRealDistance(float realDistance) {
        this.realDistance = realDistance;
    }

    private float realDistance;
    private String destId;
    private List<String> kindNameList;
    private String type;
    private String note;
    private String playDate;
    private String linkText;
    private String linkText2;
    private String linkUrl;
    private String advertImageUrl;
    private String messageType;
    private String url;
    private   String  screen360;
    /**
     * Starts at 1 for every new instance; the Parcel constructor then overwrites it with the value
     * that was written.
     */
    private int routeDiaryStatus = 1;
    private String guideVoice;
    private String guideText;
    private String guideType;
    private String restaurantId;
    private String restaurantName;
    private String restaurantIsBaidu;

    /**
     * Returns the stored list itself, not a copy, so callers that add to it change this spot. When
     * parceled, each element is written in full by writeToParcel.
     */
    public List<ScenicSpot> getmData() {
        return mData;
    }

    public void setmData(List<ScenicSpot> mData) {
        this.mData = mData;
    }

    private List<ScenicSpot> mData;

    public String getStartCityName() {
        return startCityName;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    private String startCityName;
    private String orderId;
    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getKindType() {
        return kindType;
    }

    public void setKindType(String kindType) {
        this.kindType = kindType;
    }

    /**
     * Not written by writeToParcel, so it is null after a spot crosses a Parcel; ChildSpot
     * implements Serializable so the list can go through Java serialization with the spot.
     */
    private List<ChildSpot> mChildSpots;
    public List<ChildSpot> getChildSpots() {
        return mChildSpots;
    }

    public void setChildSpots(List<ChildSpot> childSpots) {
        mChildSpots = childSpots;
    }
    /**
     * Reads through to whichever Hotel is current, so after setHotel the value comes from the new
     * object.
     */
    public Boolean getIsBaidu() {
        return hotel.getIsBaidu();
    }

    public void setIsBaidu(Boolean isBaidu) {
        hotel.setIsBaidu(isBaidu);
    }

    /**
     * Reads the hotel's value. Hotel source state is not parceled, so after unparceling this is
     * whatever a new Hotel starts with.
     */
    public int getHotelSourceState() {
        return hotel.getHotelSourceState();
    }

    public void setHotelSourceState(int hotelSourceState) {
        hotel.setHotelSourceState(hotelSourceState);
    }
    public String getIsSame_scene360() {
        return isSame_scene360;
    }

    public void setIsSame_scene360(String isSame_scene360) {
        this.isSame_scene360 = isSame_scene360;
    }

    public String getHotelName() {
        return hotel.getName();
    }

    public void setHotelName(String hotelName) {
        hotel.setName(hotelName);
    }
    /**
     * Fills the spot fields and the embedded hotel, including order id and source state. The la
     * argument goes only to the hotel's location; this spot's own la stays null until setLa is
     * called.
     */
    public ScenicSpot(String allname, String name, String imageUrl, String
            hotelAddress,
                      String hotelName, LatLng la, String hotelId, String
            address, String hotelDestId, Boolean isBaidu,
                      int hotelSourceState, String orderId, String content, String
            type) {
        super();
        this.hotel.setName(hotelName);
        this.hotel.setAddress(hotelAddress);
        this.hotel.setId(hotelId);
        this.hotel.setLa(la);
        this.hotel.setDestId(hotelDestId);
        this.hotel.setIsBaidu(isBaidu);
        this.hotel.setOrderId(orderId);
        this.hotel.setHotelSourceState(hotelSourceState);
        this.allname = allname;
        this.name = name;
        this.imageUrl = imageUrl;
        this.address = address;
        this.content = content;
        this.type = type;

    }
    /**
     * Same as the fuller constructor, but order id and hotel source state keep the new Hotel's
     * defaults. Here too la sets only the hotel location.
     */
    public ScenicSpot(String allname, String name, String imageUrl, String
            hotelAddress,
                      String hotelName, LatLng la, String hotelId, String
            address, String hotelDestId, Boolean isBaidu, String content, String
                              type) {
        super();
        this.hotel.setName(hotelName);
        this.hotel.setAddress(hotelAddress);
        this.hotel.setId(hotelId);
        this.hotel.setLa(la);
        this.hotel.setDestId(hotelDestId);
        this.hotel.setIsBaidu(isBaidu);

        this.allname = allname;
        this.name = name;
        this.imageUrl = imageUrl;
        this.address = address;
        this.content = content;
        this.type = type;
    }

    /**
     * Builds a light spot with only name, kind names, type and note; the list is stored as given,
     * and the hotel is the default one from the field initializer.
     */
    public ScenicSpot(String name, List<String> kindName, String type, String
            note) {
        this.name = name;
        this.note = note;
        this.kindNameList = kindName;
        this.type = type;
    }

    public List<String> getKindNameList() {
        return kindNameList;
    }

    public void setKindNameList(List<String> kindName) {
        this.kindNameList = kindName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LatLng getLa() {
        return la;
    }

    public void setLa(LatLng la) {
        this.la = la;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Everything starts as null or 0 apart from the field defaults: a new Hotel and
     * routeDiaryStatus 1.
     */
    public ScenicSpot() {
        super();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both come back as "0", while " " is returned
     * as is. The stored field is untouched, and writeToParcel writes the raw field, so a null
     * score is still null after unparceling.
     */
    public String getCommentScore() {
        return TextUtils.isEmpty(commentScore) ? "0" : commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getId() {
        return id;
    }

    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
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

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public String getAllname() {
        return allname;
    }

    public void setAllname(String allname) {
        this.allname = allname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getHotelId() {
        return hotel.getId();
    }

    public void setHotelId(String id) {
        hotel.setId(id);
    }

    public LatLng getHotelLa() {
        return hotel.getLa();
    }

    public void setHotelLa(LatLng la) {
        hotel.setLa(la);
    }

    public String getHotelDestId() {
        return hotel.getDestId();
    }

    public void setHotelDestId(String destId) {
        hotel.setDestId(destId);
    }

    public String getHotelAddress() {
        return hotel.getAddress();
    }

    public void setHotelAddress(String hotelAddress) {
        hotel.setAddress(hotelAddress);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Stores the given instance, not a copy, so later edits to it show here, and every
     * hotel-delegating getter, getOrderId included, reads from it afterwards.
     */
    public void setHotel(Hotel hotel) {
        this.hotel = hotel;
    }

    public Hotel getHotel() {
        return hotel;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkText2() {
        return linkText2;
    }

    public void setLinkText2(String linkText2) {
        this.linkText2 = linkText2;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAdvertImageUrl() {
        return advertImageUrl;
    }

    public void setAdvertImageUrl(String advertImageUrl) {
        this.advertImageUrl = advertImageUrl;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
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

    public int getRouteDiaryStatus() {
        return routeDiaryStatus;
    }

    public void setRouteDiaryStatus(int routeDiaryStatus) {
        this.routeDiaryStatus = routeDiaryStatus;
    }

    public String getGuideVoice() {
        return guideVoice;
    }

    public void setGuideVoice(String guideVoice) {
        this.guideVoice = guideVoice;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getGuideType() {
        return guideType;
    }

    public void setGuideType(String guideType) {
        this.guideType = guideType;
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

    public String getRestaurantIsBaidu() {
        return restaurantIsBaidu;
    }

    public void setRestaurantIsBaidu(String restaurantIsBaidu) {
        this.restaurantIsBaidu = restaurantIsBaidu;
    }

    public String getOrderId() {
        return hotel.getOrderId();
    }

    public void setOrderId(String orderId) {
        hotel.setOrderId(orderId);
    }
    private RouteTraffic startTraffic;
    private RouteTraffic endTraffic;

    /**
     * True only while a traffic object is set. Neither traffic field is parceled, so both checks
     * return false on an unparceled spot.
     */
    public boolean isHaveStartTraffic() {
        return startTraffic != null;
    }

    public boolean isHaveEndTraffic() {
        return endTraffic != null;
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

    @Override
    public int describeContents() {
        // 0 declares that the parceled contents hold no file descriptors.
        return 0;
    }

    /**
     * The order of writes is the parcel format. The Parcel constructor reads the same values back
     * by position, so a field added, removed or moved here must change the same way there, or
     * every later field is read shifted. The embedded hotel, isSame_scene360, the child spots and
     * the traffic objects are not written, only the hotel's order id. After unparceling, hotel is
     * a new default Hotel holding that order id, which drops hotel name and address, and the rest
     * are null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.readCount);
        dest.writeString(this.allname);
        dest.writeString(this.imageUrl);
        dest.writeString(this.commentNum);
        dest.writeString(this.distance);
        dest.writeString(this.content);
        dest.writeString(this.commentScore);
        dest.writeString(this.address);
        dest.writeParcelable(this.la, flags);
        dest.writeString(this.price);
        dest.writeString(this.openTime);
        dest.writeString(this.kindType);
        dest.writeFloat(this.realDistance);
        dest.writeString(this.destId);
        dest.writeStringList(this.kindNameList);
        dest.writeString(this.type);
        dest.writeString(this.note);
        dest.writeString(this.playDate);
        dest.writeString(this.linkText);
        dest.writeString(this.linkText2);
        dest.writeString(this.linkUrl);
        dest.writeString(this.advertImageUrl);
        dest.writeString(this.messageType);
        dest.writeString(this.url);
        dest.writeString(this.screen360);
        dest.writeInt(this.routeDiaryStatus);
        dest.writeString(this.guideVoice);
        dest.writeString(this.guideText);
        dest.writeString(this.guideType);
        dest.writeString(this.restaurantId);
        dest.writeString(this.restaurantName);
        dest.writeString(this.restaurantIsBaidu);
        dest.writeTypedList(this.mData);
        dest.writeString(this.startCityName);
        // The hotel's order id, the one getOrderId and setOrderId use.
        dest.writeString(getOrderId());
    }

    /**
     * Field initializers run before this body, so hotel is already a new Hotel when setOrderId
     * stores the last value read. Each read must match writeToParcel's type and position one for
     * one.
     */
    protected ScenicSpot(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.readCount = in.readString();
        this.allname = in.readString();
        this.imageUrl = in.readString();
        this.commentNum = in.readString();
        this.distance = in.readString();
        this.content = in.readString();
        this.commentScore = in.readString();
        this.address = in.readString();
        // The LatLng class loader is passed so the parceled location's class can be resolved when
        // it is read back.
        this.la = in.readParcelable(LatLng.class.getClassLoader());
        this.price = in.readString();
        this.openTime = in.readString();
        this.kindType = in.readString();
        this.realDistance = in.readFloat();
        this.destId = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a missing
        // kind list stays null.
        this.kindNameList = in.createStringArrayList();
        this.type = in.readString();
        this.note = in.readString();
        this.playDate = in.readString();
        this.linkText = in.readString();
        this.linkText2 = in.readString();
        this.linkUrl = in.readString();
        this.advertImageUrl = in.readString();
        this.messageType = in.readString();
        this.url = in.readString();
        this.screen360 = in.readString();
        this.routeDiaryStatus = in.readInt();
        this.guideVoice = in.readString();
        this.guideText = in.readString();
        this.guideType = in.readString();
        this.restaurantId = in.readString();
        this.restaurantName = in.readString();
        this.restaurantIsBaidu = in.readString();
        // Unparcels the nested spots with this class's CREATOR, so each runs this same
        // constructor; a null list written by writeTypedList reads back as null.
        this.mData = in.createTypedArrayList(ScenicSpot.CREATOR);
        this.startCityName = in.readString();
        // Last read because it was the last write; the value goes into the hotel, not into this
        // class's own orderId field.
        setOrderId(in.readString());
    }

    /**
     * Android finds this public static CREATOR by reflection to rebuild ScenicSpot from a Parcel,
     * including the recursive mData read above; newArray supplies typed arrays.
     */
    public static final Creator<ScenicSpot> CREATOR = new Creator<ScenicSpot>() {
        @Override
        public ScenicSpot createFromParcel(Parcel source) {
            return new ScenicSpot(source);
        }

        @Override
        public ScenicSpot[] newArray(int size) {
            return new ScenicSpot[size];
        }
    };

    /**
     * An id and name pair. Its fields are package-private, so code in this package can set them
     * without the setters.
     */
    public static class ChildSpot implements Serializable {
        String SpotId;

        public String getSpotId() {
            return SpotId;
        }

        public void setSpotId(String spotId) {
            SpotId = spotId;
        }

        public String getSpotName() {
            return spotName;
        }

        public void setSpotName(String spotName) {
            this.spotName = spotName;
        }

        String spotName;
    }
}
