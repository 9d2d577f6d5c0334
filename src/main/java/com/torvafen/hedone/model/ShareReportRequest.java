/*
 * Request body with a title and content that parcels itself by Java serialization, with CREATOR
 * returning the typed ShareReportRequest rather than Object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareReportRequest implements Parcelable,Serializable {
    public String title;
    public String content;
    public static final Creator<ShareReportRequest> CREATOR = new Parcelable.Creator() {

        public ShareReportRequest createFromParcel(Parcel source) {
            return (ShareReportRequest) source.readSerializable();
        }

        // Returns an array of nulls of the requested size for the caller to fill.
        public ShareReportRequest[] newArray(int size) {
            return new ShareReportRequest[size];
        }
    };
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
