/*
 * Page response with name and subtitle texts, a UnitItem list plus a UnitItem head and a
 * CartUnitItem subHead, and hasMore, liked and playAll flags, all parceled as one serialized
 * object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SeriesPageResp implements Parcelable, Serializable {
    public String name;
    public String subtitle;
    public String subdesp;
    public List<UnitItem> units;
    public UnitItem head;
    /**
     * Must be Serializable at runtime, like head and the units elements, or writeToParcel fails.
     */
    public CartUnitItem subHead;
    public boolean hasMore;
    public boolean liked;
    public boolean playAll;

    public static final Creator<SeriesPageResp> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return (SeriesPageResp) in.readSerializable();
        }

        public Object[] newArray(int size) {
            return new SeriesPageResp[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
