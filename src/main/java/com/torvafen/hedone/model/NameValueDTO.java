/*
 * Carries a name and a value string and passes across Android parcels by Java-serializing the
 * entire object rather than writing fields one at a time.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NameValueDTO implements Parcelable, Serializable {
    public String name;
    public String value;

    public static final Creator<NameValueDTO> CREATOR = new Creator() {
        public final NameValueDTO[] newArray(int size) {
            return new NameValueDTO[size];
        }

        // Returns the object that writeToParcel stored; the cast holds because this same class
        // wrote it.
        public final NameValueDTO createFromParcel(Parcel source) {
            return (NameValueDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
