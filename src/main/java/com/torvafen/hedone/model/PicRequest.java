package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicRequest implements Parcelable, Serializable {
    public long bookId;
    public long childId;
    public String content;
    public long userPlanId;

    public static final Creator<PicRequest> CREATOR = new Creator() {
        public final PicRequest[] newArray(int size) {
            return new PicRequest[size];
        }

        // Returns a new deserialized copy, not the instance that was written, so changes on either
        // side are not shared.
        public final PicRequest createFromParcel(Parcel source) {
            return (PicRequest) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
