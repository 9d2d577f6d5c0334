/*
 * Holds a ContentReply list and an int total, and carries itself through an Android Parcel by
 * Java-serializing the whole object, so writeToParcel and CREATOR must stay paired on
 * writeSerializable and readSerializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReplyEntity implements Parcelable, Serializable {
    public List<ContentReply> replies;
    public int total;

    public static final Creator<ReplyEntity> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (ReplyEntity) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new ReplyEntity[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
