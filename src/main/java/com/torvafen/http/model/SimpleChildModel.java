/*
 * Small child record (id, name, picture, and birthday as a long) that Android parcels by
 * Java-serializing the whole object.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleChildModel implements Parcelable, Serializable {
    public String picture;
    public String displayName;
    public long id;
    public long birthday;
    public static final Creator<SimpleChildModel> CREATOR = new Creator<SimpleChildModel>() {

        @Override
        public SimpleChildModel createFromParcel(Parcel source) {
            return (SimpleChildModel)source.readSerializable();
        }

        @Override
        public SimpleChildModel[] newArray(int size) {
            // The new array holds only nulls and the caller fills each slot; a negative size
            // throws NegativeArraySizeException.
            return new SimpleChildModel[size];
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
