/*
 * Holds one option, a numeric id plus color, description and picture-address strings, parcelled as
 * a single Java-serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OptionsDTO implements Parcelable, Serializable {
    public long optionsId;
    public String color;
    public String desp;
    public String picAddr;

    public static final Creator<OptionsDTO> CREATOR = new Creator() {
        public final OptionsDTO[] newArray(int size) {
            return new OptionsDTO[size];
        }

        // Reads back exactly one serializable value, so it pairs only with writeToParcel below; a
        // parcel written field by field would not decode here.
        public final OptionsDTO createFromParcel(Parcel source) {
            return (OptionsDTO) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
