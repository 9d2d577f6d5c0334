package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolResponse implements Parcelable, Serializable {
    public long schoolId;
    public String name;
    public String address;
    public String logo;

    public static final Creator<SchoolResponse> CREATOR = new Creator<SchoolResponse>() {
        @Override
        public SchoolResponse createFromParcel(Parcel source) {
            return (SchoolResponse) source.readSerializable();
        }

        @Override
        public SchoolResponse[] newArray(int size) {
            return new SchoolResponse[size];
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
