/*
 * Carries a child's id, picture, displayName, desp and gender, and crosses Parcels as a single
 * serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChildBriefInfoDTO implements Parcelable, Serializable {

    /**
     * id and gender are primitives that default to 0; the String fields default to null and stay
     * null through the round trip.
     */
    public long id;
    /* 头像*/
    public String picture;
    /* 昵称*/
    public String displayName;
    /* 描述*/
    public String desp;
    /* 性别*/
    public int gender;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ChildBriefInfoDTO> CREATOR = new Creator<ChildBriefInfoDTO>() {
        @Override
        public ChildBriefInfoDTO createFromParcel(Parcel source) {
            return (ChildBriefInfoDTO) source.readSerializable();
        }

        @Override
        public ChildBriefInfoDTO[] newArray(int size) {
            return new ChildBriefInfoDTO[size];
        }
    };
}
