/*
 * Pairs a desp text with the list of DepositeChoiceDTO options, and parcels the whole object
 * through Java serialization. Each option travels inside that one serialized graph rather than
 * through its own CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * VIP购买资源回复结果
 */

public class BookVipResp implements Parcelable, Serializable {
    public String desp;
    /**
     * A null list stays null after parceling.
     */
    public List<DepositeChoiceDTO> deposites;
    public static final Parcelable.Creator<BookVipResp> CREATOR = new Parcelable.Creator<BookVipResp>() {
        @Override
        public BookVipResp createFromParcel(Parcel source) {
            return (BookVipResp) source.readSerializable();
        }

        @Override
        public BookVipResp[] newArray(int size) {
            return new BookVipResp[size];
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
