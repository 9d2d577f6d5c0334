/*
 * Describes one header tab of the recommendation screen, with id, name and an action code kept as
 * a string, and parcels itself through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 精品推荐头部Tab
 */
public class HeadTab implements Parcelable, Serializable {

    public long id;
    public String name;
    /**
     * 1 新品 2 猜你喜欢 3 名师推荐 4 明星榜 5 本期主打 6 暖心绘本
     */
    public String action;

    public static final Creator<HeadTab> CREATOR = new Creator<HeadTab>() {
        @Override
        public HeadTab createFromParcel(Parcel source) {
            // The action code stays a string after reading back, so callers compare it as text.
            return (HeadTab)source.readSerializable();
        }

        @Override
        public HeadTab[] newArray(int size) {
            return new HeadTab[size];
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
