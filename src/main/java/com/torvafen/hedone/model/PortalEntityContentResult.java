/*
 * Returns one page of PortalEntity results with head and tail offsets and a when value; the whole
 * page, list included, is serialized into a Parcel in one call.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PortalEntityContentResult implements Parcelable, Serializable {
    public List<PortalEntity> entities;
    /**
     * Head and tail are separate ArgOffset objects serialized along with the list, so ArgOffset
     * must be serializable too.
     */
    public ArgOffset offsetHead;
    public ArgOffset offsetTail;
    public long when;

    public static final Creator<PortalEntityContentResult> CREATOR = new Creator() {
        public final PortalEntityContentResult[] newArray(int size) {
            return new PortalEntityContentResult[size];
        }

        public final PortalEntityContentResult createFromParcel(Parcel source) {
            return (PortalEntityContentResult) source.readSerializable();
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
