/*
 * A simple id and name pair. It parcels itself by handing the whole object to Java serialization
 * and casting it back in CREATOR, so writeToParcel and createFromParcel must keep using the
 * matching serializable calls.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KeyValueDTO implements Parcelable, Serializable {
    public long id;
    public String name;

    public static final Parcelable.Creator<KeyValueDTO> CREATOR = new Parcelable.Creator<KeyValueDTO>() {
        @Override
        public KeyValueDTO createFromParcel(Parcel source) {
            return (KeyValueDTO) source.readSerializable();
        }

        @Override
        public KeyValueDTO[] newArray(int size) {
            return new KeyValueDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
