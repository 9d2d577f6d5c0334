/*
 * Adds no fields to PageItem but declares its own CREATOR, so parcel readers that look up the
 * creator on this class get a PlanHomePageItem back.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlanHomePageItem extends PageItem implements Parcelable, Serializable {

    public static final Creator<PlanHomePageItem> CREATOR = new Creator() {
        public final PlanHomePageItem[] newArray(int size) {
            return new PlanHomePageItem[size];
        }

        // Serialization restores the exact class that was written, so the cast succeeds only when
        // a PlanHomePageItem was stored.
        public final PlanHomePageItem createFromParcel(Parcel source) {
            return (PlanHomePageItem) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
