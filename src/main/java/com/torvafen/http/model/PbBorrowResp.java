/*
 * Holds a borrow flag, a list of PicItem_RESPONSE books and one bookHistory item, parceled by
 * serializing the whole object. The nested items travel inside that graph, not through their own
 * CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PbBorrowResp implements Parcelable, Serializable {
    public boolean borrow;
    public List<PicItem_RESPONSE> books;
    /**
     * A null value here stays null after a parcel round trip.
     */
    public PicItem_RESPONSE bookHistory;

    public static final Creator<PbBorrowResp> CREATOR = new Creator<PbBorrowResp>() {
        @Override
        public PbBorrowResp createFromParcel(Parcel source) {
            return (PbBorrowResp) source.readSerializable();
        }

        @Override
        public PbBorrowResp[] newArray(int size) {
            return new PbBorrowResp[size];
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
