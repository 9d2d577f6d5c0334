/*
 * Request body pairing repliedId with text content; it crosses Parcels as one Java-serialized
 * blob, written by writeToParcel and rebuilt by CREATOR.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ReplyReq implements Parcelable, Serializable {
    public long repliedId;//回复ID
    public String content;
    public static final Creator<ReplyReq> CREATOR = new Parcelable.Creator() {
        public ReplyReq createFromParcel(Parcel in) {
            // Throws ClassCastException if the next parcel value is not a ReplyReq.
            return (ReplyReq) in.readSerializable();
        }

        public ReplyReq[] newArray(int size) {
            return new ReplyReq[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
