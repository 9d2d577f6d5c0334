/*
 * Extends ClassAlbumDTO with the album's replies, an operate permission flag and a video string;
 * the combined object is parceled as one Java-serialized value.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ClassAlbumDetailResponse extends ClassAlbumDTO implements Parcelable, Serializable {

    public static final Creator<ClassAlbumDetailResponse> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (ClassAlbumDetailResponse) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ClassAlbumDetailResponse[size];
        }
    };

    /**
     * The ReplyDTO elements and the list type must be Serializable, or writeToParcel throws at
     * runtime.
     */
    public List<ReplyDTO>      replys;
    public boolean canOpt;
    public String video;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
