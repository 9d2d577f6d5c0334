/*
 * Describes one navigation entry with a name, icon and route string, and parcels itself by writing
 * the whole object as one Serializable entry.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NavItem implements Parcelable, Serializable {
    public String name;
    public String icon;
    public String route;

    public static final Creator<NavItem> CREATOR = new Creator() {
        public final NavItem[] newArray(int size) {
            return new NavItem[size];
        }

        public final NavItem createFromParcel(Parcel source) {
            return (NavItem) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out through Java serialization, so any field added later must also be serializable
     * or the write throws.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
