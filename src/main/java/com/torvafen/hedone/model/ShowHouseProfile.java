/*
 * Holds a nested child profile together with several counters and flags, and crosses Parcel
 * boundaries by Java serialization of the whole object rather than by writing each field.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 玩偶屋个人数据统计
 */
public class ShowHouseProfile implements Parcelable, Serializable {
    /**
     * This object is written in the same serialized graph as its parent, so its class must be
     * serializable too or writeToParcel fails.
     */
    public ChildProfile childProfile;
    public String birthdayString;
    public int levelCount;
    public int flowerCount;
    public int visitorCount;
    public int replyCount;
    public boolean printable;
    public String desc;
    public boolean inSchool;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ShowHouseProfile> CREATOR = new Creator() {
        public ShowHouseProfile createFromParcel(Parcel source) {
            return (ShowHouseProfile) source.readSerializable();
        }

        public ShowHouseProfile[] newArray(int size) {
            return new ShowHouseProfile[size];
        }
    };

}
