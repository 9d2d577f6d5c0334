/*
 * Extends a form request with what a user submits to join (relation, display name, password and
 * inviter id) and parcels the object through Java serialization.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 加入班级
 */
public class FamilyJoinFormRequest extends AttachFormRequest implements Parcelable, Serializable {

    /**
     * 关系
     */
    public String relation;

    /**
     * 我的名称
     */
    public String displayName;

    /**
     * 密码
     */
    public String password;

    /**
     * 邀请人id
     */
    public long inviterId;

    public static final Creator<FamilyJoinFormRequest> CREATOR = new Creator<FamilyJoinFormRequest>() {
        @Override
        public FamilyJoinFormRequest createFromParcel(Parcel source) {
            return (FamilyJoinFormRequest)source.readSerializable();
        }

        @Override
        public FamilyJoinFormRequest[] newArray(int size) {
            return new FamilyJoinFormRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The password is written into the parcel together with every other field, whichever
        // component receives it.
        dest.writeSerializable(this);
    }
}
