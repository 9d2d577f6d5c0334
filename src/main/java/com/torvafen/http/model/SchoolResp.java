/*
 * Public-field record of a school with descriptive text fields, passed through Parcels by
 * Java-serializing the whole instance in writeToParcel and casting it back in CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolResp implements Parcelable, Serializable {
    public String city;
    public String cityName;
    public String classDesp;
    public String contact;
    public int childNum;
    public boolean open;
    public int level;
    public String levelDesp;
    public long schoolId;
    public String schoolName;
    public String cellphone;
    public String qrCode;

    public static final Creator<SchoolResp> CREATOR = new Creator<SchoolResp>() {
        @Override
        public SchoolResp createFromParcel(Parcel source) {
            // Reads the next serialized object; if the parcel holds another class at this
            // position, the cast throws ClassCastException.
            return (SchoolResp) source.readSerializable();
        }

        @Override
        public SchoolResp[] newArray(int size) {
            return new SchoolResp[size];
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
