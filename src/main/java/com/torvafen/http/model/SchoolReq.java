/*
 * Plain public-field record of a school that crosses Android component boundaries by serializing
 * itself whole into a Parcel and reading itself back with the matching cast.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SchoolReq implements Parcelable, Serializable {
    public int childNum;
    /**
     * This list is serialized along with the object, so the list implementation and its elements
     * must be Serializable; a null list comes back as null.
     */
    public List<String> classNames;
    public String cellphone;
    public String contact;
    public boolean open;
    public int level;
    public String city;
    public long schoolId;
    public String schoolName;

    public static final Creator<SchoolReq> CREATOR = new Creator<SchoolReq>() {
        @Override
        public SchoolReq createFromParcel(Parcel source) {
            return (SchoolReq) source.readSerializable();
        }

        @Override
        public SchoolReq[] newArray(int size) {
            return new SchoolReq[size];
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
