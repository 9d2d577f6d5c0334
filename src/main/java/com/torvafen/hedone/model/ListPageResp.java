/*
 * Carries a page name, the likable and liked flags, ads and units, and parcels the full nested
 * structure as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ListPageResp implements Parcelable, Serializable {
    public static final Creator<ListPageResp> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (ListPageResp) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new ListPageResp[size];
        }
    };
    /**
     * AdRoute and UnitItem elements are serialized along with their lists, so those types must be
     * Serializable for writeToParcel to succeed.
     */
    public List<AdRoute> ads;
    public boolean likable;
    public boolean liked;
    public String name;
    public List<UnitItem> units;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    public int describeContents() {
        return 0;
    }
}
