/*
 * Holds a list of quick reply strings and a list of FeedbackGroup entries, and parcels itself by
 * serializing the whole object. The FeedbackGroup elements go inside that graph rather than
 * through FeedbackGroup.CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SMSyncDataResp implements Parcelable, Serializable {
    /**
     * 快速回复，客户端缓存
     */
    public List<String> quickReplys;
    /**
     * An empty list and a null list stay distinct after a parcel round trip.
     */
    public List<FeedbackGroup> movetoGroups;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SMSyncDataResp> CREATOR = new Creator<SMSyncDataResp>() {
        @Override
        public SMSyncDataResp createFromParcel(Parcel source) {
            return (SMSyncDataResp) source.readSerializable();
        }

        @Override
        public SMSyncDataResp[] newArray(int size) {
            return new SMSyncDataResp[size];
        }
    };
}
