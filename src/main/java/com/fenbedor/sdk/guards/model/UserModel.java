/*
 * Parcelable record of a user with phone, name, sex and user id. USER_MODEL_KEY is a constant key
 * string. The constructors that take a sex value normalize it, and any value other than MALE or
 * FEMALE becomes MALE. The phone-only constructor keeps the defaults: empty name, FEMALE and empty
 * id. writeToParcel and the Parcel constructor must use the same order (phone, name, sex, id)
 * because Parcel reads are positional.
 */
package com.fenbedor.sdk.guards.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {
    public static final String USER_MODEL_KEY = "user_model_key";
    private String mName = "";
    /**
     * FEMALE is declared below, but static constants are set before any instance initializer runs,
     * so new objects start at 0.
     */
    private int mSex = FEMALE;
    private String mPhone;
    private String mUserId = "";
    public static final int MALE = 1;
    public static final int FEMALE = 0;

    /**
     * The reads must mirror writeToParcel exactly. Swapping two readString calls would silently
     * exchange phone and name.
     */
    protected UserModel(Parcel in) {
        mPhone = in.readString();
        mName = in.readString();
        mSex = in.readInt();
        mUserId = in.readString();
    }

    public UserModel(String phone) {
        this.mPhone = phone;
    }

    public UserModel(String phone, String name, int sex) {
        this.mPhone = phone;
        this.mName = name;
        // Example: sex 5 fails both checks and is stored as MALE (1), while sex 0 stays FEMALE.
        if (sex == MALE || sex == FEMALE) {
            mSex = sex;
        } else {
            mSex = MALE;
        }
    }

    public UserModel(String userId, String phone, String name, int sex) {
        this.mUserId = userId;
        this.mPhone = phone;
        this.mName = name;
        if (sex == MALE || sex == FEMALE) {
            mSex = sex;
        } else {
            mSex = MALE;
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public int getSex() {
        return mSex;
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPhone);
        dest.writeString(mName);
        dest.writeInt(mSex);
        dest.writeString(mUserId);
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "mPhone='" + mPhone + '\'' +
                ", mName='" + mName + '\'' +
                ", mSex=" + mSex +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}
