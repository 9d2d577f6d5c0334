package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildVipDTO implements Parcelable, Serializable {
    public long childId;
    public String name;
    public String picture;
    /** The child's membership, as a line of text. */
    public String firstDesp;
    /** The child's borrowing membership, as a line of text. */
    public String secondDesp;
    /** The page where the membership is bought. */
    public String payUrl;

    public static final Creator<ChildVipDTO> CREATOR = new Creator<ChildVipDTO>() {
        @Override
        public ChildVipDTO createFromParcel(Parcel source) {
            return (ChildVipDTO) source.readSerializable();
        }

        @Override
        public ChildVipDTO[] newArray(int size) {
            return new ChildVipDTO[size];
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
