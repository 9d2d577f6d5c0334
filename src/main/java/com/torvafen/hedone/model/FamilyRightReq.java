/*
 * Request to set a family member's visibility for one child, identified by child and user ids, and
 * parcelled through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 权限控制
 */
public class FamilyRightReq implements Parcelable, Serializable {

    /**
     * 孩子id
     */
    public long childId;

    /**
     * 用户id
     */
    public long userId;

    /**
     * 是否可见  0 可见  1 不可见
     */
    public int familyRight;

    public static final Creator<FamilyRightReq> CREATOR = new Creator<FamilyRightReq>() {
        @Override
        public FamilyRightReq createFromParcel(Parcel source) {
            return (FamilyRightReq)source.readSerializable();
        }

        @Override
        public FamilyRightReq[] newArray(int size) {
            return new FamilyRightReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With familyRight left unset it is written as 0, which by its field comment requests
        // visible.
        dest.writeSerializable(this);
    }
}
