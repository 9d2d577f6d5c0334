/*
 * Asks for one user's homepage by user id plus a paging offset, and is parcelled as a single
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserHomepageRequest implements Parcelable, Serializable {
    public long userId;
    /**
     * Serialized with the request, so ArgOffset must be Serializable; a null offset is kept as
     * null.
     */
    public ArgOffset offset;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<UserHomepageRequest> CREATOR = new Creator<UserHomepageRequest>() {
        @Override
        public UserHomepageRequest createFromParcel(Parcel parcel) {
            return (UserHomepageRequest) parcel.readSerializable();
        }

        @Override
        public UserHomepageRequest[] newArray(int size) {
            return new UserHomepageRequest[size];
        }
    };
}
