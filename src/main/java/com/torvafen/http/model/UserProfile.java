/*
 * User profile as public fields, carried through Parcels by Java serialization and also nested
 * inside UserLoginResult, where it is written within that object's stream.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户资料信息
 */
public class UserProfile implements Parcelable, Serializable {
    public long id;
    public int status;
    public int userType;
    public String picture;
    public String cellphone;
    public String displayName;
    public String account;
    public long schoolId;
    public boolean deleted;
    public int gender;
    public long wawaCurrency;
    public long updateTime;
    public boolean hasReadPlan;
    public boolean schoolMaster;

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return (UserProfile)source.readSerializable();
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No serialVersionUID is declared, so Java derives one from the class shape; a reader
        // whose UserProfile has different fields rejects the data with InvalidClassException.
        dest.writeSerializable(this);
    }

}
