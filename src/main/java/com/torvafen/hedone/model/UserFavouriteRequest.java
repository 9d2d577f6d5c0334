/*
 * Names one item to favourite by id and type code and, like the other models in this package, is
 * parcelled by serializing the whole object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户收藏
 */
public class UserFavouriteRequest implements Parcelable, Serializable {
    public long favouriteId;
    /**
     * Stored as a raw int; the allowed codes are decided outside this class, and nothing here
     * checks the value.
     */
    public int favouriteType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserFavouriteRequest> CREATOR = new Creator<UserFavouriteRequest>() {
        @Override
        public UserFavouriteRequest createFromParcel(Parcel parcel) {
            return (UserFavouriteRequest) parcel.readSerializable();
        }

        @Override
        public UserFavouriteRequest[] newArray(int size) {
            return new UserFavouriteRequest[size];
        }
    };

}
