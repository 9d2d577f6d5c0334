/*
 * Holds a response made of live-cast items, a display name and ad routes. It crosses component
 * boundaries by putting itself into the Parcel as a single Serializable.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReadListLiveCastResp implements Parcelable, Serializable {
	// 直播课列表
	public List<ReadLiveCastItem> liveCasts;
	// 名称展示
	public String name;
    /**
     * Each AdRoute and ReadLiveCastItem in these lists is serialized with this object.
     */
    public List<AdRoute> ads;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ReadListLiveCastResp> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadListLiveCastResp createFromParcel(Parcel source) {
            // Reads exactly the one value that writeToParcel wrote. The cast throws
            // ClassCastException if the parcel's next value is a different Serializable type.
            return (ReadListLiveCastResp) source.readSerializable();
        }

        @Override
        public ReadListLiveCastResp[] newArray(int size) {
            return new ReadListLiveCastResp[size];
        }
    };
}
