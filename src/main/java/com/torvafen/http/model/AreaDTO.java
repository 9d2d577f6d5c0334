/*
 * Carries an area's code, name and parent flag. It parcels itself by writing the whole object with
 * Java serialization and reading it back in CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AreaDTO implements Parcelable, Serializable {
    public String code;
    public String name;
    /**
     * As a primitive boolean this stays false unless set.
     */
    public boolean parent;
    public static final Parcelable.Creator<AreaDTO> CREATOR = new Parcelable.Creator<AreaDTO>() {
        @Override
        public AreaDTO createFromParcel(Parcel source) {
            return (AreaDTO) source.readSerializable();
        }

        @Override
        public AreaDTO[] newArray(int size) {
            return new AreaDTO[size];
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
