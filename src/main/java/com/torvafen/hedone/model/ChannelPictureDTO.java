/*
 * Holds a picture's id, address string and createTime, and moves through a Parcel by Java
 * serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChannelPictureDTO implements Parcelable, Serializable {

    public long id;
    public String picture;
    /**
     * A plain long copied unchanged through the round trip; the class does no conversion on it.
     */
    public long createTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChannelPictureDTO> CREATOR = new Creator<ChannelPictureDTO>() {
        @Override
        public ChannelPictureDTO createFromParcel(Parcel source) {
            // Deserializing builds a new object, so changes made to it do not reach the instance
            // that was written.
            return (ChannelPictureDTO) source.readSerializable();
        }

        @Override
        public ChannelPictureDTO[] newArray(int size) {
            return new ChannelPictureDTO[size];
        }
    };
}
