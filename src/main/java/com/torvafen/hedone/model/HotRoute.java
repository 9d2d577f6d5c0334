/*
 * Describes a route entry by routeName, routeColor and routeURL. It is passed between components
 * as one serialized object inside a Parcel.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HotRoute implements Parcelable, Serializable {
    public static final Creator<HotRoute> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel parcel) {
            return (HotRoute) parcel.readSerializable();
        }

        public final Object[] newArray(int size) {
            return new HotRoute[size];
        }
    };
    public String routeColor;
    public String routeName;
    public String routeURL;

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    /**
     * Returns 0 because the parcel holds only serialized bytes and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
