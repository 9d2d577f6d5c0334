/*
 * Holds a member's id, picture, display name, description and gender code for the class space and
 * parcels them as one serialized object.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 班级空间成员数据信息
 */
public class FamilyMemberDTO implements Parcelable, Serializable {

    public long id;
    public String picture;
    public String displayName;
    public String desc;
    public int gender;

    public static final Creator<FamilyMemberDTO> CREATOR = new Creator<FamilyMemberDTO>() {
        @Override
        public FamilyMemberDTO createFromParcel(Parcel source) {
            return (FamilyMemberDTO)source.readSerializable();
        }

        @Override
        public FamilyMemberDTO[] newArray(int size) {
            return new FamilyMemberDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five fields are primitives or strings, so this write succeeds without any nested
        // type needing to be Serializable.
        dest.writeSerializable(this);
    }

}
