/*
 * Asks for portal content with an ArgOffset, a device number string and an int os type, and
 * parcels itself through Java serialization of the whole request.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PortalRequst implements Parcelable, Serializable {

    public ArgOffset offsets;
    public String deviceNum;
    /**
     * The int is stored as set; nothing here restricts its values.
     */
    public int osType;

    public static final Creator<PortalRequst> CREATOR = new Creator() {
        public final PortalRequst[] newArray(int size) {
            return new PortalRequst[size];
        }

        public final PortalRequst createFromParcel(Parcel source) {
            return (PortalRequst) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
