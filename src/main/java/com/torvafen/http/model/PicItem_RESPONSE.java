/*
 * Has the same four fields as PicItem and is the element type used by PbBorrowResp. It parcels via
 * Java serialization. Because the serialized form records the class name, a PicItem_RESPONSE
 * cannot be read back as a PicItem.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicItem_RESPONSE implements Parcelable, Serializable {
    public long id;
    public String name;
    public String pic;
    public String desp;

    public static final Creator<PicItem_RESPONSE> CREATOR = new Creator<PicItem_RESPONSE>() {
        @Override
        public PicItem_RESPONSE createFromParcel(Parcel source) {
            return (PicItem_RESPONSE) source.readSerializable();
        }

        @Override
        public PicItem_RESPONSE[] newArray(int size) {
            return new PicItem_RESPONSE[size];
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
