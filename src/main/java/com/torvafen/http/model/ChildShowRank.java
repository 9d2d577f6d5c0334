package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildShowRank implements Parcelable, Serializable {
    public String childPicture;
    public long childId;
    public String childName;
    public long childBirthday;
    public int sevenDayTotal;

    public static final Creator<ChildShowRank> CREATOR = new Creator<ChildShowRank>() {
        @Override
        public ChildShowRank createFromParcel(Parcel source) {
            return (ChildShowRank) source.readSerializable();
        }

        @Override
        public ChildShowRank[] newArray(int size) {
            return new ChildShowRank[size];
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
