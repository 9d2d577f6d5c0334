/*
 * Carries a picture string and the sync time for the attention menu. It parcels itself by
 * serializing the whole object with Java serialization and reading it back in CREATOR.
 */
package com.torvafen.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 关注menu
 */

public class MyAttentionMenuResp implements Parcelable, Serializable {
    public String picture;
    /** 关注menu同步时间 **/
    public long attentionSyncTime;

    public static final Creator<MyAttentionMenuResp> CREATOR = new Creator<MyAttentionMenuResp>() {
        @Override
        public MyAttentionMenuResp createFromParcel(Parcel source) {
            return (MyAttentionMenuResp) source.readSerializable();
        }

        @Override
        public MyAttentionMenuResp[] newArray(int size) {
            return new MyAttentionMenuResp[size];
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
