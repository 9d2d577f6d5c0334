/*
 * Holds a narrower user card than UserCardResp, using a subset of its field names without the
 * relations, powers, removeFamily, notDisturb and black fields, and moves across a Parcel as one
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserCardResponse implements Parcelable, Serializable {
    public String cellphone;
    public String desp;
    public String position;
    public String picture;
    public String name;
    public int userType;
    public String className;
    public long userId;
    public boolean sendable;
    public List<String> homepage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, including the homepage list, through Java serialization; a null
        // list stays null on the other side.
        dest.writeSerializable(this);
    }

    public static final Creator<UserCardResponse> CREATOR = new Creator<UserCardResponse>() {
        @Override
        public UserCardResponse createFromParcel(Parcel parcel) {
            return (UserCardResponse) parcel.readSerializable();
        }

        @Override
        public UserCardResponse[] newArray(int size) {
            return new UserCardResponse[size];
        }
    };
}
