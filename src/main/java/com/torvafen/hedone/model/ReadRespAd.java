/*
 * An ad block made of a long value, a status code and a list of ads. ReadResp and ReadVideoResp
 * both embed it, and it parcels itself as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ReadRespAd implements Parcelable, Serializable {
    public long when;
    public int status;
    /**
     * Each AdDTO is serialized with this block and must be Serializable.
     */
    public List<AdDTO> ads;
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When ReadResp or ReadVideoResp is serialized, this object is written inside their graph
        // rather than through this method.
        dest.writeSerializable(this);
    }

    public static final Creator<ReadRespAd> CREATOR = new Creator() {
        @Override
        @SuppressWarnings("unchecked")
        public ReadRespAd createFromParcel(Parcel source) {
            return (ReadRespAd) source.readSerializable();
        }

        @Override
        public ReadRespAd[] newArray(int size) {
            return new ReadRespAd[size];
        }
    };
}
