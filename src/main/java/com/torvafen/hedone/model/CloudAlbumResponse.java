/*
 * Groups album summaries under a root string: all photos, all videos, the class album and a list
 * of further month albums, all parceled together as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CloudAlbumResponse implements Parcelable, Serializable {

    public static final Creator<CloudAlbumResponse> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel source) {
            return (CloudAlbumResponse) source.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new CloudAlbumResponse[size];
        }
    };

    public String                  root;
    public MonthAlbumDTO           allPhoto;
    public MonthAlbumDTO           allVideo;
    public MonthAlbumDTO           classAlbum;
    /**
     * Every MonthAlbumDTO referenced here must be Serializable for writeToParcel to succeed.
     */
    public List<MonthAlbumDTO> list;

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
